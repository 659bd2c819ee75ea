// Stand-in for Minecraft 1.16.5's ITextComponent: a styled text with child components.
package net.minecraft.util.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.util.IReorderingProcessor;

public interface ITextComponent extends ITextProperties {
    Style func_150256_b();

    /** The component's own text, without its siblings. */
    String func_150261_e();

    List<ITextComponent> func_150253_a();

    @Override
    default <T> Optional<T> func_230439_a_(IStyledTextAcceptor<T> acceptor, Style parent) {
        Style style = func_150256_b().func_240717_a_(parent);
        Optional<T> result = acceptor.accept(style, func_150261_e());
        if (result.isPresent()) return result;
        for (ITextComponent sibling : func_150253_a()) {
            result = sibling.func_230439_a_(acceptor, style);
            if (result.isPresent()) return result;
        }
        return Optional.empty();
    }

    default IReorderingProcessor func_241878_f() {
        return IReorderingProcessor.func_242245_a(this);
    }

    /** Reads JSON text: a string, an array (first part, the rest appended) or an object with text, color, bold and extra. */
    class Serializer {
        public static IFormattableTextComponent func_240643_a_(String json) {
            JsonElement element = JsonParser.parseString(json);
            return element.isJsonNull() ? null : read(element);
        }

        /**
         * Only text, color, bold and extra are read, so keys that Minecraft's serializer honours,
         * such as italic or translate, are dropped here. An object without text becomes empty text
         * here, while Minecraft throws a JsonParseException when it finds no content key.
         */
        private static IFormattableTextComponent read(JsonElement element) {
            if (element.isJsonPrimitive()) return new StringTextComponent(element.getAsString());
            if (element.isJsonArray()) {
                JsonArray parts = element.getAsJsonArray();
                IFormattableTextComponent first = read(parts.get(0));
                for (int i = 1; i < parts.size(); i++) first.func_230529_a_(read(parts.get(i)));
                return first;
            }
            JsonObject object = element.getAsJsonObject();
            IFormattableTextComponent component = new StringTextComponent(object.has("text") ? object.get("text").getAsString() : "");
            Style style = Style.field_240709_b_;
            if (object.has("color")) {
                String color = object.get("color").getAsString();
                style = style.func_240718_a_(color.startsWith("#") ? Color.func_240743_a_(Integer.parseInt(color.substring(1), 16))
                        : Color.func_240744_a_(TextFormatting.valueOf(color.toUpperCase(Locale.ROOT))));
            }
            if (object.has("bold")) style = style.func_240713_a_(object.get("bold").getAsBoolean());
            component.func_230530_a_(style);
            if (object.has("extra")) {
                for (JsonElement extra : object.getAsJsonArray("extra")) component.func_230529_a_(read(extra));
            }
            return component;
        }
    }
}
