// Stand-in for Minecraft 1.16.5's ListNBT: a list tag.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;

public class ListNBT extends java.util.AbstractList<INBT> implements INBT {
    private final List<INBT> tags = new ArrayList<>();

    @Override
    public INBT get(int index) {
        return tags.get(index);
    }

    @Override
    public INBT set(int index, INBT tag) {
        return tags.set(index, tag);
    }

    /**
     * This stub accepts any tag type, whereas Minecraft's ListNBT throws
     * UnsupportedOperationException when a tag's type differs from the list's element type.
     */
    @Override
    public void add(int index, INBT tag) {
        tags.add(index, tag);
    }

    @Override
    public INBT remove(int index) {
        return tags.remove(index);
    }

    @Override
    public int size() {
        return tags.size();
    }

    public String func_150307_f(int index) {
        if (index < 0 || index >= tags.size()) return "";
        INBT tag = tags.get(index);
        return tag.func_74732_a() == 8 ? tag.func_150285_a_() : tag.toString();
    }

    @Override
    public byte func_74732_a() {
        return 9;
    }

    @Override
    public ListNBT func_74737_b() {
        ListNBT copy = new ListNBT();
        for (INBT tag : tags) copy.add(tag.func_74737_b());
        return copy;
    }

    @Override
    public String func_150285_a_() {
        return toString();
    }
}
