// Stand-in for MCEF's API accessor: the proxy is the API once the mod has started.
package net.montoyo.mcef.api;

import net.montoyo.mcef.MCEF;

public class MCEFApi {
    public static API getAPI() {
        return MCEF.PROXY;
    }
}
