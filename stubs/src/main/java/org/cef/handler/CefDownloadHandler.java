// Stand-in for JCEF's CefDownloadHandler: before-download and progress callbacks.
package org.cef.handler;

import org.cef.browser.CefBrowser;
import org.cef.callback.CefBeforeDownloadCallback;
import org.cef.callback.CefDownloadItem;
import org.cef.callback.CefDownloadItemCallback;

public interface CefDownloadHandler {
    /**
     * The callback here has no Continue, unlike JCEF's.
     */
    void onBeforeDownload(CefBrowser browser, CefDownloadItem item, String suggestedName, CefBeforeDownloadCallback callback);

    void onDownloadUpdated(CefBrowser browser, CefDownloadItem item, CefDownloadItemCallback callback);
}
