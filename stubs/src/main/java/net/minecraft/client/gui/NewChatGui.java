// Stand-in for Minecraft 1.16.5's NewChatGui: the received chat lines and the history of sent messages.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.text.ITextComponent;

public class NewChatGui extends AbstractGui {
    private final List<String> field_146248_g = new ArrayList<>();
    private final List<ITextComponent> lines = new ArrayList<>();

    public void func_146227_a(ITextComponent message) {
        lines.add(message);
    }

    public void func_146231_a(boolean clearSentMsgHistory) {
        lines.clear();
        if (clearSentMsgHistory) field_146248_g.clear();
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
        return lines;
    }
}
