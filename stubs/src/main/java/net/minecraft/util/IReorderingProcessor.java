// Stand-in for Minecraft 1.16.5's IReorderingProcessor: styled text handed out one code point at a time.
package net.minecraft.util;

import java.util.Optional;

import net.minecraft.util.text.ITextProperties;
import net.minecraft.util.text.Style;

@FunctionalInterface
public interface IReorderingProcessor {
    boolean accept(ICharacterConsumer consumer);

    static IReorderingProcessor func_242239_a(String text, Style style) {
        return consumer -> {
            for (int i = 0; i < text.length(); ) {
                // Lone surrogates pass through as they are; Minecraft substitutes U+FFFD.
                int codePoint = text.codePointAt(i);
                if (!consumer.accept(i, style, codePoint)) return false;
                i += Character.charCount(codePoint);
            }
            return true;
        };
    }

    static IReorderingProcessor func_242245_a(ITextProperties text) {
        return consumer -> !text.func_230439_a_((style, run) -> func_242239_a(run, style).accept(consumer)
                ? Optional.empty() : Optional.of(Boolean.FALSE), Style.field_240709_b_).isPresent();
    }
}
