// Stand-in for JCEF's CefBrowser: the browser calls the mod makes beside MCEF's IBrowser.
package org.cef.browser;

import org.cef.CefClient;

public interface CefBrowser {
    CefClient getClient();

    String getURL();

    void executeJavaScript(String code, String url, int line);

    void setFocus(boolean enable);

    void setWindowVisibility(boolean visible);

    void stopLoad();
}
