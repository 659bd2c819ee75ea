// Stand-in for Forge 36's ForgeHooksClient: the chat-send hook.
package net.minecraftforge.client;

import net.minecraftforge.client.event.ClientChatEvent;
import net.minecraftforge.common.MinecraftForge;

public class ForgeHooksClient {
    public static String onClientSendMessage(String message) {
        ClientChatEvent event = new ClientChatEvent(message);
        return MinecraftForge.EVENT_BUS.post(event) ? "" : event.getMessage();
    }
}
