package ru.brivenix.client.screen;

import net.minecraftforge.client.event.GuiContainerEvent;
import net.minecraftforge.client.event.GuiOpenEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import ru.brivenix.config.ConfigStore;

/** Menu blur for each screen that opens, and the chosen inventory theme behind container screens. */
public final class ScreenThemeHooks {
    public static final ScreenThemeHooks INSTANCE = new ScreenThemeHooks();

    /**
     * Only INSTANCE exists.
     */
    private ScreenThemeHooks() {
    }

    /** Lowest priority, so the screen is the one that really opens (the title menu is swapped first). */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onGuiOpen(GuiOpenEvent event) {
        // With a world loaded, a closing screen arrives here as a null gui, so the blur hears
        // about closing too.
        BlurController.applyFor(event.getGui());
    }

    /** High priority, so the slot marks drawn on the same event land on top of the theme. */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public void onContainerBackground(GuiContainerEvent.DrawBackground event) {
        // The theme is read from the config on each background draw, so a change shows on the next
        // frame.
        InventoryThemeRenderer.drawContainer(event.getMatrixStack(), event.getGuiContainer(), ConfigStore.get().inventoryTheme());
    }
}
