// Stand-in for Minecraft 1.16.5's INestedGuiEventHandler: passes input on to child listeners, with focus and dragging.
package net.minecraft.client.gui;

import java.util.List;
import java.util.ListIterator;
import java.util.Optional;

public interface INestedGuiEventHandler extends IGuiEventListener {
    List<? extends IGuiEventListener> func_231039_at__();

    IGuiEventListener func_241217_q_();

    void func_231035_a_(IGuiEventListener listener);

    boolean func_231041_ay__();

    void func_231037_b__(boolean dragging);

    default Optional<IGuiEventListener> func_212930_a_(double mouseX, double mouseY) {
        for (IGuiEventListener listener : func_231039_at__()) {
            if (listener.func_231047_b_(mouseX, mouseY)) return Optional.of(listener);
        }
        return Optional.empty();
    }

    @Override
    default boolean func_231044_a_(double mouseX, double mouseY, int button) {
        for (IGuiEventListener listener : func_231039_at__()) {
            if (listener.func_231044_a_(mouseX, mouseY, button)) {
                func_231035_a_(listener);
                if (button == 0) func_231037_b__(true);
                return true;
            }
        }
        return false;
    }

    @Override
    default boolean func_231048_c_(double mouseX, double mouseY, int button) {
        func_231037_b__(false);
        return func_212930_a_(mouseX, mouseY).filter(listener -> listener.func_231048_c_(mouseX, mouseY, button)).isPresent();
    }

    @Override
    default boolean func_231045_a_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return func_241217_q_() != null && func_231041_ay__() && button == 0
                && func_241217_q_().func_231045_a_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    default boolean func_231043_a_(double mouseX, double mouseY, double delta) {
        return func_212930_a_(mouseX, mouseY).filter(listener -> listener.func_231043_a_(mouseX, mouseY, delta)).isPresent();
    }

    @Override
    default boolean func_231046_a_(int keyCode, int scanCode, int modifiers) {
        return func_241217_q_() != null && func_241217_q_().func_231046_a_(keyCode, scanCode, modifiers);
    }

    @Override
    default boolean func_223281_a_(int keyCode, int scanCode, int modifiers) {
        return func_241217_q_() != null && func_241217_q_().func_223281_a_(keyCode, scanCode, modifiers);
    }

    @Override
    default boolean func_231042_a_(char codePoint, int modifiers) {
        return func_241217_q_() != null && func_241217_q_().func_231042_a_(codePoint, modifiers);
    }

    /** Tab focus: lets the focused child move its own focus first, then walks to the next (or previous) child that takes it. */
    @Override
    default boolean func_231049_c__(boolean forward) {
        IGuiEventListener current = func_241217_q_();
        if (current != null && current.func_231049_c__(forward)) return true;
        List<? extends IGuiEventListener> children = func_231039_at__();
        int index = children.indexOf(current);
        int start = current != null && index >= 0 ? index + (forward ? 1 : 0) : forward ? 0 : children.size();
        ListIterator<? extends IGuiEventListener> walk = children.listIterator(start);
        while (forward ? walk.hasNext() : walk.hasPrevious()) {
            IGuiEventListener next = forward ? walk.next() : walk.previous();
            if (next.func_231049_c__(forward)) {
                func_231035_a_(next);
                return true;
            }
        }
        func_231035_a_(null);
        return false;
    }
}
