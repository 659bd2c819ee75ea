/*
 * Replaces the vanilla main menu with HolyMainMenuScreen whenever one is about to open, using a
 * Forge screen-open listener on a single shared instance.
 */
package ru.brivenix.client.screen;

import net.minecraft.client.gui.screen.MainMenuScreen;
import net.minecraftforge.client.event.GuiOpenEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class MainMenuRuntime {
    public static final MainMenuRuntime INSTANCE = new MainMenuRuntime();

    private MainMenuRuntime() {
    }

    /**
     * Highest priority means listeners that run later already see the replacement screen.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onGuiOpen(GuiOpenEvent event) {
        if (event.getGui() instanceof MainMenuScreen) {
            event.setGui(new HolyMainMenuScreen());
        }
    }
}
