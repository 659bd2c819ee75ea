// Stand-in for Minecraft 1.16.5's AbstractClientPlayerEntity: a player as the client sees it, with a skin.
package net.minecraft.client.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.world.ClientWorld;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.util.ResourceLocation;

public abstract class AbstractClientPlayerEntity extends PlayerEntity {
    private static final ResourceLocation DEFAULT_SKIN = new ResourceLocation("minecraft:textures/entity/steve.png");

    protected AbstractClientPlayerEntity(ClientWorld world, GameProfile profile) {
        super(world, profile);
    }

    /**
     * Always the default skin here, unlike Minecraft, which gives each player their own skin.
     */
    public ResourceLocation func_110306_p() {
        return DEFAULT_SKIN;
    }
}
