/*
 * Turns mouse scrolls, clicks and drags over a container screen into sequences of slot clicks that
 * move, split or drop stacks, but only while the ConfigStore flag is on and both field_71439_g and
 * field_71442_b are present. Slots form two sides: those whose field_75224_c is the player's
 * field_71071_by, and all others. Many actions move stacks from one side to the opposite side.
 * Every move is built from PICKUP, QUICK_MOVE and THROW clicks routed through click and rawClick.
 * After a two-step pickup and place, the held stack is checked and any leftover is put back in the
 * source slot. The two drag fields link a press to the drag events that follow it and are cleared
 * on release.
 */
package ru.brivenix.client;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.gui.screen.inventory.ContainerScreen;
import net.minecraft.client.util.InputMappings;
import net.minecraft.inventory.container.ClickType;
import net.minecraft.inventory.container.Slot;
import net.minecraft.item.ItemStack;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.lwjgl.glfw.GLFW;

import ru.brivenix.config.ConfigStore;

/**
 * The private constructor leaves INSTANCE as the only instance, so the two drag fields are shared
 * by every screen handled.
 */
public final class ItemScrollerHandler {
    public static final ItemScrollerHandler INSTANCE = new ItemScrollerHandler();

    /**
     * Last slot acted on by a press or drag. A drag that stays over this slot with the same button
     * does nothing, so one hover does not repeat the action on every drag event. It is null once
     * the button is released.
     */
    private Slot lastDraggedSlot;

    /**
     * Paired with lastDraggedSlot. The value -1 matches no GLFW button, so after a release the
     * next drag always acts.
     */
    private int lastDragButton = -1;

    private ItemScrollerHandler() {
    }

    @SubscribeEvent
    public void onMouseScroll(GuiScreenEvent.MouseScrollEvent.Pre event) {
        if (!enabledContainer(event.getGui())) {
            return;
        }
        ContainerScreen<?> screen = (ContainerScreen<?>) event.getGui();
        Slot slot = screen.getSlotUnderMouse();
        // Scrolling over an unusable slot, or over a slot whose stack passes func_190926_b, is
        // left to the screen.
        if (!usable(slot) || slot.func_75211_c().func_190926_b()) {
            return;
        }

        // A positive delta pulls matching stacks from the other side toward the hovered slot's
        // side. Zero or a negative delta pushes away from it.
        boolean pull = event.getScrollDelta() > 0;
        boolean shift = Screen.func_231173_s_();
        boolean ctrl = Screen.func_231172_r_();
        boolean handled = pull
                ? pull(screen, slot, shift, ctrl)
                : push(screen, slot, shift, ctrl);
        // Cancelling only when clicks were sent lets the screen's own scroll handling run
        // otherwise.
        if (handled) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public void onMouseClicked(GuiScreenEvent.MouseClickedEvent.Pre event) {
        if (!enabledContainer(event.getGui())) {
            return;
        }
        ContainerScreen<?> screen = (ContainerScreen<?>) event.getGui();
        Slot slot = screen.getSlotUnderMouse();
        // The held stack is copied before use because the first click changes it, and the copy
        // serves as the key for matching.
        ItemStack held = Minecraft.func_71410_x().field_71439_g.field_71071_by.func_70445_o();
        // With shift and a held stack, two outcomes are possible. Clicking a usable slot whose
        // stack passes func_190926_b places the held stack and pulls in matches. Clicking off
        // every slot and outside the screen rectangle drops it, together with each matching player
        // stack.
        if (Screen.func_231173_s_() && !held.func_190926_b()) {
            if (slot != null && usable(slot) && slot.func_75211_c().func_190926_b()) {
                if (placeAndMoveMatching(screen, slot, held.func_77946_l())) {
                    event.setCanceled(true);
                }
                return;
            }
            if (slot == null && isOutside(screen, event.getMouseX(), event.getMouseY())) {
                dropCarriedAndMatching(screen, held.func_77946_l());
                event.setCanceled(true);
                return;
            }
        }

        // From here on the hovered slot must hold a stack. Drag tracking is recorded for any
        // button, before the left/right filter.
        if (!usable(slot) || slot.func_75211_c().func_190926_b()) {
            return;
        }

        // Recording the slot before acting makes the first drag event over this same slot return
        // early instead of repeating the move.
        lastDraggedSlot = slot;
        lastDragButton = event.getButton();
        if (event.getButton() != GLFW.GLFW_MOUSE_BUTTON_LEFT && event.getButton() != GLFW.GLFW_MOUSE_BUTTON_RIGHT) {
            return;
        }

        Minecraft mc = Minecraft.func_71410_x();
        boolean shift = Screen.func_231173_s_();
        boolean ctrl = Screen.func_231172_r_();
        // While the field_74316_C check holds, the branch throws instead of moving. With ctrl it
        // sends THROW with button 0, with shift-left it sends button 1, and with shift-right it
        // keeps one item.
        if (mc.field_71474_y.field_74316_C.func_151470_d()) {
            if (ctrl) {
                click(screen, slot, 0, ClickType.THROW);
                event.setCanceled(true);
            } else if (shift && event.getButton() == GLFW.GLFW_MOUSE_BUTTON_LEFT) {
                click(screen, slot, 1, ClickType.THROW);
                event.setCanceled(true);
            } else if (shift && event.getButton() == GLFW.GLFW_MOUSE_BUTTON_RIGHT && dropAllButOne(screen, slot)) {
                event.setCanceled(true);
            }
        } else if (Screen.func_231174_t_() && (event.getButton() == GLFW.GLFW_MOUSE_BUTTON_LEFT || event.getButton() == GLFW.GLFW_MOUSE_BUTTON_RIGHT)) {
            moveGroup(screen, slot, shift, true);
            event.setCanceled(true);
        } else if (verticalKeyDown()) {
            if (moveVertically(screen, slot, isKeyDown(GLFW.GLFW_KEY_W), ctrl)) {
                event.setCanceled(true);
            }
        } else if (shift && event.getButton() == GLFW.GLFW_MOUSE_BUTTON_LEFT && moveFullToOtherSide(screen, slot)) {
            event.setCanceled(true);
        } else if (shift && event.getButton() == GLFW.GLFW_MOUSE_BUTTON_RIGHT && moveAllButOne(screen, slot)) {
            event.setCanceled(true);
        } else if (ctrl && moveOneToOtherSide(screen, slot)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public void onMouseDrag(GuiScreenEvent.MouseDragEvent.Pre event) {
        if (!enabledContainer(event.getGui())) {
            return;
        }
        ContainerScreen<?> screen = (ContainerScreen<?>) event.getGui();
        Slot slot = screen.getSlotUnderMouse();
        if (!usable(slot) || slot.func_75211_c().func_190926_b()) {
            return;
        }
        // Same slot and same button as the last press or drag means there is nothing new to do.
        if (slot == lastDraggedSlot && event.getMouseButton() == lastDragButton) {
            return;
        }
        lastDraggedSlot = slot;
        lastDragButton = event.getMouseButton();

        Minecraft mc = Minecraft.func_71410_x();
        boolean shift = Screen.func_231173_s_();
        boolean ctrl = Screen.func_231172_r_();
        boolean handled = false;
        // Mirrors the click branches, but without the func_231174_t_ group move.
        if (mc.field_71474_y.field_74316_C.func_151470_d()) {
            if (ctrl) {
                click(screen, slot, 0, ClickType.THROW);
                handled = true;
            } else if (shift && event.getMouseButton() == GLFW.GLFW_MOUSE_BUTTON_LEFT) {
                click(screen, slot, 1, ClickType.THROW);
                handled = true;
            } else if (shift && event.getMouseButton() == GLFW.GLFW_MOUSE_BUTTON_RIGHT) {
                handled = dropAllButOne(screen, slot);
            }
        } else if (verticalKeyDown()) {
            handled = moveVertically(screen, slot, isKeyDown(GLFW.GLFW_KEY_W), ctrl);
        } else {
            // Unlike the click handler, this ternary does not fall back. A failed shift move
            // leaves handled false without trying the ctrl move.
            handled = shift && event.getMouseButton() == GLFW.GLFW_MOUSE_BUTTON_LEFT
                    ? moveFullToOtherSide(screen, slot)
                    : shift && event.getMouseButton() == GLFW.GLFW_MOUSE_BUTTON_RIGHT
                    ? moveAllButOne(screen, slot)
                    : ctrl && moveOneToOtherSide(screen, slot);
        }
        if (handled) {
            event.setCanceled(true);
        }
    }

    /**
     * Resets tracking after any release, even when the feature is off or the screen is not a
     * container.
     */
    @SubscribeEvent
    public void onMouseReleased(GuiScreenEvent.MouseReleasedEvent.Post event) {
        lastDraggedSlot = null;
        lastDragButton = -1;
    }

    /**
     * Ctrl+shift moves every stack on the hovered side. Ctrl moves those matching the hovered
     * stack. Shift moves the hovered stack whole. Plain scrolling moves one item.
     */
    private boolean push(ContainerScreen<?> screen, Slot slot, boolean shift, boolean ctrl) {
        if (ctrl && shift) {
            return moveGroup(screen, slot, true, false);
        }
        if (ctrl) {
            return moveGroup(screen, slot, false, true);
        }
        if (shift) {
            return moveFullToOtherSide(screen, slot);
        }
        return moveOneToOtherSide(screen, slot);
    }

    /**
     * Scans the opposite side in container order. Plain scrolling moves one item from the first
     * match and returns that result. Shift moves the first matching stack whole. Ctrl moves every
     * match. Ctrl+shift moves every stack. The result is true if any move reported success.
     */
    private boolean pull(ContainerScreen<?> screen, Slot hovered, boolean shift, boolean ctrl) {
        boolean inPlayer = isPlayerSlot(hovered);
        // The copy keeps the match key fixed while items arrive in the hovered slot.
        ItemStack source = hovered.func_75211_c().func_77946_l();
        boolean moved = false;
        for (Slot candidate : sideSlots(screen, !inPlayer)) {
            if (!usable(candidate) || candidate.func_75211_c().func_190926_b()) {
                continue;
            }
            if ((ctrl && shift) || sameStack(source, candidate.func_75211_c())) {
                if (!ctrl && !shift) {
                    return moveOne(screen, candidate, sideSlots(screen, inPlayer));
                }
                moved |= moveFullToOtherSide(screen, candidate);
                if (shift && !ctrl) {
                    break;
                }
            }
        }
        return moved;
    }

    /**
     * Iterates over a snapshot of the source's side, so the source slot itself is moved too. If
     * either all is true or sameOnly is false, every stack moves. Otherwise only stacks matching
     * the copied source stack move.
     */
    private boolean moveGroup(ContainerScreen<?> screen, Slot source, boolean all, boolean sameOnly) {
        ItemStack group = source.func_75211_c().func_77946_l();
        boolean inPlayer = isPlayerSlot(source);
        boolean moved = false;
        for (Slot slot : new ArrayList<>(sideSlots(screen, inPlayer))) {
            if (!usable(slot) || slot.func_75211_c().func_190926_b()) {
                continue;
            }
            if (all || !sameOnly || sameStack(group, slot.func_75211_c())) {
                moved |= moveFullToOtherSide(screen, slot);
            }
        }
        return moved;
    }

    /**
     * One left PICKUP drops the held stack into the target. Then each matching stack on the
     * opposite side is moved to the target's side. Because moved starts true, the result is true
     * on every path.
     */
    private boolean placeAndMoveMatching(ContainerScreen<?> screen, Slot target, ItemStack held) {
        click(screen, target, 0, ClickType.PICKUP);
        boolean moved = true;
        boolean targetPlayer = isPlayerSlot(target);
        for (Slot slot : new ArrayList<>(sideSlots(screen, !targetPlayer))) {
            if (usable(slot) && !slot.func_75211_c().func_190926_b() && sameStack(held, slot.func_75211_c())) {
                moved |= moveFullToOtherSide(screen, slot);
            }
        }
        return moved;
    }

    private void dropCarriedAndMatching(ContainerScreen<?> screen, ItemStack held) {
        // slot index -999 clicks outside the container and drops the carried stack
        rawClick(screen, -999, 0, ClickType.PICKUP);
        // Only player slots are scanned, and each matching one gets THROW with button 1.
        for (Slot slot : new ArrayList<>(sideSlots(screen, true))) {
            if (usable(slot) && !slot.func_75211_c().func_190926_b() && sameStack(held, slot.func_75211_c())) {
                click(screen, slot, 1, ClickType.THROW);
            }
        }
    }

    private boolean moveOneToOtherSide(ContainerScreen<?> screen, Slot source) {
        return moveOne(screen, source, sideSlots(screen, !isPlayerSlot(source)));
    }

    /**
     * Player slots are sent QUICK_MOVE. So is a container slot whose func_75214_a rejects its own
     * stack. Any other container stack is carried by hand to the player side.
     */
    private boolean moveFullToOtherSide(ContainerScreen<?> screen, Slot source) {
        if (!usable(source) || source.func_75211_c().func_190926_b()) {
            return false;
        }

        if (isPlayerSlot(source)) {
            click(screen, source, 0, ClickType.QUICK_MOVE);
            return true;
        }
        if (!source.func_75214_a(source.func_75211_c())) {
            click(screen, source, 0, ClickType.QUICK_MOVE);
            return true;
        }

        boolean result = false;
        int attempts = 0;
        // The attempts++ < 40 test caps the loop at 40 rounds.
        while (!source.func_75211_c().func_190926_b() && attempts++ < 40) {
            // A destination must have room for the whole stack. When none exists the loop stops
            // and the stack stays where it is.
            Slot target = wholeStackDestination(sideSlots(screen, true), source.func_75211_c());
            if (target == null) {
                break;
            }
            int before = source.func_75211_c().func_190916_E();
            click(screen, source, 0, ClickType.PICKUP);
            click(screen, target, 0, ClickType.PICKUP);
            // Anything still held after placing is returned to the source so nothing is left on
            // the cursor.
            if (!Minecraft.func_71410_x().field_71439_g.field_71071_by.func_70445_o().func_190926_b()) {
                click(screen, source, 0, ClickType.PICKUP);
            }
            result = true;
            // Stops once the source passes func_190926_b or its func_190916_E value has not
            // dropped. For example, before 64 and after 64 ends the loop instead of repeating
            // clicks with no progress.
            if (source.func_75211_c().func_190926_b() || source.func_75211_c().func_190916_E() >= before) {
                break;
            }
        }
        return result;
    }

    /**
     * Picks up the source stack, right-clicks the target to place one item, then returns the rest
     * to the source. Fails when the source is unusable, passes func_190926_b, rejects its own
     * stack, or bestDestination finds nothing.
     */
    private boolean moveOne(ContainerScreen<?> screen, Slot source, List<Slot> sideSlots) {
        if (!usable(source) || source.func_75211_c().func_190926_b() || !source.func_75214_a(source.func_75211_c())) {
            return false;
        }
        Slot target = bestDestination(sideSlots, source.func_75211_c());
        if (target == null) {
            return false;
        }
        click(screen, source, 0, ClickType.PICKUP);
        click(screen, target, 1, ClickType.PICKUP);
        if (!Minecraft.func_71410_x().field_71439_g.field_71071_by.func_70445_o().func_190926_b()) {
            click(screen, source, 0, ClickType.PICKUP);
        }
        return true;
    }

    /**
     * Example with a func_190916_E value of 10: picking up all 10 and right-clicking the source
     * puts 1 back. The remaining 9 are then placed on the target, and any excess returns to the
     * source.
     */
    private boolean moveAllButOne(ContainerScreen<?> screen, Slot source) {
        if (!usable(source) || source.func_75211_c().func_190916_E() <= 1 || !source.func_75214_a(source.func_75211_c())) {
            return false;
        }
        Slot target = bestDestination(sideSlots(screen, !isPlayerSlot(source)), source.func_75211_c());
        if (target == null) {
            return false;
        }
        click(screen, source, 0, ClickType.PICKUP);
        click(screen, source, 1, ClickType.PICKUP);
        click(screen, target, 0, ClickType.PICKUP);
        if (!Minecraft.func_71410_x().field_71439_g.field_71071_by.func_70445_o().func_190926_b()) {
            click(screen, source, 0, ClickType.PICKUP);
        }
        return true;
    }

    /**
     * Uses the same split as moveAllButOne, but the -999 click drops the carried remainder instead
     * of placing it.
     */
    private boolean dropAllButOne(ContainerScreen<?> screen, Slot source) {
        if (!usable(source) || source.func_75211_c().func_190916_E() <= 1 || !source.func_75214_a(source.func_75211_c())) {
            return false;
        }
        click(screen, source, 0, ClickType.PICKUP);
        click(screen, source, 1, ClickType.PICKUP);
        rawClick(screen, -999, 0, ClickType.PICKUP);
        return true;
    }

    /**
     * Collects usable slots of the same inventory whose field_75221_f is smaller (up) or larger
     * (down) than the source's. They are sorted by distance, so nearer ones come first. For
     * example, with the source at 50 and slots at 32 and 14, going up tries 32 first. Ties keep
     * container order because List.sort is stable.
     */
    private boolean moveVertically(ContainerScreen<?> screen, Slot source, boolean up, boolean ctrl) {
        List<Slot> slots = new ArrayList<>();
        for (Slot slot : screen.func_212873_a_().field_75151_b) {
            if (slot.field_75224_c == source.field_75224_c && usable(slot) && slot != source) {
                if (up ? slot.field_75221_f < source.field_75221_f : slot.field_75221_f > source.field_75221_f) {
                    slots.add(slot);
                }
            }
        }
        slots.sort(Comparator.comparingInt(slot -> Math.abs(slot.field_75221_f - source.field_75221_f)));
        // Ctrl moves a single item. Otherwise the whole stack is placed and any leftover returns
        // to the source.
        if (ctrl) {
            return moveOne(screen, source, slots);
        }
        Slot target = bestDestination(slots, source.func_75211_c());
        if (target == null) {
            return false;
        }
        click(screen, source, 0, ClickType.PICKUP);
        click(screen, target, 0, ClickType.PICKUP);
        if (!Minecraft.func_71410_x().field_71439_g.field_71071_by.func_70445_o().func_190926_b()) {
            click(screen, source, 0, ClickType.PICKUP);
        }
        return true;
    }

    /**
     * Returns the first usable, accepting slot with a matching stack below the smaller of
     * func_77976_d and func_75219_a. For example, limits of 64 and 64 with 63 present qualifies,
     * while 64 present does not. Otherwise it returns the first accepting slot passing
     * func_190926_b, or null.
     */
    private Slot bestDestination(List<Slot> slots, ItemStack stack) {
        Slot firstEmpty = null;
        for (Slot slot : slots) {
            if (!usable(slot) || !slot.func_75214_a(stack)) {
                continue;
            }
            ItemStack current = slot.func_75211_c();
            if (current.func_190926_b()) {
                if (firstEmpty == null) {
                    firstEmpty = slot;
                }
            } else if (sameStack(current, stack)) {
                int stackLimit = Math.min(current.func_77976_d(), slot.func_75219_a());
                if (current.func_190916_E() < stackLimit) {
                    return slot;
                }
            }
        }
        return firstEmpty;
    }

    /**
     * The limit comes from the moving stack and the slot. An empty slot must fit the whole stack.
     * A matching slot wins over any empty one, even an earlier one, if it has room for everything.
     * For example, with a limit of 64 and 40 present, moving 24 qualifies and moving 25 does not.
     */
    private Slot wholeStackDestination(List<Slot> slots, ItemStack stack) {
        Slot firstEmpty = null;
        for (Slot slot : slots) {
            if (!usable(slot) || !slot.func_75214_a(stack)) {
                continue;
            }
            ItemStack current = slot.func_75211_c();
            int stackLimit = Math.min(stack.func_77976_d(), slot.func_75219_a());
            if (current.func_190926_b()) {
                if (stackLimit >= stack.func_190916_E() && firstEmpty == null) {
                    firstEmpty = slot;
                }
            } else if (sameStack(current, stack) && stackLimit - current.func_190916_E() >= stack.func_190916_E()) {
                return slot;
            }
        }
        return firstEmpty;
    }

    /**
     * Builds a new list in container order on each call, so callers may iterate it while clicks
     * change slot contents.
     */
    private List<Slot> sideSlots(ContainerScreen<?> screen, boolean player) {
        List<Slot> result = new ArrayList<>();
        for (Slot slot : screen.func_212873_a_().field_75151_b) {
            if (isPlayerSlot(slot) == player) {
                result.add(slot);
            }
        }
        return result;
    }

    private boolean usable(Slot slot) {
        return slot != null && slot.func_111238_b();
    }

    /**
     * Returns false when field_71439_g is absent, which puts every slot on the non-player side.
     */
    private boolean isPlayerSlot(Slot slot) {
        Minecraft mc = Minecraft.func_71410_x();
        return mc.field_71439_g != null && slot.field_75224_c == mc.field_71439_g.field_71071_by;
    }

    /**
     * Both checks must pass, so a match needs equal func_77969_a and equal func_77970_a results.
     */
    private boolean sameStack(ItemStack first, ItemStack second) {
        return first.func_77969_a(second) && ItemStack.func_77970_a(first, second);
    }

    /**
     * Converts the slot to its position in the container's slot list, which is the index rawClick
     * sends.
     */
    private void click(ContainerScreen<?> screen, Slot slot, int button, ClickType type) {
        rawClick(screen, screen.func_212873_a_().field_75151_b.indexOf(slot), button, type);
    }

    /**
     * Does nothing when field_71439_g or field_71442_b is missing. Otherwise it passes the
     * container's field_75152_c with the index, button and click type.
     */
    private void rawClick(ContainerScreen<?> screen, int slotIndex, int button, ClickType type) {
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g != null && mc.field_71442_b != null) {
            mc.field_71442_b.func_187098_a(screen.func_212873_a_().field_75152_c, slotIndex, button, type, mc.field_71439_g);
        }
    }

    private boolean enabledContainer(Screen screen) {
        return ConfigStore.get().itemScrollerEnabled()
                && screen instanceof ContainerScreen<?>
                && Minecraft.func_71410_x().field_71439_g != null
                && Minecraft.func_71410_x().field_71442_b != null;
    }

    /**
     * Used to choose vertical moves. W also selects the upward direction in callers.
     */
    private boolean verticalKeyDown() {
        return isKeyDown(GLFW.GLFW_KEY_W) || isKeyDown(GLFW.GLFW_KEY_S);
    }

    private boolean isKeyDown(int key) {
        return InputMappings.func_216506_a(Minecraft.func_71410_x().func_228018_at_().func_198092_i(), key);
    }

    /**
     * The right and bottom edges are exclusive. For example, with a left of 100 and an xSize of
     * 176, 276 is outside and 275.9 is inside.
     */
    private boolean isOutside(ContainerScreen<?> screen, double mouseX, double mouseY) {
        return mouseX < screen.getGuiLeft()
                || mouseY < screen.getGuiTop()
                || mouseX >= screen.getGuiLeft() + screen.getXSize()
                || mouseY >= screen.getGuiTop() + screen.getYSize();
    }
}
