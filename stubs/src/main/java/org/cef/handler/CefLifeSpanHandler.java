// Stand-in for JCEF's CefLifeSpanHandler: popup and close callbacks.
package org.cef.handler;

import org.cef.browser.CefBrowser;
import org.cef.browser.CefFrame;

public interface CefLifeSpanHandler {
    boolean onBeforePopup(CefBrowser browser, CefFrame frame, String targetUrl, String targetFrameName);

    boolean doClose(CefBrowser browser);
}
