// Stand-in for MCEF's proxy: owns the one CEF client (private, as the mod reads it by reflection) and makes browsers.
package net.montoyo.mcef;

import net.montoyo.mcef.api.API;
import net.montoyo.mcef.api.IBrowser;
import org.cef.CefClient;
import org.cef.browser.CefBrowserOsr;

public class BaseProxy implements API {
    private final CefClient cefClient = new CefClient();

    @Override
    public IBrowser createBrowser(String url, boolean transparent) {
        return new CefBrowserOsr(cefClient, url, transparent);
    }

    @Override
    public boolean isVirtual() {
        return false;
    }
}
