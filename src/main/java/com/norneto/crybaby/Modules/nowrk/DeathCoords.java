package com.norneto.crybaby.Modules.nowrk;

import com.norneto.crybaby.Modules.Category;
import com.norneto.crybaby.Modules.Module;

import net.minecraft.client.Minecraft;
import net.minecraft.util.text.StringTextComponent;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class DeathCoords extends Module {
    public DeathCoords(){
        super("DeathCoords", Category.Player,0);
    }

    /** Whether this death's line was sent; cleared once the player is alive again. */
    private boolean reported;

    /** This runs on every world render; the line is sent once per death. */
    @SubscribeEvent
    public void onTick(RenderWorldLastEvent event) {
        if (mc.field_71439_g.func_233643_dh_()) {
            if (reported) return;
            reported = true;
            // The coordinates are concatenated unformatted, with every digit the values carry.
            Minecraft.func_71410_x().field_71439_g.func_145747_a(new StringTextComponent("Ты умер на координатах " + "X: " + mc.field_71439_g.func_226277_ct_() + " Y: " + mc.field_71439_g.func_226278_cu_() + " Z: " + mc.field_71439_g.func_226281_cx_()), Minecraft.func_71410_x().field_71439_g.func_110124_au());

        } else reported = false;
    }
}
