package ru.brivenix.client;

import net.minecraft.util.text.ChatType;
import net.minecraftforge.client.event.ClientChatReceivedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import ru.brivenix.config.ConfigStore;
import ru.brivenix.config.FilterConfig;
import ru.brivenix.logic.ChatCleanerLogic;

/**
 * What the server sends: received chat passes the chat cleaner, the friend highlight and the
 * /event reply tracker before it reaches the chat history.
 */
public final class ServerChatHooks {
    public static final ServerChatHooks INSTANCE = new ServerChatHooks();

    private ServerChatHooks() {
    }

    @SubscribeEvent
    public void onChatReceived(ClientChatReceivedEvent event) {
        // Action-bar lines are not chat: they are neither filtered nor kept.
        if (event.getType() == ChatType.GAME_INFO) return;
        FilterConfig config = ConfigStore.get();
        String text = event.getMessage().getString();
        if (ChatCleanerLogic.shouldHide(text, config)) {
            event.setCanceled(true);
            return;
        }
        event.setMessage(FriendTextHighlighter.highlight(event.getMessage(), config));
        if (EventTimerRuntime.INSTANCE.processServerResponse(text) && config.eventTimerHideResponses()) {
            event.setCanceled(true);
            return;
        }
        ChatHistoryManager.INSTANCE.add(text);
    }
}
