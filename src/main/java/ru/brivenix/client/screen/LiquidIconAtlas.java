/*
 * Draws a menu icon picked by keywords in a title, taken from two 512x512 texture pages that each
 * hold sixteen 128-pixel cells. iconIndex maps the lowercased title to a slot from 0 to 31. draw
 * then picks the page and cell for that slot, binds the page, tints it with the given ARGB color
 * and blits the cell, scaled down, around the center point.
 */
package ru.brivenix.client.screen;

import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.AbstractGui;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.opengl.GL11;

final class LiquidIconAtlas {
    private static final int CELL = 128;
    private static final int ATLAS = 512;
    private static final ResourceLocation PAGE_ONE = new ResourceLocation("examplemod", "textures/gui/liquid_icons_1.png");
    private static final ResourceLocation PAGE_TWO = new ResourceLocation("examplemod", "textures/gui/liquid_icons_2.png");

    private LiquidIconAtlas() {
    }

    static void draw(MatrixStack matrix, String title, int centerX, int centerY, int color) {
        int index = iconIndex(title == null ? "" : title.toLowerCase());
        // Slots 0-15 are on the first page and 16-31 on the second; slot 20, for example, gives
        // the second page and, through the mask below, cell 4.
        ResourceLocation texture = index < 16 ? PAGE_ONE : PAGE_TWO;
        // Each page holds a 4x4 grid of icons
        int cellIndex = index & 15;
        // Column is the low two bits and row the next two: cellIndex 6 gives u = 256, v = 128.
        int u = (cellIndex & 3) * CELL;
        int v = (cellIndex >> 2) * CELL;
        // Fixed on-screen size; because it is odd, the integer half of 8 puts the square from
        // centerX - 8 to centerX + 8 inclusive.
        int size = 17;

        Minecraft.func_71410_x().func_110434_K().func_110577_a(texture);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // These calls come after binding because texture parameters act on the currently bound
        // texture; linear filtering smooths the 128-pixel cell as it shrinks to 17 pixels.
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
        // Unpacks ARGB into channel floats; the unsigned shift keeps alpha in 0..255, so
        // 0x80FF0000 tints red at about half opacity.
        RenderSystem.color4f(((color >> 16) & 255) / 255F, ((color >> 8) & 255) / 255F, (color & 255) / 255F, (color >>> 24) / 255F);
        // Draws the 128x128 region at (u, v) of the 512x512 page, scaled into the 17x17 square.
        AbstractGui.func_238466_a_(matrix, centerX - size / 2, centerY - size / 2, size, size, u, v, CELL, CELL, ATLAS, ATLAS);
        // Resets the tint so later drawing is not colored by this icon.
        RenderSystem.color4f(1F, 1F, 1F, 1F);
    }

    /**
     * Checks run top to bottom and the first hit wins, so their order settles overlaps:
     * "multiplayer" contains "player" but returns 1 before the account check, and "display"
     * returns 7 before the "play" check. No check returns 13, and a title with no keyword,
     * including an empty one, falls back to 23.
     */
    private static int iconIndex(String title) {
        if (contains(title, "локаль", "singleplayer", "главн", "home")) return 0;
        if (contains(title, "сеть", "server", "multiplayer", "язык", "language")) return 1;
        if (contains(title, "друз", "friend")) return 2;
        if (contains(title, "аккаун", "account", "персонаж", "player")) return 3;
        if (contains(title, "о моде", "about", "инфо", "info")) return 4;
        if (contains(title, "настрой", "settings", "параметр")) return 5;
        if (contains(title, "выход", "отключ", "disconnect", "power")) return 6;
        if (contains(title, "граф", "video", "экран", "display", "разрешен")) return 7;
        if (contains(title, "музык", "звук", "sound")) return 8;
        if (contains(title, "управлен", "мыш", "mouse", "control", "клавиш", "key")) return 9;
        if (contains(title, "ресурс", "сло", "layer", "pack", "шейдер", "shader")) return 10;
        if (contains(title, "чат", "chat", "отзыв", "feedback")) return 11;
        if (contains(title, "доступ", "access")) return 12;
        if (contains(title, "подключ", "play", "запуст", "вернуться", "resume")) return 14;
        if (contains(title, "добав", "создать", "create", "нов")) return 15;
        if (contains(title, "удал", "delete", "сброс")) return 16;
        if (contains(title, "назад", "отмена", "cancel", "готов")) return 17;
        if (contains(title, "достижен", "advancement")) return 18;
        if (contains(title, "статист", "statistics", "кадр", "fps", "performance")) return 19;
        if (contains(title, "освещ", "ярк", "bright", "солн", "sun")) return 20;
        if (contains(title, "поле зрения", "fov", "камер", "view", "модель")) return 21;
        if (contains(title, "облак", "cloud", "погод", "туман", "fog", "небо", "sky")) return 22;
        if (contains(title, "анимац", "частиц", "particle", "эффект", "звезд")) return 23;
        if (contains(title, "атак", "прицел", "target", "crosshair")) return 24;
        if (contains(title, "цвет", "тема", "режим", "mode", "текстур")) return 25;
        if (contains(title, "производитель", "качество", "quality", "скорост")) return 26;
        if (contains(title, "инвентар", "inventory", "предмет")) return 27;
        if (contains(title, "профил", "profile")) return 28;
        if (contains(title, "развлеч", "мини", "игр", "arcade")) return 29;
        if (contains(title, "избран", "favorite")) return 30;
        if (contains(title, "поиск", "search")) return 31;
        return 23;
    }

    /**
     * A plain substring test, so a keyword also matches inside longer words; it returns true as
     * soon as any word is found.
     */
    private static boolean contains(String value, String... words) {
        for (String word : words) {
            if (value.contains(word)) return true;
        }
        return false;
    }
}
