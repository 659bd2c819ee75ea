// Stand-in for Minecraft 1.16.5's Container: the slots of an open inventory view and the click rules that move stacks.
package net.minecraft.inventory.container;

import java.util.List;

import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.entity.player.PlayerInventory;
import net.minecraft.item.ItemStack;
import net.minecraft.util.NonNullList;

public abstract class Container {
    public final NonNullList<Slot> field_75151_b = NonNullList.func_191196_a();
    public final int field_75152_c;

    protected Container(int windowId) {
        this.field_75152_c = windowId;
    }

    protected Slot func_75146_a(Slot slot) {
        slot.field_75222_d = field_75151_b.size();
        field_75151_b.add(slot);
        return slot;
    }

    /** Shift-click: moves the slot's stack to the other part of the container. */
    public abstract ItemStack func_82846_b(PlayerEntity player, int index);

    public ItemStack func_184996_a(int slotId, int button, ClickType type, PlayerEntity player) {
        PlayerInventory inventory = player.field_71071_by;
        ItemStack carried = inventory.func_70445_o();
        if (slotId == -999) {
            if ((type == ClickType.PICKUP || type == ClickType.QUICK_MOVE) && !carried.func_190926_b()) {
                player.func_71019_a(button == 0 ? carried : carried.func_77979_a(1), true);
                if (button == 0) inventory.func_70437_b(ItemStack.field_190927_a);
            }
        } else if (slotId >= 0 && slotId < field_75151_b.size()) {
            Slot slot = field_75151_b.get(slotId);
            switch (type) {
                case PICKUP:
                    pickup(slot, button, player);
                    break;
                case QUICK_MOVE:
                    // This stub makes the call once, whereas Minecraft keeps calling
                    // transferStackInSlot while the slot still holds the same item as the stack
                    // just moved.
                    return func_82846_b(player, slotId);
                case SWAP:
                    swap(slot, button, player);
                    break;
                case THROW:
                    if (carried.func_190926_b() && slot.func_75216_d() && slot.func_82869_a(player)) {
                        player.func_71019_a(slot.func_75209_a(button == 0 ? 1 : slot.func_75211_c().func_190916_E()), true);
                    }
                    break;
                case PICKUP_ALL:
                    // In this stub the button is ignored, slots are always scanned first to last,
                    // and the clicked slot is not checked. Minecraft scans from the last slot when
                    // the button is not 0, and gathers only when the clicked slot is empty or
                    // can't be taken from.
                    gather(carried, player);
                    break;
                // QUICK_CRAFT and CLONE clicks do nothing in this stub, whereas Minecraft spreads
                // a dragged stack over several slots and gives creative players a full copy of the
                // clicked stack.
                default:
                    break;
            }
        }
        if (inventory.func_70445_o().func_190926_b()) inventory.func_70437_b(ItemStack.field_190927_a);
        return inventory.func_70445_o();
    }

    private void pickup(Slot slot, int button, PlayerEntity player) {
        PlayerInventory inventory = player.field_71071_by;
        ItemStack carried = inventory.func_70445_o();
        ItemStack current = slot.func_75211_c();
        if (current.func_190926_b()) {
            if (!carried.func_190926_b() && slot.func_75214_a(carried)) {
                int amount = Math.min(button == 0 ? carried.func_190916_E() : 1, slot.func_178170_b(carried));
                slot.func_75215_d(carried.func_77979_a(amount));
            }
        } else if (slot.func_82869_a(player)) {
            if (carried.func_190926_b()) {
                int amount = button == 0 ? current.func_190916_E() : (current.func_190916_E() + 1) / 2;
                inventory.func_70437_b(slot.func_75209_a(amount));
            } else if (slot.func_75214_a(carried)) {
                if (sameStack(current, carried)) {
                    int amount = Math.min(button == 0 ? carried.func_190916_E() : 1,
                            slot.func_178170_b(carried) - current.func_190916_E());
                    if (amount > 0) {
                        carried.func_190918_g(amount);
                        current.func_190917_f(amount);
                    }
                } else if (carried.func_190916_E() <= slot.func_178170_b(carried)) {
                    slot.func_75215_d(carried);
                    inventory.func_70437_b(current);
                }
            } else if (sameStack(current, carried)
                    && carried.func_190916_E() + current.func_190916_E() <= carried.func_77976_d()) {
                carried.func_190917_f(slot.func_75209_a(current.func_190916_E()).func_190916_E());
            }
        }
    }

    /** Swaps the slot with hotbar slot 0-8 (or the offhand, 40) of the player's inventory. */
    private void swap(Slot slot, int button, PlayerEntity player) {
        PlayerInventory inventory = player.field_71071_by;
        ItemStack hotbar = inventory.func_70301_a(button);
        ItemStack current = slot.func_75211_c();
        if (slot.field_75224_c == inventory && slot.getSlotIndex() == button) return;
        if (current.func_190926_b()) {
            // The whole hotbar stack goes in here, even past the slot's limit. Minecraft moves
            // only up to getItemStackLimit and leaves the rest in the hotbar slot.
            if (!hotbar.func_190926_b() && slot.func_75214_a(hotbar)) {
                inventory.func_70299_a(button, ItemStack.field_190927_a);
                slot.func_75215_d(hotbar);
            }
        } else if (slot.func_82869_a(player) && (hotbar.func_190926_b() || slot.func_75214_a(hotbar))) {
            inventory.func_70299_a(button, current);
            slot.func_75215_d(hotbar);
        }
    }

    /** Double click: fills the carried stack from matching stacks, partial stacks first. */
    private void gather(ItemStack carried, PlayerEntity player) {
        if (carried.func_190926_b()) return;
        for (int pass = 0; pass < 2; pass++) {
            for (Slot slot : field_75151_b) {
                ItemStack current = slot.func_75211_c();
                if (carried.func_190916_E() >= carried.func_77976_d()) return;
                if (!current.func_190926_b() && sameStack(current, carried) && slot.func_82869_a(player)
                        && (pass == 1 || current.func_190916_E() < current.func_77976_d())) {
                    int amount = Math.min(carried.func_77976_d() - carried.func_190916_E(), current.func_190916_E());
                    carried.func_190917_f(slot.func_75209_a(amount).func_190916_E());
                }
            }
        }
    }

    /** Moves the stack into slots [start, end): first onto matching stacks, then into empty slots. */
    protected boolean func_75135_a(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        List<Slot> slots = field_75151_b;
        for (int pass = 0; pass < 2 && !stack.func_190926_b(); pass++) {
            for (int i = 0; i < end - start && !stack.func_190926_b(); i++) {
                Slot slot = slots.get(reverse ? end - 1 - i : start + i);
                ItemStack current = slot.func_75211_c();
                if (pass == 0 && !current.func_190926_b() && sameStack(current, stack)) {
                    int amount = Math.min(stack.func_190916_E(), slot.func_178170_b(stack) - current.func_190916_E());
                    if (amount > 0) {
                        stack.func_190918_g(amount);
                        current.func_190917_f(amount);
                        moved = true;
                    }
                } else if (pass == 1 && current.func_190926_b() && slot.func_75214_a(stack)) {
                    slot.func_75215_d(stack.func_77979_a(slot.func_178170_b(stack)));
                    moved = true;
                }
            }
        }
        return moved;
    }

    /** Shift-click helper: moves the slot's stack into [start, end) and returns what was moved. */
    protected ItemStack moveTo(PlayerEntity player, int index, int start, int end, boolean reverse) {
        Slot slot = field_75151_b.get(index);
        ItemStack stack = slot.func_75211_c();
        if (stack.func_190926_b() || !slot.func_82869_a(player)) return ItemStack.field_190927_a;
        ItemStack before = stack.func_77946_l();
        if (!func_75135_a(stack, start, end, reverse)) return ItemStack.field_190927_a;
        slot.func_75215_d(stack.func_190926_b() ? ItemStack.field_190927_a : stack);
        return before;
    }

    public void func_75134_a(PlayerEntity player) {
        PlayerInventory inventory = player.field_71071_by;
        if (!inventory.func_70445_o().func_190926_b()) {
            player.func_71019_a(inventory.func_70445_o(), false);
            inventory.func_70437_b(ItemStack.field_190927_a);
        }
    }

    private static boolean sameStack(ItemStack a, ItemStack b) {
        return a.func_77969_a(b) && ItemStack.func_77970_a(a, b);
    }
}
