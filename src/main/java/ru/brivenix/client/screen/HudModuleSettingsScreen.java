/*
 * Builds the settings page for one HUD module: shared controls (enabled toggle, scale slider,
 * background toggle and opacity, editor and position-reset buttons) followed by controls for that
 * module only. Each toggle and button changes the config and calls saveAndReopen, which saves and
 * opens a fresh screen so labels show the new state. Sliders write and save directly without
 * rebuilding. Layout is two columns sized in the init method, and the draw method reuses
 * contentWidth to place its hint line.
 */
package ru.brivenix.client.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.client.gui.screen.Screen;
import net.minecraft.util.text.StringTextComponent;

import ru.brivenix.config.ConfigStore;
import ru.brivenix.config.FilterConfig;
import ru.brivenix.config.HudModule;

public final class HudModuleSettingsScreen extends HolySettingsScreen {
    private final Screen parent;
    /**
     * Never null: a null argument falls back to POTIONS, while the title then reads "HUD".
     */
    private final HudModule module;
    /**
     * Set during init and read by the draw method, so drawing relies on init having run.
     */
    private int contentWidth;
    private int columnWidth;

    public HudModuleSettingsScreen(Screen parent, HudModule module) {
        super(new StringTextComponent(module == null ? "HUD" : module.label()));
        this.parent = parent;
        this.module = module == null ? HudModule.POTIONS : module;
    }

    @Override
    protected void func_231160_c_() {
        FilterConfig config = ConfigStore.get();
        // Rounds the width down so that two columns plus an 8-pixel gap fill it exactly. If
        // themedContentWidth gave 353, columns would be 172 and the content width 352.
        contentWidth = themedContentWidth(352); columnWidth = (contentWidth - 8) / 2; contentWidth = columnWidth * 2 + 8;
        int left = centeredContentLeft(contentWidth); int right = left + columnWidth + 8;
        // Centers the block about 60 pixels above the middle of the themed area, never higher than
        // y=20. Rows step by 26, and module controls start at +82 for an extra gap.
        int y = Math.max(20, themedTop() + (themedBottom() - themedTop()) / 2 - 60);

        func_230480_a_(toggle(left, y, columnWidth, module.label(), config.hudModuleEnabled(module), () -> {
            config.setHudModuleEnabled(module, !config.hudModuleEnabled(module)); saveAndReopen();
        }));
        // The 50–250 range is the percentage that HudEditorScreen divides by 100 to scale widget
        // boxes.
        func_230480_a_(new IntSlider(right, y, columnWidth, 20, 50, 250, config.hudModuleScale(module), value -> "Размер: " + value + "%", value -> {
            config.setHudModuleScale(module, value); ConfigStore.save();
        }));

        func_230480_a_(toggle(left, y + 26, columnWidth, "Фон", config.hudPanelsEnabled(), () -> {
            config.setHudPanelsEnabled(!config.hudPanelsEnabled()); saveAndReopen();
        }));
        func_230480_a_(new IntSlider(right, y + 26, columnWidth, 20, 0, 240, config.hudPanelAlpha(), value -> "Прозрачность: " + value, value -> {
            config.setHudPanelAlpha(value); ConfigStore.save();
        }));

        // Passes this screen as parent, so closing the editor returns here. A fresh init then
        // rebuilds the controls.
        func_230480_a_(new HolyButton(left, y + 52, columnWidth, 20, new StringTextComponent("Перетащить HUD"), button -> field_230706_i_.func_147108_a(new HudEditorScreen(this))));
        func_230480_a_(new HolyButton(right, y + 52, columnWidth, 20, new StringTextComponent("Сбросить позицию"), button -> {
            config.resetHudModulePosition(module); saveAndReopen();
        }));
        addModuleControls(config, left, right, y + 82);
    }

    /**
     * Modules without a case get no extra controls. Full-width controls use contentWidth, and
     * paired ones use columnWidth.
     */
    private void addModuleControls(FilterConfig config, int left, int right, int y) {
        switch (module) {
            case POTIONS:
                func_230480_a_(toggle(left, y, contentWidth, "Время эффектов", config.potionHudShowDuration(), () -> { config.setPotionHudShowDuration(!config.potionHudShowDuration()); saveAndReopen(); }));
                break;
            case ARMOR:
                func_230480_a_(toggle(left, y, contentWidth, "Остаток прочности", config.armorHudShowDurability(), () -> { config.setArmorHudShowDurability(!config.armorHudShowDurability()); saveAndReopen(); }));
                break;
            case INVENTORY:
                func_230480_a_(toggle(left, y, contentWidth, "Показывать хотбар", config.inventoryHudShowHotbar(), () -> { config.setInventoryHudShowHotbar(!config.inventoryHudShowHotbar()); saveAndReopen(); }));
                break;
            case NAVIGATION:
                func_230480_a_(toggle(left, y, columnWidth, "Направление", config.navigationHudShowDirection(), () -> { config.setNavigationHudShowDirection(!config.navigationHudShowDirection()); saveAndReopen(); }));
                func_230480_a_(toggle(right, y, columnWidth, "Биом", config.navigationHudShowBiome(), () -> { config.setNavigationHudShowBiome(!config.navigationHudShowBiome()); saveAndReopen(); }));
                break;
            case SESSION:
                func_230480_a_(toggle(left, y, columnWidth, "Дистанция", config.sessionHudShowDistance(), () -> { config.setSessionHudShowDistance(!config.sessionHudShowDistance()); saveAndReopen(); }));
                func_230480_a_(toggle(right, y, columnWidth, "Пинг", config.sessionHudShowPing(), () -> { config.setSessionHudShowPing(!config.sessionHudShowPing()); saveAndReopen(); }));
                func_230480_a_(toggle(left, y + 26, contentWidth, "FPS", config.sessionHudShowFps(), () -> { config.setSessionHudShowFps(!config.sessionHudShowFps()); saveAndReopen(); }));
                break;
            case TARGET:
                func_230480_a_(toggle(left, y, columnWidth, "Дистанция", config.targetHudShowDistance(), () -> { config.setTargetHudShowDistance(!config.targetHudShowDistance()); saveAndReopen(); }));
                func_230480_a_(toggle(right, y, columnWidth, "Броня", config.targetHudShowArmor(), () -> { config.setTargetHudShowArmor(!config.targetHudShowArmor()); saveAndReopen(); }));
                func_230480_a_(toggle(left, y + 26, columnWidth, "Голова игрока", config.targetHudShowHead(), () -> { config.setTargetHudShowHead(!config.targetHudShowHead()); saveAndReopen(); }));
                func_230480_a_(toggle(right, y + 26, columnWidth, "Rainbow", config.targetHudRainbow(), () -> { config.setTargetHudRainbow(!config.targetHudRainbow()); saveAndReopen(); }));
                func_230480_a_(new IntSlider(left, y + 52, columnWidth, 20, 1, 20, config.targetHudTimeoutSeconds(), value -> "Цель: " + value + " сек.", value -> { config.setTargetHudTimeoutSeconds(value); ConfigStore.save(); }));
                func_230480_a_(new IntSlider(right, y + 52, columnWidth, 20, 1, 10, config.targetHudRainbowSpeed(), value -> "Rainbow: " + value, value -> { config.setTargetHudRainbowSpeed(value); ConfigStore.save(); }));
                String[] avatars = {"Голова цели", "Кот 1", "Кот 2", "Кот 3", "Кот 4", "Кот 5", "Кот 6", "Кот 7", "Кот 8", "Кот 9", "Кот 10"};
                // The avatar index lives in the config's expansion under "target_hud_avatar",
                // bounded by the 11 labels. The button cycles it with the same count.
                int avatar = config.expansion().choice("target_hud_avatar", 0, avatars.length);
                func_230480_a_(new HolyButton(left, y + 82, contentWidth, 20, new StringTextComponent("Аватар: " + avatars[avatar]), button -> { config.expansion().cycleChoice("target_hud_avatar", avatars.length); saveAndReopen(); }));
                // The colour row starts at +110, below the avatar button at +82.
                addTargetColor(left, y + 110, config);
                break;
            case CPS:
                func_230480_a_(toggle(left, y, contentWidth, "Показывать ПКМ", config.cpsHudRightButton(), () -> { config.setCpsHudRightButton(!config.cpsHudRightButton()); saveAndReopen(); }));
                break;
            case EVENT:
                func_230480_a_(toggle(left, y, contentWidth, "Скрывать ответы сервера", config.eventTimerHideResponses(), () -> { config.setEventTimerHideResponses(!config.eventTimerHideResponses()); saveAndReopen(); }));
                // Timer correction in milliseconds, from -30000 to 30000.
                func_230480_a_(new IntSlider(left, y + 26, contentWidth, 20, -30000, 30000, config.eventTimerTimeOffset(), value -> "Коррекция таймера: " + value + " мс", value -> { config.setEventTimerTimeOffset(value); ConfigStore.save(); }));
                break;
            default:
                break;
        }
    }

    /**
     * Three channel sliders share the row. With contentWidth 352, fieldWidth is 112 and step is
     * 120, so the fields start at 0, 120 and 240 and end at 352. Each slider's start value is that
     * channel's byte.
     */
    private void addTargetColor(int left, int y, FilterConfig config) {
        int color = config.targetHudColor();
        int fieldWidth = Math.max(28, (contentWidth - 16) / 3); int step = fieldWidth + 8;
        func_230480_a_(channel(left, y, fieldWidth, "R", color >> 16 & 0xFF, 16, config));
        func_230480_a_(channel(left + step, y, fieldWidth, "G", color >> 8 & 0xFF, 8, config));
        func_230480_a_(channel(left + step * 2, y, fieldWidth, "B", color & 0xFF, 0, config));
    }

    /**
     * The colour is read again on each change rather than taken from the build-time value, so
     * edits from the other channel sliders are kept. With 0x112233 and G set to 0xAA, the mask
     * clears 0x22 and gives 0x11AA33; the top byte is never touched.
     */
    private IntSlider channel(int x, int y, int width, String label, int value, int shift, FilterConfig config) {
        return new IntSlider(x, y, width, 20, 0, 255, value, current -> label + ": " + current, current -> {
            // Replace only this channel's byte in the stored color
            int color = config.targetHudColor(); color = (color & ~(0xFF << shift)) | (current << shift);
            config.setTargetHudColor(color); ConfigStore.save();
        });
    }

    /**
     * The label shows the state at build time, which is why each toggle action reopens the screen.
     */
    private HolyButton toggle(int x, int y, int width, String name, boolean enabled, Runnable action) {
        return new HolyButton(x, y, width, 20, new StringTextComponent(name + ": " + (enabled ? "ВКЛ" : "ВЫКЛ")), button -> action.run());
    }

    /**
     * Builds a new instance with the same parent and module, so the way back stays the same.
     */
    private void saveAndReopen() {
        ConfigStore.save(); field_230706_i_.func_147108_a(new HudModuleSettingsScreen(parent, module));
    }

    @Override
    public void func_230430_a_(MatrixStack matrix, int mouseX, int mouseY, float partialTick) {
        func_230446_a_(matrix);
        // The title sits about 120 pixels above the middle of the themed area, at least at y=10.
        // The hint line follows 14 pixels below, aligned to the left edge of the content.
        int titleY = Math.max(10, themedTop() + (themedBottom() - themedTop()) / 2 - 120);
        func_238472_a_(matrix, field_230712_o_, field_230704_d_, field_230708_k_ / 2, titleY, -724481);
        field_230712_o_.func_238405_a_(matrix, "Перетаскивание работает только за верхнюю полосу виджета", centeredContentLeft(contentWidth), titleY + 14, -5659211);
        super.func_230430_a_(matrix, mouseX, mouseY, partialTick);
    }

    @Override
    public void func_231175_as__() { field_230706_i_.func_147108_a(parent); }
}
