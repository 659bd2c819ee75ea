// Stand-in for Minecraft 1.16.5's EntityModel: base of entity models (the stand-in models draw nothing).
package net.minecraft.client.renderer.entity.model;

import net.minecraft.entity.Entity;

public abstract class EntityModel<T extends Entity> {
}
