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
        FilterConfig config = new Gson().fromJson("{\"blurStrength\":99,\"hudPanelAlpha\":-5,"
                + "\"eventTimerTimeOffset\":40000,\"hitboxColor\":-1,\"hudSide\":\"UP\",\"hudNameText\":null,"
                + "\"friends\":null,\"expansion\":null,\"chatBinds\":[null,{\"keyCode\":900}],"
                + "\"hudModuleScales\":{\"MAIN\":400},\"highlightedSlots\":[3,3,77]}", FilterConfig.class);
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
        assertTrue(config.addFriend(" Steve "));
        assertFalse(config.addFriend("steve"));
        assertFalse(config.addFriend("  "));
        assertFalse(config.addFriend("SeventeenLetters_"));
        assertTrue(config.isFriend("STEVE"));
        config.removeFriend("Steve");
        assertFalse(config.isFriend("Steve"));

        assertTrue(config.addChatCleanerPhrase("Продам ключ"));
        assertFalse(config.addChatCleanerPhrase(" продам КЛЮЧ "));
        assertFalse(config.addChatCleanerPhrase(null));
        config.removeChatCleanerPhrase(5);
        assertEquals(List.of("Продам ключ"), config.chatCleanerCustom());
    }

    @Test
    void expansionChoicesWrapValuesClampAndProgressIsCapped() {
        ExpansionConfig store = new FilterConfig().expansion();
        store.setChoice("beta_hat_style", 3, 4);
        store.cycleChoice("beta_hat_style", 4);
        assertEquals(0, store.choice("beta_hat_style", 2, 4));
        assertEquals(2, store.choice("main_menu_theme", 2, 5));
        store.setValue("glass_tint", 500);
        assertEquals(100, store.value("glass_tint", 12, 1, 100));
        assertEquals(12, store.value("glass_distortion", 12, 1, 100));
        store.setProgress("casino_tokens", 999_990);
        store.addProgress("casino_tokens", 50, 999_999);
        assertEquals(999_999, store.progress("casino_tokens", 500));
        store.catchFish("cod");
        store.catchFish("cod");
        assertEquals(1, store.fishingCollection().size());
    }
}
