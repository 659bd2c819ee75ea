/*
 * Builds a settings page for one of five visual features, chosen by Page, from toggles, cycle
 * buttons and integer sliders that edit the shared FilterConfig returned by ConfigStore.get().
 * Setup first fixes the column widths and then hands off to one page builder, which places widgets
 * in a two-column grid with rows 28 pixels apart. Toggles and cycle buttons change a value, save,
 * and rebuild the screen so their labels show the new state. Sliders write and save on every
 * change and leave the screen in place. Colours are edited with three 0–255 sliders, each
 * rewriting one byte of a packed RGB int.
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
import ru.brivenix.config.FilterConfig;

public final class AdvancedVisualSettingsScreen extends HolySettingsScreen {
    private final Screen parent;
    /**
     * Never null after construction, because a null argument falls back to DAMAGE_TINT.
     */
    private final Page page;
    /**
     * Both widths are recomputed at the start of each setup pass, before any page builder or
     * colorRow reads them.
     */
    private int contentWidth;
    private int columnWidth;

    public AdvancedVisualSettingsScreen(Screen parent, Page page) {
        // The generic title is used only when no page is given; otherwise the page's own label
        // becomes the title.
        super(new StringTextComponent(page == null ? "Визуальные настройки" : page.label));
        this.parent = parent;
        this.page = page == null ? Page.DAMAGE_TINT : page;
    }

    @Override
    protected void func_231160_c_() {
        FilterConfig config = ConfigStore.get();
        this.contentWidth = this.themedContentWidth(352);
        // The 8-pixel gap is taken out first and the rest is split between two equal columns,
        // rounding down.
        this.columnWidth = (this.contentWidth - 8) / 2;
        // Rebuilds the total from the rounded column width so that two columns plus the gap fill
        // it exactly. For example, 351 gives columns of (351 - 8) / 2 = 171 and a total of 350,
        // while 352 gives columns of 172 and stays at 352.
        this.contentWidth = this.columnWidth * 2 + 8;
        int left = this.centeredContentLeft(this.contentWidth);
        // The right column starts after the left column and the same 8-pixel gap.
        int right = left + this.columnWidth + 8;
        // Keeps the first row at least 30 pixels down, even when themedTop() is small or negative.
        int startY = Math.max(this.themedTop() + 38, 30);

        // Exactly one builder runs per setup pass; any unmatched page falls through to the
        // damage-tint layout, the same as the null fallback.
        switch (this.page) {
            case SWING:
                this.swing(config, left, right, startY);
                break;
            case BLOCK_OVERLAY:
                this.blockOverlay(config, left, right, startY);
                break;
            case BREAK_PROGRESS:
                this.breakProgress(config, left, right, startY);
                break;
            case CHINA_HAT:
                this.chinaHat(config, left, right, startY);
                break;
            case DAMAGE_TINT:
            default:
                this.damageTint(config, left, right, startY);
                break;
        }
    }

    private void damageTint(FilterConfig config, int left, int right, int y) {
        // Each toggle flips the stored boolean and then calls reopen(), since its ВКЛ/ВЫКЛ label
        // is fixed when the button is built.
        this.func_230480_a_(this.toggle(left, y, this.columnWidth, "Damage Tint", config.damageTintEnabled(), () -> {
            config.setDamageTintEnabled(!config.damageTintEnabled());
            this.reopen();
        }));
        // Cycles to next() of the current mode and rebuilds the screen so the label shows the new
        // mode.
        this.func_230480_a_(new HolyButton(right, y, this.columnWidth, 20, new StringTextComponent("Вид: " + config.damageTintMode().label()), button -> {
            config.setDamageTintMode(config.damageTintMode().next());
            this.reopen();
        }));
        // Slider bounds are the only range this screen applies. Here alpha runs from 0 to 220 and
        // the tint lasts 2 to 40 ticks.
        this.func_230480_a_(this.slider(left, y + 28, this.columnWidth, 0, 220, config.damageTintAlpha(), value -> "Прозрачность: " + value, config::setDamageTintAlpha));
        this.func_230480_a_(this.slider(right, y + 28, this.columnWidth, 2, 40, config.damageTintDurationTicks(), value -> "Длительность: " + value + " т.", config::setDamageTintDurationTicks));
        // Full-width row: contentWidth spans both columns and the gap.
        this.func_230480_a_(this.slider(left, y + 56, this.contentWidth, 1, 10, config.damageTintPulseSpeed(), value -> "Скорость пульсации: " + value, config::setDamageTintPulseSpeed));
        // The colour row sits 30 pixels below the previous row instead of 28, which leaves
        // slightly more space above the RGB sliders.
        this.colorRow(left, y + 86, config::damageTintColor, config::setDamageTintColor);
    }

    private void swing(FilterConfig config, int left, int right, int y) {
        this.func_230480_a_(this.toggle(left, y, this.columnWidth, "Swing Animation", config.swingAnimationEnabled(), () -> {
            config.setSwingAnimationEnabled(!config.swingAnimationEnabled());
            this.reopen();
        }));
        this.func_230480_a_(this.toggle(right, y, this.columnWidth, "Вторая рука", config.swingAnimationOffhand(), () -> {
            config.setSwingAnimationOffhand(!config.swingAnimationOffhand());
            this.reopen();
        }));
        // The mode button spans the full width and rebuilds the screen after cycling, like the
        // toggles.
        this.func_230480_a_(new HolyButton(left, y + 28, this.contentWidth, 20, new StringTextComponent("Анимация: " + config.swingAnimationMode().label()), button -> {
            config.setSwingAnimationMode(config.swingAnimationMode().next());
            this.reopen();
        }));
        this.func_230480_a_(this.slider(left, y + 56, this.columnWidth, 10, 250, config.swingAnimationStrength(), value -> "Сила: " + value + "%", config::setSwingAnimationStrength));
        this.func_230480_a_(this.slider(right, y + 56, this.columnWidth, 25, 250, config.swingAnimationSpeed(), value -> "Скорость: " + value + "%", config::setSwingAnimationSpeed));
    }

    private void blockOverlay(FilterConfig config, int left, int right, int y) {
        this.func_230480_a_(this.toggle(left, y, this.columnWidth, "Block Overlay", config.blockOverlayEnabled(), () -> {
            config.setBlockOverlayEnabled(!config.blockOverlayEnabled());
            this.reopen();
        }));
        this.func_230480_a_(this.toggle(right, y, this.columnWidth, "Rainbow", config.blockOverlayRainbow(), () -> {
            config.setBlockOverlayRainbow(!config.blockOverlayRainbow());
            this.reopen();
        }));
        this.func_230480_a_(this.toggle(left, y + 28, this.columnWidth, "Заливка", config.blockOverlayFillEnabled(), () -> {
            config.setBlockOverlayFillEnabled(!config.blockOverlayFillEnabled());
            this.reopen();
        }));
        this.func_230480_a_(this.toggle(right, y + 28, this.columnWidth, "Скрыть ванильную рамку", config.blockOverlayHideVanilla(), () -> {
            config.setBlockOverlayHideVanilla(!config.blockOverlayHideVanilla());
            this.reopen();
        }));
        this.func_230480_a_(this.slider(left, y + 56, this.columnWidth, 1, 10, config.blockOverlayLineWidth(), value -> "Толщина: " + value, config::setBlockOverlayLineWidth));
        this.func_230480_a_(this.slider(right, y + 56, this.columnWidth, 0, 180, config.blockOverlayFillAlpha(), value -> "Альфа заливки: " + value, config::setBlockOverlayFillAlpha));
        this.func_230480_a_(this.slider(left, y + 84, this.columnWidth, 0, 20, config.blockOverlayExpand(), value -> "Расширение: " + value, config::setBlockOverlayExpand));
        this.func_230480_a_(this.slider(right, y + 84, this.columnWidth, 1, 10, config.blockOverlayRainbowSpeed(), value -> "Rainbow: " + value, config::setBlockOverlayRainbowSpeed));
        // The colour row follows four 28-pixel rows, so it starts at y + 114.
        this.colorRow(left, y + 114, config::blockOverlayColor, config::setBlockOverlayColor);
    }

    private void breakProgress(FilterConfig config, int left, int right, int y) {
        this.func_230480_a_(this.toggle(left, y, this.columnWidth, "Break Progress", config.breakProgressEnabled(), () -> {
            config.setBreakProgressEnabled(!config.breakProgressEnabled());
            this.reopen();
        }));
        this.func_230480_a_(this.toggle(right, y, this.columnWidth, "Проценты", config.breakProgressShowPercent(), () -> {
            config.setBreakProgressShowPercent(!config.breakProgressShowPercent());
            this.reopen();
        }));
        this.func_230480_a_(new HolyButton(left, y + 28, this.contentWidth, 20, new StringTextComponent("Вид: " + config.breakProgressMode().label()), button -> {
            config.setBreakProgressMode(config.breakProgressMode().next());
            this.reopen();
        }));
        this.func_230480_a_(this.toggle(left, y + 56, this.columnWidth, "Rainbow", config.breakProgressRainbow(), () -> {
            config.setBreakProgressRainbow(!config.breakProgressRainbow());
            this.reopen();
        }));
        this.func_230480_a_(this.slider(right, y + 56, this.columnWidth, 1, 10, config.breakProgressRainbowSpeed(), value -> "Rainbow: " + value, config::setBreakProgressRainbowSpeed));
        // Scale is a percentage from 50 to 250, edited on a full-width row.
        this.func_230480_a_(this.slider(left, y + 84, this.contentWidth, 50, 250, config.breakProgressScale(), value -> "Размер на блоке: " + value + "%", config::setBreakProgressScale));
        // The position setter takes both axes at once. Each slider passes its own new value and
        // reads the other axis from the config at the moment of change, so moving X keeps the
        // stored Y.
        this.func_230480_a_(this.slider(left, y + 112, this.columnWidth, -80, 80, config.breakProgressX(), value -> "Смещение по грани X: " + value, value -> config.setBreakProgressPosition(value, config.breakProgressY())));
        this.func_230480_a_(this.slider(right, y + 112, this.columnWidth, -80, 80, config.breakProgressY(), value -> "Смещение по грани Y: " + value, value -> config.setBreakProgressPosition(config.breakProgressX(), value)));
        this.colorRow(left, y + 142, config::breakProgressColor, config::setBreakProgressColor);
    }

    private void chinaHat(FilterConfig config, int left, int right, int y) {
        ExpansionConfig expansion = config.expansion();
        String[] labels = new String[]{"Тип 1", "Тип 2", "Тип 3"};
        // The style index is kept in the expansion config under "china_hat_style", with 0 as the
        // default and the label count as the bound. It then picks the label text shown on the
        // cycle button.
        int style = expansion.choice("china_hat_style", 0, labels.length);

        this.func_230480_a_(this.toggle(left, y, this.columnWidth, "Китайская шляпа", config.chinaHatEnabled(), () -> {
            config.setChinaHatEnabled(!config.chinaHatEnabled());
            this.reopen();
        }));
        this.func_230480_a_(this.toggle(right, y, this.columnWidth, "Rainbow", config.chinaHatRainbow(), () -> {
            config.setChinaHatRainbow(!config.chinaHatRainbow());
            this.reopen();
        }));
        this.func_230480_a_(new HolyButton(left, y + 28, this.contentWidth, 20, new StringTextComponent("Стиль: " + labels[style]), button -> {
            // Cycles the same key with the same count that was used to read it, so the stored
            // index matches the three labels.
            expansion.cycleChoice("china_hat_style", labels.length);
            this.reopen();
        }));
        this.func_230480_a_(this.toggle(left, y + 56, this.columnWidth, "Контур", config.chinaHatOutline(), () -> {
            config.setChinaHatOutline(!config.chinaHatOutline());
            this.reopen();
        }));
        this.func_230480_a_(this.slider(right, y + 56, this.columnWidth, 0, 220, config.chinaHatAlpha(), value -> "Прозрачность: " + value, config::setChinaHatAlpha));
        this.func_230480_a_(this.slider(left, y + 84, this.columnWidth, 35, 140, config.chinaHatRadius(), value -> "Радиус: " + value + "%", config::setChinaHatRadius));
        this.func_230480_a_(this.slider(right, y + 84, this.columnWidth, 8, 80, config.chinaHatHeight(), value -> "Высота: " + value + "%", config::setChinaHatHeight));
        // Segment count runs from 12 to 96 and, like every slider here, is saved on each change.
        this.func_230480_a_(this.slider(left, y + 112, this.columnWidth, 12, 96, config.chinaHatSegments(), value -> "Сегменты: " + value, config::setChinaHatSegments));
        this.func_230480_a_(this.slider(right, y + 112, this.columnWidth, 1, 10, config.chinaHatRainbowSpeed(), value -> "Rainbow: " + value, config::setChinaHatRainbowSpeed));
        this.colorRow(left, y + 142, config::chinaHatColor, config::setChinaHatColor);
    }

    private void colorRow(int x, int y, java.util.function.IntSupplier getter, java.util.function.IntConsumer setter) {
        int value = getter.getAsInt();
        // Splits the content width into three channels with two 8-pixel gaps, never narrower than
        // 28. For a width of 352, (352 - 16) / 3 = 112, so the step is 120 and the sliders start
        // at x, x + 120 and x + 240.
        int channelWidth = Math.max(28, (this.contentWidth - 16) / 3);
        int step = channelWidth + 8;
        // The initial position of each slider is the channel's byte taken from the value read once
        // here. Red is bits 16–23, green bits 8–15 and blue bits 0–7.
        this.func_230480_a_(this.channel(x, y, channelWidth, "R", value >> 16 & 255, 16, getter, setter));
        this.func_230480_a_(this.channel(x + step, y, channelWidth, "G", value >> 8 & 255, 8, getter, setter));
        this.func_230480_a_(this.channel(x + step * 2, y, channelWidth, "B", value & 255, 0, getter, setter));
    }

    private IntSlider channel(int x, int y, int width, String label, int value, int shift, java.util.function.IntSupplier getter, java.util.function.IntConsumer setter) {
        // On change, the handler reads the current colour again, clears this channel's byte and
        // ORs in the new value, so edits made on the other channels and any bits above bit 23
        // survive. For example, with green (shift 8), 0x112233 and a new value of 0xAA become
        // 0x110033 | 0xAA00 = 0x11AA33.
        return this.slider(x, y, width, 0, 255, value, nextValue -> label + ": " + nextValue, nextValue -> setter.accept((getter.getAsInt() & ~(255 << shift)) | (nextValue << shift)));
    }

    private IntSlider slider(int x, int y, int width, int min, int max, int value, java.util.function.IntFunction<String> label, java.util.function.IntConsumer setter) {
        // Wraps every setter so each slider change is saved immediately. No rebuild follows, so
        // the slider keeps its own position.
        return new IntSlider(x, y, width, 20, min, max, value, label, nextValue -> {
            setter.accept(nextValue);
            ConfigStore.save();
        });
    }

    private HolyButton toggle(int x, int y, int width, String text, boolean enabled, Runnable action) {
        // The label is fixed at build time from the enabled flag, which is why each action ends
        // with reopen().
        return new HolyButton(x, y, width, 20, new StringTextComponent(text + ": " + (enabled ? "ВКЛ" : "ВЫКЛ")), button -> action.run());
    }

    /**
     * Saves first and then builds a new screen for the same parent and page. That screen reads the
     * config again, so every toggle and cycle label reflects the change.
     */
    private void reopen() {
        ConfigStore.save();
        this.field_230706_i_.func_147108_a(new AdvancedVisualSettingsScreen(this.parent, this.page));
    }

    @Override
    public void func_230430_a_(MatrixStack matrices, int mouseX, int mouseY, float partialTicks) {
        this.func_230446_a_(matrices);
        // The title is centred horizontally, 13 pixels below themedTop().
        func_238472_a_(matrices, this.field_230712_o_, this.field_230704_d_, this.field_230708_k_ / 2, this.themedTop() + 13, 0xFFF4F1FF);
        // Only the block overlay and break progress pages get a hint line, drawn 14 pixels above
        // themedBottom(). The other pages draw nothing there.
        if (this.page == Page.BLOCK_OVERLAY) {
            func_238471_a_(matrices, this.field_230712_o_, "Рамка строится только по блоку под обычным прицелом", this.field_230708_k_ / 2, this.themedBottom() - 14, 0xFFA9A5B5);
        } else if (this.page == Page.BREAK_PROGRESS) {
            func_238471_a_(matrices, this.field_230712_o_, "Индикатор закреплён на грани разрушаемого блока", this.field_230708_k_ / 2, this.themedBottom() - 14, 0xFFA9A5B5);
        }
        // The title and hint are drawn before the superclass render call.
        super.func_230430_a_(matrices, mouseX, mouseY, partialTicks);
    }

    @Override
    public void func_231175_as__() {
        // Switches back to the parent given to the constructor rather than to a rebuilt copy of
        // this screen.
        this.field_230706_i_.func_147108_a(this.parent);
    }

    /**
     * Each constant carries the label that becomes the screen title when that page is opened.
     */
    public enum Page {
        DAMAGE_TINT("Damage Tint"),
        SWING("Swing Animation"),
        BLOCK_OVERLAY("Block Overlay"),
        BREAK_PROGRESS("Break Progress"),
        CHINA_HAT("Китайская шляпа");

        private final String label;

        Page(String label) {
            this.label = label;
        }
    }
}
