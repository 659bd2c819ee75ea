/*
 * Shows a scrollable information page with buttons that copy contact strings to the clipboard and
 * a back button that reopens the parent screen. Each render rebuilds the line list, wrapping
 * paragraphs to the content width through appendWrapped, then draws the window of lines that
 * starts at scrollLines. The wheel handler moves that window using the maxScroll value computed
 * during the last render. copy stores a status message, which render then shows in place of the
 * scroll indicator.
 */
package ru.brivenix.client.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.screen.Screen;
import net.minecraft.util.text.StringTextComponent;

public final class AboutScreen extends HolySettingsScreen {
    private static final String CONTACT = "@devone";
    private static final String CHANNEL = "@devone_news";
    private static final String CO_CREATOR_DISCORD = "devtwo";
    private static final String BOOSTY = "boosty.to/DevOne";

    private final Screen parent;
    /**
     * Empty until a copy button is pressed; nothing here clears it, so the message stays for the
     * life of this screen.
     */
    private String status = "";

    private static final class AboutLine {
        private final String text;
        private final int color;

        private AboutLine(String text, int color) {
            this.text = text;
            this.color = color;
        }
    }

    /**
     * scrollLines is the index of the first visible line; maxScroll is its largest allowed value,
     * recomputed on every render.
     */
    private int scrollLines;
    private int maxScroll;

    public AboutScreen(Screen parent) {
        super(new StringTextComponent("О моде"));
        this.parent = parent;
    }

    @Override
    protected void func_231160_c_() {
        int width = themedContentWidth(430);
        int left = centeredContentLeft(width);
        // Copy rows sit 24 pixels apart, leaving a 4-pixel gap under the 20-pixel buttons, above
        // the back button at themedBottom() - 32.
        int copyY = themedBottom() - 82;
        int socialY = themedBottom() - 58;
        // Two columns with an 8-pixel gap: a width of 430 gives half 211, with the second column
        // starting 219 pixels from left.
        int half = (width - 8) / 2;

        func_230480_a_(new HolyButton(left, copyY, half, 20, new StringTextComponent("Связь " + CONTACT),
                button -> copy(CONTACT, "Контакт скопирован")));
        func_230480_a_(new HolyButton(left + half + 8, copyY, half, 20, new StringTextComponent("Канал " + CHANNEL),
                button -> copy(CHANNEL, "Канал скопирован")));

        func_230480_a_(new HolyButton(left, socialY, half, 20, new StringTextComponent("Discord " + CO_CREATOR_DISCORD),
                button -> copy(CO_CREATOR_DISCORD, "Discord второго создателя скопирован")));
        func_230480_a_(new HolyButton(left + half + 8, socialY, half, 20, new StringTextComponent("Boosty"),
                button -> copy(BOOSTY, "Ссылка Boosty скопирована")));

        func_230480_a_(new HolyButton(left, themedBottom() - 32, width, 20, new StringTextComponent("Назад"),
                button -> func_231175_as__()));
    }

    @Override
    public void func_230430_a_(MatrixStack poseStack, int mouseX, int mouseY, float partialTicks) {
        func_230446_a_(poseStack);
        func_238472_a_(poseStack, field_230712_o_, field_230704_d_, field_230708_k_ / 2, themedTop() + 13, 0xFFF4F1FF);

        int width = themedContentWidth(430);
        int left = centeredContentLeft(width);
        int top = themedTop() + 45;
        int textWidth = width - 28;
        int bottom = themedBottom() - 112;
        List<AboutLine> lines = new ArrayList<AboutLine>();
        lines.add(new AboutLine("HOLYHELPER 1.2.48 BETA-STABLE", 0xFFB45CFF));
        lines.add(new AboutLine("", 0xFFF4F1FF));
        appendWrapped(lines, "HolyHelper — клиентский мод-помощник для Minecraft 1.16.5 Forge + OptiFine. Он объединяет настраиваемый HUD, визуальные эффекты, подсказки, профили и инструменты чата.", textWidth, 0xFFF4F1FF);
        lines.add(new AboutLine("", 0xFFF4F1FF));
        appendWrapped(lines, "Мод находится на ранней стадии разработки. Возможны ошибки, незавершённые функции и частые изменения интерфейса.", textWidth, 0xFFFF3F55);
        lines.add(new AboutLine("", 0xFFF4F1FF));
        appendWrapped(lines, "Главное меню содержит четыре встроенные темы. Tab плавно разворачивает интерфейс, A/D и стрелки листают фон, а Enter применяет выбор. Кнопка изображения импортирует свой PNG/JPG.", textWidth, 0xFFF4F1FF);
        lines.add(new AboutLine("", 0xFFF4F1FF));
        appendWrapped(lines, "Все функции работают на стороне клиента. Настройки сохраняются в .minecraft/config/holyhelper.json и применяются после переключения в меню.", textWidth, 0xFFF4F1FF);
        lines.add(new AboutLine("", 0xFFF4F1FF));
        appendWrapped(lines, "HolyHelper полностью соблюдает правила HolyWorld Lite 1.16.5. Фоновое автоматическое выбрасывание предметов удалено; Item Scroller выполняет действия только после прямого ввода игрока.", textWidth, 0xFF65E6A5);
        lines.add(new AboutLine("", 0xFFF4F1FF));
        appendWrapped(lines, "Мод разрабатывается двумя людьми: DevOne и devtwo.", textWidth, 0xFFB45CFF);
        lines.add(new AboutLine("Создатель / связь: DevOne (@devone)", 0xFFB45CFF));
        lines.add(new AboutLine("Второй создатель / Discord: devtwo", 0xFFB45CFF));
        lines.add(new AboutLine("Официальный Telegram-канал: @devone_news", 0xFFB45CFF));
        lines.add(new AboutLine("Поддержать проект: boosty.to/DevOne", 0xFF65E6A5));

        // Lines are 12 pixels tall with 18 pixels reserved: a 243-pixel area gives (243 - 18) / 12
        // = 18 lines, and at least one line is always shown.
        int visibleLines = Math.max(1, (bottom - top - 18) / 12);
        // With 25 lines and 18 visible, maxScroll is 7; when everything fits it is 0 and the wheel
        // falls through to the superclass.
        maxScroll = Math.max(0, lines.size() - visibleLines);
        // Re-clamped here because a resize can shrink maxScroll below the current offset.
        scrollLines = Math.max(0, Math.min(scrollLines, maxScroll));

        int y = top + 10;
        for (int i = scrollLines; i < Math.min(lines.size(), scrollLines + visibleLines); i++) {
            AboutLine line = lines.get(i);
            field_230712_o_.func_238405_a_(poseStack, line.text, left + 14, y, line.color);
            y += 12;
        }

        if (!status.isEmpty()) {
            // The status line at themedBottom() - 104 lies between the bottom of the text area and
            // the first button row.
            func_238471_a_(poseStack, field_230712_o_, status, field_230708_k_ / 2, themedBottom() - 104, 0xFF65E6A5);
        } else if (maxScroll > 0) {
            func_238471_a_(poseStack, field_230712_o_,
                    "Колесо: " + (scrollLines + 1) + "/" + (maxScroll + 1),
                    field_230708_k_ / 2, themedBottom() - 104, 0xFFA9A5B5);
        }

        super.func_230430_a_(poseStack, mouseX, mouseY, partialTicks);
    }

    private void copy(String value, String message) {
        field_230706_i_.field_195559_v.func_197960_a(value);
        status = message;
    }

    @Override
    public boolean func_231043_a_(double mouseX, double mouseY, double amount) {
        // Before the first render maxScroll is still 0, so the event passes on unhandled.
        if (maxScroll > 0 && amount != 0.0) {
            // Each notch moves two lines; positive amounts scroll toward the top.
            int step = amount > 0.0 ? -2 : 2;
            scrollLines = Math.max(0, Math.min(maxScroll, scrollLines + step));
            return true;
        }
        return super.func_231043_a_(mouseX, mouseY, amount);
    }

    /**
     * Builds each line from the longest prefix that fits width, then backs up to the last space at
     * or before the cut so words stay whole; a word with no space before the cut is split
     * mid-word.
     */
    private void appendWrapped(List<AboutLine> lines, String text, int width,
                                                   int color) {
        String rest = text == null ? "" : text.trim();
        while (!rest.isEmpty()) {
            int len = rest.length();
            // Stops at one character so that a character too wide to fit still forms its own line
            // and the loop always advances.
            while (len > 1 && field_230712_o_.func_78256_a(rest.substring(0, len)) > width) {
                len--;
            }
            // Example: if only six characters of "alpha beta" fit, len is 6, the space at index 5
            // moves it to 5, the line is "alpha", and trimming leaves "beta".
            if (len < rest.length()) {
                int space = rest.lastIndexOf(' ', len);
                if (space > 0) {
                    len = space;
                }
            }
            lines.add(new AboutLine(rest.substring(0, len), color));
            // Trimming drops the space at the break, so the next line never starts with a space.
            rest = rest.substring(len).trim();
        }
    }

    @Override
    public void func_231175_as__() {
        // The back button calls this to return to the screen given to the constructor.
        field_230706_i_.func_147108_a(parent);
    }
}
