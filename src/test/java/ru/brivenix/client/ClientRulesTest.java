/*
 * Checks rules that the client's own classes keep, in a game started through the launcher: feature
 * ids and toggles, how notifications are gated, the age limit on chat history, account switching,
 * loading OBJ models and drawing friend hitboxes. Each test starts from a config that ConfigStore
 * has just reset. Teardown leaves any joined world and resets the config again, so a setting
 * changed in one test does not reach the next. Several tests work on singletons such as
 * NotificationManager.INSTANCE and ChatHistoryManager.INSTANCE, whose state is not reset between
 * tests.
 */
package ru.brivenix.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import holyhelper.launcher.Launcher;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.entity.EntityRendererManager;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.util.math.vector.Matrix4f;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.loading.FMLPaths;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import ru.brivenix.config.ConfigStore;
import ru.brivenix.config.FilterConfig;
import ru.brivenix.config.HudModule;
import ru.brivenix.config.LocalAccount;
import ru.brivenix.logic.ChatHistoryEntry;

/** The rules the in-game client's own classes rest on. */
class ClientRulesTest {
    /**
     * Fetched after each reset, so the test edits the config that the reset left in place.
     */
    private FilterConfig config;

    @BeforeEach
    void defaults() {
        // The game is started before the reset, and the reset puts every setting back to its
        // default.
        Launcher.start();
        ConfigStore.reset();
        config = ConfigStore.get();
    }

    @AfterEach
    void cleanUp() {
        // Leaving first means the next test begins outside a world. The account test needs this,
        // because it switches accounts before it joins.
        Launcher.command("leave");
        ConfigStore.reset();
    }

    @Test
    void featureIdsMapToTheirFlagsAndUnknownIdsChangeNothing() {
        boolean before = config.hudModuleEnabled(HudModule.EVENT);
        // toggle returns the new state, so it must equal the flipped value. The test reads the
        // starting state instead of assuming a default.
        assertEquals(!before, FeatureRegistry.toggle("hud_event", config));
        assertEquals(!before, config.hudModuleEnabled(HudModule.EVENT));
        assertEquals(!before, FeatureRegistry.isEnabled("hud_event", config));
        // An unknown id toggles nothing and reports false, and its label falls back to the id
        // itself.
        assertFalse(FeatureRegistry.toggle("no_such_feature", config));
        assertEquals("no_such_feature", FeatureRegistry.label("no_such_feature"));
        // tnt_timer must be bindable, since the key-bind test in InGameJobsTest binds a key to
        // that id.
        assertTrue(FeatureRegistry.bindable().stream().anyMatch(entry -> entry.id().equals("tnt_timer")));
    }

    @Test
    void notificationsAreNeitherQueuedNorDrawnWhileOff() {
        // A notification shown while notifications are off must be dropped at once. If it were
        // held back, turning the setting on before the tick would let it appear.
        config.setNotificationsEnabled(false);
        NotificationManager.INSTANCE.show("Проверка", "выключено");
        config.setNotificationsEnabled(true);
        // Neither the tick output nor the screen dump may mention the dropped notification.
        assertFalse(Launcher.command("tick").contains("Проверка") || Launcher.command("screen").contains("Проверка"));
        NotificationManager.INSTANCE.show("Проверка", "включено");
        // A tick runs before the screen is read, so the queued notification gets drawn.
        Launcher.command("tick");
        assertTrue(Launcher.command("screen").contains("включено"));
    }

    @Test
    void historyDropsLinesOlderThanTwentyFiveMinutes() throws Exception {
        ChatHistoryManager.INSTANCE.clear();
        // The history offers no way to add a line with an old time, so the test writes straight
        // into the private entries deque by reflection.
        Field field = ChatHistoryManager.class.getDeclaredField("entries");
        field.setAccessible(true);
        @SuppressWarnings("unchecked")
        Deque<ChatHistoryEntry> entries = (Deque<ChatHistoryEntry>) field.get(ChatHistoryManager.INSTANCE);
        // 26 × 60 × 1000 = 1,560,000 ms in the past, one minute beyond the 25-minute limit.
        entries.add(new ChatHistoryEntry(System.currentTimeMillis() - 26L * 60L * 1000L, "старое"));
        ChatHistoryManager.INSTANCE.add("новое");
        // Once a new line has been added, reading entries() finds only that line, so the old line
        // has been dropped.
        assertEquals(List.of("новое"), ChatHistoryManager.INSTANCE.entries().stream().map(ChatHistoryEntry::text).toList());
    }

    @Test
    void accountSwitchesOnlyOutsideAWorld() {
        AccountSwitcherRuntime accounts = AccountSwitcherRuntime.INSTANCE;
        // use succeeds outside a world and makes the local account the current one.
        assertTrue(accounts.use(new LocalAccount("Alt_Nick")));
        assertEquals("Alt_Nick", accounts.currentName());
        Launcher.command("join");
        // After joining, the in-game player carries the switched name.
        assertEquals("Alt_Nick", Minecraft.func_71410_x().field_71439_g.func_200200_C_().getString());
        // The launcher account cannot be restored while the player is in a world.
        assertFalse(accounts.restoreLauncher());
        Launcher.command("leave");
        // After leaving, the restore succeeds, which also puts the launcher account back for later
        // tests.
        assertTrue(accounts.restoreLauncher());
        assertEquals(accounts.launcherName(), accounts.currentName());
    }

    @Test
    void objModelsInTheModelsFolderJoinThePresets() throws Exception {
        // Models are read from holyhelper/models under the FML config directory.
        Path folder = FMLPaths.CONFIGDIR.get().resolve("holyhelper").resolve("models");
        Files.createDirectories(folder);
        Files.writeString(folder.resolve("box.mtl"), "newmtl red\nKd 1 0 0\n");
        // box.obj has four vertices, one of them with six numbers. It has a quad face and a
        // triangle with negative indices, which count back from the last vertex: -4 → 1, -2 → 3,
        // -1 → 4.
        Files.writeString(folder.resolve("box.obj"), "mtllib box.mtl\nusemtl red\nv 0 0 0\nv 2 0 0\nv 2 4 0\nv 0 4 0 0 1 0\n"
                + "f 1 2 3 4\nf -4/1/1 -2/1/1 -1/1/1\n", StandardCharsets.UTF_8);
        // broken.obj has a two-number vertex and a face that points at vertices 2 and 3, which do
        // not exist.
        Files.writeString(folder.resolve("broken.obj"), "v 0 0\nf 1 2 3\n");
        PlayerModelCatalog.reload();
        // Each file becomes an id of "obj:" plus its name without extension, listed alongside
        // built-in presets such as robot. A broken file still gets an id.
        assertTrue(PlayerModelCatalog.ids().containsAll(List.of("robot", "obj:box", "obj:broken")));
        assertEquals("OBJ: box", PlayerModelCatalog.label("obj:box"));
        List<String> ids = new ArrayList<>(PlayerModelCatalog.ids());
        // next wraps around, so stepping 1 past the last id gives the first.
        assertEquals(ids.get(0), PlayerModelCatalog.next(ids.get(ids.size() - 1), 1));
        assertTrue(PlayerModelCatalog.isRenderable("obj:box"));
        assertFalse(PlayerModelCatalog.isRenderable("obj:broken"));
        // An id with no loaded file gives null rather than an exception.
        assertNull(PlayerModelCatalog.externalModel("obj:missing"));
        BufferBuilder buffer = new BufferBuilder();
        // The buffer has to be begun before emit can write vertices into it.
        buffer.func_181668_a(4, DefaultVertexFormats.field_181706_f);
        PlayerModelCatalog.externalModel("obj:box").emit(buffer, new Matrix4f(), 200);
        // The quad is split into two triangles (6 vertices) and the triangle adds 3, giving 9.
        assertEquals(9, buffer.vertexCount(), "a quad gives two triangles, a triangle one");
    }

    @Test
    void hitboxesAreDrawnForEnabledPlayersAndReplaceTheFriendsVanillaBox() {
        // Friend_01 is the other player present in the joined world.
        config.addFriend("Friend_01");
        config.setFriendHitboxEnabled(true);
        Launcher.command("join");
        Minecraft mc = Minecraft.func_71410_x();
        EntityRendererManager manager = mc.func_175598_ae();
        // The manager's flag is set to true before the tick, so the probe can see whether the
        // friend's render switches it off.
        manager.func_178629_b(true);
        List<Boolean> vanillaBoxDuringRender = new ArrayList<>();
        // Runs after each player render, skips the local player, and records the manager's flag at
        // that moment.
        Object probe = new Object() {
            @SubscribeEvent
            public void post(RenderPlayerEvent.Post event) {
                if (event.getPlayer() != mc.field_71439_g) vanillaBoxDuringRender.add(manager.func_178634_b());
            }
        };
        MinecraftForge.EVENT_BUS.register(probe);
        try {
            Launcher.command("tick");
        } finally {
            MinecraftForge.EVENT_BUS.unregister(probe);
            manager.func_178629_b(false);
        }
        // Exactly one other player was rendered, and the flag was false while it was drawn.
        assertEquals(List.of(false), vanillaBoxDuringRender);
        // This is the shared Tessellator buffer, into which the hitbox runtime draws.
        BufferBuilder buffer = Tessellator.func_178181_a().func_178180_c();
        // Calling onWorldRender directly, with a partial tick of 1.0, draws the outline outside
        // the normal frame.
        PlayerHitboxRuntime.INSTANCE.onWorldRender(new RenderWorldLastEvent(mc.field_71438_f, new com.mojang.blaze3d.matrix.MatrixStack(), 1.0F));
        // A box has 12 edges, and each line takes two vertices: 12 × 2 = 24.
        assertEquals(24, buffer.vertexCount(), "the friend's outline: 12 edges");
    }
}
