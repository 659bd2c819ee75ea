/*
 * Client-side Forge event handlers, kept in the single INSTANCE, add helper widgets and drawing to
 * three kinds of screens and filter outgoing chat. Each screen init first clears all per-screen
 * state, then builds one of three panels: slot-highlight buttons on the player inventory, command
 * toggles and a suggestion list on the chat screen, or a max-price field and mode button on
 * screens AuctionHelper accepts as auctions. Later key, mouse, draw and tick events act only when
 * the current screen matches what init stored. Outgoing chat passes through correction,
 * translation, normalization and guard steps. Client ticks drive the guard's command cooldowns and
 * key-bound chat messages.
 */
package ru.brivenix.client;

import com.mojang.blaze3d.matrix.MatrixStack;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.AbstractGui;
import net.minecraft.client.gui.screen.ChatScreen;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.gui.screen.inventory.ContainerScreen;
import net.minecraft.client.gui.screen.inventory.InventoryScreen;
import net.minecraft.client.gui.widget.TextFieldWidget;
import net.minecraft.client.gui.widget.button.Button;
import net.minecraft.client.network.play.NetworkPlayerInfo;
import net.minecraft.client.util.InputMappings;
import net.minecraft.inventory.container.Slot;
import net.minecraft.item.ItemStack;
import net.minecraft.util.text.StringTextComponent;
import net.minecraftforge.client.ForgeHooksClient;
import net.minecraftforge.client.event.ClientChatEvent;
import net.minecraftforge.client.event.GuiContainerEvent;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.ObfuscationReflectionHelper;

import org.lwjgl.glfw.GLFW;

import ru.brivenix.config.AuctionPriceMode;
import ru.brivenix.config.ChatBindConfig;
import ru.brivenix.config.ConfigStore;
import ru.brivenix.config.FilterConfig;
import ru.brivenix.logic.AuctionPrice;
import ru.brivenix.logic.AuctionSellAmountNormalizer;
import ru.brivenix.logic.ChatCommandPresentation;
import ru.brivenix.logic.ChatSuggestionCatalog;
import ru.brivenix.logic.CommandCorrector;
import ru.brivenix.logic.LiveCommandNormalizer;
import ru.brivenix.logic.PriceInputParser;
import ru.brivenix.logic.RussianCommandTranslator;
import ru.brivenix.logic.TimedMessageTracker;

/**
 * Holds mutable UI state that spans events, so handlers depend on onScreenInit having run for the
 * current screen before they read the widgets or screens stored here.
 */
public final class ClientEvents {
    public static final ClientEvents INSTANCE = new ClientEvents();

    /**
     * Upper bound on the inventory panel width; addSlotHighlightWidgets shrinks it down to 56 when
     * the space to the right of the GUI is narrow.
     */
    private static final int SLOT_PANEL_WIDTH = 120;
    /**
     * Width of the auction field and mode button, also used to decide whether the panel fits right
     * of the container or must move to its left.
     */
    private static final int AUCTION_PANEL_WIDTH = 140;
    private static final int CHAT_BUTTON_WIDTH = 174;
    /**
     * Maximum number of entries asked from ChatSuggestionCatalog and so the maximum number of rows
     * drawn in the suggestion box.
     */
    private static final int CHAT_SUGGESTION_LIMIT = 8;
    private static final int BUTTON_HEIGHT = 20;
    private static final int GREEN_SLOT_COLOR = -1255156913;

    /**
     * Both inventory buttons stay null outside the inventory screen, so updateSlotHighlightButtons
     * checks each one for null before use.
     */
    private Button highlightEditButton;
    private Button clearHighlightsButton;
    /**
     * While true, left or right clicks on inventory slots toggle highlights instead of reaching
     * the screen; reset to false on every screen init.
     */
    private boolean highlightEditMode;

    private TextFieldWidget auctionPriceField;
    private ContainerScreen<?> auctionScreen;
    private ChatScreen chatScreen;
    private Button russianCommandsButton;
    private Button commandCorrectionButton;
    private TextFieldWidget chatInput;
    /**
     * Current suggestions for chatSuggestionSource; chatSuggestionIndex is -1 until Tab shows the
     * list, then indexes the selected row.
     */
    private List<String> chatSuggestions = Collections.emptyList();
    private String chatSuggestionSource = "";
    /**
     * Text last written into the chat input from a suggestion, so refresh does not recompute while
     * the input still equals it.
     */
    private String insertedChatSuggestion;
    private int chatSuggestionIndex = -1;
    private boolean chatSuggestionsVisible;
    /**
     * Set while this code rewrites the chat input itself, so the nested change callback does not
     * normalize again.
     */
    private boolean changingChatInput;
    /**
     * Responder and formatter found on the chat input before they are replaced; the replacements
     * call them so the screen's own behavior continues.
     */
    private java.util.function.Consumer<String> vanillaChatResponder;
    private java.util.function.BiFunction<String, Integer, net.minecraft.util.IReorderingProcessor> vanillaChatFormatter;
    /**
     * Prices read from auction slots, keyed by slot index and cleared on each screen init, so a
     * slot is re-read only when its stack changes.
     */
    private final Map<Integer, CachedAuctionPrice> auctionPriceCache = new HashMap<>();
    private int auctionPanelX;
    private int auctionPanelY;
    private final TimedMessageTracker timedMessages = new TimedMessageTracker();
    /**
     * Client tick at which each guarded command was last let through, read by guardChat to enforce
     * its cooldown.
     */
    private final Map<String, Long> guardedCommandSentAt = new HashMap<>();
    /**
     * Bind keys seen down on the previous tick, so a bind fires once per press instead of every
     * tick the key is held.
     */
    private final Set<Integer> heldBindKeys = new HashSet<>();
    private int bindCooldownTicks;
    /**
     * Counts END-phase client ticks; chat guard cooldowns are measured in these ticks, not in wall
     * time.
     */
    private long clientTicks;

    private ClientEvents() {
    }

    @SubscribeEvent
    public void onScreenInit(GuiScreenEvent.InitGuiEvent.Post event) {
        // Init runs again for the same screen, for example on resize, so every stored widget,
        // screen and suggestion state is reset first; without this, handlers would act on widgets
        // of a closed screen.
        Screen screen = event.getGui();
        auctionPriceField = null;
        auctionScreen = null;
        auctionPriceCache.clear();
        highlightEditButton = null;
        clearHighlightsButton = null;
        highlightEditMode = false;
        chatScreen = null;
        russianCommandsButton = null;
        commandCorrectionButton = null;
        chatInput = null;
        chatSuggestions = Collections.emptyList();
        chatSuggestionSource = "";
        insertedChatSuggestion = null;
        chatSuggestionIndex = -1;
        chatSuggestionsVisible = false;
        changingChatInput = false;
        vanillaChatResponder = null;
        vanillaChatFormatter = null;

        if (screen instanceof InventoryScreen) {
            addInventoryWidgets(event, (InventoryScreen) screen);
        } else if (screen instanceof ChatScreen) {
            addChatWidgets(event, (ChatScreen) screen);
        } else if (screen instanceof ContainerScreen && AuctionHelper.isAuctionScreen(screen)) {
            addAuctionWidgets(event, (ContainerScreen<?>) screen);
        }
    }

    private void addChatWidgets(GuiScreenEvent.InitGuiEvent.Post event, ChatScreen screen) {
        FilterConfig config = ConfigStore.get();
        // Buttons sit right-aligned, 4 pixels from the edge given by field_230708_k_, but never
        // closer than 4 pixels to the left edge.
        int x = Math.max(4, screen.field_230708_k_ - CHAT_BUTTON_WIDTH - 4);
        russianCommandsButton = new Button(x, Math.max(4, screen.field_230709_l_ - 60), CHAT_BUTTON_WIDTH, BUTTON_HEIGHT - 2,
                new StringTextComponent(russianCommandsText(config)), button -> {
            // Toggling saves the config, relabels the button, and drops suggestions, because
            // ChatSuggestionCatalog and LiveCommandNormalizer read both flags.
            config.setRussianCommandsEnabled(!config.russianCommandsEnabled());
            ConfigStore.save();
            button.func_238482_a_(new StringTextComponent(russianCommandsText(config)));
            invalidateChatSuggestions();
        });
        event.addWidget(russianCommandsButton);
        commandCorrectionButton = new Button(x, Math.max(26, screen.field_230709_l_ - 38), CHAT_BUTTON_WIDTH, BUTTON_HEIGHT - 2,
                new StringTextComponent(commandCorrectionText(config)), button -> {
            config.setCommandCorrectionEnabled(!config.commandCorrectionEnabled());
            ConfigStore.save();
            button.func_238482_a_(new StringTextComponent(commandCorrectionText(config)));
            invalidateChatSuggestions();
        });
        event.addWidget(commandCorrectionButton);
        chatScreen = screen;
        // The input is read by reflection; when that fails it stays null, hooks are not installed
        // and suggestion handlers return early.
        chatInput = findChatInput(screen);
        installChatInputHooks();
        invalidateChatSuggestions();
    }

    /**
     * Order matters: correction runs before translation, and the sell amount is normalized only
     * when at least one of the two is on. The chat guard then sees the rewritten message.
     */
    @SubscribeEvent
    public void onClientChat(ClientChatEvent event) {
        FilterConfig config = ConfigStore.get();
        String message = event.getMessage();
        if (config.commandCorrectionEnabled()) {
            message = CommandCorrector.correct(message);
        }
        if (config.russianCommandsEnabled()) {
            message = RussianCommandTranslator.translate(message);
        }
        if (config.commandCorrectionEnabled() || config.russianCommandsEnabled()) {
            message = AuctionSellAmountNormalizer.normalize(message);
        }
        if (config.chatGuardEnabled()) {
            message = guardChat(message, config);
            if (message == null) {
                // Cancelling the event stops the message from being sent at all; the guard has
                // already shown the reason.
                event.setCanceled(true);
                return;
            }
        }
        event.setMessage(message);
    }

    /**
     * CAPS and repeated symbols are corrected in messages (commands untouched); a /pay, /tpa or
     * /pvp inside its cooldown in client ticks, a message already in the chat as many times as
     * allowed, or one over the timed limit is refused with a toast: null is returned.
     */
    private String guardChat(String message, FilterConfig config) {
        // Only plain messages are rewritten; a line starting with "/" keeps its case and repeated
        // characters, though it still goes through the checks below.
        if (!message.startsWith("/")) {
            if (config.chatGuardCapsEnabled() && isShouting(message, config.chatGuardCapsPercent())) {
                message = message.toLowerCase(Locale.ROOT);
            }
            if (config.chatGuardRepeatedSymbolsEnabled()) {
                int limit = config.chatGuardRepeatedSymbolsLimit();
                // The pattern matches a character followed by at least limit copies of itself and
                // replaces the run with limit copies, so with limit 3 "!!!!!!" becomes "!!!" while
                // "!!!" is left as it is.
                message = message.replaceAll("(.)\\1{" + limit + ",}", "$1".repeat(limit));
            }
        }
        // The first space-separated token, lowercased, is the command key, so "/PAY bob 5" is
        // tracked as "/pay".
        String command = message.split(" ", 2)[0].toLowerCase(Locale.ROOT);
        boolean cooled = config.chatGuardCommandCooldownEnabled() && List.of("/pay", "/tpa", "/pvp").contains(command);
        // The checks are tried in order and the first match names the reason. The default of
        // Long.MIN_VALUE / 2 keeps the subtraction from overflowing, so a never-sent command
        // always counts as cooled down: at tick 100 the difference is about 4.6e18, far above any
        // cooldown. The timed check runs last and records the message only when the earlier checks
        // passed.
        String refused = cooled && clientTicks - guardedCommandSentAt.getOrDefault(command, Long.MIN_VALUE / 2) < config.chatGuardCommandCooldownTicks() ? "КД " + command
                : config.chatGuardVisibleFloodEnabled() && visibleCopies(message) >= config.chatGuardVisibleCopies() ? "Флуд в активном чате"
                : config.chatGuardTimedFloodEnabled() && timedMessages.shouldBlockAndRecord(message, System.currentTimeMillis(),
                        config.chatGuardTimedCopies(), config.chatGuardTimedSeconds()) ? "Лимит по времени"
                : null;
        if (refused != null) {
            NotificationManager.INSTANCE.show("Защита чата", refused + ": не отправлено");
            return null;
        }
        // The send time is stored only once the message is allowed, so a refused attempt does not
        // restart the cooldown.
        if (cooled) guardedCommandSentAt.put(command, clientTicks);
        return message;
    }

    /** Shouting, by ChatGuardScreen's footer: 2+ words or a word longer than 10 letters, at least percent% upper case. */
    private static boolean isShouting(String message, int percent) {
        // Letters and upper-case code points are counted separately; with "HELLO THERE" and
        // percent 70 there are 10 letters and 10 upper case, 1000 >= 700 and two words, so it is
        // shouting, while the single word "HELLO" is not.
        long letters = message.codePoints().filter(Character::isLetter).count();
        long upper = message.codePoints().filter(Character::isUpperCase).count();
        return letters > 0 && upper * 100 >= letters * percent
                && (message.trim().split("\\s+").length >= 2 || Pattern.compile("\\p{L}{11}").matcher(message).find());
    }

    /** Copies of the message in the chat lines: the line is the message, or the message after a sender part ending in "> ", ": " or "» ". */
    private static int visibleCopies(String message) {
        // Each visible chat line is passed to ServerChatHooks.copies with a pattern allowing an
        // optional prefix that ends in ">", ":" or "»" and a space, and the counts are summed.
        return ServerChatHooks.chatLines().stream()
                .mapToInt(line -> ServerChatHooks.copies(line.func_238169_a_().getString(), message, "(?:.*[>:»] )?")).sum();
    }

    @SubscribeEvent
    public void onChatKeyPressed(GuiScreenEvent.KeyboardKeyPressedEvent.Pre event) {
        // Only the chat screen stored at init is handled, and only when its input was found.
        if (event.getGui() != chatScreen || chatInput == null) {
            return;
        }

        int key = event.getKeyCode();
        if (key != GLFW.GLFW_KEY_TAB && key != GLFW.GLFW_KEY_DOWN && key != GLFW.GLFW_KEY_UP) {
            return;
        }
        // Suggestions are refreshed first so the keys act on the list for the current text.
        refreshChatSuggestions(false);
        if (chatSuggestions.isEmpty()) {
            return;
        }
        if (key == GLFW.GLFW_KEY_DOWN || key == GLFW.GLFW_KEY_UP) {
            // Arrow keys move the selection only while the list is shown; otherwise they reach the
            // chat screen, which uses them for its own history.
            if (!chatSuggestionsVisible) {
                return;
            }
            int direction = key == GLFW.GLFW_KEY_DOWN ? 1 : -1;
            // floorMod wraps both ways: with 3 suggestions, Up from index 0 gives 2, Down from 2
            // gives 0.
            chatSuggestionIndex = Math.floorMod(chatSuggestionIndex + direction, chatSuggestions.size());
            event.setCanceled(true);
            return;
        }

        boolean reverse = (event.getModifiers() & GLFW.GLFW_MOD_SHIFT) != 0;
        // The first Tab only shows the list and selects the first row, or the last with Shift; a
        // second Tab inserts the selected row.
        if (!chatSuggestionsVisible) {
            chatSuggestionsVisible = true;
            chatSuggestionIndex = reverse ? chatSuggestions.size() - 1 : 0;
            event.setCanceled(true);
            return;
        }
        String suggestion = chatSuggestions.get(chatSuggestionIndex);
        // Recorded before the text is set so the refresh check can recognize the inserted text.
        insertedChatSuggestion = suggestion;
        chatInput.func_146180_a(suggestion);
        chatInput.func_146202_e();
        chatSuggestionsVisible = false;
        event.setCanceled(true);
    }

    private void addInventoryWidgets(GuiScreenEvent.InitGuiEvent.Post event, InventoryScreen screen) {
        FilterConfig config = ConfigStore.get();
        addSlotHighlightWidgets(event, screen, config);
    }

    private void addSlotHighlightWidgets(GuiScreenEvent.InitGuiEvent.Post event, InventoryScreen screen,
                                         FilterConfig config) {
        int preferredX = screen.getGuiLeft() + screen.getXSize() + 6;
        // The panel is at most 120 wide and at least 56; if only 30 pixels remain right of
        // preferredX, the width becomes 56 and x moves left so that the panel ends 4 pixels before
        // the edge.
        int panelWidth = Math.min(SLOT_PANEL_WIDTH, Math.max(56, screen.field_230708_k_ - preferredX - 4));
        int x = Math.min(preferredX, screen.field_230708_k_ - panelWidth - 4);
        int y = screen.getGuiTop() + 8;
        highlightEditButton = new Button(x, y, panelWidth, BUTTON_HEIGHT, new StringTextComponent(highlightEditText()),
                button -> {
                    highlightEditMode = !highlightEditMode;
                    updateSlotHighlightButtons(config);
                });
        event.addWidget(highlightEditButton);

        clearHighlightsButton = new Button(x, y + 24, panelWidth, BUTTON_HEIGHT,
                new StringTextComponent(clearHighlightsText(config)), button -> {
                    config.clearHighlightedSlots();
                    ConfigStore.save();
                    updateSlotHighlightButtons(config);
                });
        event.addWidget(clearHighlightsButton);
        // Called once after both buttons exist so the clear button shows the current count and
        // state straight away.
        updateSlotHighlightButtons(config);
    }

    private void addAuctionWidgets(GuiScreenEvent.InitGuiEvent.Post event, ContainerScreen<?> screen) {
        FilterConfig config = ConfigStore.get();
        int x = screen.getGuiLeft() + screen.getXSize() + 6;
        // The panel goes right of the container, or left if it would pass field_230708_k_: with
        // guiLeft 100, xSize 176 and an edge at 400, 282 + 140 exceeds 400, x becomes 100 - 146 =
        // -46, and the clamp below makes it 4.
        if (x + AUCTION_PANEL_WIDTH > screen.field_230708_k_) {
            x = screen.getGuiLeft() - AUCTION_PANEL_WIDTH - 6;
        }
        x = Math.max(4, x);
        int y = screen.getGuiTop() + 8;

        TextFieldWidget priceField = new TextFieldWidget(Minecraft.func_71410_x().field_71466_p, x, y,
                AUCTION_PANEL_WIDTH, BUTTON_HEIGHT, new StringTextComponent("Максимальная цена"));
        priceField.func_146203_f(32);
        // Input is filtered by PriceInputParser.isAllowedInput, and each change is saved at once,
        // so the limit persists across screens.
        priceField.func_200675_a(PriceInputParser::isAllowedInput);
        priceField.func_146180_a(config.auctionPriceInput());
        priceField.func_212954_a(value -> {
            config.setAuctionPriceInput(value);
            ConfigStore.save();
        });
        event.addWidget(priceField);

        Button modeButton = new Button(x, y + 24, AUCTION_PANEL_WIDTH, BUTTON_HEIGHT,
                new StringTextComponent(auctionModeText(config.auctionPriceMode())), button -> {
                    // The mode flips between the two AuctionPriceMode values; the highlight pass
                    // reads it each frame, so no cache reset is needed.
                    config.setAuctionPriceMode(config.auctionPriceMode().opposite());
                    ConfigStore.save();
                    button.func_238482_a_(new StringTextComponent(auctionModeText(config.auctionPriceMode())));
                });
        event.addWidget(modeButton);

        // Stored only after both widgets are added; onDrawScreen and onClientTick use these to
        // recognize the auction screen.
        auctionPriceField = priceField;
        auctionScreen = screen;
        auctionPanelX = x;
        auctionPanelY = y;
    }

    @SubscribeEvent
    public void onDrawInventoryBackground(GuiContainerEvent.DrawBackground event) {
        ContainerScreen<?> screen = event.getGuiContainer();
        if (screen instanceof InventoryScreen) {
            drawInventoryHighlights(event, (InventoryScreen) screen);
        } else if (AuctionHelper.isAuctionScreen(screen)) {
            drawAuctionHighlights(event, screen);
        }
    }

    private void drawInventoryHighlights(GuiContainerEvent.DrawBackground event, InventoryScreen screen) {
        MatrixStack matrix = event.getMatrixStack();
        FilterConfig config = ConfigStore.get();
        for (Slot slot : screen.func_212873_a_().field_75151_b) {
            // Slots for which InventorySlots returns a negative index are never highlighted; the
            // config keeps inventory indices rather than container slot numbers.
            int inventoryIndex = InventorySlots.inventoryIndex(slot);
            if (inventoryIndex < 0 || !config.isSlotHighlighted(inventoryIndex)) {
                continue;
            }
            int x = screen.getGuiLeft() + slot.field_75223_e;
            int y = screen.getGuiTop() + slot.field_75221_f;
            AbstractGui.func_238467_a_(matrix, x, y, x + 16, y + 16, GREEN_SLOT_COLOR);
        }
    }

    @SubscribeEvent
    public void onInventoryMouseClicked(GuiScreenEvent.MouseClickedEvent.Pre event) {
        if (!(event.getGui() instanceof InventoryScreen)) {
            return;
        }
        Slot slot = ((InventoryScreen) event.getGui()).getSlotUnderMouse();
        int inventoryIndex = slot == null ? -1 : InventorySlots.inventoryIndex(slot);
        if (inventoryIndex < 0) {
            return;
        }
        FilterConfig config = ConfigStore.get();
        // In edit mode a left or right click on a mapped slot toggles its highlight, saves the
        // config, and is cancelled so it never reaches the screen.
        if (highlightEditMode && (event.getButton() == GLFW.GLFW_MOUSE_BUTTON_LEFT
                || event.getButton() == GLFW.GLFW_MOUSE_BUTTON_RIGHT)) {
            config.toggleHighlightedSlot(inventoryIndex);
            ConfigStore.save();
            updateSlotHighlightButtons(config);
            event.setCanceled(true);
        }
    }

    private void drawAuctionHighlights(GuiContainerEvent.DrawBackground event, ContainerScreen<?> screen) {
        FilterConfig config = ConfigStore.get();
        // A negative parse result means the input is invalid, and then no auction slot is
        // highlighted.
        long maxPrice = PriceInputParser.parse(config.auctionPriceInput());
        if (maxPrice < 0L) {
            return;
        }

        Minecraft minecraft = Minecraft.func_71410_x();
        MatrixStack matrix = event.getMatrixStack();
        for (int slotIndex = 0; slotIndex < screen.func_212873_a_().field_75151_b.size(); slotIndex++) {
            Slot slot = screen.func_212873_a_().field_75151_b.get(slotIndex);
            // Slots backed by the player's own inventory are skipped, so only listing slots are
            // checked.
            if (minecraft.field_71439_g != null && slot.field_75224_c == minecraft.field_71439_g.field_71071_by) {
                continue;
            }
            long effectivePrice = auctionPrice(slotIndex, slot.func_75211_c()).effective(config.auctionPriceMode());
            // A slot is highlighted when its price for the chosen mode is at least 0 and no more
            // than the limit; a negative effective price is never highlighted.
            if (effectivePrice >= 0L && effectivePrice <= maxPrice) {
                int x = screen.getGuiLeft() + slot.field_75223_e;
                int y = screen.getGuiTop() + slot.field_75221_f;
                AbstractGui.func_238467_a_(matrix, x, y, x + 16, y + 16, GREEN_SLOT_COLOR);
            }
        }
    }

    private AuctionPrice auctionPrice(int slotIndex, ItemStack stack) {
        // A stack without a tag counts as hash 0, so such a stack stays cached as long as the
        // object and count are unchanged.
        int tagHash = stack.func_77942_o() ? stack.func_77978_p().hashCode() : 0;
        CachedAuctionPrice cached = auctionPriceCache.get(slotIndex);
        // The cached price is reused only for the same stack object with the same count and tag
        // hash; any change reads the price again through AuctionHelper.
        if (cached != null && cached.stack == stack && cached.count == stack.func_190916_E() && cached.tagHash == tagHash) {
            return cached.price;
        }
        AuctionPrice price = AuctionHelper.readPrice(stack);
        auctionPriceCache.put(slotIndex, new CachedAuctionPrice(stack, stack.func_190916_E(), tagHash, price));
        return price;
    }

    @SubscribeEvent
    public void onDrawScreen(GuiScreenEvent.DrawScreenEvent.Post event) {
        drawChatSuggestions(event);
        // Chat drawing runs for every screen, and each draw method checks the screen itself before
        // the auction status below.
        drawChatBeta(event);
        if (auctionScreen == null || event.getGui() != auctionScreen || auctionPriceField == null) {
            return;
        }
        // The status is parsed from the live field text and drawn 48 pixels below the panel top,
        // under the field and the mode button, in a different color when the price is invalid.
        long maxPrice = PriceInputParser.parse(auctionPriceField.func_146179_b());
        String status = maxPrice < 0L ? "Некорректная цена" : "Лимит: " + PriceInputParser.format(maxPrice);
        int color = maxPrice < 0L ? 0xFF5555 : 0x55FF55;
        Minecraft.func_71410_x().field_71466_p.func_238405_a_(event.getMatrixStack(), status,
                auctionPanelX, auctionPanelY + 48, color);
    }

    private void drawChatBeta(GuiScreenEvent.DrawScreenEvent.Post event) {
        if (event.getGui() != chatScreen) {
            return;
        }
        // The label appears only while at least one chat toggle reports true from func_230449_g_.
        if (russianCommandsButton != null && !russianCommandsButton.func_230449_g_()
                && commandCorrectionButton != null && !commandCorrectionButton.func_230449_g_()) {
            return;
        }
        MatrixStack matrix = event.getMatrixStack();
        matrix.func_227860_a_();
        matrix.func_227862_a_(2.0F, 2.0F, 1.0F);
        // Positions are divided by 2 to match the 2, 2, 1 factors passed to func_227862_a_, so the
        // label sits 10 pixels right of the mouse and at least 4 pixels from the top.
        Minecraft.func_71410_x().field_71466_p.func_238405_a_(matrix, "BETA",
                (event.getMouseX() + 10) / 2.0F, Math.max(4, event.getMouseY() - 18) / 2.0F, 0xFF3333);
        matrix.func_227865_b_();
    }

    private void drawChatSuggestions(GuiScreenEvent.DrawScreenEvent.Post event) {
        if (event.getGui() != chatScreen || chatInput == null) {
            return;
        }
        refreshChatSuggestions(false);
        if (!chatSuggestionsVisible || chatSuggestions.isEmpty()) {
            return;
        }
        MatrixStack matrix = event.getMatrixStack();
        // Rows are 12 pixels high and stack upward from bottom: with 3 suggestions and bottom 200
        // the box spans 164 to 200 and rows start at 164, 176 and 188.
        int bottom = Math.max(12, chatScreen.field_230709_l_ - 64);
        int width = 0;
        for (String suggestion : chatSuggestions) {
            // Box width is the widest suggestion plus 8 pixels of padding.
            width = Math.max(width, Minecraft.func_71410_x().field_71466_p.func_78256_a(suggestion) + 8);
        }
        AbstractGui.func_238467_a_(matrix, 4, bottom - chatSuggestions.size() * 12, 4 + width, bottom, 0xFF000000);
        for (int index = 0; index < chatSuggestions.size(); index++) {
            String suggestion = chatSuggestions.get(index);
            int y = bottom - (chatSuggestions.size() - index) * 12;
            int color = index == chatSuggestionIndex ? 0xFFFF55 : 0xE0E0E0;
            Minecraft.func_71410_x().field_71466_p.func_238405_a_(matrix, suggestion, 8.0F, y + 2, color);
        }
    }

    private void refreshChatSuggestions(boolean force) {
        if (chatInput == null) {
            chatSuggestions = Collections.emptyList();
            return;
        }
        String current = chatInput.func_146179_b();
        // Without force, suggestions are not recomputed while the input equals the inserted
        // suggestion or the text last used as source.
        if (!force && insertedChatSuggestion != null && insertedChatSuggestion.equals(current)) {
            return;
        }
        if (!force && chatSuggestionSource.equals(current)) {
            return;
        }
        FilterConfig config = ConfigStore.get();
        chatSuggestionSource = current;
        insertedChatSuggestion = null;
        // A new source always clears the selection, so the next Tab starts from the first or last
        // row.
        chatSuggestionIndex = -1;
        chatSuggestions = ChatSuggestionCatalog.suggest(current, config.commandCorrectionEnabled(),
                config.russianCommandsEnabled(), onlinePlayerNames(), CHAT_SUGGESTION_LIMIT);
    }

    private void invalidateChatSuggestions() {
        chatSuggestions = Collections.emptyList();
        // "\0" differs from any typed text, including the empty string, so the next refresh always
        // recomputes.
        chatSuggestionSource = "\0";
        insertedChatSuggestion = null;
        chatSuggestionIndex = -1;
        chatSuggestionsVisible = false;
    }

    private Collection<String> onlinePlayerNames() {
        Minecraft minecraft = Minecraft.func_71410_x();
        if (minecraft.func_147114_u() == null) {
            return Collections.emptyList();
        }
        List<String> names = new ArrayList<>();
        for (NetworkPlayerInfo player : minecraft.func_147114_u().func_175106_d()) {
            // Entries without a profile or name are skipped, so only real names reach the catalog.
            if (player == null || player.func_178845_a() == null || player.func_178845_a().getName() == null) {
                continue;
            }
            names.add(player.func_178845_a().getName());
        }
        return names;
    }

    private void installChatInputHooks() {
        if (chatInput == null) {
            return;
        }
        vanillaChatResponder = findChatResponder(chatInput);
        vanillaChatFormatter = findChatFormatter(chatInput);
        // Each replacement is installed only when the original was found, so a failed lookup
        // leaves the input's own callback in place.
        if (vanillaChatResponder != null) {
            chatInput.func_212954_a(this::onChatInputChanged);
        }
        if (vanillaChatFormatter != null) {
            chatInput.func_195607_a(this::formatChatInput);
        }
    }

    private void onChatInputChanged(String value) {
        if (vanillaChatResponder != null) {
            // The original responder runs first on every change, including nested ones caused by
            // the rewrite below.
            vanillaChatResponder.accept(value);
        }
        if (changingChatInput || chatInput == null) {
            return;
        }
        FilterConfig config = ConfigStore.get();
        String updated = LiveCommandNormalizer.normalizeSearch(value, config.commandCorrectionEnabled(),
                config.russianCommandsEnabled());
        // When normalization changes the text, it is written back under the changingChatInput
        // flag; the nested callback sees the flag and returns after the original responder.
        if (!updated.equals(value)) {
            changingChatInput = true;
            chatInput.func_146180_a(updated);
            chatInput.func_146202_e();
            changingChatInput = false;
        }
        // Every change hides and clears suggestions; they are recomputed on the next draw or key
        // press.
        invalidateChatSuggestions();
    }

    private net.minecraft.util.IReorderingProcessor formatChatInput(String visibleText, Integer offset) {
        FilterConfig config = ConfigStore.get();
        // commandEnd is an index into the whole input, while visibleText may be a scrolled window
        // starting at offset; a negative value means there is nothing to color, and the original
        // formatter is used.
        int commandEnd = ChatCommandPresentation.commandEnd(
                chatInput == null ? visibleText : chatInput.func_146179_b(),
                config.commandCorrectionEnabled(), config.russianCommandsEnabled());
        if (commandEnd < 0) {
            return vanillaChatFormatter.apply(visibleText, offset);
        }

        int start = offset == null ? 0 : offset.intValue();
        // The split is moved into window coordinates and clamped: with commandEnd 5, offset 2 and
        // visible text "ay Bob", splitAt is 3, "ay " is gray and "Bob" aqua.
        int splitAt = Math.max(0, Math.min(visibleText.length(), commandEnd - start));
        net.minecraft.util.text.IFormattableTextComponent component =
                new StringTextComponent("");
        if (splitAt > 0) {
            component.func_230529_a_(new StringTextComponent(visibleText.substring(0, splitAt))
                    .func_240699_a_(net.minecraft.util.text.TextFormatting.GRAY));
        }
        if (splitAt < visibleText.length()) {
            component.func_230529_a_(new StringTextComponent(visibleText.substring(splitAt))
                    .func_240699_a_(net.minecraft.util.text.TextFormatting.AQUA));
        }
        return component.func_241878_f();
    }

    private static TextFieldWidget findChatInput(ChatScreen screen) {
        try {
            // A RuntimeException from the reflective lookup is turned into null, which callers
            // treat as no input.
            return ObfuscationReflectionHelper.getPrivateValue(ChatScreen.class, screen, "field_146415_a");
        } catch (RuntimeException ignored) {
            return null;
        }
    }

    private static java.util.function.Consumer<String> findChatResponder(TextFieldWidget input) {
        try {
            return ObfuscationReflectionHelper.getPrivateValue(TextFieldWidget.class, input, "field_175210_x");
        } catch (RuntimeException ignored) {
            return null;
        }
    }

    private static java.util.function.BiFunction<String, Integer, net.minecraft.util.IReorderingProcessor> findChatFormatter(
            TextFieldWidget input) {
        try {
            return ObfuscationReflectionHelper.getPrivateValue(TextFieldWidget.class, input, "field_195613_A");
        } catch (RuntimeException ignored) {
            return null;
        }
    }

    /**
     * At the end phase: counts the client ticks (chat guard cooldowns), ticks the price field only
     * while the auction screen is on top, and polls the chat bind keys.
     */
    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase counts, so clientTicks grows by one per client tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        clientTicks++;
        // The price field is ticked only while the auction screen stored at init is the open one.
        if (Minecraft.func_71410_x().field_71462_r == auctionScreen && auctionPriceField != null) {
            auctionPriceField.func_146178_a();
        }
        tickChatBinds(Minecraft.func_71410_x());
    }

    /**
     * With no screen open, a bind fires once when its key goes down, at most one bind per 10
     * ticks: its text is sent as typed chat (helpers and guard apply) or opens the chat with it.
     */
    private void tickChatBinds(Minecraft mc) {
        // The cooldown counts down on every tick, even while a screen is open.
        if (bindCooldownTicks > 0) bindCooldownTicks--;
        if (mc.field_71462_r != null || mc.field_71439_g == null) return;
        long window = mc.func_228018_at_().func_198092_i();
        for (ChatBindConfig bind : ConfigStore.get().chatBinds()) {
            // A negative key code means no key is bound; a key not down is removed from the held
            // set so its next press can fire.
            if (bind.keyCode() < 0 || !InputMappings.func_216506_a(window, bind.keyCode())) {
                heldBindKeys.remove(bind.keyCode());
            } else if (heldBindKeys.add(bind.keyCode()) && bindCooldownTicks == 0 && !bind.text().isEmpty()) {
                bindCooldownTicks = 10;
                if (!bind.sendImmediately()) {
                    // Binds not set to send immediately open a chat screen that already contains
                    // the text, and nothing is sent.
                    mc.func_147108_a(new ChatScreen(bind.text()));
                    continue;
                }
                // Forge runs ClientChatEvent here, so onClientChat's correction and guard apply;
                // an empty result is not sent.
                String message = ForgeHooksClient.onClientSendMessage(bind.text());
                if (!message.isEmpty()) mc.field_71439_g.func_71165_d(message);
            }
        }
    }

    /**
     * Called after each highlight change so the labels and the clear button follow the config.
     */
    private void updateSlotHighlightButtons(FilterConfig config) {
        if (highlightEditButton != null) {
            highlightEditButton.func_238482_a_(new StringTextComponent(highlightEditText()));
        }
        if (clearHighlightsButton != null) {
            clearHighlightsButton.func_238482_a_(new StringTextComponent(clearHighlightsText(config)));
            // The clear button's func_230693_o_ is set from whether any slot is highlighted.
            clearHighlightsButton.field_230693_o_ = !config.highlightedSlots().isEmpty();
        }
    }

    private String highlightEditText() {
        return highlightEditMode ? "Готово" : "Выделить слоты";
    }

    private static String clearHighlightsText(FilterConfig config) {
        return "Очистить: " + config.highlightedSlots().size();
    }

    private static String commandCorrectionText(FilterConfig config) {
        return config.commandCorrectionEnabled()
                ? "Коррекция команд: ВКЛ"
                : "Коррекция команд: ВЫКЛ";
    }

    private static String russianCommandsText(FilterConfig config) {
        return config.russianCommandsEnabled()
                ? "Русские команды: ВКЛ" : "Русские команды: ВЫКЛ";
    }

    private static String auctionModeText(AuctionPriceMode mode) {
        return mode == AuctionPriceMode.TOTAL
                ? "Цена: весь товар" : "Цена: за 1 штуку";
    }

    /**
     * Snapshot of a slot's stack: object identity, count and tag hash, used to decide whether the
     * cached price is still valid.
     */
    private static final class CachedAuctionPrice {
        private final ItemStack stack;
        private final int count;
        private final int tagHash;
        private final AuctionPrice price;

        private CachedAuctionPrice(ItemStack stack, int count, int tagHash, AuctionPrice price) {
            this.stack = stack;
            this.count = count;
            this.tagHash = tagHash;
            this.price = price;
        }
    }
}
