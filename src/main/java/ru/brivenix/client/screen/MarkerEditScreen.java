/*
 * Edits one marker through name and X/Y/Z text fields, a paste field and a clipboard button that
 * fill the coordinates, and sliders for arrow radius, RGB color and rainbow speed. Sliders and the
 * rainbow toggle write to the marker and save the config at once. The text fields are only copied
 * into the marker by saveFields, which runs on close, on Save, and before the rainbow toggle
 * reopens the screen. Text fields are registered as input children but are ticked and drawn by
 * hand, while buttons and sliders are drawn by the base render.
 */
package ru.brivenix.client.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import java.util.function.IntConsumer;

import net.minecraft.client.gui.AbstractGui;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.gui.widget.TextFieldWidget;
import net.minecraft.util.text.StringTextComponent;

import ru.brivenix.config.ConfigStore;
import ru.brivenix.config.MarkerConfig;
import ru.brivenix.logic.CoordinateParser;

public final class MarkerEditScreen extends HolySettingsScreen {
    private final Screen parent;
    private final MarkerConfig marker;
    private TextFieldWidget nameField;
    private TextFieldWidget coordinatesField;
    private TextFieldWidget xField;
    private TextFieldWidget yField;
    private TextFieldWidget zField;

    public MarkerEditScreen(Screen parent, MarkerConfig marker) {
        super(new StringTextComponent("Настройка метки"));
        this.parent = parent;
        this.marker = marker;
    }

    @Override
    protected void func_231160_c_() {
        int left = this.field_230708_k_ / 2 - 150;
        // Top of the form, centered vertically but never above 18 pixels; render repeats this
        // formula so its labels line up with the fields.
        int y = Math.max(18, this.field_230709_l_ / 2 - 102);
        coordinatesField = field(left, y, 200, "");
        coordinatesField.func_146203_f(40);
        this.func_230481_d_(coordinatesField);
        // Parses the clipboard directly; the paste field's own text stays unchanged.
        this.func_230480_a_(new HolyButton(left + 206, y, 94, 20, new StringTextComponent("Из буфера"), button ->
                importCoordinates(this.field_230706_i_.field_195559_v.func_197965_a())));
        nameField = field(left, y + 24, 300, marker.name());
        nameField.func_146203_f(24);
        this.func_230481_d_(nameField);
        xField = integerField(left, y + 48, marker.x());
        yField = integerField(left + 102, y + 48, marker.y());
        zField = integerField(left + 204, y + 48, marker.z());
        this.func_230481_d_(xField);
        this.func_230481_d_(yField);
        this.func_230481_d_(zField);
        // Set only now, after the X/Y/Z fields exist, because importCoordinates writes into them.
        // Every edit of the paste field is re-parsed, and the fields are filled only when the
        // parser yields coordinates.
        coordinatesField.func_212954_a(this::importCoordinates);
        this.func_230480_a_(new IntSlider(left, y + 72, 300, 20, 20, 140, marker.radius(), value ->
                "Отдаление стрелки от центра: " + value, value -> {
                    marker.setRadius(value);
                    ConfigStore.save();
                }));
        // Snapshot of the packed 0xRRGGBB color, used only for the sliders' starting values.
        int c = marker.color();
        this.func_230480_a_(colorSlider(left, y + 96, "R", (c >> 16) & 255, value -> {
            // Each slider keeps the other two channels with a mask and ORs its own in; for
            // 0x112233, the G slider at 170 (0xAA) gives 0x110033 | 0xAA00 = 0x11AA33.
            marker.setColor((marker.color() & 0xFFFF) | (value << 16));
            ConfigStore.save();
        }));
        this.func_230480_a_(colorSlider(left, y + 120, "G", (c >> 8) & 255, value -> {
            marker.setColor((marker.color() & 0xFF00FF) | (value << 8));
            ConfigStore.save();
        }));
        this.func_230480_a_(colorSlider(left, y + 144, "B", c & 255, value -> {
            marker.setColor((marker.color() & 0xFFFF00) | value);
            ConfigStore.save();
        }));
        this.func_230480_a_(new HolyButton(left, y + 168, 146, 20, new StringTextComponent("Rainbow: " + (marker.rainbow() ? "ВКЛ" : "ВЫКЛ")), button -> {
            // Field text must be saved first, because the reopened screen reads its fields back
            // from the marker. Reopening also updates the label and shows or hides the speed
            // slider, and it passes parent along so closing still returns there.
            saveFields();
            marker.setRainbow(!marker.rainbow());
            ConfigStore.save();
            this.field_230706_i_.func_147108_a(new MarkerEditScreen(parent, marker));
        }));
        if (marker.rainbow()) {
            this.func_230480_a_(new IntSlider(left + 154, y + 168, 146, 20, 1, 10, marker.rainbowSpeed(), value ->
                    "Скорость: " + value, value -> {
                        marker.setRainbowSpeed(value);
                        ConfigStore.save();
                    }));
        }
        this.func_230480_a_(new HolyButton(left, y + 192, 300, 20, new StringTextComponent("Сохранить"), button -> this.func_231175_as__()));
    }

    private TextFieldWidget field(int x, int y, int width, String value) {
        TextFieldWidget widget = new TextFieldWidget(this.field_230712_o_, x, y, width, 20, new StringTextComponent(""));
        widget.func_146180_a(value);
        return widget;
    }

    private TextFieldWidget integerField(int x, int y, int value) {
        // Eleven characters fit "-2147483648". The validator accepts an optional minus followed by
        // digits, so "", "-" or an overflowing value can still be typed; these are left to parse's
        // fallback.
        TextFieldWidget widget = field(x, y, 96, Integer.toString(value));
        widget.func_146203_f(11);
        widget.func_200675_a(text -> text.matches("-?\\d*"));
        return widget;
    }

    private IntSlider colorSlider(int x, int y, String name, int value, IntConsumer consumer) {
        return new IntSlider(x, y, 300, 20, 0, 255, value, v -> name + ": " + v, consumer);
    }

    @Override
    public void func_231023_e_() {
        // Text fields are not buttons, so their cursor blink needs this manual tick.
        coordinatesField.func_146178_a();
        nameField.func_146178_a();
        xField.func_146178_a();
        yField.func_146178_a();
        zField.func_146178_a();
    }

    @Override
    public void func_230430_a_(MatrixStack matrix, int mouseX, int mouseY, float partialTicks) {
        this.func_230446_a_(matrix);
        this.func_238472_a_(matrix, this.field_230712_o_, this.field_230704_d_, this.field_230708_k_ / 2, 4, 0xFFFFFF);
        int y = Math.max(18, this.field_230709_l_ / 2 - 102);
        this.field_230712_o_.func_238405_a_(matrix, "X Y Z", this.field_230708_k_ / 2 - 148, y - 9, 0xB8B8B8);
        this.field_230712_o_.func_238405_a_(matrix, "Название", this.field_230708_k_ / 2 - 148, y + 15, 0xB8B8B8);
        this.field_230712_o_.func_238405_a_(matrix, "X", this.field_230708_k_ / 2 - 148, y + 39, 0xB8B8B8);
        this.field_230712_o_.func_238405_a_(matrix, "Y", this.field_230708_k_ / 2 - 46, y + 39, 0xB8B8B8);
        this.field_230712_o_.func_238405_a_(matrix, "Z", this.field_230708_k_ / 2 + 56, y + 39, 0xB8B8B8);
        // The base render draws the buttons and sliders; the text fields and the color swatch come
        // after so they sit on top.
        super.func_230430_a_(matrix, mouseX, mouseY, partialTicks);
        coordinatesField.func_230430_a_(matrix, mouseX, mouseY, partialTicks);
        nameField.func_230430_a_(matrix, mouseX, mouseY, partialTicks);
        xField.func_230430_a_(matrix, mouseX, mouseY, partialTicks);
        yField.func_230430_a_(matrix, mouseX, mouseY, partialTicks);
        zField.func_230430_a_(matrix, mouseX, mouseY, partialTicks);
        // Forces full alpha so the swatch is opaque whatever the top byte of the stored color is.
        int argb = 0xFF000000 | marker.color();
        AbstractGui.func_238467_a_(matrix, this.field_230708_k_ / 2 + 126, y + 96, this.field_230708_k_ / 2 + 146, y + 164, argb);
    }

    private void importCoordinates(String text) {
        CoordinateParser.parse(text).ifPresent(coords -> {
            xField.func_146180_a(Integer.toString(coords[0]));
            yField.func_146180_a(Integer.toString(coords[1]));
            zField.func_146180_a(Integer.toString(coords[2]));
        });
    }

    private void saveFields() {
        marker.setName(nameField.func_146179_b());
        marker.setX(parse(xField.func_146179_b(), marker.x()));
        marker.setY(parse(yField.func_146179_b(), marker.y()));
        marker.setZ(parse(zField.func_146179_b(), marker.z()));
        ConfigStore.save();
    }

    /**
     * Returns fallback for empty, "-" or out-of-int-range text, so a bad field leaves that
     * coordinate as it was.
     */
    private int parse(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException ignored) {
            return fallback;
        }
    }

    @Override
    public void func_231175_as__() {
        saveFields();
        this.field_230706_i_.func_147108_a(parent);
    }

    @Override
    public boolean func_231177_au__() {
        return false;
    }
}
