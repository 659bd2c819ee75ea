// Stand-in for JCEF's CefFrame: the main frame of a stand-in browser.
package org.cef.browser;

public class CefFrame {
    private final CefBrowserOsr browser;

    CefFrame(CefBrowserOsr browser) {
        this.browser = browser;
    }

    /**
     * Always true here. JCEF frames can also be subframes.
     */
    public boolean isMain() {
        return true;
    }

    public String getURL() {
        return browser.getURL();
    }

    public void executeJavaScript(String code, String url, int line) {
        browser.executeJavaScript(code, url, line);
    }
}
