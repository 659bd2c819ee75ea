// Stand-in for Minecraft 1.16.5's EntityType: a kind of entity, named by the class of its entities.
package net.minecraft.entity;

import net.minecraft.entity.item.ItemEntity;

public class EntityType<T extends Entity> {
    /**
     * The only kind defined here; the game registers one for every entity.
     */
    public static final EntityType<ItemEntity> field_200765_E = new EntityType<>(ItemEntity.class);

    private final Class<T> entityClass;

    private EntityType(Class<T> entityClass) {
        this.entityClass = entityClass;
    }

    /** Whether the entity is of this kind. */
    public boolean standInIsTypeOf(Entity entity) {
        return entityClass.isInstance(entity);
    }
}
