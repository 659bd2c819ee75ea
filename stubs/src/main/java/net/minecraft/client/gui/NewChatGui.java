// Stand-in for Minecraft 1.16.5's NewChatGui: the received chat lines and the history of sent messages.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.util.text.ITextComponent;

public class NewChatGui extends AbstractGui {
    private final List<String> field_146248_g = new ArrayList<>();
    /** The kept chat lines, newest first, as in the game. */
    private final List<ChatLine<ITextComponent>> field_146252_h = new ArrayList<>();

    public void func_146227_a(ITextComponent message) {
        // There is no 100-line cap here, while Minecraft drops the oldest lines past 100.
        field_146252_h.add(0, new ChatLine<>(message));
    }

    public void func_146231_a(boolean clearSentMsgHistory) {
        field_146252_h.clear();
        if (clearSentMsgHistory) field_146248_g.clear();
    }

    /** Rebuilds the drawn lines from the kept ones; the stand-in draws no chat, so there is nothing to rebuild. */
    public void func_146245_b() {
    }

    public List<String> func_146238_c() {
        return field_146248_g;
    }

    public void func_146239_a(String message) {
        if (field_146248_g.isEmpty() || !field_146248_g.get(field_146248_g.size() - 1).equals(message)) {
            field_146248_g.add(message);
        }
    }

    /** The chat lines shown so far, oldest first. */
    public List<ITextComponent> standInLines() {
        List<ITextComponent> lines = field_146252_h.stream().map(ChatLine::func_238169_a_).collect(Collectors.toList());
        Collections.reverse(lines);
        return lines;
    }
}
