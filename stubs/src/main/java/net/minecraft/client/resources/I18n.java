// Stand-in for Minecraft 1.16.5's I18n: no language files, so a key translates to itself (formatted with its arguments).
package net.minecraft.client.resources;

public class I18n {
    public static String func_135052_a(String key, Object... args) {
        return args.length == 0 ? key : String.format(key, args);
    }
}
