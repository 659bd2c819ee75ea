/*
 * Draws the mod's in-game HUD boxes and screen guides each frame from the filter config. render
 * calls every enabled box in a fixed order. Most boxes go through begin, which places and scales
 * the box and records its origin and scale in static fields; panel reads those fields to size a
 * liquid-glass surface; end pops the matrix and resets them. position clamps every box to the
 * screen. renderGuides draws marker arrows, friend arrows and the minimap apart from the HUD
 * switch.
 */
package ru.brivenix.client;

import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.systems.RenderSystem;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.block.BlockState;
import net.minecraft.client.entity.player.AbstractClientPlayerEntity;
import net.minecraft.client.entity.player.ClientPlayerEntity;
import net.minecraft.client.gui.AbstractGui;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.screen.inventory.InventoryScreen;
import net.minecraft.client.network.play.NetworkPlayerInfo;
import net.minecraft.client.resources.I18n;
import net.minecraft.entity.Entity;
import net.minecraft.entity.LivingEntity;
import net.minecraft.entity.monster.IMob;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.item.Items;
import net.minecraft.potion.EffectInstance;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.vector.Vector3f;
import net.minecraft.util.registry.Registry;
import net.minecraft.world.gen.Heightmap;

import ru.brivenix.client.screen.FriendsScreen;
import ru.brivenix.client.screen.LiquidGlassRenderer;
import ru.brivenix.config.ConfigStore;
import ru.brivenix.config.FilterConfig;
import ru.brivenix.config.HitboxFlowMode;
import ru.brivenix.config.HudColorMode;
import ru.brivenix.config.HudModule;
import ru.brivenix.config.HudSide;
import ru.brivenix.config.MarkerConfig;
import ru.brivenix.logic.HealthColorUtil;
import ru.brivenix.logic.MarkerMath;

/**
 * Holds only static state. The active origin and scale fields are shared by every box in a frame,
 * so one box must finish with end before the next calls begin.
 */
public final class AdvancedHudRenderer {
    /**
     * No instances; every member is static.
     */
    private AdvancedHudRenderer() {}

    /**
     * Boxes are drawn in this fixed order, so a later box paints over an earlier one where they
     * overlap. The liquid-glass frame is begun once, before any box asks for a surface.
     */
    public static void render(MatrixStack m, Minecraft mc, FilterConfig c, AdvancedFeatureRuntime f) {
        // Every module reads the local player; nothing is drawn without one or with the HUD off.
        if (mc.field_71439_g == null || !c.hudEnabled()) return;
        if (liquidGlass()) LiquidGlassRenderer.beginFrame();
        if (c.hudModuleEnabled(HudModule.MAIN)) renderMain(m, mc, c, f);
        if (c.hudModuleEnabled(HudModule.POTIONS)) renderPotions(m, mc, c);
        if (c.hudModuleEnabled(HudModule.ARMOR)) renderArmor(m, mc, c);
        if (c.hudModuleEnabled(HudModule.INVENTORY)) renderInventory(m, mc, c);
        if (c.hudModuleEnabled(HudModule.NAVIGATION)) renderNavigation(m, mc, c);
        if (c.hudModuleEnabled(HudModule.SESSION)) renderSession(m, mc, c, f);
        if (c.hudModuleEnabled(HudModule.TARGET)) renderTarget(m, mc, c, f);
        if (c.hudModuleEnabled(HudModule.CPS)) renderCps(m, mc, c, f);
        if (c.hudModuleEnabled(HudModule.EVENT)) renderEvent(m, mc, c);
        if (c.hudModuleEnabled(HudModule.PLAYER)) renderPlayer(m, mc, c);
        if (c.friendsHudEnabled()) renderFriends(m, mc, c);
    }

    /**
     * Arrows to the enabled markers (the first 7) and to visible friends within 20 blocks, then
     * the minimap; drawn with the HUD but not switched off with it.
     */
    static void renderGuides(MatrixStack m, Minecraft mc, FilterConfig c) {
        for (int i = 0; i < Math.min(7, c.markers().size()); i++) {
            MarkerConfig marker = c.markers().get(i);
            // x and z get 0.5 added so the arrow aims at the centre of the block column; y is used
            // as stored.
            if (marker.enabled()) arrow(m, mc, marker.x() + 0.5, marker.y(), marker.z() + 0.5, marker.radius(), marker.name(),
                    marker.rainbow() ? rainbow(marker.rainbowSpeed(), 0) : marker.color());
        }
        if (c.friendMarkersEnabled()) for (AbstractClientPlayerEntity p : mc.field_71441_e.func_217369_A()) {
            if (p == mc.field_71439_g || p.func_82150_aj() || !c.isFriend(p.func_195047_I_()) || mc.field_71439_g.func_70032_d(p) > 20F) continue;
            // With the health colour off, every friend arrow is white; otherwise the colour comes
            // from the same gradient the hitbox runtime uses.
            int color = c.friendMarkerHealthColorEnabled() ? PlayerHitboxRuntime.healthGradient(c, p) : 0xFFFFFF;
            arrow(m, mc, p.func_226277_ct_(), p.func_226278_cu_(), p.func_226281_cx_(), c.friendMarkerRadius(), p.func_195047_I_(), color);
        }
        if (c.minimapEnabled()) renderMinimap(m, mc, c);
    }

    /** A small triangle on a circle of the radius around the screen centre, pointing to the spot, with its label and distance. */
    private static void arrow(MatrixStack m, Minecraft mc, double x, double y, double z, int radius, String label, int color) {
        ClientPlayerEntity p = mc.field_71439_g;
        // Offsets run from the player to the target. Only dx and dz choose the direction, while dy
        // also counts toward the distance shown.
        double dx = x - p.func_226277_ct_(), dy = y - p.func_226278_cu_(), dz = z - p.func_226281_cx_();
        double angle = MarkerMath.relativeAngle(dx, dz, p.field_70177_z);
        // The circle is centred on half the window size values read here, using integer division,
        // so a width of 427 centres at 213.
        float ax = MarkerMath.screenX(mc.func_228018_at_().func_198107_o() / 2, radius, angle);
        float ay = MarkerMath.screenY(mc.func_228018_at_().func_198087_p() / 2, radius, angle);
        // The matrix is pushed, moved to the arrow point and turned by the angle in degrees, so
        // the triangle below is drawn in local coordinates and points along that angle. The pop
        // after the loop must match this push.
        m.func_227860_a_(); m.func_227861_a_(ax, ay, 0);
        m.func_227863_a_(Vector3f.field_229183_f_.func_229187_a_((float) Math.toDegrees(angle)));
        // Five one-pixel rows: row i spans x from -i to i+1 at y i-3. The tip is 1 px wide at y -3
        // and the base 9 px wide at y 1.
        for (int i = 0; i < 5; i++) AbstractGui.func_238467_a_(m, -i, i - 3, i + 1, i - 2, 0xFF000000 | color);
        m.func_227865_b_();
        // The label is centred under the arrow by subtracting half its pixel width. Full alpha is
        // forced so a colour stored without alpha still draws opaque.
        String text = String.format(Locale.ROOT, "%s • %.1f м", label, MarkerMath.distance(dx, dy, dz));
        mc.field_71466_p.func_238405_a_(m, text, ax - mc.field_71466_p.func_78256_a(text) / 2F, ay + 5, 0xFF000000 | color);
    }

    /**
     * A minimapSize square in the top-right corner: the map colour of the top block of each column
     * within minimapRange, north up or turned with the view; mobs as dots, players by their tab-list
     * heads unless invisible or crouching; X Y Z under it.
     */
    private static void renderMinimap(MatrixStack m, Minecraft mc, FilterConfig c) {
        ClientPlayerEntity p = mc.field_71439_g;
        // The map sits 6 px in from the right edge and the top; size is its side in pixels.
        int size = c.minimapSize(), range = c.minimapRange(), left = mc.func_228018_at_().func_198107_o() - size - 6, top = 6;
        // minimapOpacity is shifted into the alpha byte, so it is read as 0..255. Each cell stands
        // for one block, so a range of 32 gives a 64 by 64 grid.
        int alpha = c.minimapOpacity() << 24, cells = range * 2;
        // Yaw 180 faces north, so the unturned map has north up.
        float yaw = c.minimapRotate() ? p.field_70177_z : 180F;
        double cos = Math.cos(Math.toRadians(yaw)), sin = Math.sin(Math.toRadians(yaw));
        for (int i = 0; i < cells; i++) for (int j = 0; j < cells; j++) {
            // Screen right is the view's right (-cos, -sin) and screen up its forward (-sin, cos).
            double u = i - range + 0.5, v = j - range + 0.5;
            // Example: at yaw 180, cos is -1 and sin is 0, so bx = px + u and bz = pz + v. Columns
            // then run east to the right and rows run south downward, which puts north at the top.
            int bx = (int) Math.floor(p.func_226277_ct_() - u * cos + v * sin), bz = (int) Math.floor(p.func_226281_cx_() - u * sin - v * cos);
            // The surface heightmap gives the first free height above the column, so one is
            // subtracted to sample the top block itself.
            BlockPos pos = new BlockPos(bx, mc.field_71441_e.func_201676_a(Heightmap.Type.WORLD_SURFACE, bx, bz) - 1, bz);
            BlockState state = mc.field_71441_e.func_180495_p(pos);
            // Cell edges come from integer division of i*size/cells. Rounding is spread over the
            // grid, and neighbouring cells share edges without gaps even when size is not a
            // multiple of cells.
            AbstractGui.func_238467_a_(m, left + i * size / cells, top + j * size / cells, left + (i + 1) * size / cells,
                    top + (j + 1) * size / cells, alpha | state.func_185909_g(mc.field_71441_e, pos).field_76291_p);
        }
        int cx = left + size / 2, cy = top + size / 2;
        // A 3x3 white square marks the player at the map centre.
        AbstractGui.func_238467_a_(m, cx - 1, cy - 1, cx + 2, cy + 2, 0xFFFFFFFF);
        if (c.minimapShowEntities()) for (Entity e : mc.field_71441_e.func_217416_b()) {
            double dx = e.func_226277_ct_() - p.func_226277_ct_(), dz = e.func_226281_cx_() - p.func_226281_cx_();
            // Entity angles use the same yaw as the grid, so dots stay lined up with the blocks
            // whether or not the map turns.
            double angle = MarkerMath.relativeAngle(dx, dz, yaw);
            // Distance in blocks times size/cells gives pixels. With size 128 and range 32 that is
            // 2 px per block, so a mob 10 blocks away sits 20 px from the centre.
            int r = (int) Math.round(Math.sqrt(dx * dx + dz * dz) * size / cells);
            int ex = Math.round(MarkerMath.screenX(cx, r, angle)), ey = Math.round(MarkerMath.screenY(cy, r, angle));
            // The screen position is computed first because this test needs it. The local player,
            // non-living entities and anything within 2 px of the map edge or beyond it are
            // skipped.
            if (e == p || !(e instanceof LivingEntity) || Math.abs(ex - cx) > size / 2 - 2 || Math.abs(ey - cy) > size / 2 - 2) continue;
            if (!(e instanceof PlayerEntity)) {
                // Non-player living entities become 3 px dots, coloured hostile when they
                // implement IMob and passive otherwise.
                AbstractGui.func_238467_a_(m, ex - 1, ey - 1, ex + 2, ey + 2, 0xFF000000 | (e instanceof IMob ? c.minimapHostileColor() : c.minimapPassiveColor()));
                continue;
            }
            // A player is drawn only when the connection has a tab-list entry for the entity's id,
            // because the head texture comes from that entry.
            NetworkPlayerInfo info = mc.func_147114_u().func_175102_a(e.func_110124_au());
            if (info == null || e.func_82150_aj() || e.func_213453_ef()) continue;
            AbstractGui.func_238467_a_(m, ex - 3, ey - 3, ex + 3, ey + 3, 0xFF000000 | c.minimapPlayerColor());
            // The skin is bound and the tint reset to white. Then the 8x8 face at (8,8) of the
            // 64x64 skin is drawn into a 4 px square inside the 6 px outline.
            mc.func_110434_K().func_110577_a(info.func_178837_g());
            RenderSystem.color4f(1F, 1F, 1F, 1F);
            AbstractGui.func_238466_a_(m, ex - 2, ey - 2, 4, 4, 8.0F, 8.0F, 8, 8, 64, 64);
        }
        // Coordinates are floored, so -0.5 shows as -1, not 0.
        if (c.minimapShowCoordinates()) mc.field_71466_p.func_238405_a_(m, String.format(Locale.ROOT, "%d %d %d",
                (int) Math.floor(p.func_226277_ct_()), (int) Math.floor(p.func_226278_cu_()), (int) Math.floor(p.func_226281_cx_())), left, top + size + 3, 0xFFFFFFFF);
    }

    /** Friends in a list at the left edge, "✔" for those on the tab list and "•" for the rest, as FriendsScreen marks them. */
    private static void renderFriends(MatrixStack m, Minecraft mc, FilterConfig c) {
        Set<String> online = FriendsScreen.onlineNames();
        int y = mc.func_228018_at_().func_198087_p() / 2;
        // The panel grows by 10 px per friend, matching the 10 px step of y in the loop below.
        AbstractGui.func_238467_a_(m, 4, y - 3, 110, y + 11 + c.friends().size() * 10, (c.hudPanelAlpha() << 24) | 0x181A24);
        mc.field_71466_p.func_238405_a_(m, "ДРУЗЬЯ", 8, y, 0xFF000000 | c.hudAccentColor());
        for (String name : c.friends()) {
            // Names are compared in lower case, so the online set is matched against lower-cased
            // names.
            boolean on = online.contains(name.toLowerCase(Locale.ROOT));
            // y is advanced before each draw, so the first name sits 10 px below the title. The
            // width of 98 keeps text inside the 110 px panel that starts at x 4.
            mc.field_71466_p.func_238405_a_(m, fit(mc.field_71466_p, (on ? "✔ " : "• ") + name, 98), 8, y += 10, on ? text(c) : muted(c));
        }
    }

    /** The 72x82 "Игрок" box: the player as the inventory screen draws it, and the count of XP bottles carried. */
    private static void renderPlayer(MatrixStack m, Minecraft mc, FilterConfig c) {
        int width = 72, height = 82;
        Transform at = begin(m, mc, c, HudModule.PLAYER, width, height);
        panel(m, c, width, height, "ИГРОК");
        if (c.expansion().enabled("heaven_player_render")) {
            // at maps panel-local points to screen points. The entity draw takes no matrix stack,
            // so the point (36,66) and the size 26 are scaled by hand here.
            InventoryScreen.func_228187_a_(at.screenX(36), at.screenY(66), Math.round(26 * at.scale), 0F, 0F, mc.field_71439_g);
        }
        if (c.expansion().enabled("heaven_block_counter")) {
            int bottles = 0;
            // Sums the counts of every main-inventory stack of this one item.
            for (ItemStack item : mc.field_71439_g.field_71071_by.field_70462_a) if (item.func_77973_b() == Items.field_151062_by) bottles += item.func_190916_E();
            mc.field_71466_p.func_238405_a_(m, "XP: " + bottles, 5, 70, text(c));
        }
        end(m, at);
    }

    /**
     * Unlike the other boxes, this one sizes itself to its text, defaults to a screen corner by
     * hudSide, and draws its own capsule instead of calling panel.
     */
    private static void renderMain(MatrixStack m, Minecraft mc, FilterConfig c, AdvancedFeatureRuntime f) {
        float scale = c.hudModuleScale(HudModule.MAIN) / 100F;
        // A missing or blank name falls back to a fixed default; otherwise the name is trimmed.
        String name = c.hudNameText() == null || c.hudNameText().trim().isEmpty() ? "holyhelper" : c.hudNameText().trim();
        String ping = f.ping(mc) + " ms";
        String fps = fps(mc) + " FPS";
        String separator = "  /  ";
        FontRenderer fr = mc.field_71466_p;
        // Width is the text run plus 35 px: 27 px on the left for the mark and 8 px spare on the
        // right. It is never narrower than 146.
        int width = Math.max(146, fr.func_78256_a(name) + fr.func_78256_a(separator)
                + fr.func_78256_a(ping) + fr.func_78256_a(separator) + fr.func_78256_a(fps) + 35);
        int height = 24;
        Position at = position(mc, c, HudModule.MAIN, width, height, c.hudSide());
        // drawSurface gets the scaled screen rectangle and a corner radius of at least 6. If it
        // returns false, the capsules are drawn instead.
        boolean glass = liquidGlass() && LiquidGlassRenderer.drawSurface(at.x, at.y,
                at.x + Math.round(width * scale), at.y + Math.round(height * scale), Math.max(6, Math.round(12.0F * scale)), false, 0xFF8B78FF);
        // The transform is recorded while this box draws and cleared after the pop.
        setActiveTransform(at.x, at.y, scale);
        m.func_227860_a_();
        m.func_227861_a_(at.x, at.y, 0);
        m.func_227862_a_(scale, scale, 1);
        if (!glass) {
            // A dark outer capsule, then a lighter inner one inset by 1 px with a radius one
            // smaller, so the curves stay parallel.
            roundedCapsule(m, 0, 0, width, height, 12, 0xC913151B);
            roundedCapsule(m, 1, 1, width - 1, height - 1, 11, 0x6A20242D);
        } else AbstractGui.func_238467_a_(m, 28, 2, width - 9, 3, 0x48FFFFFF);
        drawHolyMark(m, 13, height / 2);
        float x = 27;
        // Text is centred vertically: the font height is subtracted from the 24 px box and the
        // rest halved.
        float y = (height - fr.field_78288_b) / 2F;
        // x advances by each piece's measured width, so the pieces run on without gaps.
        fr.func_238405_a_(m, name, x, y, 0xFFF4F6FB); x += fr.func_78256_a(name);
        fr.func_238405_a_(m, separator, x, y, 0xFF89909E); x += fr.func_78256_a(separator);
        fr.func_238405_a_(m, ping, x, y, 0xFFF4F6FB); x += fr.func_78256_a(ping);
        fr.func_238405_a_(m, separator, x, y, 0xFF89909E); x += fr.func_78256_a(separator);
        fr.func_238405_a_(m, fps, x, y, 0xFFF4F6FB);
        m.func_227865_b_();
        clearActiveTransform();
    }

    /**
     * Four 5 px corner brackets of a 16 px square around (cx,cy), then a diagonal from top-left to
     * bottom-right inset by 2 px.
     */
    private static void drawHolyMark(MatrixStack m, int cx, int cy) {
        int color = 0xFFF4F6FB;
        int x1 = cx - 8, x2 = cx + 8, y1 = cy - 8, y2 = cy + 8, arm = 5;
        drawThinLine(m, x1, y1, x1 + arm, y1, color); drawThinLine(m, x1, y1, x1, y1 + arm, color);
        drawThinLine(m, x2 - arm, y1, x2, y1, color); drawThinLine(m, x2, y1, x2, y1 + arm, color);
        drawThinLine(m, x1, y2 - arm, x1, y2, color); drawThinLine(m, x1, y2, x1 + arm, y2, color);
        drawThinLine(m, x2 - arm, y2, x2, y2, color); drawThinLine(m, x2, y2 - arm, x2, y2, color);
        drawThinLine(m, x1 + 2, y1 + 2, x2 - 2, y2 - 2, color);
    }

    private static void drawThinLine(MatrixStack m, int x1, int y1, int x2, int y2, int color) {
        // steps is the longer axis span, so each step of the major axis gets one pixel. A
        // zero-length line still draws a single pixel at its start.
        int steps = Math.max(Math.abs(x2 - x1), Math.abs(y2 - y1));
        for (int i = 0; i <= steps; i++) {
            float t = steps == 0 ? 0F : (float) i / steps;
            int x = Math.round(x1 + (x2 - x1) * t), y = Math.round(y1 + (y2 - y1) * t);
            AbstractGui.func_238467_a_(m, x, y, x + 1, y + 1, color);
        }
    }

    // Filled capsule drawn row by row, with an anti-aliased pixel at each rounded edge.
    private static void roundedCapsule(MatrixStack m, int x1, int y1, int x2, int y2, int radius, int color) {
        // The radius is capped at half the height so the top and bottom curves never overlap.
        // Alpha and RGB are split so edge pixels can take a reduced alpha.
        int h = y2 - y1, r = Math.max(1, Math.min(radius, h / 2)), a = color >>> 24, rgb = color & 16777215;
        for (int y = y1; y < y2; y++) {
            int iy = y - y1;
            // inside is the vertical distance from the curve's centre to the middle of this row.
            // It falls from r-0.5 in the top r rows, rises back to r-0.5 in the bottom r rows, and
            // is 0 in the straight middle.
            double inside = iy < r ? r - iy - 0.5 : iy >= h - r ? iy - (h - r) + 0.5 : 0;
            double root = Math.sqrt(Math.max(0, r * r - inside * inside));
            double corner = r - root;
            // Example, r 12, top row: inside 11.5, root about 3.43, corner about 8.57, full 9. The
            // edge pixel gets coverage about 0.43 of the alpha.
            int full = (int) Math.ceil(corner);
            if (full > 0) {
                double coverage = Math.max(0, Math.min(1, full - corner));
                int alpha = (int) Math.round(a * coverage);
                int edge = (alpha << 24) | rgb;
                AbstractGui.func_238467_a_(m, x1 + full - 1, y, x1 + full, y + 1, edge);
                AbstractGui.func_238467_a_(m, x2 - full, y, x2 - full + 1, y + 1, edge);
            }
            // The solid span fills between the two edge pixels.
            AbstractGui.func_238467_a_(m, x1 + full, y, x2 - full, y + 1, color);
        }
    }

    private static void renderPotions(MatrixStack m, Minecraft mc, FilterConfig c) {
        // Copied into a list so the effects can be taken by index.
        List<EffectInstance> effects = new ArrayList<>(mc.field_71439_g.func_70651_bq());
        // At most five effects show. Height is 13 plus 10 per line, but at least 24 so the empty
        // message fits: two effects give 33.
        int visible = Math.min(5, effects.size()), width = 150, height = Math.max(24, 13 + visible * 10);
        Transform at = begin(m, mc, c, HudModule.POTIONS, width, height);
        panel(m, c, width, height, "POTION HUD");
        int y = 12;
        if (effects.isEmpty()) mc.field_71466_p.func_238405_a_(m, "Нет активных эффектов", 5, y, muted(c));
        else for (int i = 0; i < visible; i++) {
            EffectInstance e = effects.get(i);
            String line = I18n.func_135052_a(e.func_76453_d(), new Object[0]);
            // The level shown is the amplifier plus one, and only from 2 upward, so amplifier 1
            // reads as 2.
            if (e.func_76458_c() > 0) line += " " + (e.func_76458_c() + 1);
            if (c.potionHudShowDuration()) line += " • " + duration(e.func_76459_b());
            mc.field_71466_p.func_238405_a_(m, fit(mc.field_71466_p, line, width - 10), 5, y, text(c));
            y += 10;
        }
        end(m, at);
    }

    private static void renderArmor(MatrixStack m, Minecraft mc, FilterConfig c) {
        List<ItemStack> armor = new ArrayList<>();
        for (ItemStack item : mc.field_71439_g.func_184193_aE()) armor.add(item);
        int width = 112, height = 48;
        Transform at = begin(m, mc, c, HudModule.ARMOR, width, height);
        panel(m, c, width, height, "ARMOR HUD");
        for (int i = 0; i < armor.size(); i++) {
            ItemStack item = armor.get(i);
            // Each slot is drawn 26 px right of the previous one.
            int x = 4 + i * 26;
            drawItem(mc, item, at.screenX(x), at.screenY(14), at.scale);
            if (c.armorHudShowDurability() && !item.func_190926_b() && item.func_77984_f()) {
                // Remaining durability is the maximum minus the damage taken.
                int durability = item.func_77958_k() - item.func_77952_i();
                mc.field_71466_p.func_238405_a_(m, Integer.toString(durability), x + 2, 34, durabilityColor(item));
            }
        }
        end(m, at);
    }

    private static void renderInventory(MatrixStack m, Minecraft mc, FilterConfig c) {
        // Without the hotbar, three rows start at slot 9. With it, a fourth row is added and
        // counting starts at slot 0, so the hotbar row comes first.
        int rows = c.inventoryHudShowHotbar() ? 4 : 3, width = 176, height = 14 + rows * 18;
        Transform at = begin(m, mc, c, HudModule.INVENTORY, width, height);
        panel(m, c, width, height, "INVENTORY HUD");
        int start = c.inventoryHudShowHotbar() ? 0 : 9;
        for (int i = 0; i < rows * 9; i++) {
            ItemStack item = mc.field_71439_g.field_71071_by.func_70301_a(start + i);
            int x = 5 + (i % 9) * 19, y = 12 + (i / 9) * 18;
            // Items are drawn at screen coordinates from at, because drawItem does not use the
            // matrix stack.
            drawItem(mc, item, at.screenX(x), at.screenY(y), at.scale);
        }
        end(m, at);
    }

    private static void renderNavigation(MatrixStack m, Minecraft mc, FilterConfig c) {
        // Height is 11 plus 10 per line: coordinates always, direction and biome only when
        // enabled.
        int width = 150, height = 11 + (1 + (c.navigationHudShowDirection() ? 1 : 0) + (c.navigationHudShowBiome() ? 1 : 0)) * 10;
        Transform at = begin(m, mc, c, HudModule.NAVIGATION, width, height);
        panel(m, c, width, height, "НАВИГАЦИЯ");
        int y = 12;
        String coords = String.format(Locale.ROOT, "XYZ: %.1f / %.1f / %.1f", mc.field_71439_g.func_226277_ct_(), mc.field_71439_g.func_226278_cu_(), mc.field_71439_g.func_226281_cx_());
        mc.field_71466_p.func_238405_a_(m, coords, 5, y, text(c)); y += 10;
        if (c.navigationHudShowDirection()) { mc.field_71466_p.func_238405_a_(m, "Направление: " + direction(mc.field_71439_g.field_70177_z), 5, y, text(c)); y += 10; }
        if (c.navigationHudShowBiome() && mc.field_71441_e != null) {
            String biome = "неизвестно";
            // The lookup is wrapped so any runtime failure leaves the placeholder text in place.
            try {
                biome = mc.field_71441_e.func_241828_r().func_243612_b(Registry.field_239720_u_)
                        .func_177774_c(mc.field_71441_e.func_226691_t_(mc.field_71439_g.func_233580_cy_())).func_110623_a();
            } catch (RuntimeException ignored) {}
            mc.field_71466_p.func_238405_a_(m, fit(mc.field_71466_p, "Биом: " + biome, width - 10), 5, y, muted(c));
        }
        end(m, at);
    }

    private static void renderSession(MatrixStack m, Minecraft mc, FilterConfig c, AdvancedFeatureRuntime f) {
        // The time line is always shown; each enabled option adds one 10 px line.
        int lines = 1 + (c.sessionHudShowDistance() ? 1 : 0) + (c.sessionHudShowPing() ? 1 : 0) + (c.sessionHudShowFps() ? 1 : 0);
        int width = 160, height = 11 + lines * 10;
        Transform at = begin(m, mc, c, HudModule.SESSION, width, height);
        panel(m, c, width, height, "SESSION INFO");
        int y = 12;
        mc.field_71466_p.func_238405_a_(m, "Время: " + f.sessionTime(), 5, y, text(c)); y += 10;
        if (c.sessionHudShowDistance()) { mc.field_71466_p.func_238405_a_(m, String.format(Locale.ROOT, "Пройдено: %.1f блоков", f.sessionDistance()), 5, y, text(c)); y += 10; }
        if (c.sessionHudShowPing()) { mc.field_71466_p.func_238405_a_(m, "Пинг: " + f.ping(mc) + " мс", 5, y, text(c)); y += 10; }
        if (c.sessionHudShowFps()) mc.field_71466_p.func_238405_a_(m, "FPS: " + fps(mc), 5, y, text(c));
        end(m, at);
    }

    private static String fps(Minecraft mc) {
        // Takes the text before the first space of this string. A missing or blank string shows
        // "--".
        String debug = mc.field_71426_K;
        if (debug == null || debug.trim().isEmpty()) return "--";
        int space = debug.indexOf(' ');
        return space > 0 ? debug.substring(0, space) : debug;
    }

    private static void renderTarget(MatrixStack m, Minecraft mc, FilterConfig c, AdvancedFeatureRuntime f) {
        // With no target, nothing is pushed, so there is no matching end to call.
        LivingEntity target = f.target(c); if (target == null) return;
        int width = 172, height = 72;
        Transform at = begin(m, mc, c, HudModule.TARGET, width, height);
        int accent = c.targetHudRainbow() ? rainbow(c.targetHudRainbowSpeed(), 0) : c.targetHudColor();
        panel(m, c, width, height, "TARGET HUD", accent);
        int textX = c.targetHudShowHead() ? 28 : 5;
        if (c.targetHudShowHead()) {
            AbstractGui.func_238467_a_(m, 5, 15, 25, 35, 0xDD181A22);
            // A nonzero choice selects one of the fixed textures; 0 falls through to the skin head
            // or the initial letter.
            int avatar = c.expansion().choice("target_hud_avatar", 0, REBALANCE_CATS.length + 1);
            if (avatar > 0) {
                mc.func_110434_K().func_110577_a(REBALANCE_CATS[avatar - 1]);
                RenderSystem.color4f(1F, 1F, 1F, 1F);
                AbstractGui.func_238466_a_(m, 5, 15, 20, 20, 0.0F, 0.0F, 20, 20, 20, 20);
            } else if (target instanceof AbstractClientPlayerEntity) {
                mc.func_110434_K().func_110577_a(((AbstractClientPlayerEntity) target).func_110306_p());
                RenderSystem.color4f(1F, 1F, 1F, 1F);
                // The face region is drawn first, then the region at (40,8) of the skin over it as
                // the outer layer.
                AbstractGui.func_238466_a_(m, 5, 15, 20, 20, 8.0F, 8.0F, 8, 8, 64, 64);
                AbstractGui.func_238466_a_(m, 5, 15, 20, 20, 40.0F, 8.0F, 8, 8, 64, 64);
            } else {
                // The first letter of the name in upper case, or "?" for an empty name.
                String letter = target.func_200200_C_().getString().isEmpty() ? "?" : target.func_200200_C_().getString().substring(0, 1).toUpperCase(Locale.ROOT);
                mc.field_71466_p.func_238405_a_(m, letter, 12, 21, 0xFF000000 | accent);
            }
        }
        String name = fit(mc.field_71466_p, target.func_200200_C_().getString(), width - textX - 6);
        mc.field_71466_p.func_238405_a_(m, name, textX, 15, text(c));
        // The same extra amount is added to both current and max health, so 20 of 20 plus 4 extra
        // reads 24 / 24. Max is at least 1 to avoid dividing by zero.
        float health = Math.max(0F, target.func_110143_aJ() + target.func_110139_bj());
        float max = Math.max(1F, target.func_110138_aP() + target.func_110139_bj());
        float ratio = Math.min(1F, health / max);
        AbstractGui.func_238467_a_(m, textX, 28, width - 6, 34, 0xFF343746);
        // The bar spans width - textX - 6 px: with textX 28 that is 138 px, so a ratio of 0.5
        // fills 69 px.
        AbstractGui.func_238467_a_(m, textX, 28, textX + Math.round((width - textX - 6) * ratio), 34, 0xFF000000 | accent);
        String hp = String.format(Locale.ROOT, "%.1f / %.1f HP", health, max);
        if (c.targetHudShowDistance()) hp += String.format(Locale.ROOT, " • %.1f м", mc.field_71439_g.func_70032_d(target));
        mc.field_71466_p.func_238405_a_(m, fit(mc.field_71466_p, hp, width - 10), 5, 40, muted(c));
        if (c.targetHudShowArmor()) {
            int i = 0; for (ItemStack item : target.func_184193_aE()) {
                drawItem(mc, item, at.screenX(5 + i * 20), at.screenY(51), at.scale); i++;
            }
        }
        end(m, at);
    }

    private static void renderCps(MatrixStack m, Minecraft mc, FilterConfig c, AdvancedFeatureRuntime f) {
        // A second 10 px line is added when the right button is shown.
        int width = 82, height = c.cpsHudRightButton() ? 34 : 24;
        Transform at = begin(m, mc, c, HudModule.CPS, width, height);
        panel(m, c, width, height, "CPS");
        mc.field_71466_p.func_238405_a_(m, "ЛКМ: " + f.leftCps(), 5, 12, text(c));
        if (c.cpsHudRightButton()) mc.field_71466_p.func_238405_a_(m, "ПКМ: " + f.rightCps(), 5, 22, text(c));
        end(m, at);
    }

    private static void renderEvent(MatrixStack m, Minecraft mc, FilterConfig c) {
        int width = 120, height = 22; Transform at = begin(m, mc, c, HudModule.EVENT, width, height); panel(m, c, width, height, "EVENT TIMER");
        String text = EventTimerRuntime.INSTANCE.displayText();
        int color;
        // Counting, error and active each get their own colour; the unknown state is grey.
        switch (EventTimerRuntime.INSTANCE.state()) {
            case EventTimerRuntime.STATE_COUNTING: color = 0xFF65E6A5; break;
            case EventTimerRuntime.STATE_ERROR: color = 0xFFFF5555; break;
            case EventTimerRuntime.STATE_ACTIVE: color = 0xFFFF3F55; break;
            default: color = 0xFFA9A5B5; break;
        }
        mc.field_71466_p.func_238405_a_(m, text, 5, 12, color);
        end(m, at);
    }

    /**
     * Every box placed here uses HudSide.LEFT, so only the main box follows hudSide. The push here
     * must be matched by end.
     */
    private static Transform begin(MatrixStack m, Minecraft mc, FilterConfig c, HudModule module, int width, int height) {
        float scale = c.hudModuleScale(module) / 100F;
        Position at = position(mc, c, module, width, height, HudSide.LEFT);
        m.func_227860_a_(); m.func_227861_a_(at.x, at.y, 0); m.func_227862_a_(scale, scale, 1);
        setActiveTransform(at.x, at.y, scale);
        return new Transform(at.x, at.y, scale);
    }
    /**
     * Pops the matrix pushed by begin and resets the shared origin and scale.
     */
    private static void end(MatrixStack m, Transform t) { m.func_227865_b_(); clearActiveTransform(); }

    private static Position position(Minecraft mc, FilterConfig c, HudModule module, int width, int height, HudSide side) {
        float scale = c.hudModuleScale(module) / 100F;
        // The box's size on screen after scaling; clamping uses it.
        int sw = Math.round(width * scale), sh = Math.round(height * scale);
        int screenW = mc.func_228018_at_().func_198107_o(), screenH = mc.func_228018_at_().func_198087_p();
        int x, y;
        // Only the main box has a default spot, used until its position has been customized.
        if (module == HudModule.MAIN && !c.hudPositionCustomized(module)) {
            x = side == HudSide.RIGHT ? screenW - sw - 6 : 6;
            y = side == HudSide.RIGHT ? 54 : 6;
        } else {
            x = c.hudModuleX(module); y = c.hudModuleY(module);
        }
        // The scaled box is clamped onto the screen, and pinned to 0 when it is larger than the
        // screen. Example: screen 480 wide, box 150 wide, stored x 400 becomes 330.
        x = Math.max(0, Math.min(x, Math.max(0, screenW - sw))); y = Math.max(0, Math.min(y, Math.max(0, screenH - sh)));
        return new Position(x, y);
    }

    private static void panel(MatrixStack m, FilterConfig c, int width, int height, String title) {
        panel(m, c, width, height, title, c.hudAccentColor());
    }

    private static void panel(MatrixStack m, FilterConfig c, int width, int height, String title, int accentColor) {
        if (c.hudPanelsEnabled()) {
            if (liquidGlass()) {
                // drawSurface takes screen coordinates, so the rectangle is rebuilt from the
                // active origin and scale. The fallback fill draws in scaled local space instead.
                if (!LiquidGlassRenderer.drawSurface(Math.round(activeOriginX), Math.round(activeOriginY),
                        Math.round(activeOriginX + width * activeScale), Math.round(activeOriginY + height * activeScale),
                        Math.max(5, Math.round(8.0F * activeScale)), false, 0xFF000000 | accentColor)) {
                    AbstractGui.func_238467_a_(m, 0, 0, width, height, 0x42181A24);
                }
                AbstractGui.func_238467_a_(m, 5, 1, Math.max(6, width - 5), 2, 0x55FFFFFF);
            } else {
                AbstractGui.func_238467_a_(m, 0, 0, width, height, (c.hudPanelAlpha() << 24) | 0x181A24);
                AbstractGui.func_238467_a_(m, 0, 0, width, 2, 0xFF000000 | accentColor);
            }
        }
        // The title is drawn with or without a panel, unless it is null or empty.
        if (title != null && !title.isEmpty()) Minecraft.func_71410_x().field_71466_p.func_238405_a_(m, title, 5, 3, 0xFF000000 | accentColor);
    }
    private static boolean liquidGlass() { return ConfigStore.get().expansion().enabled("liquid_glass_menu"); }
    /**
     * Screen origin of the box being drawn, set by begin or renderMain and read by panel.
     */
    private static float activeOriginX;
    private static float activeOriginY;
    /**
     * Defaults to 1 so panel sees an unscaled box when no transform is active.
     */
    private static float activeScale = 1F;
    private static void setActiveTransform(float x, float y, float scale) { activeOriginX = x; activeOriginY = y; activeScale = scale; }
    private static void clearActiveTransform() { activeOriginX = 0F; activeOriginY = 0F; activeScale = 1F; }
    private static void drawItem(Minecraft mc, ItemStack item, int x, int y, float scale) {
        // Null and empty stacks draw nothing.
        if (item == null || item.func_190926_b()) return;
        // The item renderer takes no matrix stack, so the position and scale go through
        // RenderSystem's own matrix and are popped afterwards.
        RenderSystem.pushMatrix(); RenderSystem.translatef(x, y, 0); RenderSystem.scalef(scale, scale, 1);
        mc.func_175599_af().func_180450_b(item, 0, 0);
        mc.func_175599_af().func_175030_a(mc.field_71466_p, item, 0, 0);
        RenderSystem.popMatrix();
    }
    private static int durabilityColor(ItemStack item) {
        if (item == null || item.func_190926_b() || !item.func_77984_f()) return 0xFFB8B8B8;
        // Example: 100 left of 500 gives 0.2, which shows red; above 0.5 shows green. Max is at
        // least 1 to avoid dividing by zero.
        float ratio = (float) (item.func_77958_k() - item.func_77952_i()) / Math.max(1, item.func_77958_k());
        if (ratio <= 0.2F) return 0xFFFF5555;
        if (ratio <= 0.5F) return 0xFFFFC34D;
        return 0xFF65E6A5;
    }
    private static String direction(float yaw) {
        // Yaw divided by 45 is rounded and wrapped into 0..7 with floorMod, so negative yaw works.
        // Yaw 0 is south; yaw -90 gives -2, which wraps to 6, east.
        int value = Math.floorMod((int) Math.floor(yaw / 45F + 0.5F), 8);
        return new String[]{"Юг (+Z)", "Юго-запад", "Запад (-X)", "Северо-запад", "Север (-Z)", "Северо-восток", "Восток (+X)", "Юго-восток"}[value];
    }
    /**
     * Ticks become m:ss at 20 ticks a second, so 3700 ticks read 3:05; negative values show 0:00.
     */
    private static String duration(int ticks) { int s = Math.max(0, ticks / 20); return String.format(Locale.ROOT, "%d:%02d", s / 60, s % 60); }
    private static int text(FilterConfig c) { return 0xFF000000 | c.hudTextColor(); }
    /**
     * The text colour moved 45% of the way toward grey.
     */
    private static int muted(FilterConfig c) { return 0xFF000000 | HealthColorUtil.interpolate(c.hudTextColor(), 0x777777, 0.45F); }
    private static String fit(FontRenderer fr, String text, int maxWidth) {
        // Text that already fits is returned unchanged.
        if (fr.func_78256_a(text) <= maxWidth) return text;
        String suffix = "...";
        int end = text.length();
        while (end > 0 && fr.func_78256_a(text.substring(0, end) + suffix) > maxWidth) end--;
        return text.substring(0, Math.max(0, end)) + suffix;
    }
    private static void drawScaledLine(MatrixStack m, FontRenderer fr, String text, float x, float y,
                                       float scale, int maxWidth, int color) {
        float safe = Math.max(0.1F, scale);
        String trimmed = fit(fr, text, Math.max(1, Math.round(maxWidth / safe)));
        m.func_227860_a_();
        m.func_227861_a_(x, y, 0);
        m.func_227862_a_(safe, safe, 1);
        fr.func_238405_a_(m, trimmed, 0, 0, color);
        m.func_227865_b_();
    }
    private final static class Position { private final int x,y; private Position(int x,int y){this.x=x;this.y=y;} }
    /**
     * screenX and screenY map panel-local offsets to screen pixels using the box origin and scale.
     */
    private final static class Transform { private final int x,y; private final float scale; private Transform(int x,int y,float scale){this.x=x;this.y=y;this.scale=scale;} private int screenX(int v){return x+Math.round(v*scale);} private int screenY(int v){return y+Math.round(v*scale);} }

    private static int hudColor(HudColorMode mode, int color, int secondary, HitboxFlowMode flow, int speed, float offset) {
        if (mode == HudColorMode.SOLID) return color;
        float position;
        switch (flow) {
            case TOP_TO_BOTTOM: position = 1.0F - offset; break;
            case FROM_CENTER: position = Math.abs(offset - 0.5F) * 2.0F; break;
            case TO_CENTER: position = 1.0F - Math.abs(offset - 0.5F) * 2.0F; break;
            case BOTTOM_TO_TOP: position = offset; break;
            default: position = 0.50F; break;
        }
        if (mode == HudColorMode.TWO_COLOR) return HealthColorUtil.interpolate(color, secondary, position);
        return rainbow(speed, Math.round(position * 360.0F));
    }

    private static int rainbow(int speed, int offset) {
        // Speed is clamped to 1..10, and the period is 6200 ms minus 500 per step: speed 1 gives
        // 5700 ms, speed 10 gives 1200 ms.
        long period = Math.max(700, 6200 - Math.max(1, Math.min(speed, 10)) * 500L);
        // The offset shifts the hue back by offset/960 of a turn. Subtracting the floor keeps the
        // hue in 0..1, and alpha is stripped so callers add their own.
        float hue = (float) (System.currentTimeMillis() % period) / period - offset / 960.0F;
        return Color.HSBtoRGB(hue - (float) Math.floor(hue), 0.92F, 1.0F) & 16777215;
    }

    private static final ResourceLocation[] REBALANCE_CATS = new ResourceLocation[10];
    static {
        // Ten texture locations are built once, numbered from 1.
        for (int i = 0; i < REBALANCE_CATS.length; i++) REBALANCE_CATS[i] = new ResourceLocation("holyhelper", "textures/rebalance/kot" + (i + 1) + ".png");
    }
}
