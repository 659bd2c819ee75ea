// Stand-in for Minecraft 1.16.5's AbstractList: a scrolling list's bounds and its background switches.
package net.minecraft.client.gui.widget.list;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.FocusableGui;
import net.minecraft.client.gui.IGuiEventListener;
import net.minecraft.client.gui.IRenderable;

public abstract class AbstractList<E extends IGuiEventListener> extends FocusableGui implements IRenderable {
    private final List<E> children = new ArrayList<>();
    protected int width;
    protected int height;
    protected int y0;
    protected int y1;
    protected int x1;
    protected int x0;
    private boolean renderBackground = true;
    private boolean renderTopAndBottom = true;

    @Override
    public List<E> func_231039_at__() {
        return children;
    }

    /**
     * Only stored here, since this class draws nothing; vanilla's render reads these flags to skip
     * the dirt background and the edge strips.
     */
    public void func_244605_b(boolean renderBackground) {
        this.renderBackground = renderBackground;
    }

    public void func_244606_c(boolean renderTopAndBottom) {
        this.renderTopAndBottom = renderTopAndBottom;
    }

    public void func_230940_a_(int width, int height, int top, int bottom) {
        width = width;
        height = height;
        y0 = top;
        y1 = bottom;
        x0 = 0;
        x1 = width;
    }

    public void func_230959_g_(int left) {
        x0 = left;
        x1 = left + width;
    }
}
