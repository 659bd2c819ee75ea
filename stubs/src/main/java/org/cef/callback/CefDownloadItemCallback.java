// Stand-in for JCEF's CefDownloadItemCallback: control of a running download.
package org.cef.callback;

public interface CefDownloadItemCallback {
    void cancel();
}
