// Stand-in for Minecraft 1.16.5's ITextProperties: text that can be walked run by run with its style.
package net.minecraft.util.text;

import java.util.Optional;

public interface ITextProperties {
    <T> Optional<T> func_230439_a_(IStyledTextAcceptor<T> acceptor, Style style);

    default String getString() {
        StringBuilder out = new StringBuilder();
        func_230439_a_((style, text) -> {
            out.append(text);
            return Optional.empty();
        }, Style.field_240709_b_);
        return out.toString();
    }

    interface IStyledTextAcceptor<T> {
        Optional<T> accept(Style style, String text);
    }
}
