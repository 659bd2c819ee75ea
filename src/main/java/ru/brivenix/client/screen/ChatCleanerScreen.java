/*
 * Edits the chat cleaner settings: a master switch, four category switches, and a paged list of
 * custom phrases with an input field for adding them. Each change saves the config and reopens a
 * new screen through reopen, so labels, page count and captured row indexes come from the current
 * config. The master switch returns to page 0, while the other changes keep or target a page. A
 * failed add instead sets a status line under the title, which lasts until the screen is replaced.
 */
package ru.brivenix.client.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import java.util.List;

import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.gui.widget.TextFieldWidget;
import net.minecraft.client.gui.widget.button.Button;
import net.minecraft.util.text.StringTextComponent;

import ru.brivenix.config.ConfigStore;
import ru.brivenix.config.FilterConfig;

public final class ChatCleanerScreen extends HolySettingsScreen {
    private static final int MAX_ROWS = 4;

    private final Screen parent;
    private final int requestedPage;
    private TextFieldWidget phraseField;
    /**
     * An empty status means no status line is drawn.
     */
    private String status = "";

    public ChatCleanerScreen(Screen parent, int page) { super(new StringTextComponent("Ч" + "и" + "с" + "т" + "к" + "а" + " " + "ч" + "а" + "т" + "а")); this.parent = parent; this.requestedPage = Math.max(0, page); }

    @Override protected void func_231160_c_() {
        FilterConfig config = ConfigStore.get();
        int contentWidth = themedContentWidth(400);
        int left = centeredContentLeft(contentWidth);
        int gap = 8;
        // Two columns with an 8-pixel gap: at width 400 each is 196 wide, and the right one starts
        // 204 pixels in.
        int half = (contentWidth - gap) / 2;
        int right = left + half + gap;
        int top = themedTop() + 42;
        // Toggles read the config at click time and flip it; reopen then saves and rebuilds the
        // labels.
        this.func_230480_a_(this.toggle(left, top, contentWidth, "Ч" + "и" + "с" + "т" + "к" + "а" + " " + "ч" + "а" + "т" + "а", config.chatCleanerEnabled(), () -> { config.setChatCleanerEnabled(!config.chatCleanerEnabled()); this.reopen(0); }));
        this.func_230480_a_(this.toggle(left, top + 26, half, "О" + "б" + "ъ" + "я" + "в" + "л" + "е" + "н" + "и" + "я" + " " + "д" + "у" + "э" + "л" + "е" + "й", config.chatCleanerDuels(), () -> { config.setChatCleanerDuels(!config.chatCleanerDuels()); this.reopen(this.requestedPage); }));
        this.func_230480_a_(this.toggle(right, top + 26, half, "П" + "о" + "л" + "у" + "ч" + "е" + "н" + "и" + "е" + " " + "к" + "л" + "ю" + "ч" + "е" + "й", config.chatCleanerKeys(), () -> { config.setChatCleanerKeys(!config.chatCleanerKeys()); this.reopen(this.requestedPage); }));
        this.func_230480_a_(this.toggle(left, top + 52, half, "Н" + "а" + "б" + "о" + "р" + " " + "с" + "т" + "а" + "ж" + "ё" + "р" + "о" + "в", config.chatCleanerRecruitment(), () -> { config.setChatCleanerRecruitment(!config.chatCleanerRecruitment()); this.reopen(this.requestedPage); }));
        this.func_230480_a_(this.toggle(right, top + 52, half, "П" + "р" + "о" + "д" + "а" + "ж" + "и" + " " + "а" + "у" + "к" + "ц" + "и" + "о" + "н" + "а", config.chatCleanerAuctionSales(), () -> { config.setChatCleanerAuctionSales(!config.chatCleanerAuctionSales()); this.reopen(this.requestedPage); }));
        // The add button is a quarter of the width, held between 66 and 90; at width 400 it is 90
        // and the field is 304.
        int addWidth = Math.min(90, Math.max(66, contentWidth / 4));
        int fieldWidth = contentWidth - addWidth - 6;
        this.phraseField = new TextFieldWidget(this.field_230712_o_, left, top + 80, fieldWidth, 20, new StringTextComponent("Ф" + "р" + "а" + "з" + "а" + " " + "д" + "л" + "я" + " " + "с" + "к" + "р" + "ы" + "т" + "и" + "я"));
        // Input is limited to 80 characters.
        this.phraseField.func_146203_f(80);
        // The field is registered for input only; it is ticked and drawn by this class's own
        // overrides.
        this.func_230481_d_(this.phraseField);
        this.func_230480_a_(new HolyButton(left + fieldWidth + 6, top + 80, addWidth, 20, new StringTextComponent("Д" + "о" + "б" + "а" + "в" + "и" + "т" + "ь"), b -> {
            // Integer.MAX_VALUE is clamped to the last page when the screen reopens
            if (config.addChatCleanerPhrase(this.phraseField.func_146179_b())) { ConfigStore.save(); this.reopen(Integer.MAX_VALUE); } else this.status = "Ф" + "р" + "а" + "з" + "а" + " " + "п" + "у" + "с" + "т" + "а" + "я" + " " + "и" + "л" + "и" + " " + "у" + "ж" + "е" + " " + "с" + "у" + "щ" + "е" + "с" + "т" + "в" + "у" + "е" + "т";
        }));
        List<String> phrases = config.chatCleanerCustom();
        int listTop = top + 108;
        int bottom = themedBottom() - 30;
        // Up to four 24-pixel rows fit between the field and the pager. With 9 phrases at 4 rows
        // there are (9 + 3) / 4 = 3 pages, and page 2 starts at index 8 and shows one row.
        int dynamicRows = Math.max(1, Math.min(MAX_ROWS, (bottom - listTop - 4) / 24));
        int pages = Math.max(1, (phrases.size() + dynamicRows - 1) / dynamicRows);
        // Integer.MAX_VALUE and pages emptied by a removal both land on the last page.
        int page = Math.min(this.requestedPage, pages - 1);
        int start = page * dynamicRows;
        int actionWidth = Math.min(72, Math.max(56, contentWidth / 5));
        int bodyWidth = contentWidth - actionWidth - 6;
        for (int row = 0; row < dynamicRows && start + row < phrases.size(); ++row) {
            int index = start + row;
            String phrase = phrases.get(index);
            int y = listTop + row * 24;
            // The phrase is shown on a button with its flag off, so the row is for display only.
            this.func_230480_a_(new HolyButton(left, y, bodyWidth, 20, new StringTextComponent(phrase), b -> {})).field_230693_o_ = false;
            // The index is captured from this layout. Reopening right after the removal rebuilds
            // the rows, so later clicks use the new positions.
            this.func_230480_a_(new HolyButton(left + bodyWidth + 6, y, actionWidth, 20, new StringTextComponent("Уд" + "а" + "л" + "и" + "т" + "ь"), b -> { config.removeChatCleanerPhrase(index); ConfigStore.save(); this.reopen(page); }));
        }
        int pagerTop = themedBottom() - 30;
        int gapX = 6;
        int sideWidth = Math.min(76, Math.max(48, contentWidth / 5));
        int labelWidth = contentWidth - sideWidth * 2 - gapX * 2;
        // Each arrow's flag is set only when the neighbouring page exists, and reopen also floors
        // page - 1 at zero.
        this.func_230480_a_(new HolyButton(left, pagerTop, sideWidth, 20, new StringTextComponent("←"), b -> this.reopen(page - 1))).field_230693_o_ = page > 0;
        this.func_230480_a_(new HolyButton(left + sideWidth + gapX, pagerTop, labelWidth, 20, new StringTextComponent("С" + "в" + "о" + "и" + " " + "ф" + "р" + "а" + "з" + "ы" + ":" + " " + phrases.size() + " • " + (page + 1) + "/" + pages), b -> {})).field_230693_o_ = false;
        this.func_230480_a_(new HolyButton(left + sideWidth + gapX + labelWidth + gapX, pagerTop, sideWidth, 20, new StringTextComponent("→"), b -> this.reopen(page + 1))).field_230693_o_ = page + 1 < pages;
    }

    private Button toggle(int x, int y, int width, String name, boolean enabled, Runnable action) { return new HolyButton(x, y, width, 20, new StringTextComponent(name + ": " + (enabled ? "В" + "К" + "Л" : "В" + "Ы" + "К" + "Л")), b -> action.run()); }
    /**
     * The page is floored at zero here as well as in the constructor, and every reopen saves the
     * config first.
     */
    private void reopen(int page) { ConfigStore.save(); this.field_230706_i_.func_147108_a(new ChatCleanerScreen(this.parent, Math.max(0, page))); }
    @Override public void func_231023_e_() { this.phraseField.func_146178_a(); }
    /**
     * The field is drawn after the inherited call so it sits above the buttons, and the status is
     * drawn only when set.
     */
    @Override public void func_230430_a_(MatrixStack stack, int mx, int my, float partial) { this.func_230446_a_(stack); this.func_238472_a_(stack, this.field_230712_o_, this.field_230704_d_, this.field_230708_k_ / 2, this.themedTop() + 13, -724481); super.func_230430_a_(stack, mx, my, partial); this.phraseField.func_230430_a_(stack, mx, my, partial); if (!this.status.isEmpty()) this.func_238471_a_(stack, this.field_230712_o_, this.status, this.field_230708_k_ / 2, this.themedTop() + 28, 0xFFAA55); }
    @Override public void func_231175_as__() { this.field_230706_i_.func_147108_a(this.parent); }
    @Override public boolean func_231177_au__() { return false; }
}
