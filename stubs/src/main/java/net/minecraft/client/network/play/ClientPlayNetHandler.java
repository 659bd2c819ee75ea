// Stand-in for Minecraft 1.16.5's ClientPlayNetHandler: the player list, and outgoing packets; chat is printed, and /ah gets the auction chest.
package net.minecraft.client.network.play;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.player.ClientPlayerEntity;
import net.minecraft.client.gui.screen.inventory.ChestScreen;
import net.minecraft.inventory.Inventory;
import net.minecraft.inventory.container.ChestContainer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.Items;
import net.minecraft.nbt.ListNBT;
import net.minecraft.nbt.StringNBT;
import net.minecraft.network.IPacket;
import net.minecraft.network.play.client.CChatMessagePacket;
import net.minecraft.util.text.StringTextComponent;

public class ClientPlayNetHandler {
    private static int nextWindowId;

    private final Minecraft mc;
    private final Map<UUID, NetworkPlayerInfo> playerInfo = new LinkedHashMap<>();
    private String auctionQuery;

    public ClientPlayNetHandler(Minecraft mc) {
        this.mc = mc;
    }

    public void addPlayerInfo(NetworkPlayerInfo info) {
        playerInfo.put(info.func_178845_a().getId(), info);
    }

    public Collection<NetworkPlayerInfo> func_175106_d() {
        return playerInfo.values();
    }

    public NetworkPlayerInfo func_175102_a(UUID id) {
        return playerInfo.get(id);
    }

    /** The server is not rebuilt: chat is printed and recorded; "/ah" and "/ah search ..." open the auction next tick. */
    public void func_147297_a(IPacket<?> packet) {
        // Every packet but chat is dropped, while the real handler sends them all to the server.
        if (!(packet instanceof CChatMessagePacket)) return;
        String message = ((CChatMessagePacket) packet).func_149439_c();
        System.out.println("[chat >] " + message);
        ClientPlayerEntity.SENT_MESSAGES.add(message);
        if (message.equals("/ah")) {
            auctionQuery = "";
        } else if (message.startsWith("/ah search")) {
            auctionQuery = message.substring("/ah search".length()).trim().toLowerCase(Locale.ROOT);
        }
    }

    /** The server's answer comes on a later tick, after the chat screen that sent the command has closed. */
    public void standInTick() {
        if (auctionQuery == null) return;
        openAuction(auctionQuery);
        auctionQuery = null;
    }

    /** A 6-row chest titled "Аукционы" with the lots whose name contains the query. */
    private void openAuction(String query) {
        ClientPlayerEntity player = mc.field_71439_g;
        if (player == null) return;
        Inventory lots = new Inventory(54);
        Object[][] offers = {
                {Items.field_151045_i, 16, "Trader_Alex", 48_000L},
                {Items.field_151153_ao, 8, "Kira_Shop", 24_000L},
                {Items.field_190929_cY, 1, "Trader_Alex", 150_000L},
                {Items.field_151079_bi, 16, "PearlKing", 8_000L},
                {Items.field_151048_u, 1, "Smith_Bob", 95_000L},
                {Items.field_151042_j, 64, "Kira_Shop", 6_400L}};
        int slot = 0;
        for (Object[] offer : offers) {
            Item item = (Item) offer[0];
            if (!item.name().toLowerCase(Locale.ROOT).contains(query)) continue;
            lots.func_70299_a(slot++, lot(item, (Integer) offer[1], (String) offer[2], (Long) offer[3]));
        }
        // Window ids cycle 1 to 100, so id 100 is followed by 1.
        nextWindowId = nextWindowId % 100 + 1;
        ChestContainer container = new ChestContainer(nextWindowId, player.field_71071_by, lots, 6);
        player.field_71070_bA = container;
        mc.func_147108_a(new ChestScreen(container, player.field_71071_by, new StringTextComponent("Аукционы")));
    }

    /** A lot whose display.Lore holds JSON text lines: seller, total price and, for stacks, price per item. */
    private static ItemStack lot(Item item, int count, String seller, long price) {
        ItemStack stack = new ItemStack(item, count);
        ListNBT lore = new ListNBT();
        lore.add(StringNBT.func_229705_a_(loreLine("Продавец: ", seller)));
        lore.add(StringNBT.func_229705_a_(loreLine("Цена: ", "$" + spaced(price))));
        // Integer division: 48 000 for 16 gives $3 000.
        if (count > 1) lore.add(StringNBT.func_229705_a_(loreLine("Цена за 1 шт.: ", "$" + spaced(price / count))));
        stack.func_190925_c("display").func_218657_a("Lore", lore);
        return stack;
    }

    private static String loreLine(String label, String value) {
        return "{\"text\":\"\",\"extra\":[{\"text\":\"" + label + "\",\"color\":\"gray\",\"italic\":false},"
                + "{\"text\":\"" + value + "\",\"color\":\"green\",\"italic\":false}]}";
    }

    private static String spaced(long value) {
        // 150000 becomes "150 000".
        return String.format(Locale.ROOT, "%,d", value).replace(',', ' ');
    }
}
