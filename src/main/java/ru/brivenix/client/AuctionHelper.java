package ru.brivenix.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.gui.screen.inventory.ContainerScreen;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.nbt.ListNBT;
import net.minecraft.util.text.ITextComponent;

import ru.brivenix.logic.AuctionPrice;
import ru.brivenix.logic.AuctionPriceParser;

/**
 * The server's auction GUI is a chest container whose title names the auction ("Аукцион",
 * "Аукционы", ...); prices are read from the lore lines of its items.
 */
final class AuctionHelper {
    private AuctionHelper() {
    }

    static boolean isAuctionScreen(Screen screen) {
        if (!(screen instanceof ContainerScreen)) return false;
        // Colour and format codes are stripped, so a styled title still matches; case is ignored.
        String title = screen.func_231171_q_().getString().replaceAll("(?i)§[0-9A-FK-ORX]", "");
        return title.toLowerCase(Locale.ROOT).contains("аукцион");
    }

    static AuctionPrice readPrice(ItemStack stack) {
        List<String> lines = new ArrayList<>();
        CompoundNBT display = stack.func_179543_a("display");
        // Lore is a list of JSON text components (tag type 8 = string) under display.Lore.
        if (display != null && display.func_150297_b("Lore", 9)) {
            // Asking for string elements means a list of any other element type reads as empty.
            ListNBT lore = display.func_150295_c("Lore", 8);
            for (int i = 0; i < lore.size(); i++) {
                String json = lore.func_150307_f(i);
                ITextComponent line = ITextComponent.Serializer.func_240643_a_(json);
                // If the JSON yields no component, the raw string is kept as the line.
                lines.add(line == null ? json : line.getString());
            }
        }
        return AuctionPriceParser.parse(lines);
    }
}
