// Stand-in for Minecraft 1.16.5's ContainerScreen: a container's slots around the centre; clicks go to the PlayerController as window clicks.
package net.minecraft.client.gui.screen.inventory;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.client.gui.AbstractGui;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.util.InputMappings;
import net.minecraft.entity.player.PlayerInventory;
import net.minecraft.inventory.container.ClickType;
import net.minecraft.inventory.container.Container;
import net.minecraft.inventory.container.Slot;
import net.minecraft.item.ItemStack;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;
import net.minecraftforge.client.event.GuiContainerEvent;
import net.minecraftforge.common.MinecraftForge;

public abstract class ContainerScreen<T extends Container> extends Screen {
    protected int field_146999_f = 176;
    protected int field_147000_g = 166;
    protected int field_238742_p_ = 8;
    protected int field_238743_q_ = 6;
    protected int field_238744_r_ = 8;
    protected int field_238745_s_;
    protected final T field_147002_h;
    protected final PlayerInventory field_213127_e;
    protected final ITextComponent playerInventoryTitle = new StringTextComponent("Inventory");
    protected int field_147003_i;
    protected int field_147009_r;
    protected Slot field_147006_u;
    private boolean carrying;
    private boolean ignoreMouseUp;

    public ContainerScreen(T container, PlayerInventory playerInventory, ITextComponent title) {
        super(title);
        this.field_147002_h = container;
        this.field_213127_e = playerInventory;
        this.field_238745_s_ = field_147000_g - 94;
    }

    public T func_212873_a_() {
        return field_147002_h;
    }

    public int getGuiLeft() {
        return field_147003_i;
    }

    public int getGuiTop() {
        return field_147009_r;
    }

    public int getXSize() {
        return field_146999_f;
    }

    public int getYSize() {
        return field_147000_g;
    }

    public Slot getSlotUnderMouse() {
        return field_147006_u;
    }

    @Override
    protected void func_231160_c_() {
        field_147003_i = (field_230708_k_ - field_146999_f) / 2;
        field_147009_r = (field_230709_l_ - field_147000_g) / 2;
    }

    /** The container's background texture (drawn as nothing here). */
    protected void func_230450_a_(MatrixStack matrixStack, float partialTicks, int mouseX, int mouseY) {
    }

    /** The container title and the player inventory title. */
    protected void func_230451_b_(MatrixStack matrixStack, int mouseX, int mouseY) {
        field_230712_o_.func_243246_a_(matrixStack, field_230704_d_, field_147003_i + field_238742_p_, field_147009_r + field_238743_q_, 4210752);
        field_230712_o_.func_243246_a_(matrixStack, playerInventoryTitle, field_147003_i + field_238744_r_, field_147009_r + field_238745_s_, 4210752);
    }

    @Override
    public void func_230430_a_(MatrixStack matrixStack, int mouseX, int mouseY, float partialTicks) {
        func_230450_a_(matrixStack, partialTicks, mouseX, mouseY);
        MinecraftForge.EVENT_BUS.post(new GuiContainerEvent.DrawBackground(this, matrixStack, mouseX, mouseY));
        super.func_230430_a_(matrixStack, mouseX, mouseY, partialTicks);
        field_147006_u = null;
        for (Slot slot : field_147002_h.field_75151_b) {
            if (!slot.func_111238_b()) continue;
            int x = field_147003_i + slot.field_75223_e;
            int y = field_147009_r + slot.field_75221_f;
            field_230707_j_.func_180450_b(slot.func_75211_c(), x, y);
            field_230707_j_.func_175030_a(field_230712_o_, slot.func_75211_c(), x, y);
            if (isSlotSelected(slot, mouseX, mouseY)) {
                field_147006_u = slot;
                AbstractGui.func_238467_a_(matrixStack, x, y, x + 16, y + 16, -2130706433);
            }
        }
        // The game posts GuiContainerEvent.DrawForeground right after this call, but no such event
        // is posted here.
        func_230451_b_(matrixStack, mouseX, mouseY);
        ItemStack carried = field_213127_e.func_70445_o();
        if (!carried.func_190926_b()) {
            // Only the item is drawn, whereas the game also draws the carried stack's count.
            field_230707_j_.func_180450_b(carried, mouseX - 8, mouseY - 8);
        }
    }

    /** The game finds the hovered slot every frame; here it also follows the cursor between frames. */
    @Override
    public void func_212927_b_(double mouseX, double mouseY) {
        field_147006_u = func_195360_a(mouseX, mouseY);
    }

    private Slot func_195360_a(double mouseX, double mouseY) {
        for (Slot slot : field_147002_h.field_75151_b) {
            if (isSlotSelected(slot, mouseX, mouseY)) return slot;
        }
        return null;
    }

    private boolean isSlotSelected(Slot slot, double mouseX, double mouseY) {
        double x = mouseX - field_147003_i;
        double y = mouseY - field_147009_r;
        return slot.func_111238_b() && x >= slot.field_75223_e - 1 && x < slot.field_75223_e + 17
                && y >= slot.field_75221_f - 1 && y < slot.field_75221_f + 17;
    }

    /** The slot id a click lands on: the slot's number, -999 outside the container, -1 for its empty parts. */
    private int clickedSlotId(Slot slot, double mouseX, double mouseY) {
        if (slot != null) return slot.field_75222_d;
        boolean outside = mouseX < field_147003_i || mouseY < field_147009_r
                || mouseX >= field_147003_i + field_146999_f || mouseY >= field_147009_r + field_147000_g;
        return outside ? -999 : -1;
    }

    /** With an empty hand a click picks up (Shift: moves, outside: throws) at once; with a stack in hand it is placed on release. */
    @Override
    public boolean func_231044_a_(double mouseX, double mouseY, int button) {
        if (super.func_231044_a_(mouseX, mouseY, button)) return true;
        // Other buttons are swallowed here, whereas the game sends a CLONE click for the
        // pick-block button.
        if (button != 0 && button != 1) return true;
        Slot slot = func_195360_a(mouseX, mouseY);
        int slotId = clickedSlotId(slot, mouseX, mouseY);
        if (slotId == -1) return true;
        if (field_213127_e.func_70445_o().func_190926_b()) {
            // The game also turns a quick second click on the same slot into PICKUP_ALL, but no
            // double click is detected here.
            ClickType type = slotId != -999 && func_231173_s_() ? ClickType.QUICK_MOVE
                    : slotId == -999 ? ClickType.THROW : ClickType.PICKUP;
            func_184098_a(slot, slotId, button, type);
            ignoreMouseUp = true;
        } else {
            // The game spreads a held stack over every slot dragged across (QUICK_CRAFT), but here
            // only the slot under the release gets it.
            carrying = true;
        }
        return true;
    }

    @Override
    public boolean func_231048_c_(double mouseX, double mouseY, int button) {
        super.func_231048_c_(mouseX, mouseY, button);
        if (ignoreMouseUp) {
            ignoreMouseUp = false;
            return true;
        }
        if (carrying && !field_213127_e.func_70445_o().func_190926_b()) {
            Slot slot = func_195360_a(mouseX, mouseY);
            int slotId = clickedSlotId(slot, mouseX, mouseY);
            if (slotId != -1) {
                boolean move = slotId != -999 && func_231173_s_();
                func_184098_a(slot, slotId, button, move ? ClickType.QUICK_MOVE : ClickType.PICKUP);
            }
        }
        carrying = false;
        return true;
    }

    protected void func_184098_a(Slot slot, int slotId, int button, ClickType type) {
        if (slot != null) slotId = slot.field_75222_d;
        field_230706_i_.field_71442_b.func_187098_a(field_147002_h.field_75152_c, slotId, button, type, field_230706_i_.field_71439_g);
    }

    /** Esc or the inventory key closes; the drop key throws the hovered stack (Ctrl: all of it). */
    @Override
    public boolean func_231046_a_(int keyCode, int scanCode, int modifiers) {
        if (super.func_231046_a_(keyCode, scanCode, modifiers)) return true;
        InputMappings.Input key = InputMappings.Type.KEYSYM.func_197944_a(keyCode);
        if (field_230706_i_.field_71474_y.field_151445_Q.func_197984_a() == key) {
            func_231175_as__();
            return true;
        }
        // Number keys, which in the game swap the hovered stack with a hotbar slot, are not
        // handled here.
        if (field_230706_i_.field_71474_y.field_74316_C.func_197984_a() != key) return false;
        if (field_147006_u != null && field_147006_u.func_75216_d()) {
            func_184098_a(field_147006_u, field_147006_u.field_75222_d, func_231172_r_() ? 1 : 0, ClickType.THROW);
        }
        return true;
    }

    @Override
    public void func_231175_as__() {
        field_230706_i_.field_71439_g.func_71053_j();
        super.func_231175_as__();
    }

    @Override
    public void func_231164_f_() {
        if (field_230706_i_.field_71439_g != null) field_147002_h.func_75134_a(field_230706_i_.field_71439_g);
    }

    @Override
    public boolean func_231177_au__() {
        return false;
    }
}
