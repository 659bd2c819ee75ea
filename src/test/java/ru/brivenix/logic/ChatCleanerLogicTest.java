/*
 * Checks that ChatCleanerLogic keeps an auction-sale message visible while the cleaner is on but
 * its auction-sales category is off.
 */
package ru.brivenix.logic;

import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;
import ru.brivenix.config.FilterConfig;

class ChatCleanerLogicTest {
    @Test
    void hidesEnabledCategoriesOnly() {
        FilterConfig config = new FilterConfig();
        config.setChatCleanerEnabled(true);
        config.setChatCleanerAuctionSales(false);
        assertFalse(ChatCleanerLogic.shouldHide("Ваш предм. продано за 100", config));
    }
}
