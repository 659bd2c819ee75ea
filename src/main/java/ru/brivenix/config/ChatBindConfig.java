/*
 * Holds one chat bind made of a key code, a text and a send-immediately flag; the setters and
 * normalize() apply the same limits.
 */
package ru.brivenix.config;

public final class ChatBindConfig {
    private int keyCode = -1;
    private String text = "";
    /**
     * Boxed so that a null read from JSON can be detected; normalize() restores it to true.
     */
    private Boolean sendImmediately = Boolean.TRUE;

    public void normalize() {
        // Clamps into -1..512, so 600 becomes 512 and -5 becomes -1.
        keyCode = Math.max(-1, Math.min(keyCode, 512));
        if (text == null) text = "";
        else if (text.length() > 256) text = text.substring(0, 256);
        if (sendImmediately == null) sendImmediately = Boolean.TRUE;
    }

    public int keyCode() { return keyCode; }
    public void setKeyCode(int value) { keyCode = Math.max(-1, Math.min(value, 512)); }
    public String text() { return text; }
    public void setText(String value) { text = value == null ? "" : value.substring(0, Math.min(256, value.length())); }
    public boolean sendImmediately() { return Boolean.TRUE.equals(sendImmediately); }
    public void setSendImmediately(boolean value) { sendImmediately = value; }
}
