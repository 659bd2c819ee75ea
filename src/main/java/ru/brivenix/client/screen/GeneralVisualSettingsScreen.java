/*
 * Builds one page of visual settings from the expansion part of the shared config and draws a
 * title and a hint line for that page. The Page given to the constructor selects the page. Buttons
 * flip a boolean key or step a choice key, then reopen() saves and replaces this screen with a new
 * instance for the same parent and page, so each label is rebuilt from the new value. Sliders
 * write and save on every change without rebuilding, since they show their own value. The colour
 * row keeps red, green and blue packed in one int, and each slider rewrites only its own byte.
 */
package ru.brivenix.client.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import java.util.function.IntConsumer;
import java.util.function.IntFunction;
import java.util.function.IntSupplier;

import net.minecraft.client.gui.screen.Screen;
import net.minecraft.util.text.StringTextComponent;

import ru.brivenix.config.ConfigStore;
import ru.brivenix.config.ExpansionConfig;

public final class GeneralVisualSettingsScreen extends HolySettingsScreen {
    /**
     * The label becomes the screen title when a page is given; the constructor turns a null page
     * into ENVIRONMENT with a generic title.
     */
    public enum Page {
        ENVIRONMENT("Погода и время"),
        TARGET("Индикатор цели"),
        CHAT("Повторы чата"),
        DISTORTION("Искажение моделей");
        private final String label;
        Page(String label) { this.label = label; }
    }

    /**
     * Each array's length is the count passed to choice and cycleChoice, and the index choice
     * returns is used directly to pick the label, so a label array and its key's count must stay
     * the same size.
     */
    private static final String[] TIME_LABELS = {"День", "Закат", "Ночь", "Полночь"};
    private static final String[] ROTATION_LABELS = {"Маятник", "По часовой", "Против часовой"};
    private static final String[] TARGET_STYLE_LABELS = {"Тип 1", "Тип 2", "Тип 3", "Тип 4"};
    private static final String[] DISTORTION_LABELS = {"Тип 1", "Тип 2", "Тип 3", "Тип 4", "Тип 5"};
    private final Screen parent;
    private final Page page;
    /**
     * These two widths are set in func_231160_c_ and read by the page builders and colorRow, so
     * they only hold meaningful values after that method has run.
     */
    private int contentWidth;
    private int columnWidth;

    public GeneralVisualSettingsScreen(Screen parent, Page page) {
        super(new StringTextComponent(page == null ? "Визуальные настройки" : page.label));
        this.parent = parent;
        this.page = page == null ? Page.ENVIRONMENT : page;
    }

    @Override
    protected void func_231160_c_() {
        ExpansionConfig config = ConfigStore.get().expansion();
        contentWidth = themedContentWidth(400);
        // Rounding the column width down and rebuilding contentWidth from it keeps two columns
        // plus the 8 px gap exactly as wide as the full-width rows; for example 401 gives columns
        // of 196 and a content width of 400.
        columnWidth = (contentWidth - 8) / 2;
        contentWidth = columnWidth * 2 + 8;
        int left = centeredContentLeft(contentWidth);
        int right = left + columnWidth + 8;
        // The first row sits 42 px below themedTop(), but never above y 32.
        int top = Math.max(themedTop() + 42, 32);
        switch (page) {
            case TARGET:
                target(config, left, right, top);
                break;
            case CHAT:
                chat(config, left, top);
                break;
            case DISTORTION:
                distortion(config, left, right, top);
                break;
            case ENVIRONMENT:
            default:
                environment(config, left, right, top);
                break;
        }
    }

    private void environment(ExpansionConfig config, int left, int right, int top) {
        // Toggles go through reopen() so the ВКЛ/ВЫКЛ text is rebuilt from the flipped value.
        func_230480_a_(toggle(left, top, columnWidth, "Скрыть дождь и снег", config.enabled("general_no_rain"), () -> { config.toggle("general_no_rain"); reopen(); }));

        func_230480_a_(toggle(right, top, columnWidth, "Свое время суток", config.enabled("general_time_override"), () -> { config.toggle("general_time_override"); reopen(); }));

        // The time button spans the full content width on a second row, 30 px below the toggles.
        int time = config.choice("general_time_mode", 0, TIME_LABELS.length);
        func_230480_a_(new HolyButton(left, top + 30, contentWidth, 20, new StringTextComponent("Время: " + TIME_LABELS[time]), b -> { config.cycleChoice("general_time_mode", TIME_LABELS.length); reopen(); }));
    }

    private void target(ExpansionConfig config, int left, int right, int top) {
        func_230480_a_(toggle(left, top, columnWidth, "Индикатор цели", config.enabled("general_target_indicator"), () -> { config.toggle("general_target_indicator"); reopen(); }));

        int style = config.choice("general_target_style", 0, TARGET_STYLE_LABELS.length);
        func_230480_a_(new HolyButton(right, top, columnWidth, 20, new StringTextComponent("Стиль: " + TARGET_STYLE_LABELS[style]), b -> { config.cycleChoice("general_target_style", TARGET_STYLE_LABELS.length); reopen(); }));

        // Each slider reads its key with the same bounds as its own range, for example 25 to 250
        // for size, and saves through slider() on each change.
        func_230480_a_(slider(left, top + 28, columnWidth, 25, 250, config.value("general_target_size", 100, 25, 250), value -> "Размер: " + value + "%", value -> config.setValue("general_target_size", value)));
        func_230480_a_(slider(right, top + 28, columnWidth, 0, 255, config.value("general_target_alpha", 190, 0, 255), value -> "Прозрачность: " + value, value -> config.setValue("general_target_alpha", value)));
        func_230480_a_(slider(left, top + 56, contentWidth, 25, 250, config.value("general_target_speed", 100, 25, 250), value -> "Скорость: " + value + "%", value -> config.setValue("general_target_speed", value)));
        // The colour row sits 30 px below the speed slider; 0x1BAEE1 is passed to config.color as
        // its fallback argument.
        colorRow(left, top + 86, config, "general_target_color", 0x1BAEE1);
    }

    private void chat(ExpansionConfig config, int left, int top) {
        func_230480_a_(toggle(left, top, contentWidth, "Объединять одинаковые сообщения", config.enabled("general_better_chat"), () -> { config.toggle("general_better_chat"); reopen(); }));
    }

    private void distortion(ExpansionConfig config, int left, int right, int top) {
        int mode = config.choice("general_distortion_mode", 0, DISTORTION_LABELS.length);
        func_230480_a_(toggle(left, top, contentWidth, "Анимированное искажение моделей", config.enabled("general_player_distortion"), () -> { config.toggle("general_player_distortion"); reopen(); }));

        func_230480_a_(new HolyButton(left, top + 30, contentWidth, 20, new StringTextComponent("Режим: " + DISTORTION_LABELS[mode]), b -> { config.cycleChoice("general_distortion_mode", DISTORTION_LABELS.length); reopen(); }));
    }

    private void colorRow(int left, int top, ExpansionConfig config, String key, int fallback) {
        IntSupplier get = () -> config.color(key, fallback);
        IntConsumer set = value -> config.setColor(key, value);
        int color = get.getAsInt();
        // Each channel slider takes a third of the width less two 8 px gaps, never narrower
        // than 28 px.
        int channelWidth = Math.max(28, (contentWidth - 16) / 3);
        // The step is the distance between slider left edges, width plus the 8 px gap; with a
        // content width of 400 each slider is 128 wide and they start at left, left+136 and
        // left+272.
        int step = channelWidth + 8;
        func_230480_a_(channel(left, top, channelWidth, "R", (color >> 16) & 255, 16, get, set));
        func_230480_a_(channel(left + step, top, channelWidth, "G", (color >> 8) & 255, 8, get, set));
        func_230480_a_(channel(left + step * 2, top, channelWidth, "B", color & 255, 0, get, set));
    }

    private IntSlider channel(int x, int y, int buttonWidth, String name, int value, int shift, IntSupplier get, IntConsumer set) {
        // Each change reads the stored colour again rather than the value captured at build time,
        // so edits made on the other two channels are kept. It then clears the 8 bits at shift and
        // ORs in v; shift 8 with 0x1BAEE1 and v 0x20 gives 0x1B20E1.
        return slider(x, y, buttonWidth, 0, 255, value, v -> name + ": " + v, v -> set.accept((get.getAsInt() & ~(255 << shift)) | (v << shift)));
    }

    private IntSlider slider(int x, int y, int width, int min, int max, int value, IntFunction<String> text, IntConsumer set) {
        // This wraps every setter so a slider change is saved immediately.
        return new IntSlider(x, y, width, 20, min, max, value, text, v -> { set.accept(v); ConfigStore.save(); });
    }

    private HolyButton toggle(int x, int y, int width, String label, boolean value, Runnable action) {
        return new HolyButton(x, y, width, 20, new StringTextComponent(label + ": " + (value ? "ВКЛ" : "ВЫКЛ")), b -> action.run());
    }

    /**
     * Saves, then hands func_147108_a a new screen for the same parent and page, whose layout
     * reads the changed values into fresh labels.
     */
    private void reopen() {
        ConfigStore.save();
        field_230706_i_.func_147108_a(new GeneralVisualSettingsScreen(parent, page));
    }

    @Override
    public void func_230430_a_(MatrixStack matrices, int mouseX, int mouseY, float deltaTicks) {
        // Calls func_230446_a_, places the title at half the width and themedTop()+13, places the
        // page hint 14 px above themedBottom(), and calls super last.
        func_230446_a_(matrices);
        func_238472_a_(matrices, field_230712_o_, this.field_230704_d_, field_230708_k_ / 2, themedTop() + 13, 0xFFF4F1FF);
        String hint;
        switch (page) {
            case TARGET: hint = "Индикатор появляется только на видимой цели под прицелом"; break;
            case CHAT: hint = "Последовательные повторы заменяются одной строкой [xN]"; break;
            case DISTORTION: hint = "Эффект меняет только клиентский рендер моделей"; break;
            case ENVIRONMENT:
            default: hint = "Настройки не изменяют погоду и время на сервере"; break;
        }
        func_238471_a_(matrices, this.field_230712_o_, hint, field_230708_k_ / 2, themedBottom() - 14, 0xFFA9A5B5);
        super.func_230430_a_(matrices, mouseX, mouseY, deltaTicks);
    }

    @Override
    public void func_231175_as__() { ConfigStore.save(); field_230706_i_.func_147108_a(parent); }
}
