// Stand-in for Minecraft 1.16.5's NetworkPlayerInfo: one tab-list entry (profile, ping and skin).
package net.minecraft.client.network.play;

import com.mojang.authlib.GameProfile;

import net.minecraft.util.ResourceLocation;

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

    /** No skin is downloaded, so the profile's default skin: Alex for an odd UUID hash, Steve otherwise. */
    public ResourceLocation func_178837_g() {
        return new ResourceLocation((profile.getId().hashCode() & 1) == 1 ? "textures/entity/alex.png" : "textures/entity/steve.png");
    }
}
