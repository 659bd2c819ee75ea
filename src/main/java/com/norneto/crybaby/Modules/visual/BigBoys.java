/*
 * Scales every rendered player by 1.5 on x and y and 0.5 on z. The Pre handler pushes the matrix
 * stack and scales it, and the Post handler pops it, so each Pre must be followed by its Post for
 * the stack to stay balanced.
 */
package com.norneto.crybaby.Modules.visual;

import com.norneto.crybaby.Modules.Category;
import com.norneto.crybaby.Modules.Module;
import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class BigBoys extends Module {

    private static float scale_x = 1.5f;
    private static float scale_y = 1.5f;
    private static float scale_z = 0.5f;

    public BigBoys() {
        super("BigBoys", Category.Visual, 0);
    }

    @SubscribeEvent
    public void onRenderPlayerPre(RenderPlayerEvent.Pre event) {
        MatrixStack matrixStack = event.getMatrixStack();
        matrixStack.func_227860_a_();
        matrixStack.func_227862_a_(scale_x, scale_y, scale_z);
        matrixStack.func_227861_a_(0, 0, 0);
    }

    @SubscribeEvent
    public void onRenderPlayerPost(RenderPlayerEvent.Post event) {
        // Undoes the push made in the Pre handler for the same player.
        event.getMatrixStack().func_227865_b_();
    }
}
