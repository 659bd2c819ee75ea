/*
 * Settings screen for ambient particles, bound to named keys in the expansion section of the
 * shared config. The switch, style and atmosphere buttons each save and then rebuild the screen
 * with the same parent, so their labels refresh. Sliders save on every change without rebuilding.
 * The atmosphere button only chooses which effect the last button opens. That last button hands
 * off to a detail screen whose parent is this screen.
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

public final class ParticleSettingsScreen extends HolySettingsScreen {
    /**
     * The array length is the number of choices for the style key, and the stored index picks the
     * label shown.
     */
    private static final String[] STYLES = {"Сердца", "Снежинки", "Светлячки", "Сердечный снег"};
    private static final String[] ATMOSPHERE_LABELS = {"Светлячки", "Виньетка", "Скан-линии", "Плёночное зерно", "Кино-полосы"};
    /**
     * This array runs parallel to ATMOSPHERE_LABELS: one stored index selects both the label and
     * the page opened. Both arrays must therefore keep the same length and order.
     */
    private static final ExtraVisualSettingsScreen.Page[] ATMOSPHERE_PAGES = {ExtraVisualSettingsScreen.Page.FIREFLIES, ExtraVisualSettingsScreen.Page.VIGNETTE, ExtraVisualSettingsScreen.Page.SCANLINES, ExtraVisualSettingsScreen.Page.GRAIN, ExtraVisualSettingsScreen.Page.LETTERBOX};
    private final Screen parent;

    public ParticleSettingsScreen(Screen parent) {
        super(new StringTextComponent("Частицы"));
        this.parent = parent;
    }

    @Override
    protected void func_231160_c_() {
        ExpansionConfig config = ConfigStore.get().expansion();
        // halfWidth rounds down, so two halves plus the 8-pixel gap can come out one pixel
        // narrower than width.
        int width = themedContentWidth(400), halfWidth = (width - 8) / 2, left = centeredContentLeft(width), rightLeft = left + halfWidth + 8;
        // The first row sits at least 48 pixels below the themed top and never above 38. Later
        // rows follow in 28-pixel steps.
        int y = Math.max(themedTop() + 48, 38), style = config.choice("source_particles_style", 0, STYLES.length);
        this.func_230480_a_(new HolyButton(left, y, width, 20, new StringTextComponent("Частицы: " + (config.enabled("rebalance_ambient") ? "ВКЛ" : "ВЫКЛ")), b -> {
            config.toggle("rebalance_ambient");
            ConfigStore.save();
            this.reopen();
        }));
        // cycleChoice moves the stored style on within STYLES.length choices. Reopening then makes
        // the label read the new index.
        this.func_230480_a_(new HolyButton(left, y + 28, width, 20, new StringTextComponent("Вид: " + STYLES[style]), b -> {
            config.cycleChoice("source_particles_style", STYLES.length);
            ConfigStore.save();
            this.reopen();
        }));
        // The default and bounds passed to value match this slider's range. The size slider does
        // the same with 25 to 250.
        this.func_230480_a_(this.slider(left, y + 56, halfWidth, 10, 200, config.value("source_particles_density", 100, 10, 200), value -> "Количество: " + value + "%", value -> config.setValue("source_particles_density", value)));
        this.func_230480_a_(this.slider(rightLeft, y + 56, halfWidth, 25, 250, config.value("source_particles_size", 100, 25, 250), value -> "Размер: " + value + "%", value -> config.setValue("source_particles_size", value)));
        this.func_230480_a_(this.slider(left, y + 84, halfWidth, 10, 200, config.value("source_particles_speed", 100, 10, 200), value -> "Скорость: " + value + "%", value -> config.setValue("source_particles_speed", value)));
        this.func_230480_a_(this.slider(rightLeft, y + 84, halfWidth, 10, 200, config.value("source_particles_lifetime", 100, 10, 200), value -> "Время: " + value + "%", value -> config.setValue("source_particles_lifetime", value)));
        colorRow(left, y + 112, width, config);
        int atmosphereIndex = config.choice("particles_atmosphere_page", 0, ATMOSPHERE_LABELS.length);
        this.func_230480_a_(new HolyButton(left, y + 140, width, 20, new StringTextComponent("Атмосферные эффекты: " + ATMOSPHERE_LABELS[atmosphereIndex]), b -> {
            config.cycleChoice("particles_atmosphere_page", ATMOSPHERE_LABELS.length);
            ConfigStore.save();
            this.reopen();
        }));
        // atmosphereIndex is read when the screen is built. Cycling reopens the screen, so the
        // index always matches the label above. The detail screen gets this screen as its parent,
        // so closing it returns here.
        this.func_230480_a_(new HolyButton(left, y + 168, width, 20, new StringTextComponent("Настроить выбранный эффект"), b -> this.field_230706_i_.func_147108_a(new ExtraVisualSettingsScreen(this, ATMOSPHERE_PAGES[atmosphereIndex]))));
    }

    private void colorRow(int x, int y, int width, ExpansionConfig config) {
        // The supplier reads the stored colour on each call, so a channel slider edits the current
        // value rather than the one seen when the row was built. 0x8187FF is the default passed to
        // color.
        IntSupplier get = () -> config.color("source_particles_color", 0x8187FF);
        IntConsumer set = value -> config.setColor("source_particles_color", value);
        int color = get.getAsInt(), channelWidth = Math.max(28, (width - 16) / 3), step = channelWidth + 8;
        this.func_230480_a_(channel(x, y, channelWidth, "R", color >> 16 & 0xFF, 16, get, set));
        this.func_230480_a_(channel(x + step, y, channelWidth, "G", color >> 8 & 0xFF, 8, get, set));
        this.func_230480_a_(channel(x + step * 2, y, channelWidth, "B", color & 0xFF, 0, get, set));
    }

    // Slider for one 8-bit colour channel, stored at the given bit shift
    private IntSlider channel(int x, int y, int width, String label, int value, int shift, IntSupplier get, IntConsumer set) {
        // Only one byte changes. With a stored 0x123456 and G (shift 8) set to 0xAB, the mask
        // clears bits 8 to 15 to give 0x120056, and OR with 0xAB00 yields 0x12AB56.
        return slider(x, y, width, 0, 255, value, channel -> label + ": " + channel, channel -> set.accept((get.getAsInt() & ~(255 << shift)) | channel << shift));
    }

    private IntSlider slider(int x, int y, int width, int min, int max, int value, IntFunction<String> message, IntConsumer setter) {
        // Every slider change goes through the setter and is then saved; the screen is not
        // rebuilt.
        return new IntSlider(x, y, width, 20, min, max, value, message, result -> {
            setter.accept(result);
            ConfigStore.save();
        });
    }

    private void reopen() {
        // The rebuild keeps the original parent, so closing after any number of toggles still
        // returns to the screen that opened the first copy.
        this.field_230706_i_.func_147108_a(new ParticleSettingsScreen(parent));
    }

    @Override
    public void func_230430_a_(MatrixStack stack, int mouseX, int mouseY, float partialTicks) {
        this.func_230446_a_(stack);
        func_238472_a_(stack, this.field_230712_o_, this.field_230704_d_, this.field_230708_k_ / 2, themedTop() + 13, 0xFFF4F1FF);
        super.func_230430_a_(stack, mouseX, mouseY, partialTicks);
    }

    @Override
    public void func_231175_as__() {
        this.field_230706_i_.func_147108_a(parent);
    }
}
