/*
 * Lists the bindable entries from FeatureRegistry a page at a time, each row showing its on/off
 * state and current key. Clicking a row starts capture mode. The next key press stores that key,
 * clears the bind on Backspace or Delete, or cancels on Escape, then reopens the screen at the
 * same page with a status message. The page size comes from the height of the themed area. Every
 * change builds a new instance, so the page and status reach it only through the constructor.
 */
package ru.brivenix.client.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import java.util.List;

import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.gui.widget.button.Button;
import net.minecraft.util.text.StringTextComponent;

import org.lwjgl.glfw.GLFW;

import ru.brivenix.client.FeatureRegistry;
import ru.brivenix.config.ConfigStore;
import ru.brivenix.config.FilterConfig;

/**
 * Paged editor for the replaceable client-function key assignments.
 */
public final class FeatureBindsScreen extends HolySettingsScreen {
    private final Screen parent;
    /**
     * This value may be out of range; the widget build clamps it before use.
     */
    private final int requestedPage;
    /**
     * When empty, only the page counter is shown.
     */
    private final String initialStatus;
    /**
     * Id of the entry waiting for a key, or null when not capturing; it is set by a row click and
     * read by the key handler.
     */
    private String capturingId;
    private int page;
    private int pages;
    private int pageSize;

    public FeatureBindsScreen(Screen parent) {
        this(parent, 0, "");
    }

    private FeatureBindsScreen(Screen parent, int page, String status) {
        super(new StringTextComponent("Бинды функций"));
        this.parent = parent;
        this.requestedPage = page;
        this.initialStatus = status;
    }

    @Override
    protected void func_231160_c_() {
        FilterConfig config = ConfigStore.get();
        List<FeatureRegistry.Entry> entries = FeatureRegistry.bindable();
        int left = themedLeft() + 18;
        int right = themedRight() - 18;
        int top = themedTop() + 39;
        int bottom = themedBottom() - 34;
        // Each row takes 25 px, and the count is clamped to 1–8; for example, 200 px of space
        // gives (200 - 4) / 25 = 7 rows.
        pageSize = Math.max(1, Math.min(8, (bottom - top - 4) / 25));
        // Ceiling division, with at least one page even when there are no entries.
        pages = Math.max(1, (entries.size() + pageSize - 1) / pageSize);
        // Keeps any requested page inside 0..pages-1.
        page = Math.max(0, Math.min(requestedPage, pages - 1));
        int offset = page * pageSize;
        // The last page may hold fewer than pageSize rows.
        for (int i = 0; i < pageSize && offset + i < entries.size(); i++) {
            FeatureRegistry.Entry entry = entries.get(offset + i);
            Button button = func_230480_a_(new HolyButton(left, top + i * 25, right - left, 20,
                    new StringTextComponent(label(entry, config)), b -> {
                // Only the latest clicked row is targeted; an earlier row keeps its prompt text
                // until the screen is reopened.
                capturingId = entry.id();
                b.func_238482_a_(new StringTextComponent(entry.label() + ": нажмите клавишу…"));
            }));
            button.field_230693_o_ = true;
        }
        // The arrow buttons get field_230693_o_ only when an adjacent page exists, unlike the
        // rows, which always get it.
        func_230480_a_(new HolyButton(left, bottom, 62, 20, new StringTextComponent("←"), b -> reopen(page - 1, ""))).field_230693_o_ = page > 0;
        func_230480_a_(new HolyButton(right - 62, bottom, 62, 20, new StringTextComponent("→"), b -> reopen(page + 1, ""))).field_230693_o_ = page + 1 < pages;
    }

    @Override
    public boolean func_231046_a_(int keyCode, int scanCode, int modifiers) {
        // While capturing, every key is consumed and true is returned, so Escape is handled here
        // and not by super.
        if (capturingId != null) {
            if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
                reopen(page, "Назначение отменено");
            } else if (keyCode == GLFW.GLFW_KEY_BACKSPACE || keyCode == GLFW.GLFW_KEY_DELETE) {
                // -1 is stored to mean no key.
                ConfigStore.get().setFeatureBind(capturingId, -1);
                ConfigStore.save();
                reopen(page, "Бинд очищен");
            } else {
                // Any other key code is stored as the raw GLFW key code.
                ConfigStore.get().setFeatureBind(capturingId, keyCode);
                ConfigStore.save();
                reopen(page, "Клавиша назначена");
            }
            return true;
        }
        return super.func_231046_a_(keyCode, scanCode, modifiers);
    }

    @Override
    public void func_230430_a_(MatrixStack matrices, int mx, int my, float delta) {
        func_230446_a_(matrices);
        func_238472_a_(matrices, this.field_230712_o_, this.field_230704_d_, this.field_230708_k_ / 2, themedTop() + 13, 0xFFF4F1FF);
        this.field_230712_o_.func_238405_a_(matrices, "Backspace/Delete — убрать бинд; повтор клавиши переносит её", themedLeft() + 18, themedTop() + 28, 0xFFA9A5B5);
        // With a status set, the counter is appended; for example, page index 1 of 3 shows the
        // status followed by "2/3".
        String status = initialStatus.isEmpty() ? "Страница " + (page + 1) + "/" + pages : initialStatus + " • " + (page + 1) + "/" + pages;
        func_238471_a_(matrices, this.field_230712_o_, status, this.field_230708_k_ / 2, themedBottom() - 13, 0xFFA9A5B5);
        super.func_230430_a_(matrices, mx, my, delta);
    }

    @Override
    public void func_231175_as__() {
        this.field_230706_i_.func_147108_a(parent);
    }

    private String label(FeatureRegistry.Entry entry, FilterConfig config) {
        int key = config.featureBind(entry.id());
        String state = FeatureRegistry.isEnabled(entry.id(), config) ? "ВКЛ" : "ВЫКЛ";
        // The row text is the entry label, its state in brackets, and the key name from
        // BindListScreen.keyName.
        return entry.label() + " [" + state + "] — " + BindListScreen.keyName(key);
    }

    /**
     * Package-private, and true between a row click and the next key press.
     */
    boolean capturing() {
        return capturingId != null;
    }

    private void reopen(int page, String status) {
        // The new instance starts with capturingId null, so capture mode always ends here.
        this.field_230706_i_.func_147108_a(new FeatureBindsScreen(parent, page, status));
    }
}
