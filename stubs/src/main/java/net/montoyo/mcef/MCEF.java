// Stand-in for the MCEF mod's main class: the example switch and the proxy holding the CEF client.
package net.montoyo.mcef;

public class MCEF {
    public static boolean ENABLE_EXAMPLE = true;
    public static BaseProxy PROXY = new BaseProxy();
}
