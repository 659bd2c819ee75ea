/*
 * Checks three FilterConfig rules. normalize repairs loaded JSON, each key binds at most one
 * feature, and blank or duplicate friends and chat cleaner phrases are refused. Each test builds
 * its own FilterConfig, so no state is shared.
 */
package ru.brivenix.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class FilterConfigTest {
    @Test
    void normalizeClampsToSliderRangesAndRepairsNulls() {
        // Out-of-range values, an unknown enum name and nulls, as Gson loads them before
        // normalize.
        FilterConfig config = new Gson().fromJson("{\"blurStrength\":99,\"hudPanelAlpha\":-5,"
                + "\"eventTimerTimeOffset\":40000,\"hitboxColor\":-1,\"hudSide\":\"UP\",\"hudNameText\":null,"
                + "\"friends\":null,\"expansion\":null,\"chatBinds\":[null,{\"keyCode\":900}],"
                + "\"hudModuleScales\":{\"MAIN\":400},\"highlightedSlots\":[3,3,77]}", FilterConfig.class);
        // normalize maps blurStrength 99 to 10, hudPanelAlpha -5 to 0, eventTimerTimeOffset 40000
        // to 30000 and hitboxColor -1 to 0xFFFFFF. It turns hudSide UP into LEFT, a null name into
        // "holyhelper", and null friends and expansion into usable values. It drops the null chat
        // bind and caps key 900 at 512. It cuts scale 400 to 250 and slots 3,3,77 to just 3.
        config.normalize();
        assertEquals(10, config.blurStrength());
        assertEquals(0, config.hudPanelAlpha());
        assertEquals(30000, config.eventTimerTimeOffset());
        assertEquals(0xFFFFFF, config.hitboxColor());
        assertEquals(HudSide.LEFT, config.hudSide());
        assertEquals("holyhelper", config.hudNameText());
        assertTrue(config.friends().isEmpty());
        assertNotNull(config.expansion());
        assertEquals(1, config.chatBinds().size());
        assertEquals(512, config.chatBinds().get(0).keyCode());
        assertEquals(250, config.hudModuleScale(HudModule.MAIN));
        assertEquals(List.of(3), new ArrayList<>(config.highlightedSlots()));
    }

    @Test
    void boundKeyMovesOffTheFeatureThatHadIt() {
        FilterConfig config = new FilterConfig();
        // Giving key 71 to tnt_timer unbinds hud_event, which then reports -1. Setting -1 removes
        // the entry, so the map ends empty.
        config.setFeatureBind("hud_event", 71);
        config.setFeatureBind("tnt_timer", 71);
        assertEquals(-1, config.featureBind("hud_event"));
        assertEquals(71, config.featureBind("tnt_timer"));
        config.setFeatureBind("tnt_timer", -1);
        assertTrue(config.featureBinds().isEmpty());
    }

    @Test
    void friendsAndPhrasesRejectBlanksAndDuplicates() {
        FilterConfig config = new FilterConfig();
        // Names are trimmed and compared ignoring case. A blank name and the 17-character name are
        // refused.
        assertTrue(config.addFriend(" Steve "));
        assertFalse(config.addFriend("steve"));
        assertFalse(config.addFriend("  "));
        assertFalse(config.addFriend("SeventeenLetters_"));
        assertTrue(config.isFriend("STEVE"));
        config.removeFriend("Steve");
        assertFalse(config.isFriend("Steve"));

        // Phrases are also compared trimmed and ignoring case, and null is refused. Removing index
        // 5 from a one-item list leaves it as it was.
        assertTrue(config.addChatCleanerPhrase("Продам ключ"));
        assertFalse(config.addChatCleanerPhrase(" продам КЛЮЧ "));
        assertFalse(config.addChatCleanerPhrase(null));
        config.removeChatCleanerPhrase(5);
        assertEquals(List.of("Продам ключ"), config.chatCleanerCustom());
    }
}
