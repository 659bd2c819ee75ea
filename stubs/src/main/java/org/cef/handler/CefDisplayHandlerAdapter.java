// Stand-in for JCEF's CefDisplayHandlerAdapter: does nothing until overridden.
package org.cef.handler;

import org.cef.CefSettings;
import org.cef.browser.CefBrowser;
import org.cef.browser.CefFrame;

/**
 * Unlike JCEF's, has no onTooltip or onStatusMessage to override.
 */
public abstract class CefDisplayHandlerAdapter implements CefDisplayHandler {
    @Override
    public void onTitleChange(CefBrowser browser, String title) {
    }

    @Override
    public void onAddressChange(CefBrowser browser, CefFrame frame, String url) {
    }

    @Override
    public boolean onConsoleMessage(CefBrowser browser, CefSettings.LogSeverity level, String message, String source, int line) {
        return false;
    }
}
