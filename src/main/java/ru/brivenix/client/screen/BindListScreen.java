/*
 * Shows the chat binds from the shared config list as a paged list of rows, with an add button
 * above and a pager below. Each row either opens an edit screen for its bind or deletes it. Every
 * change saves the config and then opens a new list screen rather than updating the current
 * widgets, so the layout, page count and captured row indexes always come from the current list.
 * The requested page is clamped to at least zero in the constructor and to the last existing page
 * during layout.
 */
package ru.brivenix.client.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import java.util.List;

import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.util.InputMappings;
import net.minecraft.util.text.StringTextComponent;

import ru.brivenix.config.ChatBindConfig;
import ru.brivenix.config.ConfigStore;

public final class BindListScreen extends HolySettingsScreen {
    private static final int MAX_ROWS = 6;

    private final Screen parent;
    private final int requestedPage;

    /**
     * Negative pages, such as page - 1 from the first page, become zero here; the upper clamp
     * waits until the list size is known.
     */
    public BindListScreen(Screen parent, int page) { super(new StringTextComponent("Б" + "и" + "н" + "д" + "ы")); this.parent = parent; this.requestedPage = Math.max(0, page); }

    @Override protected void func_231160_c_() {
        List<ChatBindConfig> binds = ConfigStore.get().chatBinds();
        int buttonWidth = themedContentWidth(400);
        int left = centeredContentLeft(buttonWidth);
        int topY = themedTop() + 40;
        this.func_230480_a_(new HolyButton(left, topY, buttonWidth, 20, new StringTextComponent("＋ Д" + "о" + "б" + "а" + "в" + "и" + "т" + "ь" + " б" + "и" + "н" + "д"), b -> {
            ChatBindConfig bind = new ChatBindConfig();
            binds.add(bind);
            ConfigStore.save();
            // Integer.MAX_VALUE is clamped to the last page when the list reopens
            this.field_230706_i_.func_147108_a(new BindEditScreen(new BindListScreen(this.parent, Integer.MAX_VALUE), bind));
        }));
        int rowTop = topY + 28;
        int bottom = themedBottom() - 30;
        // Rows are spaced 24 pixels apart below the add button: with 150 pixels between rowTop and
        // bottom, (150 - 4) / 24 = 6 rows. The result is kept between 1 and MAX_ROWS.
        int dynamicRows = Math.max(1, Math.min(MAX_ROWS, (bottom - rowTop - 4) / 24));
        // Ceiling division with a floor of one page, so an empty list still shows page 1/1; 13
        // binds at 6 rows give (13 + 5) / 6 = 3 pages.
        int totalPages = Math.max(1, (binds.size() + dynamicRows - 1) / dynamicRows);
        // Requests past the end, including Integer.MAX_VALUE and a page emptied by a deletion,
        // land on the last page.
        int page = Math.min(this.requestedPage, totalPages - 1);
        int start = page * dynamicRows;
        // The delete button is a fifth of the width, held between 54 and 70: at width 400 it is
        // 70, leaving 324 pixels for the caption after the 6-pixel gap.
        int actionWidth = Math.min(70, Math.max(54, buttonWidth / 5));
        int bodyWidth = buttonWidth - actionWidth - 6;
        for (int row = 0; row < dynamicRows && start + row < binds.size(); ++row) {
            int index = start + row;
            ChatBindConfig bind = binds.get(index);
            int rowY = rowTop + row * 24;
            // Empty texts get a placeholder, and longer ones are cut to 28 characters plus an
            // ellipsis so the caption fits the row.
            String text = bind.text().isEmpty() ? "(" + "п" + "у" + "с" + "т" + "о" + ")" : bind.text();
            if (text.length() > 28) {
                text = text.substring(0, 28) + "…";
            }
            String caption = keyName(bind.keyCode()) + " → " + text;
            this.func_230480_a_(new HolyButton(left, rowY, bodyWidth, 20, new StringTextComponent(caption), b -> this.field_230706_i_.func_147108_a(new BindEditScreen(new BindListScreen(this.parent, page), bind))));
            // The captured index matches the list only as it was built, so removing the bind and
            // then reopening at once rebuilds every row from the shorter list.
            this.func_230480_a_(new HolyButton(left + bodyWidth + 6, rowY, actionWidth, 20, new StringTextComponent("Уд" + "а" + "л" + "и" + "т" + "ь"), b -> { binds.remove(index); ConfigStore.save(); this.field_230706_i_.func_147108_a(new BindListScreen(this.parent, page)); }));
        }
        int pagerTop = themedBottom() - 30;
        int pagerGap = 6;
        int pagerSide = Math.min(76, Math.max(48, buttonWidth / 5));
        int counterWidth = buttonWidth - pagerSide * 2 - pagerGap * 2;
        // The back arrow's flag is set only past the first page and the forward arrow's only
        // before the last. The counter between them always has its flag off.
        this.func_230480_a_(new HolyButton(left, pagerTop, pagerSide, 20, new StringTextComponent("←"), b -> this.field_230706_i_.func_147108_a(new BindListScreen(this.parent, page - 1)))).field_230693_o_ = page > 0;
        this.func_230480_a_(new HolyButton(left + pagerSide + pagerGap, pagerTop, counterWidth, 20, new StringTextComponent("Б" + "и" + "н" + "д" + "о" + "в" + ":" + " " + binds.size() + " • " + (page + 1) + "/" + totalPages), b -> {})).field_230693_o_ = false;
        this.func_230480_a_(new HolyButton(left + pagerSide + pagerGap + counterWidth + pagerGap, pagerTop, pagerSide, 20, new StringTextComponent("→"), b -> this.field_230706_i_.func_147108_a(new BindListScreen(this.parent, page + 1)))).field_230693_o_ = page + 1 < totalPages;
    }

    /**
     * Negative codes mean no key is bound and show a fixed placeholder; other codes are looked up
     * as key-symbol inputs for their display name.
     */
    static String keyName(int key) { if (key < 0) return "Н" + "е" + "т" + " " + "к" + "л" + "а" + "в" + "и" + "ш" + "и"; return InputMappings.Type.KEYSYM.func_197944_a(key).func_237520_d_().getString(); }
    @Override public void func_230430_a_(MatrixStack stack, int mx, int my, float partial) { this.func_230446_a_(stack); this.func_238472_a_(stack, this.field_230712_o_, this.field_230704_d_, this.field_230708_k_ / 2, this.themedTop() + 13, -724481); this.func_238471_a_(stack, this.field_230712_o_, "О" + "б" + "щ" + "и" + "й" + " " + "а" + "н" + "т" + "и" + "с" + "п" + "а" + "м" + ":" + " " + "о" + "д" + "и" + "н" + " " + "б" + "и" + "н" + "д" + " " + "в" + " " + "1" + "0" + " " + "т" + "и" + "к" + "о" + "в", this.field_230708_k_ / 2, this.themedTop() + 28, -5659211); super.func_230430_a_(stack, mx, my, partial); }
    @Override public void func_231175_as__() { this.field_230706_i_.func_147108_a(this.parent); }
    @Override public boolean func_231177_au__() { return false; }
}
