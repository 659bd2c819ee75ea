// Stand-in for Minecraft 1.16.5's ClientPlayerEntity: the local player; chat goes out through its connection, jumps follow the jump key, sprinting the sprint key while moving forward.
package net.minecraft.client.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.network.play.ClientPlayNetHandler;
import net.minecraft.client.world.ClientWorld;
import net.minecraft.network.play.client.CChatMessagePacket;
import net.minecraft.util.text.ITextComponent;

public class ClientPlayerEntity extends AbstractClientPlayerEntity {
    /** Every chat line the player sent, oldest first (read by tests). */
    public static final List<String> SENT_MESSAGES = new ArrayList<>();

    public final ClientPlayNetHandler field_71174_a;
    protected final Minecraft field_71159_c;
    private boolean sprinting;

    public ClientPlayerEntity(Minecraft mc, ClientWorld world, ClientPlayNetHandler connection, GameProfile profile) {
        super(world, profile);
        this.field_71159_c = mc;
        this.field_71174_a = connection;
    }

    @Override
    public void func_70071_h_() {
        boolean jump = field_71159_c.field_71474_y.field_74314_A.func_151468_f();
        crouching = field_71159_c.field_71474_y.field_228046_af_.func_151470_d() && field_71159_c.field_71462_r == null;
        // sprinting starts with the sprint key while moving forward and lasts until forward is let go
        sprinting = field_71159_c.field_71474_y.field_74351_w.func_151470_d()
                && (sprinting || field_71159_c.field_71474_y.field_151444_V.func_151470_d());
        if (jump && func_233570_aj_() && field_71159_c.field_71462_r == null) {
            func_70664_aZ();
        }
        super.func_70071_h_();
    }

    /**
     * Minecraft also needs enough food to sprint; this stub does not check it.
     */
    public boolean func_70051_ag() {
        return sprinting;
    }

    public void func_71165_d(String message) {
        field_71174_a.func_147297_a(new CChatMessagePacket(message));
    }

    /** A local message: shown in the chat. */
    @Override
    public void func_145747_a(ITextComponent message, UUID sender) {
        field_71159_c.field_71456_v.func_146158_b().func_146227_a(message);
    }

    /** Closes the open container (dropping a carried stack) and the screen. */
    public void func_71053_j() {
        // No close-window packet goes to the server here, unlike Minecraft.
        field_71070_bA.func_75134_a(this);
        field_71070_bA = field_71069_bz;
        field_71159_c.func_147108_a(null);
    }
}
