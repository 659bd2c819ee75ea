// Stand-in for JCEF's CefClient: keeps one handler of each kind and passes the browser's callbacks to it.
package org.cef;

import org.cef.browser.CefBrowser;
import org.cef.browser.CefFrame;
import org.cef.callback.CefBeforeDownloadCallback;
import org.cef.callback.CefDownloadItem;
import org.cef.callback.CefDownloadItemCallback;
import org.cef.handler.CefDisplayHandler;
import org.cef.handler.CefDownloadHandler;
import org.cef.handler.CefLifeSpanHandler;
import org.cef.handler.CefLoadHandler;
import org.cef.network.CefRequest;

public class CefClient implements CefDisplayHandler, CefDownloadHandler, CefLifeSpanHandler, CefLoadHandler {
    private CefDisplayHandler displayHandler;
    private CefDownloadHandler downloadHandler;
    private CefLifeSpanHandler lifeSpanHandler;
    private CefLoadHandler loadHandler;

    public CefClient addDisplayHandler(CefDisplayHandler handler) {
        displayHandler = handler;
        return this;
    }

    public void removeDisplayHandler() {
        displayHandler = null;
    }

    public CefClient addDownloadHandler(CefDownloadHandler handler) {
        downloadHandler = handler;
        return this;
    }

    public void removeDownloadHandler() {
        downloadHandler = null;
    }

    public CefClient addLifeSpanHandler(CefLifeSpanHandler handler) {
        lifeSpanHandler = handler;
        return this;
    }

    public void removeLifeSpanHandler() {
        lifeSpanHandler = null;
    }

    public CefClient addLoadHandler(CefLoadHandler handler) {
        loadHandler = handler;
        return this;
    }

    public void removeLoadHandler() {
        loadHandler = null;
    }

    @Override
    public void onTitleChange(CefBrowser browser, String title) {
        // A null browser is still passed on to the handler here, while JCEF's client drops the
        // callback when the browser is null; the other forwarding methods below do the same.
        if (displayHandler != null) displayHandler.onTitleChange(browser, title);
    }

    @Override
    public void onAddressChange(CefBrowser browser, CefFrame frame, String url) {
        if (displayHandler != null) displayHandler.onAddressChange(browser, frame, url);
    }

    @Override
    public boolean onConsoleMessage(CefBrowser browser, CefSettings.LogSeverity level, String message, String source, int line) {
        return displayHandler != null && displayHandler.onConsoleMessage(browser, level, message, source, line);
    }

    @Override
    public void onBeforeDownload(CefBrowser browser, CefDownloadItem item, String suggestedName, CefBeforeDownloadCallback callback) {
        if (downloadHandler != null) downloadHandler.onBeforeDownload(browser, item, suggestedName, callback);
    }

    @Override
    public void onDownloadUpdated(CefBrowser browser, CefDownloadItem item, CefDownloadItemCallback callback) {
        if (downloadHandler != null) downloadHandler.onDownloadUpdated(browser, item, callback);
    }

    /** Without a handler the popup is not taken over (false), as in CEF. */
    @Override
    public boolean onBeforePopup(CefBrowser browser, CefFrame frame, String targetUrl, String targetFrameName) {
        return lifeSpanHandler != null && lifeSpanHandler.onBeforePopup(browser, frame, targetUrl, targetFrameName);
    }

    @Override
    public boolean doClose(CefBrowser browser) {
        // Without a handler this returns false, whereas JCEF's client falls back to asking the
        // browser itself through its own doClose.
        return lifeSpanHandler != null && lifeSpanHandler.doClose(browser);
    }

    @Override
    public void onLoadStart(CefBrowser browser, CefFrame frame, CefRequest.TransitionType transitionType) {
        if (loadHandler != null) loadHandler.onLoadStart(browser, frame, transitionType);
    }

    @Override
    public void onLoadEnd(CefBrowser browser, CefFrame frame, int httpStatusCode) {
        if (loadHandler != null) loadHandler.onLoadEnd(browser, frame, httpStatusCode);
    }

    @Override
    public void onLoadError(CefBrowser browser, CefFrame frame, ErrorCode errorCode, String errorText, String failedUrl) {
        if (loadHandler != null) loadHandler.onLoadError(browser, frame, errorCode, errorText, failedUrl);
    }
}
