// Stand-in for JCEF's CefDisplayHandler: title, address and console callbacks.
package org.cef.handler;

import org.cef.CefSettings;
import org.cef.browser.CefBrowser;
import org.cef.browser.CefFrame;

public interface CefDisplayHandler {
    void onTitleChange(CefBrowser browser, String title);

    void onAddressChange(CefBrowser browser, CefFrame frame, String url);

    boolean onConsoleMessage(CefBrowser browser, CefSettings.LogSeverity level, String message, String source, int line);
}
