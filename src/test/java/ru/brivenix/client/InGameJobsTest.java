/*
 * Drives in-game jobs end to end. Keys, typed text, clicks and received chat lines go in through
 * Launcher.command, and results are read from its output, the screen dump, the chat lines, config
 * values and the recorded sounds. Before each test the config is reset, the chat history is
 * cleared and a world is joined. clickWidget finds a widget by its label in the screen dump and
 * clicks its centre, which lets the auction and history tests press buttons and focus fields.
 * Covers command translation, chat cleaning, friend highlighting, saving history, key binds, the
 * TNT timer, auction prices and alerts, and event-timer replies.
 */
package ru.brivenix.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import holyhelper.launcher.Launcher;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;
import net.minecraft.client.Minecraft;
import net.minecraft.client.audio.SimpleSound;
import net.minecraft.client.gui.screen.inventory.ChestScreen;
import net.minecraft.client.util.InputMappings;
import net.minecraft.entity.item.TNTEntity;
import net.minecraft.inventory.Inventory;
import net.minecraft.inventory.container.ChestContainer;
import net.minecraft.item.ItemStack;
import net.minecraft.item.Items;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.nbt.ListNBT;
import net.minecraft.nbt.StringNBT;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;
import net.minecraftforge.fml.loading.FMLPaths;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import ru.brivenix.client.screen.ChatHistoryScreen;
import ru.brivenix.config.ConfigStore;
import ru.brivenix.config.FilterConfig;

/** The in-game jobs, driven through the launcher's input commands and the registered handlers. */
class InGameJobsTest {
    private Minecraft mc;
    private FilterConfig config;

    @BeforeEach
    void joinWithDefaults() {
        Launcher.start();
        mc = Minecraft.func_71410_x();
        ConfigStore.reset();
        config = ConfigStore.get();
        // History is cleared so the friend test can read entry 0 as the line it just received.
        ChatHistoryManager.INSTANCE.clear();
        Launcher.command("join");
    }

    @AfterEach
    void leave() {
        Launcher.command("leave");
        ConfigStore.reset();
    }

    @Test
    void russianCommandTypedIntoTheChatScreenIsSentTranslated() {
        config.setRussianCommandsEnabled(true);
        // T opens the chat screen, and a tick lets it open before the text is typed and sent with
        // Enter.
        Launcher.command("key T");
        Launcher.command("tick");
        Launcher.command("type /ах поиск меч");
        String out = Launcher.command("key ENTER");
        // "[chat >]" marks an outgoing line: /ах поиск becomes /ah search while the argument меч
        // is kept.
        assertTrue(out.contains("[chat >] /ah search меч"), out);
    }

    @Test
    void duelAdvertIsHiddenOnlyWhileTheCleanerIsOn() {
        String advert = "receive [/pvp list | Анархия #3] Игрок ищет соперника";
        // "[chat <]" marks a line shown in chat. The advert shows while the cleaner is off and is
        // hidden once both cleaner switches are on.
        assertTrue(Launcher.command(advert).contains("[chat <]"));
        config.setChatCleanerEnabled(true);
        config.setChatCleanerDuels(true);
        assertFalse(Launcher.command(advert).contains("[chat <]"));
    }

    @Test
    void friendNickIsRecolouredAndTheLineKeptInHistory() {
        config.addFriend("Friend_01");
        config.setFriendNameHighlightEnabled(true);
        // The nick is lower case while the friend entry is Friend_01, so friend matching ignores
        // case.
        Launcher.command("receive <friend_01> привет");
        List<ITextComponent> lines = mc.field_71456_v.func_146158_b().standInLines();
        // Splits the newest chat line into its parts and takes the part that is exactly the nick.
        ITextComponent nick = lines.get(lines.size() - 1).func_150253_a().stream()
                .filter(part -> part.getString().equals("friend_01")).findFirst().orElseThrow();
        assertEquals(config.friendNameColor(), nick.func_150256_b().func_240711_a_().func_240742_a_());
        // The history keeps the line's plain text.
        assertEquals("<friend_01> привет", ChatHistoryManager.INSTANCE.entries().get(0).text());
    }

    @Test
    void historyIsSavedAsTxtFromItsScreen() throws Exception {
        Launcher.command("receive Сервер перезапустится через 5 минут");
        mc.func_147108_a(new ChatHistoryScreen(null));
        Launcher.command("tick");
        assertTrue(Launcher.command("screen").contains("Сервер перезапустится через 5 минут"));
        // The save button reports a file name that begins with chat-.
        assertTrue(clickWidget("Сохранить").contains("Сохранено: chat-"));
        Path folder = FMLPaths.GAMEDIR.get().resolve("holyhelper").resolve("chat-history");
        try (Stream<Path> files = Files.list(folder)) {
            // Each saved line has a prefix ending in "] " before the text.
            assertTrue(files.anyMatch(file -> read(file).contains("] Сервер перезапустится через 5 минут")));
        }
    }

    @Test
    void featureKeyTogglesItsFeatureOnceAndShowsAToast() {
        config.setFeatureBind("tnt_timer", GLFW.GLFW_KEY_K);
        // K is bound to tnt_timer and held for three ticks by adding it to the pressed set. It is
        // released afterwards, so it is not left held.
        InputMappings.PRESSED.add(GLFW.GLFW_KEY_K);
        Launcher.command("tick 3");
        InputMappings.PRESSED.remove(GLFW.GLFW_KEY_K);
        assertTrue(config.expansion().enabled("tnt_timer"), "a held key toggles once");
        String out = Launcher.command("screen");
        // The toast names the feature and says it is on.
        assertTrue(out.contains("TNT Timer") && out.contains("Включено"), out);
    }

    @Test
    void tntTimerLineAppearsForAPrimedTnt() {
        config.expansion().setEnabled("tnt_timer", true);
        TNTEntity tnt = new TNTEntity(mc.field_71441_e, 2.5, 4.0, 2.5, null);
        tnt.func_184534_a(40);
        // A primed TNT is added near the player, and one tick is enough for its timer line to
        // show.
        mc.field_71441_e.func_217376_c(tnt);
        Launcher.command("tick");
        assertTrue(Launcher.command("screen").contains("Взрыв ТНТ через: "));
    }

    @Test
    void priceTypedIntoTheAuctionFieldSetsTheLimitAndLotPricesComeFromLore() {
        // Opens chat and sends /ах, which opens the auction chest screen after a tick.
        for (String command : List.of("key T", "tick", "type /ах", "key ENTER", "tick")) Launcher.command(command);
        clickWidget("Максимальная цена");
        Launcher.command("type 30к");
        // "30к" is read as 30 000, while the config keeps the raw text as typed.
        assertTrue(Launcher.command("screen").contains("Лимит: 30 000"));
        assertEquals("30к", config.auctionPriceInput());
        ItemStack diamonds = ((ChestScreen) mc.field_71462_r).func_212873_a_().field_75151_b.get(0).func_75211_c();
        // The lot in slot 0 totals 48,000 at 3,000 per unit, which means 16 items.
        assertEquals(48_000L, AuctionHelper.readPrice(diamonds).total());
        assertEquals(3_000L, AuctionHelper.readPrice(diamonds).perUnit());
    }

    @Test
    void auctionAlertSoundsOnceForNewLotsWithinTheLimit() {
        config.setAuctionAlertEnabled(true);
        config.setAuctionAlertNotification(true);
        config.setAuctionPriceInput("1000");
        Inventory chest = new Inventory(27);
        // With the limit at 1000, a lot at 5 000 is over it and stays silent.
        chest.func_70299_a(0, lot("Цена: 5 000"));
        mc.func_147108_a(new ChestScreen(new ChestContainer(1, mc.field_71439_g.field_71071_by, chest, 3),
                mc.field_71439_g.field_71071_by, new StringTextComponent("Аукцион")));
        List<?> played = mc.func_147118_V().played;
        // The recorded sounds are cleared, so only sounds from this point on count.
        played.clear();
        Launcher.command("tick");
        assertTrue(played.isEmpty(), "a lot over the limit is not announced");
        // A lot at 700 is within the limit. Over three ticks it still sounds once.
        chest.func_70299_a(1, lot("Цена: 700"));
        Launcher.command("tick 3");
        assertEquals(1, played.size());
        // The volume setting is a percentage, so a setting of 100 would play at 1.0.
        assertEquals(config.auctionAlertVolume() / 100.0F, ((SimpleSound) played.get(0)).func_147653_e());
        assertTrue(Launcher.command("screen").contains("Новый подходящий лот"));
    }

    @Test
    void eventReplyIsConsumedAndHiddenWhenAsked() {
        config.setEventTimerHideResponses(true);
        // With hiding on, the reply is kept out of chat but is still read and starts the
        // countdown.
        String out = Launcher.command("receive Ивент [Шахта] начнётся через 5 мин");
        assertFalse(out.contains("[chat <]"), out);
        assertEquals(EventTimerRuntime.STATE_COUNTING, EventTimerRuntime.INSTANCE.state());
        assertEquals("Шахта", EventTimerRuntime.INSTANCE.eventName());
        // "in" inside "Mining" and "begins" is no time phrase; the one before "5 minutes" is
        Launcher.command("receive Event [Mining] begins in 5 minutes");
        // 290,000 ms is 4 min 50 s, just under the 5 minutes, which leaves room for time passing.
        assertTrue(EventTimerRuntime.INSTANCE.remainingMillis() > 290_000L, EventTimerRuntime.INSTANCE.displayText());
        // with no time phrase the first number with a unit counts by that unit
        Launcher.command("receive Event [Mining]: 5 minutes left");
        assertTrue(EventTimerRuntime.INSTANCE.remainingMillis() > 290_000L, EventTimerRuntime.INSTANCE.displayText());
        Launcher.command("receive Event [Mining] is active");
        // A line saying the event is active makes the display read "active".
        assertEquals("active", EventTimerRuntime.INSTANCE.displayText());
    }

    private static ItemStack lot(String priceLine) {
        ItemStack stack = new ItemStack(Items.field_151045_i, 4);
        ListNBT lore = new ListNBT();
        lore.add(StringNBT.func_229705_a_("{\"text\":\"Продавец: Seller\"}"));
        // The price line is nested in an extra part with a "§7" colour prefix, and the alert test
        // relies on reading the price through this nesting.
        lore.add(StringNBT.func_229705_a_("{\"text\":\"\",\"extra\":[{\"text\":\"§7" + priceLine + "\"}]}"));
        CompoundNBT display = stack.func_190925_c("display");
        display.func_218657_a("Lore", lore);
        return stack;
    }

    /** Clicks the centre of the widget whose label starts with the text, as the screen command lists it. */
    static String clickWidget(String label) {
        // Matches dump lines that contain "widget" and a quote followed by the label, so the label
        // only needs to be a prefix.
        String line = Launcher.command("screen").lines().filter(l -> l.contains("widget") && l.contains("\"" + label))
                .findFirst().orElseThrow(() -> new AssertionError("no widget " + label));
        // Each attribute is pulled out by replacing the whole line with one captured number, and x
        // and y may be negative.
        int x = Integer.parseInt(line.replaceAll(".* x=(-?\\d+).*", "$1"));
        int y = Integer.parseInt(line.replaceAll(".* y=(-?\\d+).*", "$1"));
        int w = Integer.parseInt(line.replaceAll(".* w=(\\d+).*", "$1"));
        int h = Integer.parseInt(line.replaceAll(".* h=(\\d+).*", "$1"));
        // The centre uses integer division, so x = 10 and w = 51 give 10 + 25 = 35.
        Launcher.command("click " + (x + w / 2) + " " + (y + h / 2));
        return Launcher.command("screen");
    }

    private static String read(Path file) {
        try {
            // IOException is wrapped as unchecked so the helper can run inside the anyMatch
            // lambda.
            return Files.readString(file, StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }
}
