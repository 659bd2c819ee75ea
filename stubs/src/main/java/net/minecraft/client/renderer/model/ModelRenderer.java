// Stand-in for Minecraft 1.16.5's ModelRenderer: a model part's pose; rendering applies the pose and draws nothing.
package net.minecraft.client.renderer.model;

import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.vertex.IVertexBuilder;

import net.minecraft.util.math.vector.Quaternion;
import net.minecraft.util.math.vector.Vector3f;

public class ModelRenderer {
    public float field_78800_c;
    public float field_78797_d;
    public float field_78798_e;
    public float field_78795_f;
    public float field_78796_g;
    public float field_78808_h;
    public boolean field_78806_j = true;

    public ModelRenderer(int textureWidth, int textureHeight, int textureOffsetX, int textureOffsetY) {
    }

    public void func_228308_a_(MatrixStack stack, IVertexBuilder builder, int light, int overlay) {
        func_228309_a_(stack, builder, light, overlay, 1.0F, 1.0F, 1.0F, 1.0F);
    }

    /**
     * Pushes, applies the pose and pops without drawing anything; the game's version draws the
     * part's cubes and child parts between the push and the pop.
     */
    public void func_228309_a_(MatrixStack stack, IVertexBuilder builder, int light, int overlay, float red, float green,
            float blue, float alpha) {
        if (field_78806_j) {
            stack.func_227860_a_();
            func_228307_a_(stack);
            stack.func_227865_b_();
        }
    }

    /** Moves to the pivot (1/16 block units) and applies the Z, Y, X rotations in radians. */
    public void func_228307_a_(MatrixStack stack) {
        stack.func_227861_a_(field_78800_c / 16.0F, field_78797_d / 16.0F, field_78798_e / 16.0F);
        if (field_78808_h != 0.0F) {
            stack.func_227863_a_(new Quaternion(Vector3f.field_229183_f_, field_78808_h, false));
        }
        if (field_78796_g != 0.0F) {
            stack.func_227863_a_(new Quaternion(Vector3f.field_229181_d_, field_78796_g, false));
        }
        if (field_78795_f != 0.0F) {
            stack.func_227863_a_(new Quaternion(Vector3f.field_229179_b_, field_78795_f, false));
        }
    }
}
