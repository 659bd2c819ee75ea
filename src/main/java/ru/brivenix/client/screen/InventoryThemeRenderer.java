/*
 * Draws themed backgrounds for container screens, the hotbar, slots and small buttons, layered
 * over whatever the screen draws itself. Each public entry point turns a bounding box into calls
 * to drawShell for the panel and drawSlot for each 18-pixel slot tile. Both of these look up the
 * theme's colors through slotColor and accent and build shapes from the frame, rivets, diamond and
 * brackets helpers. The class holds no state, so calls may come in any order, and drawContainer
 * returns early for VANILLA so the screen keeps its own look.
 */
package ru.brivenix.client.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import java.util.List;

import net.minecraft.client.gui.AbstractGui;
import net.minecraft.client.gui.screen.inventory.ContainerScreen;
import net.minecraft.inventory.container.Slot;

import ru.brivenix.config.InventoryTheme;

/**
 * Static-only helper visible within this package; every method takes the MatrixStack first and
 * passes it unchanged to each draw call.
 */
final class InventoryThemeRenderer {
    private InventoryThemeRenderer() {}

    /**
     * Shell coordinates come from the screen's gui origin plus its x and y sizes, so the panel
     * tracks the screen's own layout; slot tiles are then drawn over the shell, so the shell must
     * come first.
     */
    static void drawContainer(MatrixStack matrix, ContainerScreen<?> screen, InventoryTheme theme) {
        if (theme == InventoryTheme.VANILLA) {
            return;
        }
        int left = screen.getGuiLeft();
        int top = screen.getGuiTop();
        int right = left + screen.getXSize();
        int bottom = top + screen.getYSize();
        drawShell(matrix, left, top, right, bottom, theme);

        // The raw List cast is needed to treat the field as List<Slot>; slots whose
        // func_111238_b() is false are skipped, and each tile starts one pixel up and left of the
        // slot's stored offset from the screen origin.
        for (Slot slot : (List<Slot>) (List) screen.func_212873_a_().field_75151_b) {
            if (!slot.func_111238_b()) {
                continue;
            }
            drawSlot(matrix, left + slot.field_75223_e - 1, top + slot.field_75221_f - 1, theme, false, false);
        }
    }

    /**
     * Fixed 182 by 22 box starting at (left, top); the caller places the hotbar, and
     * drawHotbarSlot draws its tiles separately.
     */
    static void drawHotbar(MatrixStack matrix, int left, int top, InventoryTheme theme) {
        drawShell(matrix, left, top, left + 182, top + 22, theme);
    }

    /**
     * Thin package entry point to the private drawSlot, with the selected and hovered states
     * passed straight through.
     */
    static void drawHotbarSlot(
        MatrixStack matrix,
        int x,
        int y,
        InventoryTheme theme,
        boolean selected,
        boolean hovered
    ) {
        drawSlot(matrix, x, y, theme, selected, hovered);
    }

    static void drawMiniButton(
        MatrixStack matrix,
        int left,
        int top,
        int right,
        int bottom,
        InventoryTheme theme,
        boolean hovered
    ) {
        // Vanilla has no shell of its own, so buttons fall back to the glass look.
        InventoryTheme shellTheme = theme == InventoryTheme.VANILLA ? InventoryTheme.HOLY_GLASS : theme;
        drawShell(matrix, left, top, right, bottom, shellTheme);
        // A hovered button gets a white outline, otherwise the accent of the substituted theme, so
        // VANILLA buttons use the HOLY_GLASS accent.
        frame(matrix, left, top, right, bottom, hovered ? 0xFFFFFFFF : accent(shellTheme));
    }

    /**
     * Dark text only for MINIMAL_LIGHT, whose panel and slots are near white; every other theme
     * gets the light color.
     */
    static int textColor(InventoryTheme theme) {
        return theme == InventoryTheme.MINIMAL_LIGHT ? 0xFF20242C : 0xFFF7F7FF;
    }

    /**
     * Tiles are 18 by 18 from (x, y); the two glass themes return early with their own drawing,
     * and the rest start from the slotColor fill and then add a per-theme border.
     */
    private static void drawSlot(
        MatrixStack matrix,
        int x,
        int y,
        InventoryTheme theme,
        boolean selected,
        boolean hovered
    ) {
        int fill = slotColor(theme);
        // A selected slot always uses a white border instead of the theme accent; this color is
        // also reused for the outer selection ring below.
        int border = selected ? 0xFFFFFFFF : accent(theme);
        if (theme == InventoryTheme.CLEAN_LIQUID_GLASS) {
            // CLEAN_LIQUID_GLASS draws nothing for an idle slot, so idle slots show only the shell
            // behind them; a state draws an outer and a 2-pixel-inset rounded square.
            if (selected || hovered) {
                MenuTheme.roundedRectRadius(matrix, x, y, x + 18, y + 18, 5, selected ? 0x70EAF8FF : 0x5A65E6A5);
                MenuTheme.roundedRectRadius(matrix, x + 2, y + 2, x + 16, y + 16, 4, selected ? 0x54202A36 : 0x44306442);
            }
            return;
        }
        if (theme == InventoryTheme.LIQUID_GLASS) {
            MenuTheme.drawGlassSurface(matrix, x, y, x + 18, y + 18, 5, selected || hovered, selected ? 0xFFFFFFFF : 0xD8EAF4FF);
            MenuTheme.roundedRectRadius(matrix, x + 2, y + 2, x + 16, y + 16, 4, selected ? 0x48283240 : 0x32101620);
            // Hover adds a solid 10 by 10 rounded square inset 4 pixels, above the glass and the
            // dimmed inner square.
            if (hovered) {
                MenuTheme.roundedRectRadius(matrix, x + 4, y + 4, x + 14, y + 14, 3, 0xFF65E6A5);
            }
            return;
        }
        AbstractGui.func_238467_a_(matrix, x, y, x + 18, y + 18, fill);
        // These two themes get only two horizontal accent bars, inset 2 pixels at the top and
        // bottom of the tile, with no side border.
        if (theme == InventoryTheme.NEON_GRID || theme == InventoryTheme.HOLOGRAM) {
            AbstractGui.func_238467_a_(matrix, x + 2, y + 2, x + 16, y + 3, border);
            AbstractGui.func_238467_a_(matrix, x + 2, y + 15, x + 16, y + 16, border);
        } else if (theme == InventoryTheme.OBSIDIAN_FORGE || theme == InventoryTheme.COPPER_WORKSHOP || theme == InventoryTheme.STEAMPUNK) {
            // Dark outline plus two 3 by 3 accent corners, top-left at (x+1, y+1) and bottom-right
            // ending at (x+17, y+17).
            frame(matrix, x, y, x + 18, y + 18, 0xB5000000);
            AbstractGui.func_238467_a_(matrix, x + 1, y + 1, x + 4, y + 4, border);
            AbstractGui.func_238467_a_(matrix, x + 14, y + 14, x + 17, y + 17, border);
        } else {
            frame(matrix, x, y, x + 18, y + 18, border);
        }
        if (selected) {
            // Selection ring sits 2 pixels outside the tile, spanning 22 by 22 from (x-2, y-2).
            frame(matrix, x - 2, y - 2, x + 20, y + 20, border);
        }
        // Hover is drawn last, so its translucent fill and bright outline cover whatever border
        // the theme drew before.
        if (hovered) {
            AbstractGui.func_238467_a_(matrix, x + 1, y + 1, x + 17, y + 17, 0xB52FD34F);
            frame(matrix, x, y, x + 18, y + 18, 0xFF6CFF83);
        }
    }

    /**
     * Each case draws from the bounding box outward, with margins of 2 to 5 pixels beyond it, then
     * returns; VANILLA and any theme without a case fall through to default and draw nothing.
     */
    private static void drawShell(MatrixStack matrix, int left, int top, int right, int bottom, InventoryTheme theme) {
        switch (theme) {
            case HOLY_GLASS:
                MenuTheme.roundedRect(matrix, left - 3, top - 3, right + 3, bottom + 3, 0xB3181B27);
                frame(matrix, left - 2, top - 2, right + 2, bottom + 2, 0xDDB45CFF);
                AbstractGui.func_238467_a_(matrix, left + 6, top + 4, right - 6, top + 7, 0x6655D9FF);
                AbstractGui.func_238467_a_(matrix, left + 10, bottom - 6, right - 10, bottom - 4, 0x557C3FC0);
                return;
            case LIQUID_GLASS:
                // Corner radius is a fifth of the height clamped to 9..24: a 166-high container
                // gives 33, clamped to 24; the 22-high hotbar gives 4, raised to 9.
                MenuTheme.drawGlassSurface(matrix, left - 4, top - 4, right + 4, bottom + 4, Math.max(9, Math.min(24, (bottom - top) / 5)), false, 0xD8EAF4FF);
                return;
            case CLEAN_LIQUID_GLASS:
                // Outer radius is a quarter of the height clamped to 11..28 and the inner one
                // 9..25: height 166 gives 41, so 28 and 25; height 22 gives 5, so 11 and 9.
                MenuTheme.drawGlassSurface(matrix, left - 5, top - 5, right + 5, bottom + 5,
                    Math.max(11, Math.min(28, (bottom - top) / 4)), false, 0xB8EAF8FF);
                MenuTheme.roundedRectRadius(matrix, left - 2, top - 2, right + 2, bottom + 2,
                    Math.max(9, Math.min(25, (bottom - top) / 4)), 0x28101820);
                return;
            case NEON_GRID:
                AbstractGui.func_238467_a_(matrix, left - 3, top - 3, right + 3, bottom + 3, 0xE0081019);
                // Grid lines run every 12 pixels starting 5 in from the left and top edges,
                // stopping before right and bottom, so they stay inside the inner frame.
                for (int x = left + 5; x < right; x += 12) {
                    AbstractGui.func_238467_a_(matrix, x, top, x + 1, bottom, 0x2430DFFF);
                }
                for (int y = top + 5; y < bottom; y += 12) {
                    AbstractGui.func_238467_a_(matrix, left, y, right, y + 1, 0x242ED9A5);
                }
                frame(matrix, left - 3, top - 3, right + 3, bottom + 3, 0xFF27E5FF);
                frame(matrix, left, top, right, bottom, 0xAAFF3CF2);
                return;
            case OBSIDIAN_FORGE:
                AbstractGui.func_238467_a_(matrix, left - 5, top - 5, right + 5, bottom + 5, 0xF008090D);
                frame(matrix, left - 5, top - 5, right + 5, bottom + 5, 0xFF050508);
                frame(matrix, left - 2, top - 2, right + 2, bottom + 2, 0xFF4B4457);
                AbstractGui.func_238467_a_(matrix, left + 4, top + 4, right - 4, top + 9, 0xFF15121C);
                rivets(matrix, left - 2, top - 2, right + 2, bottom + 2, 0xFF8A7B9B);
                return;
            case REDSTONE_LAB:
                AbstractGui.func_238467_a_(matrix, left - 3, top - 3, right + 3, bottom + 3, 0xEE161113);
                frame(matrix, left - 3, top - 3, right + 3, bottom + 3, 0xFFD63A3A);
                // Horizontal wire through the middle with torches along it.
                int wireY = top + (bottom - top) / 2;
                AbstractGui.func_238467_a_(matrix, left + 5, wireY, right - 5, wireY + 2, 0xFF7C1919);
                // Torches start 12 pixels in and repeat every 24 while x < right - 5; a 176-wide
                // panel gets seven, at offsets 12, 36, ..., 156.
                for (int x = left + 12; x < right - 5; x += 24) {
                    AbstractGui.func_238467_a_(matrix, x, wireY - 5, x + 2, wireY + 7, 0xFFB72A2A);
                    AbstractGui.func_238467_a_(matrix, x - 2, wireY - 7, x + 4, wireY - 3, 0xFFFF5B4D);
                }
                return;
            case FROST:
                AbstractGui.func_238467_a_(matrix, left - 4, top - 4, right + 4, bottom + 4, 0xE61A3344);
                AbstractGui.func_238467_a_(matrix, left - 4, top - 4, right + 4, top + 2, 0xFFD9F5FF);
                // Icicles of varying length hanging from the top edge.
                for (int x = left; x < right; x += 14) {
                    // Icicles are 5 wide and spaced 14 apart, and each is 4 + floorMod(x, 7) long,
                    // giving 4 to 10 pixels; floorMod keeps the length in that range even for
                    // negative x.
                    AbstractGui.func_238467_a_(matrix, x, top + 2, x + 5, top + 2 + (4 + Math.floorMod(x, 7)), 0xAA9FE9FF);
                }
                AbstractGui.func_238467_a_(matrix, left + 5, bottom - 6, right - 5, bottom - 3, 0x99E8FAFF);
                frame(matrix, left - 4, top - 4, right + 4, bottom + 4, 0xFF8DE5FF);
                return;
            case SUNSET:
                AbstractGui.func_238467_a_(matrix, left - 3, top - 3, right + 3, bottom + 3, 0xEE2B1734);
                // Band height is a tenth of the panel height with a floor of 2: height 166 gives
                // 16, and the hotbar's 22 gives 2.
                int band = Math.max(2, (bottom - top) / 10);
                AbstractGui.func_238467_a_(matrix, left - 3, top - 3, right + 3, top - 3 + band, 0xFFFF6A5C);
                AbstractGui.func_238467_a_(matrix, left - 3, top - 3 + band, right + 3, top - 3 + band * 2, 0xFFFFA34F);
                // Two bands stack at the bottom: the lower runs from bottom - band to bottom + 3,
                // the upper sits band pixels above it.
                AbstractGui.func_238467_a_(matrix, left - 3, bottom - band * 2, right + 3, bottom - band, 0x994F44B8);
                AbstractGui.func_238467_a_(matrix, left - 3, bottom - band, right + 3, bottom + 3, 0x995A2A7A);
                return;
            case OCEAN:
                AbstractGui.func_238467_a_(matrix, left - 4, top - 4, right + 4, bottom + 4, 0xE70A263A);
                // Each wave is two 6 by 2 steps offset down-right, tiled every 16 pixels across
                // and every 11 down.
                for (int y = top + 6; y < bottom; y += 11) {
                    for (int x = left + 2; x < right - 2; x += 16) {
                        AbstractGui.func_238467_a_(matrix, x, y, x + 6, y + 2, 0x6647D7FF);
                        AbstractGui.func_238467_a_(matrix, x + 6, y + 2, x + 12, y + 4, 0x6652A9E8);
                    }
                }
                frame(matrix, left - 4, top - 4, right + 4, bottom + 4, 0xFF45CAFF);
                return;
            case FOREST:
                AbstractGui.func_238467_a_(matrix, left - 4, top - 4, right + 4, bottom + 4, 0xEE13251A);
                // Side strips sit just outside the left and right edges, 3 pixels wide, with
                // leaves alternating every 14 pixels between the two inner edges.
                AbstractGui.func_238467_a_(matrix, left - 3, top + 3, left, bottom - 3, 0xFF5F8C48);
                AbstractGui.func_238467_a_(matrix, right, top + 3, right + 3, bottom - 3, 0xFF37663B);
                for (int y = top + 5; y < bottom - 4; y += 14) {
                    AbstractGui.func_238467_a_(matrix, left, y, left + 7, y + 4, 0xFF6BBF59);
                    AbstractGui.func_238467_a_(matrix, right - 7, y + 6, right, y + 10, 0xFF478F4D);
                }
                frame(matrix, left - 4, top - 4, right + 4, bottom + 4, 0xFF90C96D);
                return;
            case COPPER_WORKSHOP:
                AbstractGui.func_238467_a_(matrix, left - 5, top - 5, right + 5, bottom + 5, 0xF02B211C);
                AbstractGui.func_238467_a_(matrix, left - 5, top - 5, right + 5, top + 2, 0xFFB66D3D);
                AbstractGui.func_238467_a_(matrix, left - 5, bottom - 2, right + 5, bottom + 5, 0xFF7C492F);
                AbstractGui.func_238467_a_(matrix, left - 2, top + 2, left + 3, bottom - 2, 0xFF456F68);
                AbstractGui.func_238467_a_(matrix, right - 3, top + 2, right + 2, bottom - 2, 0xFF456F68);
                rivets(matrix, left - 2, top - 2, right + 2, bottom + 2, 0xFFFFC072);
                return;
            case ENCHANTED:
                AbstractGui.func_238467_a_(matrix, left - 4, top - 4, right + 4, bottom + 4, 0xEB160D27);
                frame(matrix, left - 4, top - 4, right + 4, bottom + 4, 0xFFB45CFF);
                // Diamonds every 20 pixels along the top, with the bottom row shifted 8 pixels
                // right so the two rows alternate.
                for (int x = left + 8; x < right - 4; x += 20) {
                    diamond(matrix, x, top + 5, 0xAAE1B6FF);
                    diamond(matrix, x + 8, bottom - 7, 0xAA6F8DFF);
                }
                AbstractGui.func_238467_a_(matrix, left + 4, top + 12, left + 6, bottom - 7, 0x667B4BC4);
                return;
            case ENDER:
                AbstractGui.func_238467_a_(matrix, left - 4, top - 4, right + 4, bottom + 4, 0xF00B0711);
                // Fixed scatter of specks, spread over the panel by modular arithmetic.
                for (int i = 0; i < 18; i++) {
                    // Positions come from fixed multipliers modulo the panel size, so the pattern
                    // is the same each frame; Math.max(1, ...) avoids a modulus of zero for an
                    // empty box. With width 176, i = 0 gives x offset 11 and i = 5 gives 196 mod
                    // 176 = 20.
                    int x = left + Math.floorMod(i * 37 + 11, Math.max(1, right - left));
                    int y = top + Math.floorMod(i * 23 + 7, Math.max(1, bottom - top));
                    // Speck size cycles 1, 2, 3 with i, and the color alternates between two
                    // values on even and odd i.
                    int size = 1 + (i % 3);
                    AbstractGui.func_238467_a_(matrix, x, y, x + size, y + size, i % 2 == 0 ? 0xFFB45CFF : 0xFF55E68A);
                }
                frame(matrix, left - 4, top - 4, right + 4, bottom + 4, 0xFF6C2C91);
                return;
            case STEAMPUNK:
                AbstractGui.func_238467_a_(matrix, left - 5, top - 5, right + 5, bottom + 5, 0xF02A2118);
                frame(matrix, left - 5, top - 5, right + 5, bottom + 5, 0xFFB78A45);
                AbstractGui.func_238467_a_(matrix, left + 3, top + 3, right - 3, top + 7, 0xFF5C4027);
                AbstractGui.func_238467_a_(matrix, left + 3, bottom - 7, right - 3, bottom - 3, 0xFF5C4027);
                int centerX = left + (right - left) / 2;
                AbstractGui.func_238467_a_(matrix, centerX - 1, top + 4, centerX + 1, bottom - 4, 0x888E672F);
                rivets(matrix, left - 2, top - 2, right + 2, bottom + 2, 0xFFFFD27A);
                return;
            case MINIMAL_LIGHT:
                // The shadow is drawn before the panel and offset down-right, so only a strip
                // below and to the right of the panel stays visible.
                AbstractGui.func_238467_a_(matrix, left - 2, top + 2, right + 4, bottom + 5, 0x55000000);
                AbstractGui.func_238467_a_(matrix, left - 3, top - 3, right + 3, bottom + 3, 0xF4F1F4F7);
                AbstractGui.func_238467_a_(matrix, left - 3, top - 3, right + 3, top, 0xFF4A7CFF);
                AbstractGui.func_238467_a_(matrix, left + 8, top + 12, right - 8, top + 13, 0xFFCDD2DC);
                frame(matrix, left - 3, top - 3, right + 3, bottom + 3, 0xFFB7BFCC);
                return;
            case HOLOGRAM:
                AbstractGui.func_238467_a_(matrix, left - 4, top - 4, right + 4, bottom + 4, 0xB0061D28);
                for (int y = top; y < bottom; y += 4) {
                    AbstractGui.func_238467_a_(matrix, left, y, right, y + 1, 0x263DF7FF);
                }
                brackets(matrix, left - 4, top - 4, right + 4, bottom + 4, 0xFF55F5FF);
                AbstractGui.func_238467_a_(matrix, left + 8, top + 5, right - 8, top + 6, 0xAA55F5FF);
                return;
            default:
        }
    }

    /**
     * Themes without a case, NEON_GRID, OBSIDIAN_FORGE and HOLOGRAM among them, share the dark
     * default fill; CLEAN_LIQUID_GLASS returns zero, though drawSlot never reaches the fill for
     * that theme.
     */
    private static int slotColor(InventoryTheme theme) {
        switch (theme) {
            case CLEAN_LIQUID_GLASS: return 0x00000000;
            case LIQUID_GLASS: return 0x1AFFFFFF;
            case REDSTONE_LAB: return 0xC42B1719;
            case COPPER_WORKSHOP: return 0xC43B2B20;
            case FROST: return 0xC5234558;
            case SUNSET: return 0xC04A294E;
            case FOREST: return 0xC01C3422;
            case OCEAN: return 0xC00E3248;
            case STEAMPUNK: return 0xC43B2B20;
            case MINIMAL_LIGHT: return 0xDDE4E8EE;
            default: return 0xC5161924;
        }
    }

    /**
     * Used for slot borders and mini-button outlines; the default covers VANILLA and HOLY_GLASS.
     */
    private static int accent(InventoryTheme theme) {
        switch (theme) {
            case LIQUID_GLASS: return 0xFFEAF6FF;
            case CLEAN_LIQUID_GLASS: return 0xFFDDF7FF;
            case NEON_GRID: return 0xFF27E5FF;
            case OBSIDIAN_FORGE: return 0xFF8A7B9B;
            case REDSTONE_LAB: return 0xFFFF554A;
            case ENCHANTED: return 0xFFCB83FF;
            case COPPER_WORKSHOP: return 0xFFE28B50;
            case FROST: return 0xFFA8ECFF;
            case SUNSET: return 0xFFFFA34F;
            case FOREST: return 0xFF78C868;
            case OCEAN: return 0xFF48D4FF;
            case ENDER: return 0xFFB45CFF;
            case STEAMPUNK: return 0xFFD9A85A;
            case MINIMAL_LIGHT: return 0xFF4A7CFF;
            case HOLOGRAM: return 0xFF55F5FF;
            default: return 0xFFB45CFF;
        }
    }

    /**
     * One-pixel outline within the box; the side edges skip the top and bottom rows so no corner
     * pixel is drawn twice, which would darken translucent colors.
     */
    private static void frame(MatrixStack m, int left, int top, int right, int bottom, int color) {
        AbstractGui.func_238467_a_(m, left, top, right, top + 1, color);
        AbstractGui.func_238467_a_(m, left, bottom - 1, right, bottom, color);
        AbstractGui.func_238467_a_(m, left, top + 1, left + 1, bottom - 1, color);
        AbstractGui.func_238467_a_(m, right - 1, top + 1, right, bottom - 1, color);
    }

    /**
     * Four 3 by 3 squares, each inset 2 pixels from a corner of the given box.
     */
    private static void rivets(MatrixStack m, int left, int top, int right, int bottom, int color) {
        AbstractGui.func_238467_a_(m, left + 2, top + 2, left + 5, top + 5, color);
        AbstractGui.func_238467_a_(m, right - 5, top + 2, right - 2, top + 5, color);
        AbstractGui.func_238467_a_(m, left + 2, bottom - 5, left + 5, bottom - 2, color);
        AbstractGui.func_238467_a_(m, right - 5, bottom - 5, right - 2, bottom - 2, color);
    }

    /**
     * A 6 by 6 plus shape built from a wide middle bar and two 2-pixel-wide caps above and below
     * it.
     */
    private static void diamond(MatrixStack m, int x, int y, int color) {
        AbstractGui.func_238467_a_(m, x + 2, y, x + 4, y + 2, color);
        AbstractGui.func_238467_a_(m, x, y + 2, x + 6, y + 4, color);
        AbstractGui.func_238467_a_(m, x + 2, y + 4, x + 4, y + 6, color);
    }

    private static void brackets(MatrixStack m, int left, int top, int right, int bottom, int color) {
        // Arm length is a quarter of the width clamped to 5..14; HOLOGRAM passes the hotbar as 190
        // wide, giving 47, clamped to 14.
        int arm = Math.max(5, Math.min(14, (right - left) / 4));
        // Each corner gets a 2-pixel-thick L, a horizontal and a vertical arm, drawn inside the
        // box.
        AbstractGui.func_238467_a_(m, left, top, left + arm, top + 2, color);
        AbstractGui.func_238467_a_(m, left, top, left + 2, top + arm, color);
        AbstractGui.func_238467_a_(m, right - arm, top, right, top + 2, color);
        AbstractGui.func_238467_a_(m, right - 2, top, right, top + arm, color);
        AbstractGui.func_238467_a_(m, left, bottom - 2, left + arm, bottom, color);
        AbstractGui.func_238467_a_(m, left, bottom - arm, left + 2, bottom, color);
        AbstractGui.func_238467_a_(m, right - arm, bottom - 2, right, bottom, color);
        AbstractGui.func_238467_a_(m, right - 2, bottom - arm, right, bottom, color);
    }
}
