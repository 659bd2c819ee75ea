// Stand-in for Minecraft 1.16.5's ChatLine: one line kept by the chat box.
package net.minecraft.client.gui;

public class ChatLine<T> {
    private final T line;

    public ChatLine(T line) {
        this.line = line;
    }

    public T func_238169_a_() {
        return line;
    }
}
