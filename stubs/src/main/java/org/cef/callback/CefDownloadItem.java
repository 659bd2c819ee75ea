// Stand-in for JCEF's CefDownloadItem: the file being downloaded.
package org.cef.callback;

public interface CefDownloadItem {
}
