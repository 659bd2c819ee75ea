// Stand-in for JCEF's CefBeforeDownloadCallback: choosing where a download goes.
package org.cef.callback;

public interface CefBeforeDownloadCallback {
}
