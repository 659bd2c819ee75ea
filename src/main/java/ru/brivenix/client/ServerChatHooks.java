package ru.brivenix.client;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.ChatLine;
import net.minecraft.client.gui.NewChatGui;
import net.minecraft.util.text.ChatType;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;
import net.minecraftforge.client.event.ClientChatReceivedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.ObfuscationReflectionHelper;

import ru.brivenix.config.ConfigStore;
import ru.brivenix.config.FilterConfig;
import ru.brivenix.logic.ChatCleanerLogic;

/**
 * What the server sends: received chat passes the chat cleaner, the friend highlight, the
 * friends' auto /tpaccept and the /event reply tracker before it reaches the chat history; a
 * repeat of the previous line then replaces it as one line "[xN]".
 */
public final class ServerChatHooks {
    public static final ServerChatHooks INSTANCE = new ServerChatHooks();
    /** A teleport request; the requester's nick stands before the request words. */
    private static final Pattern TELEPORT_REQUEST = Pattern.compile("(?is)(.*?)(просит|хочет|запрос|request).*(телепорт|teleport).*");

    private ServerChatHooks() {
    }

    @SubscribeEvent
    public void onChatReceived(ClientChatReceivedEvent event) {
        // Action-bar lines are not chat: they are neither filtered nor kept.
        if (event.getType() == ChatType.GAME_INFO) return;
        FilterConfig config = ConfigStore.get();
        String text = event.getMessage().getString();
        // A hidden line stops here: it is not highlighted, does not trigger /tpaccept and is not
        // kept in history.
        if (ChatCleanerLogic.shouldHide(text, config)) {
            event.setCanceled(true);
            return;
        }
        // Only the shown message is highlighted; text remains the plain string the checks below
        // use.
        event.setMessage(FriendTextHighlighter.highlight(event.getMessage(), config));
        // A player's chat line "<name> ..." is no request.
        Matcher request = TELEPORT_REQUEST.matcher(text);
        if (config.friendAutoTpAcceptEnabled() && !text.matches("(?s)<\\w+> .*") && request.matches()) {
            // The nick may contain only letters, digits and "_". The first friend among those
            // words is accepted, once.
            for (String word : request.group(1).split("[^A-Za-z0-9_]+")) {
                if (config.isFriend(word)) {
                    Minecraft.func_71410_x().field_71439_g.func_71165_d("/tpaccept " + word);
                    break;
                }
            }
        }
        // The response is processed even when hiding is off; swapping the two operands would skip
        // tracking whenever hiding is off.
        if (EventTimerRuntime.INSTANCE.processServerResponse(text) && config.eventTimerHideResponses()) {
            event.setCanceled(true);
            return;
        }
        // History receives the plain text, never the merged "[xN]" form.
        ChatHistoryManager.INSTANCE.add(text);
        if (!config.expansion().enabled("general_better_chat")) return;
        List<ChatLine<ITextComponent>> lines = chatLines();
        // The previous line is this text, maybe already merged with its count: it is replaced.
        int copies = lines.isEmpty() ? 0 : copies(lines.get(0).func_238169_a_().getString(), text, "");
        if (copies > 0) {
            // Removing the old line from the chat box's own list lets the merged line take its
            // place.
            lines.remove(0);
            Minecraft.func_71410_x().field_71456_v.func_146158_b().func_146245_b();
            event.setMessage(new StringTextComponent("").func_230529_a_(event.getMessage()).func_230529_a_(new StringTextComponent(" [x" + (copies + 1) + "]")));
        }
    }

    /** Copies of text a chat line shows after the prefix pattern: 1, N for a merged "text [xN]", 0 for another line. */
    static int copies(String line, String text, String prefix) {
        // prefix is a regex, while text is quoted so its special characters match literally.
        Matcher matcher = Pattern.compile(prefix + Pattern.quote(text) + "(?: \\[x(\\d+)])?").matcher(line);
        return !matcher.matches() ? 0 : matcher.group(1) == null ? 1 : Integer.parseInt(matcher.group(1));
    }

    /** The chat box's kept lines, newest first. */
    static List<ChatLine<ITextComponent>> chatLines() {
        // Read by field name through reflection; this is the chat box's own list, so changes to it
        // change what the box shows.
        return ObfuscationReflectionHelper.getPrivateValue(NewChatGui.class, Minecraft.func_71410_x().field_71456_v.func_146158_b(), "field_146252_h");
    }
}
