// Stand-in for JCEF's CefCookieManager: one global cookie store that can be filled and cleared.
package org.cef.network;

import java.util.ArrayList;
import java.util.List;

public class CefCookieManager {
    private static final CefCookieManager GLOBAL = new CefCookieManager();
    private final List<String[]> cookies = new ArrayList<>();

    public static CefCookieManager getGlobalManager() {
        return GLOBAL;
    }

    /** Stand-in only: what a visited page would have set. */
    public synchronized void addCookie(String url, String name, String value) {
        cookies.add(new String[]{url, name, value});
    }

    public synchronized int cookieCount() {
        return cookies.size();
    }

    /** Empty url deletes every cookie; otherwise those of that url, and of that name when one is given. */
    public synchronized boolean deleteCookies(String url, String cookieName) {
        boolean all = url == null || url.isEmpty();
        cookies.removeIf(cookie -> all || cookie[0].equals(url)
                && (cookieName == null || cookieName.isEmpty() || cookie[1].equals(cookieName)));
        return true;
    }
}
