package ru.brivenix.logic;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import ru.brivenix.config.FilterConfig;

class ChatCleanerLogicTest {
    @Test
    void hidesEnabledCategoriesOnly() {
        FilterConfig config = new FilterConfig();
        config.setChatCleanerEnabled(true);
        config.setChatCleanerDuels(true);
        config.setChatCleanerAuctionSales(false);
        assertTrue(ChatCleanerLogic.shouldHide("[/pvp list | Анархия] Bob ищет соперника", config));
        assertFalse(ChatCleanerLogic.shouldHide("Ваш предм. продано за 100", config));
        config.setChatCleanerEnabled(false);
        assertFalse(ChatCleanerLogic.shouldHide("[/pvp list | Анархия] Bob ищет соперника", config));
    }
}
