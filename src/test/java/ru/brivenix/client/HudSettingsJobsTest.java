/*
 * Drives HUD features that draw or warn through the launcher and checks the screen dump, which
 * quotes each drawn string together with its position. Each test changes settings on a freshly
 * reset config after joining a world. frame() runs one tick and then dumps the screen, so a
 * setting change shows in the next frame. Covers marker and friend arrows, the friends list, the
 * minimap, tool-wear toasts and the player box with its counter.
 */
package ru.brivenix.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;
import holyhelper.launcher.Launcher;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.player.RemoteClientPlayerEntity;
import net.minecraft.client.network.play.NetworkPlayerInfo;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.item.Items;
import net.minecraft.util.ResourceLocation;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import ru.brivenix.config.ConfigStore;
import ru.brivenix.config.FilterConfig;
import ru.brivenix.config.HudModule;
import ru.brivenix.config.MarkerConfig;

/** The HUD settings that draw or warn in the world, driven through the launcher. */
class HudSettingsJobsTest {
    private Minecraft mc;
    private FilterConfig config;

    @BeforeEach
    void joinWithDefaults() {
        Launcher.start();
        mc = Minecraft.func_71410_x();
        ConfigStore.reset();
        config = ConfigStore.get();
        Launcher.command("join");
    }

    @AfterEach
    void leave() {
        Launcher.command("leave");
        ConfigStore.reset();
    }

    private String frame() {
        Launcher.command("tick");
        return Launcher.command("screen");
    }

    /**
     * Y is fixed at 4, the height at which the player stands.
     */
    private static MarkerConfig marker(String name, int x, int z, boolean enabled) {
        MarkerConfig marker = new MarkerConfig();
        marker.setName(name);
        marker.setX(x);
        marker.setY(4);
        marker.setZ(z);
        marker.setEnabled(enabled);
        return marker;
    }

    @Test
    void enabledMarkersGetANamedArrowWithTheirDistance() {
        config.markers().add(marker("Дом", 10, 0, true));
        config.markers().add(marker("Шахта", 0, -30, true));
        // Склад is disabled, so it must get no arrow while the two enabled markers do.
        config.markers().add(marker("Склад", 0, 50, false));
        String out = frame();
        // The player stands at 0.5 4 0.5 facing south: east (+X) is on the left of the centre.
        assertTrue(out.contains("\"Дом • 10.0 м\" at 224,185"), out);
        assertTrue(out.contains("\"Шахта • 30.0 м\""), out);
        assertFalse(out.contains("Склад"), out);
    }

    @Test
    void visibleFriendsNearbyGetAnArrowAndStrangersNone() {
        // The stranger is placed three blocks east of the player. It is not a friend, so it gets
        // no arrow.
        RemoteClientPlayerEntity stranger = new RemoteClientPlayerEntity(mc.field_71441_e, new GameProfile(UUID.randomUUID(), "Stranger_02"));
        stranger.func_70012_b(3.5, 4.0, 0.5, 0.0F, 0.0F);
        mc.field_71441_e.func_217376_c(stranger);
        config.addFriend("Friend_01");
        config.setFriendMarkersEnabled(true);
        String out = frame();
        assertTrue(out.contains("\"Friend_01 • 4.0 м\" at 269,125"), out);
        assertFalse(out.contains("Stranger_02"), out);
        // The world's player at index 1 is Friend_01. Calling func_82142_c(true) on it, as the
        // minimap test does to hide a player, removes its arrow.
        mc.field_71441_e.func_217369_A().get(1).func_82142_c(true);
        assertFalse(frame().contains("Friend_01 •"));
    }

    @Test
    void friendsHudTellsOnlineFriendsFromTheTabList() {
        config.addFriend("Friend_01");
        config.addFriend("Offline_Pal");
        // With the friends HUD off, no friend name is drawn.
        assertFalse(frame().contains("Offline_Pal"));
        config.setFriendsHudEnabled(true);
        String out = frame();
        // ✔ marks a friend found in the tab list, and • marks one that is not.
        assertTrue(out.contains("\"✔ Friend_01\""), out);
        assertTrue(out.contains("\"• Offline_Pal\""), out);
    }

    @Test
    void minimapWritesTheCoordinatesAndHidesInvisiblePlayers() {
        config.setMinimapEnabled(true);
        PlayerEntity friend = mc.field_71441_e.func_217369_A().get(1);
        NetworkPlayerInfo info = mc.func_147114_u().func_175102_a(friend.func_110124_au());
        // Friend_01's default skin is Alex, which nothing else binds; the head is drawn by binding it.
        ResourceLocation head = info.func_178837_g();
        assertEquals(new ResourceLocation("textures/entity/alex.png"), head);
        // After this call the lookup returns null until something binds the head again, so the
        // head being back after a frame shows that the minimap drew that player.
        mc.func_110434_K().func_147645_c(head);
        friend.func_82142_c(true);
        String out = frame();
        // Coordinates are written as whole numbers, so a position of 0.5 4 0.5 shows as "0 4 0".
        assertTrue(out.contains("\"0 4 0\" at 514,129"), out);
        // While Friend_01 is hidden, its head stays unbound.
        assertNull(mc.func_110434_K().func_229267_b_(head));
        friend.func_82142_c(false);
        frame();
        // Once Friend_01 is visible again, a single frame binds the head.
        assertNotNull(mc.func_110434_K().func_229267_b_(head));
    }

    @Test
    void toolWornToItsLimitGivesOneToastUntilRepaired() {
        config.setToolsHpHelperEnabled(true);
        ItemStack sword = mc.field_71439_g.func_184614_ca();
        // Damage is set to the maximum minus the threshold, which leaves exactly the threshold.
        sword.func_196085_b(sword.func_77958_k() - config.toolsHpThreshold());
        // Three ticks at the same wear still produce only one toast.
        Launcher.command("tick 3");
        assertEquals(1, count(Launcher.command("screen"), "Diamond Sword: осталось 30"));
        // Repairing and ticking re-arms the warning, so wearing the sword down to 10 left gives a
        // second toast.
        sword.func_196085_b(0);
        Launcher.command("tick");
        sword.func_196085_b(sword.func_77958_k() - 10);
        assertEquals(2, count(frame(), "Diamond Sword: осталось"));
    }

    private static int count(String text, String part) {
        // part is a regex. Limit -1 keeps trailing empty pieces, so n matches give n + 1 pieces;
        // for example, "a-b-" split on "-" gives 3 pieces and a count of 2.
        return text.split(part, -1).length - 1;
    }

    @Test
    void playerModuleDrawsItsBoxWithTheXpBottleCounter() {
        // The player box is off by default.
        assertFalse(frame().contains("ИГРОК"));
        config.setHudModuleEnabled(HudModule.PLAYER, true);
        config.expansion().setEnabled("heaven_player_render", true);
        config.expansion().setEnabled("heaven_block_counter", true);
        // Sixteen items are put in slot 5, and the counter reads 16.
        mc.field_71439_g.field_71071_by.func_70299_a(5, new ItemStack(Items.field_151062_by, 16));
        String out = frame();
        assertTrue(out.contains("\"ИГРОК\" at 5,3"), out);
        assertTrue(out.contains("\"XP: 16\" at 5,70"), out);
        // Turning off just the counter removes the XP line.
        config.expansion().setEnabled("heaven_block_counter", false);
        assertFalse(frame().contains("XP:"));
    }
}
