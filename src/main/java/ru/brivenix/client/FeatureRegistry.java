/*
 * Maps each toggleable feature id to a display label and to a getter/setter pair over
 * FilterConfig, so callers can read or flip any feature by its id. The static block fills one
 * insertion-ordered map at class load, and every public method afterwards only reads it. Some
 * entries use their own FilterConfig accessors; the rest go through flag(), which keeps the state
 * in config.expansion() under the same id. Unknown ids are handled without error: they read as
 * off, toggle to nothing, and are labelled with the id itself.
 */
package ru.brivenix.client;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Predicate;

import ru.brivenix.config.FilterConfig;
import ru.brivenix.config.HudModule;

/**
 * The on/off features a key can toggle (FeatureBindsScreen, AdvancedFeatureRuntime): each id is
 * a key of FilterConfig.featureBinds() and maps to one flag of FilterConfig or of its expansion
 * store, with the label its settings screen shows.
 */
public final class FeatureRegistry {
    /**
     * A LinkedHashMap keeps the order of the static block, so bindable() lists "hud" first, then
     * one entry per HudModule, then the rest. If an id were added twice, put would replace the
     * entry but keep the first position. The map is never written after class initialisation, so
     * readers see it complete.
     */
    private static final Map<String, Entry> ENTRIES = new LinkedHashMap<>();

    static {
        add("hud", "HUD", FilterConfig::hudEnabled, FilterConfig::setHudEnabled);
        // One entry per HudModule value, in values() order. A module named FOO_BAR gets the id
        // "hud_foo_bar". Locale.ROOT keeps the lowercasing the same under every default locale, so
        // ids match the stored bind keys.
        for (HudModule module : HudModule.values()) {
            add("hud_" + module.name().toLowerCase(Locale.ROOT), "HUD: " + module.label(),
                    c -> c.hudModuleEnabled(module), (c, v) -> c.setHudModuleEnabled(module, v));
        }
        // These entries read and write dedicated FilterConfig accessors rather than the expansion
        // store.
        add("notifications", "Уведомления", FilterConfig::notificationsEnabled, FilterConfig::setNotificationsEnabled);
        add("custom_hitbox", "Кастомный хитбокс", FilterConfig::customHitboxEnabled, FilterConfig::setCustomHitboxEnabled);
        add("friend_hitbox", "Хитбокс друзей", FilterConfig::friendHitboxEnabled, FilterConfig::setFriendHitboxEnabled);
        add("custom_crosshair", "Свой прицел", FilterConfig::customCrosshairEnabled, FilterConfig::setCustomCrosshairEnabled);
        add("damage_tint", "Damage Tint", FilterConfig::damageTintEnabled, FilterConfig::setDamageTintEnabled);
        add("swing_animation", "Swing Animation", FilterConfig::swingAnimationEnabled, FilterConfig::setSwingAnimationEnabled);
        add("block_overlay", "Block Overlay", FilterConfig::blockOverlayEnabled, FilterConfig::setBlockOverlayEnabled);
        add("break_progress", "Break Progress", FilterConfig::breakProgressEnabled, FilterConfig::setBreakProgressEnabled);
        add("china_hat", "Китайская шляпа", FilterConfig::chinaHatEnabled, FilterConfig::setChinaHatEnabled);
        add("sky_tint", "Тонировка неба", FilterConfig::skyTintEnabled, FilterConfig::setSkyTintEnabled);
        add("fog_color", "Цвет тумана", FilterConfig::fogColorEnabled, FilterConfig::setFogColorEnabled);
        add("custom_sun", "Своё солнце", FilterConfig::customSunEnabled, FilterConfig::setCustomSunEnabled);
        add("custom_moon", "Своя луна", FilterConfig::customMoonEnabled, FilterConfig::setCustomMoonEnabled);
        add("custom_stars", "Свои звёзды", FilterConfig::customStarsEnabled, FilterConfig::setCustomStarsEnabled);
        add("custom_clouds", "Свои облака", FilterConfig::customCloudsEnabled, FilterConfig::setCustomCloudsEnabled);
        add("jump_visual", "Импульс прыжка", FilterConfig::jumpVisualEnabled, FilterConfig::setJumpVisualEnabled);
        add("landing_wave", "Волна приземления", FilterConfig::landingWaveEnabled, FilterConfig::setLandingWaveEnabled);
        add("movement_trail", "Воздушный след", FilterConfig::movementTrailEnabled, FilterConfig::setMovementTrailEnabled);
        add("fireflies", "Светлячки", FilterConfig::firefliesEnabled, FilterConfig::setFirefliesEnabled);
        add("vignette", "Виньетка", FilterConfig::screenVignetteEnabled, FilterConfig::setScreenVignetteEnabled);
        add("scanlines", "Скан-линии", FilterConfig::screenScanlinesEnabled, FilterConfig::setScreenScanlinesEnabled);
        add("grain", "Плёночное зерно", FilterConfig::screenGrainEnabled, FilterConfig::setScreenGrainEnabled);
        add("letterbox", "Кино-полосы", FilterConfig::screenLetterboxEnabled, FilterConfig::setScreenLetterboxEnabled);
        add("player_models", "Замена моделей", FilterConfig::playerModelsEnabled, FilterConfig::setPlayerModelsEnabled);
        add("minimap", "Миникарта", FilterConfig::minimapEnabled, FilterConfig::setMinimapEnabled);
        add("blur", "Размытие", FilterConfig::blurEnabled, FilterConfig::setBlurEnabled);
        add("chat_cleaner", "Чистка чата", FilterConfig::chatCleanerEnabled, FilterConfig::setChatCleanerEnabled);
        add("chat_guard", "Защита чата", FilterConfig::chatGuardEnabled, FilterConfig::setChatGuardEnabled);
        add("friend_highlight", "Подсветка друзей", FilterConfig::friendNameHighlightEnabled, FilterConfig::setFriendNameHighlightEnabled);
        add("russian_commands", "Русские команды", FilterConfig::russianCommandsEnabled, FilterConfig::setRussianCommandsEnabled);
        add("command_correction", "Коррекция команд", FilterConfig::commandCorrectionEnabled, FilterConfig::setCommandCorrectionEnabled);
        add("auction_alert", "Звук аукциона", FilterConfig::auctionAlertEnabled, FilterConfig::setAuctionAlertEnabled);
        // From here each id doubles as its key in the expansion store, so renaming one changes
        // which stored flag it reads.
        flag("tnt_timer", "TNT Timer");
        flag("big_heads", "Большие головы");
        flag("item_physics", "Item Physics");
        flag("auto_sprint", "Auto Sprint");
        flag("rebalance_ambient", "Частицы");
        flag("landing_effects", "Эффекты приземления");
        flag("general_no_rain", "Скрыть дождь и снег");
        flag("general_time_override", "Свое время суток");
        flag("general_target_indicator", "Индикатор цели");
        flag("general_better_chat", "Объединять одинаковые сообщения");
        flag("general_player_distortion", "Искажение моделей");
        flag("beta_custom_crosshair", "Кастомный прицел BETA");
        flag("beta_jump_visuals", "Импульс прыжка BETA");
        flag("beta_trails", "Световой след");
        flag("beta_china_hat", "China Hat BETA");
        flag("beta_hit_effects", "Эффекты удара");
        flag("beta_environment", "Живое окружение");
        flag("beta_gradient_fog", "Градиентный туман");
        flag("big_boys", "BigBoys");
        flag("gamma", "Gamma");
        flag("death_coords", "DeathCoords");
    }

    private FeatureRegistry() {
    }

    /**
     * List.copyOf returns an unmodifiable snapshot in map order, so callers cannot add or remove
     * registry entries through it.
     */
    public static List<Entry> bindable() {
        return List.copyOf(ENTRIES.values());
    }

    /** An unknown id counts as off. */
    public static boolean isEnabled(String id, FilterConfig config) {
        Entry entry = ENTRIES.get(id);
        // The null check makes an unregistered id read as off instead of throwing.
        return entry != null && entry.getter.test(config);
    }

    /** Flips the flag and returns its new state; an unknown id changes nothing and gives false. */
    public static boolean toggle(String id, FilterConfig config) {
        Entry entry = ENTRIES.get(id);
        if (entry == null) return false;
        // Reads the current state and writes its negation. If the flag is off, the setter receives
        // true and true is returned. A second call sets it back to false and returns false.
        boolean enabled = !entry.getter.test(config);
        entry.setter.accept(config, enabled);
        return enabled;
    }

    public static String label(String id) {
        Entry entry = ENTRIES.get(id);
        // Falls back to the raw id, so a bind stored under an id that is no longer registered
        // still shows some text.
        return entry == null ? id : entry.label;
    }

    /**
     * Only called from the static block, directly or through flag(); it is the single place
     * entries are created.
     */
    private static void add(String id, String label, Predicate<FilterConfig> getter, BiConsumer<FilterConfig, Boolean> setter) {
        ENTRIES.put(id, new Entry(id, label, getter, setter));
    }

    private static void flag(String key, String label) {
        // Each lambda captures its own key, so every flag entry reads and writes only its own slot
        // in the expansion store.
        add(key, label, c -> c.expansion().enabled(key), (c, v) -> c.expansion().setEnabled(key, v));
    }

    /**
     * The getter and setter stay private: outside code can only see the id and label, and changes
     * state through isEnabled and toggle by id.
     */
    public static final class Entry {
        private final String id;
        private final String label;
        private final Predicate<FilterConfig> getter;
        private final BiConsumer<FilterConfig, Boolean> setter;

        private Entry(String id, String label, Predicate<FilterConfig> getter, BiConsumer<FilterConfig, Boolean> setter) {
            this.id = id;
            this.label = label;
            this.getter = getter;
            this.setter = setter;
        }

        public String id() {
            return id;
        }

        public String label() {
            return label;
        }
    }
}
