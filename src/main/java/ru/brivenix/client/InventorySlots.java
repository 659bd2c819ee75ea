/*
 * Tells whether a container slot belongs to the player's own inventory and, if so, gives its index
 * in 0..35.
 */
package ru.brivenix.client;

import net.minecraft.client.Minecraft;
import net.minecraft.inventory.container.Slot;

public final class InventorySlots {
    private InventorySlots() {
    }

    public static boolean isMainOrHotbar(Slot slot) {
        return inventoryIndex(slot) >= 0;
    }

    public static int inventoryIndex(Slot slot) {
        Minecraft minecraft = Minecraft.func_71410_x();
        // Returns -1 when there is no player or the slot is backed by another inventory.
        if (minecraft.field_71439_g == null || slot.field_75224_c != minecraft.field_71439_g.field_71071_by) {
            return -1;
        }
        // Indices 0-35 of the player inventory are the hotbar and main grid.
        int index = slot.getSlotIndex();
        return index >= 0 && index < 36 ? index : -1;
    }
}
