package ru.brivenix.client;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.audio.SimpleSound;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.gui.screen.inventory.ContainerScreen;
import net.minecraft.inventory.container.Slot;
import net.minecraft.item.ItemStack;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.SoundEvents;

import ru.brivenix.config.FilterConfig;
import ru.brivenix.logic.PriceInputParser;

/**
 * Watches the open auction for new lots within the typed price limit (the ones ClientEvents marks
 * green) and alerts with the chosen sound, and a toast if wanted, at most once per cooldown.
 */
final class AuctionAlertTracker {
    /** Lots already seen on the current auction screen: slot, price, count and tag. */
    private final Set<String> seenLots = new HashSet<>();
    private Screen trackedScreen;
    private boolean pending;
    /**
     * Starts at MAX_VALUE so the first match alerts at once; the increment stops there so it
     * cannot overflow.
     */
    private int ticksSinceAlert = Integer.MAX_VALUE;

    void tick(Minecraft mc, FilterConfig config) {
        if (ticksSinceAlert < Integer.MAX_VALUE) ticksSinceAlert++;
        Screen screen = mc.field_71462_r;
        // Turning alerts off or leaving the auction drops all state, including an alert still
        // waiting out the cooldown.
        if (!config.auctionAlertEnabled() || !AuctionHelper.isAuctionScreen(screen)) {
            trackedScreen = null;
            seenLots.clear();
            pending = false;
            return;
        }
        // A new screen instance starts a fresh seen set, so reopening the auction announces every
        // matching lot again.
        if (screen != trackedScreen) {
            trackedScreen = screen;
            seenLots.clear();
        }
        long limit = PriceInputParser.parse(config.auctionPriceInput());
        // A negative limit means no matching at all for this tick.
        if (limit < 0L) return;
        for (Slot slot : ((ContainerScreen<?>) screen).func_212873_a_().field_75151_b) {
            // The player's own inventory is not part of the auction.
            if (mc.field_71439_g != null && slot.field_75224_c == mc.field_71439_g.field_71071_by) continue;
            ItemStack stack = slot.func_75211_c();
            if (stack.func_190926_b()) continue;
            long price = AuctionHelper.readPrice(stack).effective(config.auctionPriceMode());
            // The limit is inclusive: a lot priced exactly at it counts.
            if (price < 0L || price > limit) continue;
            int tagHash = stack.func_77942_o() ? stack.func_77978_p().hashCode() : 0;
            // A changed price, count or tag in the same slot gives a new key, so it counts as a
            // new lot.
            if (seenLots.add(slot.field_75222_d + ":" + price + ":" + stack.func_190916_E() + ":" + tagHash)) pending = true;
        }
        // Lots that turn up during the cooldown are announced once it has passed.
        if (pending && ticksSinceAlert >= config.auctionAlertCooldownTicks()) {
            pending = false;
            ticksSinceAlert = 0;
            alert(mc, config, config.auctionAlertNotification());
        }
    }

    void preview(Minecraft mc, FilterConfig config) {
        // A preview always shows the toast and ignores both the cooldown and the notification
        // setting.
        alert(mc, config, true);
    }

    private static void alert(Minecraft mc, FilterConfig config, boolean toast) {
        // The volume setting is a percentage: 100 gives 1.0.
        mc.func_147118_V().func_147682_a(SimpleSound.func_194007_a(sound(config), 1.0F, config.auctionAlertVolume() / 100.0F));
        if (toast) NotificationManager.INSTANCE.show("Аукцион", "Новый подходящий лот");
    }

    private static SoundEvent sound(FilterConfig config) {
        switch (config.auctionAlertSound()) {
            case EXPERIENCE: return SoundEvents.field_187604_bf;
            case PICKUP: return SoundEvents.field_187638_cR;
            case LEVEL_UP: return SoundEvents.field_187802_ec;
            case ANVIL: return SoundEvents.field_187689_f;
            case BUTTON: return SoundEvents.field_187909_gi;
            case PLING:
            // PLING and any sound not listed above play the pling.
            default: return SoundEvents.field_187682_dG;
        }
    }
}
