package ru.brivenix.client.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import net.minecraft.client.GameSettings;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.AbstractGui;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.gui.widget.TextFieldWidget;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.util.text.StringTextComponent;

import org.lwjgl.glfw.GLFW;

import ru.brivenix.client.FeatureRegistry;
import ru.brivenix.client.FunRuntime;
import ru.brivenix.client.TntTimerMenuHook;
import ru.brivenix.config.ConfigStore;
import ru.brivenix.config.HudModule;

/**
 * The in-game feature menu: a tabbed, searchable grid of cards that switch the on/off features and
 * open the settings screens and games. In the world it is drawn on WorldMenuRuntime's panel.
 */
public final class HolyHelperScreen extends HolySettingsScreen {
    /**
     * Order matters: the indices FEATURES..GAMES below and each Item's tab point into this array.
     */
    private static final String[] TABS = {"Функции", "Визуал", "Бета", "HUD", "Утилиты", "Игры"};
    private static final int FEATURES = 0, VISUAL = 1, BETA = 2, HUD = 3, UTILITIES = 4, GAMES = 5;
    private static final int COLUMNS = 3, CARD_HEIGHT = 40, GAP = 8;

    private final List<Item> items = new ArrayList<>();
    private final List<FeatureCard> cards = new ArrayList<>();
    private final List<HolyButton> tabButtons = new ArrayList<>();
    /**
     * buildTab is the tab that card() stamps on items while the constructor runs. tab is the one
     * on show.
     */
    private int buildTab, tab, scroll, maxScroll, shown;
    private String query = "";
    private TextFieldWidget search;

    public HolyHelperScreen() {
        super(new StringTextComponent("HolyHelper"));
        // Runs while buildTab is still FEATURES, so any cards it adds land on that tab. Being
        // first, its ids win over later duplicates.
        TntTimerMenuHook.add(this);
        for (FeatureRegistry.Entry entry : FeatureRegistry.bindable()) {
            String id = entry.id();
            // The state is read through the supplier on each draw, so the card also follows
            // toggles made elsewhere.
            card(id, entry.label(), "Клик включает или выключает функцию", () -> FeatureRegistry.isEnabled(id, ConfigStore.get()), false, false, () -> {
                FeatureRegistry.toggle(id, ConfigStore.get());
                ConfigStore.save();
            });
        }
        // Every card added until the next buildTab change goes to VISUAL.
        buildTab = VISUAL;
        for (AdvancedVisualSettingsScreen.Page page : AdvancedVisualSettingsScreen.Page.values())
            open("advanced_" + page, parent -> new AdvancedVisualSettingsScreen(parent, page), "Эффекты боя и блоков", false);
        for (GeneralVisualSettingsScreen.Page page : GeneralVisualSettingsScreen.Page.values())
            open("general_" + page, parent -> new GeneralVisualSettingsScreen(parent, page), "Погода, цель, чат и модели", false);
        for (WorldVisualSettingsScreen.Page page : WorldVisualSettingsScreen.Page.values())
            open("world_" + page, parent -> new WorldVisualSettingsScreen(parent, page), "Небо, облака, прыжки и прицел", false);
        open("particles", ParticleSettingsScreen::new, "Частицы и атмосфера вокруг игрока", false);
        open("player_models", PlayerModelSettingsScreen::new, "Модели игроков вместо скинов", false);
        open("hands", HandSettingsScreen::new, "Положение рук от первого лица", false);
        open("hitboxes", HitboxSettingsScreen::new, "Хитбоксы игроков", false);
        open("blur", BlurSettingsScreen::new, "Размытие фона меню и инвентаря", false);
        buildTab = BETA;
        for (BetaVisualSettingsScreen.Page page : BetaVisualSettingsScreen.Page.values())
            open("beta_" + page, parent -> new BetaVisualSettingsScreen(parent, page), "Экспериментальный эффект", true);
        buildTab = HUD;
        open("hud", HudSettingsScreen::new, "HUD клиента и редактор", false);
        open("hud_theme", HudThemeSettingsScreen::new, "Цвета и стиль HUD", false);
        for (HudModule module : HudModule.values())
            open("hud_" + module, parent -> new HudModuleSettingsScreen(parent, module), "Модуль HUD", false);
        open("heaven_hud", HeavenHudSettingsScreen::new, "HUD персонажа", false);
        open("notifications", NotificationSettingsScreen::new, "Всплывающие уведомления", false);
        open("minimap", MinimapSettingsScreen::new, "Миникарта", false);
        open("durability", DurabilitySettingsScreen::new, "Прочность брони и инструментов", false);
        buildTab = UTILITIES;
        open("quality_of_life", QualityOfLifeSettingsScreen::new, "Движение и физика", false);
        open("teams", TeamSettingsScreen::new, "Метки друзей", false);
        open("markers", MarkerListScreen::new, "Метки координат", false);
        open("feature_binds", FeatureBindsScreen::new, "Клавиши для функций", false);
        open("chat_binds", parent -> new BindListScreen(parent, 0), "Бинды сообщений в чат", false);
        open("chat_cleaner", parent -> new ChatCleanerScreen(parent, 0), "Скрытие лишних сообщений", false);
        open("chat_guard", ChatGuardScreen::new, "Защита от капса и флуда", false);
        open("chat_history", ChatHistoryScreen::new, "Последние 25 минут чата", false);
        open("auction_alert", AuctionAlertSettingsScreen::new, "Звук и уведомление аукциона", false);
        open("profiles", ProfilesScreen::new, "Сохранение и загрузка настроек", false);
        card("fun_pat", "Погладить", "Персонаж сжимается под ладонью", FunRuntime.INSTANCE::isPatting, false, false, FunRuntime.INSTANCE::triggerPat);
        card("fun_confetti", "Конфетти", "Пять секунд конфетти на экране", null, false, false, FunRuntime.INSTANCE::triggerConfetti);
        buildTab = GAMES;
        open("snake", SnakeScreen::new, "Мини-игра", false);
        open("runner", RunnerScreen::new, "Мини-игра", false);
        open("subway_surf", SubwaySurfScreen::new, "Мини-игра", false);
        open("minicraft", MiniCraftScreen::new, "Мини-игра", false);
        for (ArcadeChallengeScreen.Mode mode : ArcadeChallengeScreen.Mode.values())
            open("arcade_" + mode.id(), mode.label(), parent -> new ArcadeChallengeScreen(parent, mode), "Аркада", false);
        for (ExpansionArcadeScreen.Mode mode : ExpansionArcadeScreen.Mode.values())
            if (mode.available()) open("arcade_" + mode.id(), mode.label(), parent -> new ExpansionArcadeScreen(parent, mode), mode.description(), false);
    }

    /**
     * Both entry points build a fresh menu, so the search text, tab and scroll start over.
     */
    public static Screen worldMenu() { return new HolyHelperScreen(); }

    public static Screen afterShatter() { return new HolyHelperScreen(); }

    /** Re-reads every key binding from the physical keyboard, e.g. after typing in a world window. */
    public static void syncMovementInput(Minecraft minecraft) { KeyBinding.func_186704_a(); }

    /** Releases the movement keys, so typing into a world window does not walk the player. */
    public static void clearMovementInput(Minecraft minecraft) {
        GameSettings settings = minecraft.field_71474_y;
        for (KeyBinding binding : new KeyBinding[]{settings.field_74351_w, settings.field_74368_y, settings.field_74370_x,
                settings.field_74366_z, settings.field_74314_A, settings.field_228046_af_, settings.field_151444_V}) {
            binding.func_225593_a_(false);
        }
    }

    /** The header outside the search field and the close button drags the world panel. */
    public boolean worldDragHandleContains(double x, double y) {
        // Example: with themedTop 40, only y below 71 drags, and the 30 pixels at the right stay
        // with the close button.
        return worldPanelContains(x, y) && y < themedTop() + 31 && x < themedRight() - 30 && (search == null || !search.func_231047_b_(x, y));
    }

    public boolean worldPanelContains(double x, double y) {
        // Half-open: the right and bottom edges lie outside the panel.
        return x >= themedLeft() && x < themedRight() && y >= themedTop() && y < themedBottom();
    }

    /** The player may move unless the search field takes the keyboard. */
    public boolean movementAllowed() { return search == null || !search.func_230999_j_(); }

    /** While the search field is typed into in the world, no key reaches the game's bindings. */
    public void suppressWorldSearchInput() { KeyBinding.func_74506_a(); }

    /** The card shows the title of the screen it opens; making that screen here changes nothing outside it. */
    private void open(String id, Function<Screen, Screen> factory, String description, boolean beta) {
        // This instance only yields the title. Each click builds another one with this menu as
        // parent.
        open(id, factory.apply(this).func_231171_q_().getString(), factory, description, beta);
    }

    /** Arcade modes are named from their mode: some of their screens save progress as soon as they are made. */
    private void open(String id, String name, Function<Screen, Screen> factory, String description, boolean beta) {
        // The "open_" prefix keeps the id apart from the feature ids.
        card("open_" + id, name, description, null, true, beta, () -> field_230706_i_.func_147108_a(factory.apply(this)));
    }

    /** Also called by TntTimerMenuHook through reflection; a second card with the same id is dropped. */
    private void card(String id, String name, String description, BooleanSupplier enabled, boolean settings, boolean beta, Runnable action) {
        // The first card with an id wins, so cards added earlier keep their name, tab and action.
        for (Item item : items) if (item.id.equals(id)) return;
        items.add(new Item(id, name, description, enabled, settings, beta, action, buildTab));
    }

    @Override
    protected void func_231160_c_() {
        int left = themedLeft(), right = themedRight(), top = themedTop();
        // The field is rebuilt on every init, so the query is put back to keep it across a resize.
        search = func_230480_a_(new TextFieldWidget(field_230712_o_, right - 190, top + 7, 156, 18, new StringTextComponent("Поиск")));
        search.func_146180_a(query);
        // Any edit of the search goes back to the first row.
        search.func_212954_a(text -> { query = text; scroll = 0; layout(); });
        tabButtons.clear();
        // Six tabs share the width minus 18-pixel margins and 4-pixel gaps: a 600-pixel panel
        // gives (600 - 36 - 20) / 6 = 90.
        int tabWidth = (right - left - 36 - (TABS.length - 1) * 4) / TABS.length;
        for (int i = 0; i < TABS.length; i++) {
            int index = i;
            tabButtons.add(func_230480_a_(new HolyButton(left + 18 + i * (tabWidth + 4), top + 38, tabWidth, 18,
                    new StringTextComponent(TABS[i]), b -> { tab = index; scroll = 0; search.func_146180_a(""); layout(); })));
        }
        layout();
    }

    /** Shows the cards of the open tab, or every match while searching, in whole rows from scroll on. */
    private void layout() {
        // Focus is let go first when it sits on a card about to be removed.
        if (cards.contains(func_241217_q_())) func_231035_a_(null);
        field_230710_m_.removeAll(cards);
        field_230705_e_.removeAll(cards);
        cards.clear();
        int left = themedLeft() + 18, top = themedTop() + 62;
        // Three columns with 8-pixel gaps: a 600-pixel panel gives (600 - 36 - 16) / 3 = 182 per
        // card.
        int width = (themedRight() - themedLeft() - 36 - GAP * (COLUMNS - 1)) / COLUMNS;
        // As many 48-pixel rows as fit, and at least one: 300 pixels of height give (300 + 8) / 48
        // = 6.
        int rows = Math.max(1, (themedBottom() - 10 - top + GAP) / (CARD_HEIGHT + GAP));
        // Case is ignored the same way in every locale, and spaces at the ends of the query do not
        // count.
        String needle = query.trim().toLowerCase(Locale.ROOT);
        List<Item> matches = new ArrayList<>();
        for (Item item : items) {
            // An empty query shows the open tab. Otherwise name and description are searched
            // across every tab.
            if (needle.isEmpty() ? item.tab == tab : (item.name + " " + item.description).toLowerCase(Locale.ROOT).contains(needle))
                matches.add(item);
        }
        shown = matches.size();
        // Scroll is counted in rows: 20 matches fill 7 rows, so with 6 visible rows maxScroll is
        // 1.
        maxScroll = Math.max(0, (shown + COLUMNS - 1) / COLUMNS - rows);
        // The matches may have shrunk since the last layout, so the old scroll is pulled back into
        // range.
        scroll = Math.max(0, Math.min(scroll, maxScroll));
        for (int i = scroll * COLUMNS; i < shown && i < (scroll + rows) * COLUMNS; i++) {
            Item item = matches.get(i);
            // Position within the visible page: slot 4 is the second card of the second row.
            int slot = i - scroll * COLUMNS;
            cards.add(func_230480_a_(new FeatureCard(left + slot % COLUMNS * (width + GAP), top + slot / COLUMNS * (CARD_HEIGHT + GAP),
                    width, CARD_HEIGHT, item.name, item.description, item.enabled, item.settings, item.beta, b -> item.action.run())));
        }
        // No tab is marked while a search shows results from all of them.
        for (int i = 0; i < tabButtons.size(); i++) tabButtons.get(i).selected(needle.isEmpty() && i == tab);
    }

    @Override
    public void func_231023_e_() {
        if (search != null) search.func_146178_a();
    }

    @Override
    public boolean func_231043_a_(double mouseX, double mouseY, double delta) {
        // Returns false when there is nothing to scroll, so the event can go elsewhere.
        if (delta == 0 || maxScroll == 0) return false;
        // Moves one row per wheel event, whatever its size. A positive delta moves toward the top.
        scroll = Math.max(0, Math.min(maxScroll, scroll - (int) Math.signum(delta)));
        layout();
        return true;
    }

    @Override
    public boolean func_231046_a_(int keyCode, int scanCode, int modifiers) {
        // On the world panel the typed keys never reach the game, so Right Shift closes from here.
        if (keyCode == GLFW.GLFW_KEY_RIGHT_SHIFT && WorldMenuRuntime.INSTANCE.owns(this)) {
            WorldMenuRuntime.INSTANCE.requestClose();
            return true;
        }
        return super.func_231046_a_(keyCode, scanCode, modifiers);
    }

    @Override
    public void func_230430_a_(MatrixStack ms, int mouseX, int mouseY, float partialTick) {
        func_230446_a_(ms);
        field_230712_o_.func_238405_a_(ms, "HolyHelper", themedLeft() + 18, themedTop() + 12, MenuTheme.accent());
        super.func_230430_a_(ms, mouseX, mouseY, partialTick);
        // The last card under the mouse wins. Its tooltip is drawn after everything else so it
        // sits on top.
        FeatureCard hovered = null;
        for (FeatureCard card : cards) {
            // The label sits 44 pixels in from the card's right edge and 15 up from its bottom.
            if (card.beta()) field_230712_o_.func_238405_a_(ms, "BETA", card.field_230690_l_ + card.func_230998_h_() - 44, card.field_230691_m_ + CARD_HEIGHT - 15, MenuTheme.BETA);
            if (card.hovered(mouseX, mouseY)) hovered = card;
        }
        if (shown == 0) func_238471_a_(ms, field_230712_o_, "Ничего не найдено", field_230708_k_ / 2, themedTop() + 90, MenuTheme.MUTED);
        if (maxScroll > 0) {
            // Scroll bar along the right edge of the grid.
            int x = themedRight() - 12, top = themedTop() + 62, height = themedBottom() - 12 - top;
            AbstractGui.func_238467_a_(ms, x, top, x + 2, top + height, 0x33FFFFFF);
            // The thumb shrinks as the row count grows, but never below 12: 300 pixels and
            // maxScroll 4 give 60.
            int thumb = Math.max(12, height / (maxScroll + 1));
            // maxScroll is above 0 here, so the division is defined. Scroll 2 of 4 with a 60-pixel
            // thumb puts it at top + 120.
            int y = top + (height - thumb) * scroll / maxScroll;
            AbstractGui.func_238467_a_(ms, x, y, x + 2, y + thumb, MenuTheme.accent());
        }
        if (hovered != null) MenuTheme.drawTooltip(ms, field_230712_o_, hovered.description(),
                hovered.field_230690_l_ + hovered.func_230998_h_() / 2, hovered.field_230691_m_ + CARD_HEIGHT + 3, 300);
    }

    /** On the world panel the close animation is the panel's; as a screen the menu shatters away. */
    @Override
    public void func_231175_as__() {
        if (WorldMenuRuntime.INSTANCE.owns(this)) {
            WorldMenuRuntime.INSTANCE.requestClose();
            return;
        }
        int left = themedLeft(), top = themedTop(), right = themedRight(), bottom = themedBottom();
        // Drawn with the mouse far off the panel, so no card shows as hovered or with a tooltip in
        // the snapshot.
        MenuShatterSnapshot.captureUi(left, top, right, bottom, () -> func_230430_a_(new MatrixStack(), -10000, -10000, 0F));
        MenuShatterOverlayRuntime.INSTANCE.closeMenu(left, top, right, bottom);
        // The screen is cleared only after the snapshot, which draws this menu once more.
        field_230706_i_.func_147108_a(null);
    }

    /**
     * tab is the value buildTab had when the card was added.
     */
    private record Item(String id, String name, String description, BooleanSupplier enabled, boolean settings,
                        boolean beta, Runnable action, int tab) {
    }
}
