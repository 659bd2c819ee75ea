// Stand-in for Minecraft 1.16.5's NetworkPlayerInfo: one tab-list entry (profile and ping).
package net.minecraft.client.network.play;

import com.mojang.authlib.GameProfile;

public class NetworkPlayerInfo {
    private final GameProfile profile;
    private final int responseTime;

    public NetworkPlayerInfo(GameProfile profile, int responseTime) {
        this.profile = profile;
        this.responseTime = responseTime;
    }

    public GameProfile func_178845_a() {
        return profile;
    }

    public int func_178853_c() {
        return responseTime;
    }
}
