/*
 * Checks the chat guard, chat binds, automatic /tpaccept for friends and merged repeated lines by
 * driving the launcher with text commands such as "say", "receive", "key", "tick" and "screen".
 * Each test starts the launcher, resets the config store and joins; teardown leaves and resets
 * again so settings never leak into the next test. Tests change settings on the config object
 * after joining and rely on it being the one the client reads. A "[chat >]" line in a command's
 * output marks a message that went out, and its absence marks a refused one.
 */
package ru.brivenix.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import holyhelper.launcher.Launcher;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screen.ChatScreen;
import net.minecraft.util.text.ITextComponent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import ru.brivenix.config.ChatBindConfig;
import ru.brivenix.config.ConfigStore;
import ru.brivenix.config.FilterConfig;

/** Chat guard, chat binds, auto /tpaccept and merged repeats, driven through the launcher. */
class ChatSettingsJobsTest {
    private Minecraft mc;
    private FilterConfig config;

    @BeforeEach
    void joinWithAnEmptyChat() {
        Launcher.start();
        mc = Minecraft.func_71410_x();
        // Reset before get() so this test's config starts from defaults.
        ConfigStore.reset();
        config = ConfigStore.get();
        mc.field_71456_v.func_146158_b().func_146231_a(true);
        Launcher.command("join");
    }

    @AfterEach
    void leave() {
        Launcher.command("leave");
        ConfigStore.reset();
    }

    @Test
    void guardSendsAShoutInLowerCaseButLeavesACommand() {
        config.setChatGuardEnabled(true);
        assertTrue(Launcher.command("say ВСЕМ ПРИВЕТ С СЕРВЕРА").contains("[chat >] всем привет с сервера"));
        assertTrue(Launcher.command("say ПРИВЕТ").contains("[chat >] ПРИВЕТ"), "one short word is no shout");
        assertTrue(Launcher.command("say /MSG Steve HELLO THERE").contains("[chat >] /MSG Steve HELLO THERE"));
    }

    @Test
    void guardCutsARunOfOneLetterAtTheLimit() {
        config.setChatGuardEnabled(true);
        config.setChatGuardRepeatedSymbolsLimit(4);
        // With a limit of 4, "нууууууу" (seven у) is cut to four у and "ааааааа" (seven а) to four
        // а.
        assertTrue(Launcher.command("say нууууууу ааааааа").contains("[chat >] нуууу аааа"));
    }

    @Test
    void guardRefusesTheThirdCopyWithinTheWindowWithAToast() {
        config.setChatGuardEnabled(true);
        config.setChatGuardTimedCopies(2);
        // A limit of 2 lets two identical messages through; the third is refused and only a toast
        // text in the screen output reports it.
        assertTrue(Launcher.command("say третья копия").contains("[chat >]"));
        assertTrue(Launcher.command("say третья копия").contains("[chat >]"));
        String out = Launcher.command("say третья копия");
        assertFalse(out.contains("[chat >]"), out);
        assertTrue(Launcher.command("screen").contains("Лимит по времени: не отправлено"));
    }

    @Test
    void guardRefusesAMessageShownInTheChatAsOftenAsAllowedMergedLinesCounted() {
        config.setChatGuardEnabled(true);
        config.expansion().setEnabled("general_better_chat", true);
        Launcher.command("receive <Alex> кто на шахту");
        Launcher.command("receive <Alex> кто на шахту");
        // With the better-chat expansion on, two received copies already reach the limit, so
        // saying the same text is flood.
        assertFalse(Launcher.command("say кто на шахту").contains("[chat >]"), "two copies shown, the third is flood");
        assertTrue(Launcher.command("screen").contains("Флуд в активном чате: не отправлено"));
        Launcher.command("receive <Steve> ну да");
        Launcher.command("receive <Alex> наверное да");
        // Both lines end in "да" but neither is the whole message, so "да" is still sent.
        assertTrue(Launcher.command("say да").contains("[chat >] да"), "lines that only end in the message are no copies");
    }

    @Test
    void guardRefusesASecondTpaInsideTheCooldownOnly() {
        config.setChatGuardEnabled(true);
        // A cooldown of 5 ticks: the repeat right away is refused, and after exactly 5 ticks it is
        // allowed again.
        config.setChatGuardCommandCooldownTicks(5);
        assertTrue(Launcher.command("say /tpa Steve").contains("[chat >] /tpa Steve"));
        assertFalse(Launcher.command("say /tpa Steve").contains("[chat >]"));
        assertTrue(Launcher.command("screen").contains("КД /tpa: не отправлено"));
        Launcher.command("tick 5");
        assertTrue(Launcher.command("say /tpa Steve").contains("[chat >] /tpa Steve"));
    }

    @Test
    void bindKeySendsItsTextAsTypedChatOnceIn10TicksOrOpensTheChatWithIt() {
        // Russian commands are on so the bound "/спавн" goes out as "/spawn", showing binds pass
        // through the command helpers.
        config.setRussianCommandsEnabled(true);
        bind(GLFW.GLFW_KEY_G, "/спавн", true);
        bind(GLFW.GLFW_KEY_J, "", true);
        bind(GLFW.GLFW_KEY_H, "всем удачи", false);
        assertTrue(Launcher.command("key G").contains("[chat >] /spawn"), "sent through the command helpers");
        assertFalse(Launcher.command("key G").contains("[chat >]"), "one bind per 10 ticks");
        // Waiting out the 10-tick bind cooldown first means J's silence comes from its empty text,
        // not from the cooldown.
        Launcher.command("tick 10");
        assertFalse(Launcher.command("key J").contains("[chat >]"), "an empty bind does nothing");
        // A bind with sendImmediately false sends nothing and instead opens the chat screen
        // prefilled with its text.
        Launcher.command("key H");
        assertTrue(mc.field_71462_r instanceof ChatScreen);
        assertTrue(Launcher.command("screen").contains("text \"всем удачи\""));
    }

    @Test
    void friendsTeleportRequestIsAcceptedAndAStrangersIsNot() {
        config.setFriendAutoTpAcceptEnabled(true);
        // The friend is added as "Friend_01" but the request comes from "friend_01", so the name
        // match ignores case and the reply uses the name as received.
        config.addFriend("Friend_01");
        assertTrue(Launcher.command("receive friend_01 просит телепортироваться к вам.").contains("[chat >] /tpaccept friend_01"));
        assertFalse(Launcher.command("receive Stranger просит телепортироваться к вам.").contains("[chat >]"));
        // Lines that mention a friend but are not an incoming request, like one's own request or a
        // player's chat line, must trigger nothing.
        assertFalse(Launcher.command("receive Вы отправили запрос на телепортацию игроку Friend_01").contains("[chat >]"), "the own request");
        assertFalse(Launcher.command("receive <Friend_01> не могу принять запрос на телепорт").contains("[chat >]"), "a chat line");
    }

    @Test
    void threeEqualReceivedLinesShowAsOneLineEndingX3() {
        config.expansion().setEnabled("general_better_chat", true);
        Launcher.command("receive [G] Alex: продам меч");
        Launcher.command("receive [G] Alex: продам меч");
        assertTrue(Launcher.command("receive [G] Alex: продам меч").contains("[chat <] [G] Alex: продам меч [x3]"));
        List<ITextComponent> lines = mc.field_71456_v.func_146158_b().standInLines();
        // The chat keeps a single line carrying the count, not three copies.
        assertEquals(List.of("[G] Alex: продам меч [x3]"), lines.stream().map(ITextComponent::getString).toList());
    }

    /**
     * Builds a bind and appends it to the live config's list, so a key press in the test finds it.
     */
    private void bind(int key, String text, boolean sendImmediately) {
        ChatBindConfig bind = new ChatBindConfig();
        bind.setKeyCode(key);
        bind.setText(text);
        bind.setSendImmediately(sendImmediately);
        config.chatBinds().add(bind);
    }
}
