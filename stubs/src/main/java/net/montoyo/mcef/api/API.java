// Stand-in for MCEF's API interface: browser creation and whether Chromium is missing.
package net.montoyo.mcef.api;

public interface API {
    IBrowser createBrowser(String url, boolean transparent);

    boolean isVirtual();
}
