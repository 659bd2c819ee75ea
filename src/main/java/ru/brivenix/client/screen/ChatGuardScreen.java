/*
 * Builds a settings panel for the chat-guard options held in the shared FilterConfig. On/off
 * buttons sit in a left column, and most are paired on the right with an IntSlider for their
 * numeric threshold. A toggle flips its flag, saves, and replaces the screen with a new
 * ChatGuardScreen on the same parent, so every label is rebuilt from the new values. Sliders write
 * their value and save without rebuilding. Closing returns to the parent screen.
 */
package ru.brivenix.client.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.gui.widget.button.Button;
import net.minecraft.util.text.StringTextComponent;

import ru.brivenix.config.ConfigStore;
import ru.brivenix.config.FilterConfig;

public final class ChatGuardScreen extends HolySettingsScreen {
    private final Screen parent;

    public ChatGuardScreen(Screen parent) {
        super(new StringTextComponent("Защита чата"));
        this.parent = parent;
    }

    @Override
    protected void func_231160_c_() {
        FilterConfig config = ConfigStore.get();
        // x is 176 left of centre, so the 352-wide master toggle is centred. right starts 4 right
        // of centre, which leaves an 8-pixel gap between the 172-wide left and right columns (176
        // - 172 = 4 on each side).
        int x = this.field_230708_k_ / 2 - 176;
        int right = this.field_230708_k_ / 2 + 4;
        // Rows start 96 above half of field_230709_l_, but never higher than 30. Each following
        // row sits 28 pixels below the previous one.
        int y = Math.max(30, this.field_230709_l_ / 2 - 96);

        this.func_230480_a_(this.toggle(x, y, 352, "Защита чата", config.chatGuardEnabled(), () -> { config.setChatGuardEnabled(!config.chatGuardEnabled()); this.reopen(); }));
        this.func_230480_a_(this.toggle(x, y + 28, 172, "Исправление CAPS", config.chatGuardCapsEnabled(), () -> { config.setChatGuardCapsEnabled(!config.chatGuardCapsEnabled()); this.reopen(); }));
        this.func_230480_a_(new IntSlider(right, y + 28, 172, 20, 10, 100, config.chatGuardCapsPercent(), value -> "Порог CAPS: " + value + "%", value -> { config.setChatGuardCapsPercent(value); ConfigStore.save(); }));
        this.func_230480_a_(this.toggle(x, y + 56, 172, "Повтор символов", config.chatGuardRepeatedSymbolsEnabled(), () -> { config.setChatGuardRepeatedSymbolsEnabled(!config.chatGuardRepeatedSymbolsEnabled()); this.reopen(); }));
        this.func_230480_a_(new IntSlider(right, y + 56, 172, 20, 3, 20, config.chatGuardRepeatedSymbolsLimit(), value -> "Подряд: " + value, value -> { config.setChatGuardRepeatedSymbolsLimit(value); ConfigStore.save(); }));
        this.func_230480_a_(this.toggle(x, y + 84, 172, "Флуд в активном чате", config.chatGuardVisibleFloodEnabled(), () -> { config.setChatGuardVisibleFloodEnabled(!config.chatGuardVisibleFloodEnabled()); this.reopen(); }));
        // The stored value stays in 1..5, but the label shows value + 1. For example, a stored 2
        // reads "До блокировки: 3".
        this.func_230480_a_(new IntSlider(right, y + 84, 172, 20, 1, 5, config.chatGuardVisibleCopies(), value -> "До блокировки: " + (value + 1), value -> { config.setChatGuardVisibleCopies(value); ConfigStore.save(); }));
        this.func_230480_a_(this.toggle(x, y + 112, 172, "Лимит по времени", config.chatGuardTimedFloodEnabled(), () -> { config.setChatGuardTimedFloodEnabled(!config.chatGuardTimedFloodEnabled()); this.reopen(); }));
        // The timed-flood row splits the 172-wide right column into two 82-wide sliders with an
        // 8-pixel gap (82 + 8 + 82 = 172). The first sets allowed copies (1..10) and the second
        // sets the window (1..300 seconds).
        this.func_230480_a_(new IntSlider(right, y + 112, 82, 20, 1, 10, config.chatGuardTimedCopies(), value -> "Разрешено: " + value, value -> { config.setChatGuardTimedCopies(value); ConfigStore.save(); }));
        this.func_230480_a_(new IntSlider(right + 90, y + 112, 82, 20, 1, 300, config.chatGuardTimedSeconds(), value -> value + " сек.", value -> { config.setChatGuardTimedSeconds(value); ConfigStore.save(); }));
        this.func_230480_a_(this.toggle(x, y + 140, 172, "КД /pay /tpa /pvp", config.chatGuardCommandCooldownEnabled(), () -> { config.setChatGuardCommandCooldownEnabled(!config.chatGuardCommandCooldownEnabled()); this.reopen(); }));
        this.func_230480_a_(new IntSlider(right, y + 140, 172, 20, 1, 100, config.chatGuardCommandCooldownTicks(), value -> "КД: " + value + " тиков", value -> { config.setChatGuardCommandCooldownTicks(value); ConfigStore.save(); }));
    }

    private Button toggle(int x, int y, int width, String label, boolean value, Runnable action) {
        // The label bakes in the value at build time and is not changed on click. Toggle actions
        // therefore go through reopen to show the new state.
        return new HolyButton(x, y, width, 20, new StringTextComponent(label + ": " + (value ? "ВКЛ" : "ВЫКЛ")), button -> action.run());
    }

    private void reopen() {
        ConfigStore.save();
        // A fresh screen is built so its widgets read the updated config. Passing the same parent
        // keeps the back navigation pointing at the original screen.
        this.field_230706_i_.func_147108_a(new ChatGuardScreen(this.parent));
    }

    @Override
    public void func_230430_a_(MatrixStack stack, int mouseX, int mouseY, float partialTicks) {
        this.func_230446_a_(stack);
        this.func_238472_a_(stack, this.field_230712_o_, this.field_230704_d_, this.field_230708_k_ / 2, 10, 0xFFFFFF);
        this.func_238471_a_(stack, this.field_230712_o_, "CAPS: 2+ слов или слово длиннее 10 букв; команды не затрагиваются", this.field_230708_k_ / 2, this.field_230709_l_ - 12, 0xA0A0A0);
        super.func_230430_a_(stack, mouseX, mouseY, partialTicks);
    }

    @Override
    public void func_231175_as__() {
        // Returns straight to the parent. Every change was already saved when it was made, so
        // nothing is written here.
        this.field_230706_i_.func_147108_a(this.parent);
    }

    @Override
    public boolean func_231177_au__() {
        return false;
    }
}
