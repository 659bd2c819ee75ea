/*
 * Checks that CommandCorrector.correct rewrites commands typed on the Russian keyboard layout and
 * leaves other input alone. A joined client with correction on must send the corrected command
 * from chat and complete one with Tab.
 */
package ru.brivenix.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import holyhelper.launcher.Launcher;
import org.junit.jupiter.api.Test;
import ru.brivenix.config.ConfigStore;

class CommandCorrectorTest {
    @Test
    void mendsCommandsTypedInTheRussianLayout() {
        // Both the command and its subcommand are mapped back, arguments such as "Меч" stay as
        // typed, and a leading "." becomes "/".
        assertEquals("/ah search Меч", CommandCorrector.correct("/фр ыуфкср Меч"));
        assertEquals("/ah search", CommandCorrector.correct(".фр ыуфкср"));
        assertEquals("/ah search x", CommandCorrector.correct("/ah ыуфкср x"));
        assertEquals("/warp case", CommandCorrector.correct("/цфкз case"));
    }

    @Test
    void leavesEverythingElseUnchanged() {
        // Each of these comes back exactly as typed, and null gives null.
        assertEquals("/AH search", CommandCorrector.correct("/AH search"));
        assertEquals("/хил", CommandCorrector.correct("/хил"));
        assertEquals("/ыфн hi", CommandCorrector.correct("/ыфн hi"));
        assertEquals("фр ыуфкср", CommandCorrector.correct("фр ыуфкср"));
        assertNull(CommandCorrector.correct(null));
    }

    @Test
    void chatSendsTheMendedCommandAndTabInsertsASuggestion() {
        Launcher.start();
        ConfigStore.reset();
        // Correction is switched on after the reset. finally leaves the world and resets again, so
        // later tests start with it off.
        ConfigStore.get().setCommandCorrectionEnabled(true);
        Launcher.command("join");
        try {
            Launcher.command("key T");
            Launcher.command("tick");
            Launcher.command("type /еудд Bob hi");
            // "/еудд" is "/tell" typed on the Russian layout, and the chat send output must show
            // the corrected command.
            assertTrue(Launcher.command("key ENTER").contains("[chat >] /tell Bob hi"));
            Launcher.command("key T");
            Launcher.command("tick");
            Launcher.command("type /фр ыуф");
            // Two Tab presses put "/ah search" into the input before it is sent.
            Launcher.command("key TAB");
            Launcher.command("key TAB");
            assertTrue(Launcher.command("key ENTER").contains("[chat >] /ah search"));
        } finally {
            Launcher.command("leave");
            ConfigStore.reset();
        }
    }
}
