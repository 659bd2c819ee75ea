// Stand-in for Minecraft 1.16.5's BipedModel: a humanoid model's head parts (the parts the mod touches).
package net.minecraft.client.renderer.entity.model;

import net.minecraft.client.renderer.model.ModelRenderer;
import net.minecraft.entity.LivingEntity;

public class BipedModel<T extends LivingEntity> extends EntityModel<T> {
    public ModelRenderer field_78116_c = new ModelRenderer(64, 64, 0, 0);
    public ModelRenderer field_178720_f = new ModelRenderer(64, 64, 32, 0);
}
