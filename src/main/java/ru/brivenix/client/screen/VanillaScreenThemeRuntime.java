/*
 * Re-skins Minecraft screens whose class is outside the ru.brivenix. package by reacting to Forge
 * screen events in a fixed per-frame order. When a screen's widgets exist, onInit may move them
 * into a browser layout or a two-column settings layout, restyles its text fields, and records the
 * screen's widgets, text fields and open time in weak-keyed maps. Each frame, onBackground paints
 * the backdrop and text field fills, onDrawPre clears field_230694_p_ on labelled buttons and
 * sliders, and onDrawPost sets it back and draws themed versions of them plus frame lines, text
 * field borders and an opening fade. hiddenThisFrame carries the cleared widgets from Pre to Post.
 * Styling branches on MenuTheme.liquidGlass() and the configured InventoryTheme.
 */
package ru.brivenix.client.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.AbstractGui;
import net.minecraft.client.gui.IGuiEventListener;
import net.minecraft.client.gui.screen.ChatScreen;
import net.minecraft.client.gui.screen.MainMenuScreen;
import net.minecraft.client.gui.screen.MultiplayerScreen;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.gui.screen.WorldSelectionScreen;
import net.minecraft.client.gui.screen.inventory.ContainerScreen;
import net.minecraft.client.gui.widget.AbstractSlider;
import net.minecraft.client.gui.widget.TextFieldWidget;
import net.minecraft.client.gui.widget.Widget;
import net.minecraft.client.gui.widget.button.AbstractButton;
import net.minecraft.client.gui.widget.button.Button;
import net.minecraft.client.gui.widget.button.CheckboxButton;
import net.minecraft.client.gui.widget.button.ImageButton;
import net.minecraft.client.gui.widget.list.AbstractList;
import net.minecraft.util.text.StringTextComponent;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import ru.brivenix.config.ConfigStore;
import ru.brivenix.config.InventoryTheme;

public final class VanillaScreenThemeRuntime {
    /**
     * All handler state lives in this one instance's maps, so every screen event has to reach this
     * same object for the Pre/Post hiding and the init records to line up.
     */
    public static final VanillaScreenThemeRuntime INSTANCE = new VanillaScreenThemeRuntime();

    /**
     * Every per-screen map is weak-keyed on the screen. Entries of other screens are dropped when a
     * screen is initialized, since widget callbacks can keep their screen reachable.
     */
    private final Map<Screen, List<Widget>> themedWidgets = new WeakHashMap<Screen, List<Widget>>();
    /**
     * Filled from the screen's children in onInit and read twice per frame, once for the fills
     * under the widgets and once for the border strips over them.
     */
    private final Map<Screen, List<TextFieldWidget>> textFields = new WeakHashMap<Screen, List<TextFieldWidget>>();
    /**
     * Holds the System.currentTimeMillis() of the latest init event for the screen; drawOpenFade
     * measures from it, so each new Post init event for a screen restarts its fade.
     */
    private final Map<Screen, Long> openedAt = new WeakHashMap<Screen, Long>();
    /**
     * Widgets whose field_230694_p_ onDrawPre cleared; an entry exists only between onDrawPre and
     * the next restoreHidden call for that screen.
     */
    private final Map<Screen, List<Widget>> hiddenThisFrame = new WeakHashMap<Screen, List<Widget>>();

    private VanillaScreenThemeRuntime() {}

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onInit(GuiScreenEvent.InitGuiEvent.Post event) {
        Screen screen = event.getGui();
        // retainAll with a one-element set keeps at most the current screen's entry. It runs
        // before the eligibility check, so stale entries are dropped even when the new screen gets
        // no theming.
        themedWidgets.keySet().retainAll(Collections.singleton(screen));
        textFields.keySet().retainAll(Collections.singleton(screen));
        hiddenThisFrame.keySet().retainAll(Collections.singleton(screen));
        openedAt.keySet().retainAll(Collections.singleton(screen));
        // An ineligible screen leaves all four maps without an entry, so the per-frame handlers
        // find empty lists for it as well as returning early on their own checks.
        if (!isEligible(screen)) return;
        if (screen instanceof MainMenuScreen) {
            // The x is max(8, field_230708_k_ - 162): 854 gives 692, and any value under 170 pins
            // it at 8. The click opens AboutScreen with the main menu passed in.
            event.addWidget(new Button(Math.max(8, screen.field_230708_k_ - 162), 12, 150, 20,
                    new StringTextComponent("Информация о моде"), b -> Minecraft.func_71410_x().func_147108_a(new AboutScreen(screen))));
        }

        // Clears the two list flags through func_244605_b and func_244606_c on every AbstractList
        // child, whichever layout branch follows.
        prepareLists(screen);
        // The browser check comes first and the main menu is never re-laid out. Other screens get
        // the settings layout only when shouldApplySettingsLayout allows it.
        if (screen instanceof MultiplayerScreen || screen instanceof WorldSelectionScreen) {
            applyBrowserLayout(screen, event.getWidgetList());
        } else if (!(screen instanceof MainMenuScreen) && shouldApplySettingsLayout(screen)) {
            applySettingsLayout(screen, event.getWidgetList());
        }

        // Text fields are gathered from the screen's children, not from the event's widget list,
        // so a field registered only as a child is still styled and drawn.
        List<TextFieldWidget> fields = new ArrayList<TextFieldWidget>();
        for (IGuiEventListener listener : screen.func_231039_at__()) {
            if (!(listener instanceof TextFieldWidget)) continue;
            TextFieldWidget field = (TextFieldWidget) listener;
            field.func_146185_a(false);
            field.func_146193_g(-724481);
            field.func_146204_h(-5659211);
            fields.add(field);
        }
        // Stored even when empty, so later lookups get a list rather than falling back to
        // getOrDefault.
        textFields.put(screen, fields);
        // A copy of the event list taken after layout; widgets added to the screen later are not
        // in it and so are neither hidden nor themed.
        themedWidgets.put(screen, new ArrayList<Widget>(event.getWidgetList()));
        openedAt.put(screen, System.currentTimeMillis());
    }

    /**
     * Only direct AbstractList children of the screen are touched. Nothing here changes their
     * position.
     */
    private static void prepareLists(final Screen screen) {
        for (IGuiEventListener listener : screen.func_231039_at__()) {
            if (!(listener instanceof AbstractList)) continue;
            AbstractList<?> list = (AbstractList<?>) listener;
            list.func_244605_b(false);
            list.func_244606_c(false);
        }
    }

    /**
     * Worked example: field_230708_k_ 854 and field_230709_l_ 480 on a MultiplayerScreen give
     * panelW 824, panelX 15, sideW 190 (panelW/4 is 206, capped at 190), listW 620, sideX 649,
     * listTop 38 and listBottom 452.
     */
    private static void applyBrowserLayout(final Screen screen, List<Widget> widgets) {
        int panelW = Math.min(930, Math.max(310, screen.field_230708_k_ - 30));
        int panelX = (screen.field_230708_k_ - panelW) / 2;
        int sideW = Math.max(144, Math.min(190, panelW / 4));
        int gap = 14;
        int listW = Math.max(160, panelW - sideW - gap);
        int sideX = panelX + listW + gap;
        // WorldSelectionScreen starts its list 16 px lower than the multiplayer one.
        int listTop = screen instanceof WorldSelectionScreen ? 54 : 38;
        int listBottom = screen.field_230709_l_ - 28;

        for (IGuiEventListener listener : screen.func_231039_at__()) {
            if (listener instanceof AbstractList) {
                AbstractList<?> list = (AbstractList<?>) listener;
                // The list is resized to listW and moved to panelX, so the left 620 px of the
                // example panel hold the list and the button column sits 14 px to its right.
                list.func_230940_a_(listW, screen.field_230709_l_, listTop, listBottom);
                list.func_230959_g_(panelX);
                list.func_244605_b(false);
                list.func_244606_c(false);
            } else if (listener instanceof TextFieldWidget) {
                TextFieldWidget field = (TextFieldWidget) listener;
                // The text field is aligned to the list's left edge plus 4 and is placed at
                // field_230691_m_ 31. Its func_230991_b_ argument is never below 80.
                field.func_212952_l(panelX + 4);
                field.field_230691_m_ = 31;
                field.func_230991_b_(Math.max(80, listW - 8));
            }
        }

        int buttonCount = 0;
        for (Widget widget : widgets) {
            if (widget instanceof AbstractButton) buttonCount++;
        }
        // The span listBottom - listTop, floored at 80, is split per button and clamped to 24..31.
        // With 414 px and 7 buttons, 414/7 = 59 is capped to 31. max(1, …) guards the division
        // when there are no buttons.
        int spacing = Math.max(24, Math.min(31, Math.max(80, listBottom - listTop) / Math.max(1, buttonCount)));
        int y = listTop + 4;
        // Only AbstractButton widgets are stacked in the side column, starting at listTop + 4 (42
        // in the example, then 73, 104, …). Other widgets keep their positions.
        for (Widget widget : widgets) {
            if (!(widget instanceof AbstractButton)) continue;
            widget.field_230690_l_ = sideX;
            widget.field_230691_m_ = y;
            widget.func_230991_b_(sideW);
            widget.setHeight(22);
            y += spacing;
        }
    }

    /** Arranges the labelled controls of simple settings screens in two columns with the done button below. */
    private static void applySettingsLayout(final Screen screen, List<Widget> widgets) {
        List<Widget> controls = new ArrayList<Widget>();
        Widget done = null;
        for (Widget widget : widgets) {
            boolean buttonOrSlider = widget instanceof AbstractButton || widget instanceof AbstractSlider;
            // Image buttons and controls whose trimmed label is blank are skipped entirely: they
            // are neither counted nor moved.
            if (!buttonOrSlider || widget instanceof ImageButton || widget.func_230458_i_().getString().trim().isEmpty()) continue;
            String label = widget.func_230458_i_().getString().trim().toLowerCase();
            // The label is compared after trim and lower-casing against both done strings. If
            // several match, the last one becomes done and the earlier ones are left where they
            // were.
            if (label.equals("готово") || label.equals("done")) done = widget;
            else controls.add(widget);
        }
        // Screens with fewer than three labelled controls keep the screen's own layout, including
        // the done button.
        if (controls.size() < 3) return;

        // Worked example: field_230708_k_ 854 and field_230709_l_ 480 give panelW 680, buttonW
        // 334, panelX 87 and top 76 (480/5 = 96 is capped at 76).
        int panelW = Math.min(680, Math.max(280, screen.field_230708_k_ - 36));
        int gap = 12;
        int buttonW = (panelW - gap) / 2;
        int panelX = (screen.field_230708_k_ - panelW) / 2;
        int top = Math.max(44, Math.min(76, screen.field_230709_l_ / 5));
        int rows = (controls.size() + 1) / 2;
        // With 7 controls, rows is 4, and (480 - 76 - 38)/4 = 91 is clamped to 30.
        int spacing = Math.max(24, Math.min(30, Math.max(24, screen.field_230709_l_ - top - 38) / Math.max(1, rows)));
        for (int i = 0; i < controls.size(); i++) {
            Widget widget = controls.get(i);
            // Controls fill row by row, left column first. In the example, index 5 is column 1,
            // row 2, at x 87 + 346 = 433 and y 76 + 60 = 136.
            int column = i % 2;
            int row = i / 2;
            widget.field_230690_l_ = panelX + column * (buttonW + gap);
            widget.field_230691_m_ = top + row * spacing;
            widget.func_230991_b_(buttonW);
            widget.setHeight(22);
        }
        if (done != null) {
            // Done spans the full panel one row below the grid, at 76 + 4*30 + 3 = 199 in the
            // example, but never below field_230709_l_ - 28.
            done.field_230690_l_ = panelX; done.field_230691_m_ = Math.min(screen.field_230709_l_ - 28, top + rows * spacing + 3);
            done.func_230991_b_(panelW); done.setHeight(22);
        }
    }

    private static boolean shouldApplySettingsLayout(Screen screen) {
        // The match is a case-insensitive substring test on the fully qualified class name, so a
        // package name containing one of these words also opts the screen out.
        String name = screen.getClass().getName().toLowerCase();
        if (name.contains("control") || name.contains("keybind") || name.contains("shader")
                || name.contains("language") || name.contains("resourcepack") || name.contains("packselection")) {
            return false;
        }
        for (IGuiEventListener listener : screen.func_231039_at__()) {
            // Any AbstractList child disqualifies the screen, because the two-column grid
            // repositions only buttons and sliders.
            if (listener instanceof AbstractList) return false;
        }
        return true;
    }

    private static Widget replacementFor(Widget widget) {
        if (widget instanceof AbstractSlider) return new ThemedSliderProxy((AbstractSlider) widget);
        if (widget instanceof ImageButton || (widget instanceof AbstractButton && widget.func_230458_i_().getString().trim().isEmpty())) {
            return new ThemedIconProxy(widget);
        }
        if (widget instanceof AbstractButton) return new ThemedButtonProxy((AbstractButton) widget);
        return null;
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onBackground(GuiScreenEvent.BackgroundDrawnEvent event) {
        Screen screen = event.getGui();
        if (!isEligible(screen)) return;
        MatrixStack matrix = event.getMatrixStack();
        InventoryTheme theme = ConfigStore.get().inventoryTheme();
        // The glass flag reaches LiquidGlassRenderer.beginFrame only for ContainerScreen with one
        // of the two liquid-glass themes; every other screen passes false.
        boolean inventoryGlass = screen instanceof ContainerScreen
                && (theme == InventoryTheme.LIQUID_GLASS || theme == InventoryTheme.CLEAN_LIQUID_GLASS);
        if (usesVanillaBackdrop(screen)) {
            // Containers, chat and in-world screens keep the vanilla backdrop; only text field backgrounds are drawn.
            LiquidGlassRenderer.beginFrame(inventoryGlass);
            drawTextFieldBackgrounds(matrix, screen);
            return;
        }
        // The themed background comes first, then beginFrame, then the field fills, so the fills
        // sit on top of the backdrop.
        drawThemedBackground(matrix, screen);
        LiquidGlassRenderer.beginFrame(inventoryGlass);
        drawTextFieldBackgrounds(matrix, screen);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onDrawPre(GuiScreenEvent.DrawScreenEvent.Pre event) {
        Screen screen = event.getGui();
        // Restores anything left from a frame whose Post handler never ran, so no widget stays
        // with field_230694_p_ cleared across frames.
        restoreHidden(screen);
        if (!isEligible(screen)) return;
        List<Widget> hidden = new ArrayList<Widget>();
        for (Widget widget : themedWidgets.getOrDefault(screen, Collections.<Widget>emptyList())) {
            // Widgets whose field_230694_p_ is already false are left out, so they stay as they
            // are and drawWidgetThemes skips them too. The ImageButton and blank-label tests match
            // drawWidgetThemes and must stay in step with it.
            if (!widget.field_230694_p_ || (!(widget instanceof AbstractButton) && !(widget instanceof AbstractSlider))
                    || widget instanceof ImageButton
                    || widget.func_230458_i_().getString().trim().isEmpty()) continue;
            widget.field_230694_p_ = false;
            hidden.add(widget);
        }
        // Stored even when empty; restoreHidden then removes it in onDrawPost.
        hiddenThisFrame.put(screen, hidden);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onDrawPost(GuiScreenEvent.DrawScreenEvent.Post event) {
        Screen screen = event.getGui();
        // Restoring must come before drawWidgetThemes, which only draws widgets whose
        // field_230694_p_ is true.
        restoreHidden(screen);
        if (!isEligible(screen)) return;
        MatrixStack matrix = event.getMatrixStack();
        if (screen instanceof MainMenuScreen) drawMainMenuOverlay(matrix, screen);
        drawWidgetThemes(matrix, screen, event.getMouseX(), event.getMouseY());
        if (!usesVanillaBackdrop(screen)) drawScreenFrame(matrix, screen);
        drawTextFieldFrames(matrix, screen);
        // The fade is drawn last so it covers the widgets and frame as well as the backdrop.
        drawOpenFade(matrix, screen);
    }

    private void restoreHidden(Screen screen) {
        // remove() makes a second call in the same frame a no-op.
        List<Widget> hidden = hiddenThisFrame.remove(screen);
        if (hidden == null) return;
        for (Widget widget : hidden) widget.field_230694_p_ = true;
    }

    private void drawWidgetThemes(MatrixStack matrix, Screen screen, int mouseX, int mouseY) {
        // Iterates the init snapshot, so the widgets drawn here are the same objects onDrawPre
        // hid.
        for (Widget widget : themedWidgets.getOrDefault(screen, Collections.<Widget>emptyList())) {
            if (!widget.field_230694_p_ || widget instanceof ImageButton
                    || (widget instanceof AbstractButton && widget.func_230458_i_().getString().trim().isEmpty())) continue;
            if (widget instanceof AbstractSlider) drawSliderTheme(matrix, (AbstractSlider) widget, mouseX, mouseY);
            else if (widget instanceof AbstractButton) drawButtonTheme(matrix, (AbstractButton) widget, mouseX, mouseY);
        }
    }

    private static void drawButtonTheme(MatrixStack matrix, AbstractButton button, int mouseX, int mouseY) {
        boolean hovered = hovered(button, mouseX, mouseY);
        // The glass surface grows by gx on each side when hovered: width 200 gives round(5.0) = 5,
        // and width 60 gives round(1.5) = 2, raised to the minimum of 2. Without glass or hover,
        // gx and gy are 0.
        int gx = MenuTheme.liquidGlass() && hovered ? Math.max(2, Math.round(button.func_230998_h_() * 0.025f)) : 0;
        int gy = MenuTheme.liquidGlass() && hovered ? 1 : 0;
        // fill is used only by the non-glass rounded rectangle; the glass branch picks its own
        // colour from field_230693_o_ and hover.
        int fill = !button.field_230693_o_ ? -1205787600 : hovered ? -432324526 : -869979593;
        if (MenuTheme.liquidGlass()) MenuTheme.drawGlassSurface(matrix, button.field_230690_l_ - gx, button.field_230691_m_ - gy,
                button.field_230690_l_ + button.func_230998_h_() + gx, button.field_230691_m_ + button.func_238483_d_() + gy,
                Math.max(8, button.func_238483_d_() / 2 + gy), hovered, button.field_230693_o_ ? hovered ? -1 : -655690497 : 1887999653);
        else MenuTheme.roundedRect(matrix, button.field_230690_l_ - 1, button.field_230691_m_ - 1,
                button.field_230690_l_ + button.func_230998_h_() + 1, button.field_230691_m_ + button.func_238483_d_() + 1, fill);
        Minecraft minecraft = Minecraft.func_71410_x();
        // A button counts as a control button when its class name contains "key", or when the
        // current screen's (field_71462_r) class name contains "control".
        boolean controlScreen = button.getClass().getName().toLowerCase().contains("key")
                || minecraft.field_71462_r != null && minecraft.field_71462_r.getClass().getName().toLowerCase().contains("control");
        // Key binding and controls buttons get centered text and no icon.
        int textLeft = controlScreen ? 10 : 29;
        // The room given to fit is func_230998_h_() - textLeft - 8, floored at 10. A 200-wide
        // ordinary button leaves 163.
        String text = MenuTheme.fit(minecraft.field_71466_p, button.func_230458_i_().getString(), Math.max(10, button.func_230998_h_() - textLeft - 8));
        int textColor = button.field_230693_o_ ? -724481 : -8486256;
        if (button instanceof CheckboxButton) {
            boolean selected = ((CheckboxButton) button).func_212942_a();
            // The 10 px box is centered vertically; a height of 20 gives boxY = y + 5.
            int boxX = button.field_230690_l_ + 10, boxY = button.field_230691_m_ + (button.func_238483_d_() - 10) / 2;
            AbstractGui.func_238467_a_(matrix, boxX, boxY, boxX + 10, boxY + 10, selected ? MenuTheme.accent() : -11906974);
            if (selected) minecraft.field_71466_p.func_238405_a_(matrix, "✓", boxX + 1, boxY, -1);
            minecraft.field_71466_p.func_238405_a_(matrix, text, boxX + 15, button.field_230691_m_ + (button.func_238483_d_() - 8) / 2.0f, textColor);
        } else {
            // Wide buttons get a label icon at their left edge.
            if (!controlScreen && button.func_230998_h_() >= 80) {
                drawSemanticIcon(matrix, button.func_230458_i_().getString(), button.field_230690_l_ + 13, button.field_230691_m_ + button.func_238483_d_() / 2,
                        button.field_230693_o_ ? hovered ? -10034177 : MenuTheme.accent() : -10065032);
            }
            // Control buttons centre the fitted text using its measured func_78256_a length. Other
            // buttons left-align it at x + 25.
            minecraft.field_71466_p.func_238405_a_(matrix, text, controlScreen ? button.field_230690_l_ + (button.func_230998_h_() - minecraft.field_71466_p.func_78256_a(text)) / 2.0f : button.field_230690_l_ + 25.0f,
                    button.field_230691_m_ + (button.func_238483_d_() - 8) / 2.0f, textColor);
        }
    }

    private static void drawSliderTheme(MatrixStack matrix, AbstractSlider slider, int mouseX, int mouseY) {
        boolean hovered = hovered(slider, mouseX, mouseY);
        int border = slider.field_230693_o_ ? hovered ? -1185555969 : 1967804514 : 1430933602;
        if (MenuTheme.liquidGlass()) MenuTheme.drawGlassSurface(matrix, slider.field_230690_l_ - (hovered ? 2 : 0), slider.field_230691_m_ - (hovered ? 1 : 0),
                slider.field_230690_l_ + slider.func_230998_h_() + (hovered ? 2 : 0), slider.field_230691_m_ + slider.func_238483_d_() + (hovered ? 1 : 0),
                Math.max(8, slider.func_238483_d_() / 2), hovered, slider.field_230693_o_ ? -655690497 : 1887999653);
        else {
            MenuTheme.roundedRectRadius(matrix, slider.field_230690_l_ - 1, slider.field_230691_m_ - 1, slider.field_230690_l_ + slider.func_230998_h_() + 1, slider.field_230691_m_ + slider.func_238483_d_() + 1, 9, border);
            MenuTheme.roundedRectRadius(matrix, slider.field_230690_l_, slider.field_230691_m_, slider.field_230690_l_ + slider.func_230998_h_(), slider.field_230691_m_ + slider.func_238483_d_(), 8,
                    !slider.field_230693_o_ ? -1205787600 : hovered ? -432324526 : -534106565);
        }
        // The track runs 11 px in from each side, 5 px above the bottom edge.
        int left = slider.field_230690_l_ + 11, right = slider.field_230690_l_ + slider.func_230998_h_() - 11, y = slider.field_230691_m_ + slider.func_238483_d_() - 5;
        MenuTheme.roundedRectRadius(matrix, left, y - 1, right, y + 2, 2, -11906974);
        // Worked example: func_230998_h_() 150 gives a track from x+11 to x+139 (128 px), so a
        // value of 0.25 puts the knob at x+11+32.
        int knob = left + (int) Math.round((right - left) * sliderValue(slider));
        MenuTheme.roundedRectRadius(matrix, left, y - 1, knob, y + 2, 2, MenuTheme.accent());
        MenuTheme.roundedRectRadius(matrix, knob - 3, y - 3, knob + 4, y + 5, 3, slider.field_230693_o_ ? -657414 : -8946809);
        Minecraft minecraft = Minecraft.func_71410_x();
        // The label is fitted to func_230998_h_() - 14 and centred, sitting 3 px below the top.
        String label = MenuTheme.fit(minecraft.field_71466_p, slider.func_230458_i_().getString(), slider.func_230998_h_() - 14);
        minecraft.field_71466_p.func_238405_a_(matrix, label, slider.field_230690_l_ + (slider.func_230998_h_() - minecraft.field_71466_p.func_78256_a(label)) / 2.0f,
                slider.field_230691_m_ + 3, slider.field_230693_o_ ? -724481 : -8486256);
    }

    private static void drawIconTheme(MatrixStack matrix, Widget widget, int mouseX, int mouseY) {
        int border = hovered(widget, mouseX, mouseY) ? -11150849 : -8634432;
        AbstractGui.func_238467_a_(matrix, widget.field_230690_l_ - 1, widget.field_230691_m_ - 1, widget.field_230690_l_ + widget.func_230998_h_() + 1, widget.field_230691_m_, border);
        AbstractGui.func_238467_a_(matrix, widget.field_230690_l_ - 1, widget.field_230691_m_ + widget.func_238483_d_(), widget.field_230690_l_ + widget.func_230998_h_() + 1, widget.field_230691_m_ + widget.func_238483_d_() + 1, border);
        AbstractGui.func_238467_a_(matrix, widget.field_230690_l_ - 1, widget.field_230691_m_, widget.field_230690_l_, widget.field_230691_m_ + widget.func_238483_d_(), border);
        AbstractGui.func_238467_a_(matrix, widget.field_230690_l_ + widget.func_230998_h_(), widget.field_230691_m_, widget.field_230690_l_ + widget.func_230998_h_() + 1, widget.field_230691_m_ + widget.func_238483_d_(), border);
    }

    private static boolean hovered(Widget widget, int mouseX, int mouseY) {
        // Both ranges are half-open, so the pixel at x + func_230998_h_() or y + func_238483_d_()
        // is outside.
        return mouseX >= widget.field_230690_l_ && mouseX < widget.field_230690_l_ + widget.func_230998_h_()
                && mouseY >= widget.field_230691_m_ && mouseY < widget.field_230691_m_ + widget.func_238483_d_();
    }

    private static double sliderValue(AbstractSlider slider) {
        // Reads the Field cached by ThemedSliderProxy; the first read initializes that class and
        // runs its field search.
        Field field = ThemedSliderProxy.VALUE_FIELD;
        if (field == null) return 0.5d;
        // Clamped to 0..1 so the knob stays on the track. A missing field or an access failure
        // draws the knob at the middle (0.5).
        try { return Math.max(0.0d, Math.min(1.0d, field.getDouble(slider))); }
        catch (IllegalAccessException ignored) { return 0.5d; }
    }


    private static void drawThemedBackground(MatrixStack matrix, Screen screen) {
        MenuBackdrop.draw(matrix, screen.field_230708_k_, screen.field_230709_l_, true);
        // Side strip width is a tenth of field_230708_k_ with a floor of 26: 854 gives 85, and
        // anything under 260 gives 26.
        int side = Math.max(26, screen.field_230708_k_ / 10);
        AbstractGui.func_238467_a_(matrix, 0, 0, side, screen.field_230709_l_, 304055295);
        AbstractGui.func_238467_a_(matrix, screen.field_230708_k_ - side, 0, screen.field_230708_k_, screen.field_230709_l_, 313810175);
        if (screen instanceof MultiplayerScreen || screen instanceof WorldSelectionScreen) {
            int panelW = Math.min(930, Math.max(310, screen.field_230708_k_ - 30));
            int panelX = (screen.field_230708_k_ - panelW) / 2;
            // Repeats the applyBrowserLayout geometry, so right equals panelX + listW when listW
            // is above 160 (15 + 824 - 190 - 14 = 635 in that example). Both formulas must change
            // together.
            int right = panelX + panelW - Math.max(144, Math.min(190, panelW / 4)) - 14;
            int panelTop = 32;
            int panelBottom = screen.field_230709_l_ - 22;
            if (MenuTheme.liquidGlass()) MenuTheme.drawGlassSurface(matrix, panelX - 5, panelTop,
                    right + 5, panelBottom, 20, false, -655690497);
            else MenuTheme.roundedRect(matrix, panelX - 5, panelTop,
                    right + 5, panelBottom, 1209407780);
            Minecraft minecraft = Minecraft.func_71410_x();
            String title = screen instanceof MultiplayerScreen ? "СЕРВЕРЫ" : "ЛОКАЛЬНЫЕ МИРЫ";
            minecraft.field_71466_p.func_238405_a_(matrix, title, panelX, 12.0f, -724481);
            String stats = screen instanceof MultiplayerScreen ? "пинг  •  игроки  •  версия" : "режим  •  версия  •  дата";
            // The stats line is right-aligned to the panel's right edge using its measured
            // func_78256_a length.
            minecraft.field_71466_p.func_238405_a_(matrix, stats, right - minecraft.field_71466_p.func_78256_a(stats), 12.0f, -5659211);
        }
        AbstractGui.func_238467_a_(matrix, 0, 0, screen.field_230708_k_, 1, MenuTheme.accent());
    }

    private static void drawMainMenuOverlay(MatrixStack matrix, Screen screen) {
        AbstractGui.func_238467_a_(matrix, 0, 0, screen.field_230708_k_, screen.field_230709_l_, -804647917);
        int cx = screen.field_230708_k_ / 2;
        // top is an eighth of field_230709_l_ with a floor of 18 (480 gives 60). The card spans cx
        // ± 132 from top - 8 to top + 42, with a divider at top + 29.
        int top = Math.max(18, screen.field_230709_l_ / 8);
        MenuTheme.roundedRect(matrix, cx - 132, top - 8, cx + 132, top + 42, -384296412);
        AbstractGui.func_238467_a_(matrix, cx - 112, top + 29, cx + 112, top + 31, -4956929);
        Minecraft minecraft = Minecraft.func_71410_x();
        AbstractGui.func_238471_a_(matrix, minecraft.field_71466_p, "HOLY HELPER", cx, top + 5, -724481);
        AbstractGui.func_238471_a_(matrix, minecraft.field_71466_p, "VISUALS  •  HELPERS  •  ARCADE", cx, top + 19, -5659211);
        AbstractGui.func_238467_a_(matrix, 0, 0, screen.field_230708_k_, 2, -4956929);
        AbstractGui.func_238467_a_(matrix, 0, screen.field_230709_l_ - 2, screen.field_230708_k_, screen.field_230709_l_, -11150849);
    }

    private static void drawScreenFrame(MatrixStack matrix, Screen screen) {
        // In glass mode no edge lines are drawn, and the label is omitted on the main menu, which
        // has its own overlay title.
        if (MenuTheme.liquidGlass()) { // glass menus get only the label, no border
            if (!(screen instanceof MainMenuScreen)) Minecraft.func_71410_x().field_71466_p.func_238405_a_(matrix, "HOLY UI", 7.0f, 6.0f, -571082497);
            return;
        }
        // One-pixel strips along all four edges, each in its own colour.
        AbstractGui.func_238467_a_(matrix, 0, 0, screen.field_230708_k_, 1, MenuTheme.accent());
        AbstractGui.func_238467_a_(matrix, 0, screen.field_230709_l_ - 1, screen.field_230708_k_, screen.field_230709_l_, -11150849);
        AbstractGui.func_238467_a_(matrix, 0, 0, 1, screen.field_230709_l_, 1719418816);
        AbstractGui.func_238467_a_(matrix, screen.field_230708_k_ - 1, 0, screen.field_230708_k_, screen.field_230709_l_, 1716902399);
        if (!(screen instanceof MainMenuScreen)) {
            Minecraft.func_71410_x().field_71466_p.func_238405_a_(matrix, "HOLY UI", 7.0f, 6.0f, MenuTheme.accent());
        }
    }

    private void drawOpenFade(MatrixStack matrix, Screen screen) {
        // No open fade on the world selection screen.
        if (screen instanceof WorldSelectionScreen) return;
        Long started = openedAt.get(screen);
        if (started == null) return;
        // t runs from 0 to 1 over 500 ms since init; at t ≥ 1 nothing more is drawn.
        float t = Math.min(1.0f, (System.currentTimeMillis() - started) / 500.0f);
        if (t >= 1.0f) return;
        // Smoothstep easing. At t = 0.25, eased = 0.0625 * 2.5 = 0.15625, so alpha = (int)(180 *
        // 0.84375) = 151.
        float eased = t * t * (3.0f - 2.0f * t);
        int alpha = Math.max(0, Math.min(180, (int) (180.0f * (1.0f - eased))));
        // The clamped alpha goes into the top byte and is ORed with a fixed colour, so the overlay
        // starts at alpha 180 and fades to nothing.
        AbstractGui.func_238467_a_(matrix, 0, 0, screen.field_230708_k_, screen.field_230709_l_, (alpha << 24) | 0x080a10);
    }

    private static void drawSemanticIcon(MatrixStack matrix, String text, int cx, int cy, int color) {
        MenuTheme.iconForLabel(matrix, text, cx, cy, color);
    }

    private void drawTextFieldBackgrounds(MatrixStack matrix, Screen screen) {
        for (TextFieldWidget field : textFields.getOrDefault(screen, Collections.<TextFieldWidget>emptyList())) {
            // Both the surface's highlight flag and its colour follow func_230999_j_() of the
            // field. The surface extends 3 px beyond the field on every side.
            if (MenuTheme.liquidGlass()) MenuTheme.drawGlassSurface(matrix, field.field_230690_l_ - 3, field.field_230691_m_ - 3,
                    field.field_230690_l_ + field.func_230998_h_() + 3, field.field_230691_m_ + field.func_238483_d_() + 3,
                    Math.max(8, field.func_238483_d_() / 2), field.func_230999_j_(), field.func_230999_j_() ? -1 : -925046538);
            else MenuTheme.roundedRect(matrix, field.field_230690_l_ - 3, field.field_230691_m_ - 3,
                    field.field_230690_l_ + field.func_230998_h_() + 3, field.field_230691_m_ + field.func_238483_d_() + 3,
                    -299554247);
        }
    }

    private void drawTextFieldFrames(MatrixStack matrix, Screen screen) {
        for (TextFieldWidget field : textFields.getOrDefault(screen, Collections.<TextFieldWidget>emptyList())) {
            // Glass mode draws no border strips, since the glass surface from
            // drawTextFieldBackgrounds already outlines the field.
            if (MenuTheme.liquidGlass()) continue;
            int color = field.func_230999_j_() ? -4956929 : -11906974;
            // Only top and bottom one-pixel strips are drawn, on the outer edge of the 3 px
            // padding; their colour depends on func_230999_j_().
            AbstractGui.func_238467_a_(matrix, field.field_230690_l_ - 3, field.field_230691_m_ - 3, field.field_230690_l_ + field.func_230998_h_() + 3, field.field_230691_m_ - 2, color);
            AbstractGui.func_238467_a_(matrix, field.field_230690_l_ - 3, field.field_230691_m_ + field.func_238483_d_() + 2, field.field_230690_l_ + field.func_230998_h_() + 3, field.field_230691_m_ + field.func_238483_d_() + 3, color);
        }
    }

    private static boolean isEligible(Screen screen) {
        // A null screen is never themed, which lets every handler call this before touching the
        // screen.
        if (screen == null) return false;
        // Screens from the package root this class belongs to are excluded, so the mod's own
        // screens keep their own look.
        return !screen.getClass().getName().startsWith("ru.brivenix.");
    }

    private static boolean usesVanillaBackdrop(Screen screen) {
        // True for containers and chat, and for any screen while field_71441_e of the Minecraft
        // instance is non-null.
        return screen instanceof ContainerScreen || screen instanceof ChatScreen || Minecraft.func_71410_x().field_71441_e != null;
    }

    /**
     * Wraps another Widget and copies its position, size, both flags and message through sync
     * before rendering, clicking and hover checks, so the wrapped widget stays the source of that
     * state.
     */
    private static final class ThemedIconProxy extends Widget {
        private final Widget original;

        private ThemedIconProxy(Widget original) {
            super(original.field_230690_l_, original.field_230691_m_, original.func_230998_h_(), original.func_238483_d_(), original.func_230458_i_());
            this.original = original;
            sync();
        }

        private void sync() {
            field_230690_l_ = original.field_230690_l_; field_230691_m_ = original.field_230691_m_; func_230991_b_(original.func_230998_h_()); setHeight(original.func_238483_d_());
            field_230693_o_ = original.field_230693_o_; field_230694_p_ = original.field_230694_p_; func_238482_a_(original.func_230458_i_());
        }

        @Override
        public void func_230430_a_(MatrixStack matrix, int mouseX, int mouseY, float partialTicks) {
            sync();
            super.func_230430_a_(matrix, mouseX, mouseY, partialTicks);
        }

        public void func_230431_b_(MatrixStack matrix, int mouseX, int mouseY, float partialTicks) {
            sync();
            // A rounded plate 2 px larger than the bounds goes under the wrapped widget's own
            // render, tinted by the wrapped hover test.
            MenuTheme.roundedRect(matrix, field_230690_l_ - 2, field_230691_m_ - 2, field_230690_l_ + func_230998_h_() + 2, field_230691_m_ + func_238483_d_() + 2,
                    func_231047_b_(mouseX, mouseY) ? -4956929 : -12235940);
            original.func_230430_a_(matrix, mouseX, mouseY, partialTicks);
        }
        @Override public boolean func_231044_a_(double mouseX, double mouseY, int button) { sync(); return original.func_231044_a_(mouseX, mouseY, button); }
        /**
         * Release, drag, key, focus and tooltip calls go straight to the wrapped widget without a
         * sync.
         */
        @Override public boolean func_231048_c_(double mouseX, double mouseY, int button) { return original.func_231048_c_(mouseX, mouseY, button); }
        @Override public boolean func_231045_a_(double mouseX, double mouseY, int button, double dragX, double dragY) { return original.func_231045_a_(mouseX, mouseY, button, dragX, dragY); }
        @Override public boolean func_231046_a_(int keyCode, int scanCode, int modifiers) { return original.func_231046_a_(keyCode, scanCode, modifiers); }
        @Override public boolean func_231049_c__(boolean focus) { return original.func_231049_c__(focus); }
        @Override public boolean func_231047_b_(double mouseX, double mouseY) { sync(); return original.func_231047_b_(mouseX, mouseY); }
        @Override public void func_230443_a_(MatrixStack matrix, int mouseX, int mouseY) { original.func_230443_a_(matrix, mouseX, mouseY); }
    }

    /**
     * Draws its own button face with a shadow plate offset by 2 px, an accent bar and centred
     * text, while taking its state from the wrapped AbstractButton through sync.
     */
    private static final class ThemedButtonProxy extends AbstractButton {
        private final AbstractButton original;

        private ThemedButtonProxy(AbstractButton original) {
            super(original.field_230690_l_, original.field_230691_m_, original.func_230998_h_(), original.func_238483_d_(), original.func_230458_i_());
            this.original = original;
            sync();
        }

        private void sync() {
            field_230690_l_ = original.field_230690_l_; field_230691_m_ = original.field_230691_m_; func_230991_b_(original.func_230998_h_()); setHeight(original.func_238483_d_());
            field_230693_o_ = original.field_230693_o_; field_230694_p_ = original.field_230694_p_; func_238482_a_(original.func_230458_i_());
        }

        @Override
        public void func_230430_a_(MatrixStack matrix, int mouseX, int mouseY, float partialTicks) {
            sync();
            super.func_230430_a_(matrix, mouseX, mouseY, partialTicks);
        }

        public void func_230431_b_(MatrixStack matrix, int mouseX, int mouseY, float partialTicks) {
            sync();
            boolean hovered = mouseX >= field_230690_l_ && mouseX < field_230690_l_ + func_230998_h_() && mouseY >= field_230691_m_
                    && mouseY < field_230691_m_ + func_238483_d_();
            int fill = !field_230693_o_ ? -1021238224 : hovered ? -247844528 : -349622981;
            MenuTheme.roundedRect(matrix, field_230690_l_ + 2, field_230691_m_ + 2, field_230690_l_ + func_230998_h_() + 2, field_230691_m_ + func_238483_d_() + 2, 0x65000000);
            MenuTheme.roundedRect(matrix, field_230690_l_, field_230691_m_, field_230690_l_ + func_230998_h_(), field_230691_m_ + func_238483_d_(), fill);
            AbstractGui.func_238467_a_(matrix, field_230690_l_ + 3, field_230691_m_ + 2, field_230690_l_ + 5, field_230691_m_ + func_238483_d_() - 2, field_230693_o_ ? hovered ? -11150849 : -4956929 : -11183513);
            Minecraft minecraft = Minecraft.func_71410_x();
            String text = MenuTheme.fit(minecraft.field_71466_p, func_230458_i_().getString(), Math.max(10, func_230998_h_() - 20));
            int textColor = field_230693_o_ ? -724481 : -8486256;
            if (original instanceof CheckboxButton) {
                boolean selected = ((CheckboxButton) original).func_212942_a();
                int boxX = field_230690_l_ + 10, boxY = field_230691_m_ + (func_238483_d_() - 10) / 2;
                AbstractGui.func_238467_a_(matrix, boxX, boxY, boxX + 10, boxY + 10, selected ? -4956929 : -11906974);
                if (selected) minecraft.field_71466_p.func_238405_a_(matrix, "✓", boxX + 1, boxY, -1);
                minecraft.field_71466_p.func_238405_a_(matrix, text, boxX + 15, field_230691_m_ + (func_238483_d_() - 8) / 2.0f, textColor);
            } else {
                minecraft.field_71466_p.func_238405_a_(matrix, text, field_230690_l_ + (func_230998_h_() - minecraft.field_71466_p.func_78256_a(text)) / 2.0f, field_230691_m_ + (func_238483_d_() - 8) / 2.0f, textColor);
            }
            // The wrapped button draws its own tooltip, and only while the pointer is inside the
            // proxy's bounds.
            if (hovered) original.func_230443_a_(matrix, mouseX, mouseY); // tooltip of the original button
        }
        /**
         * After sync the two field_230693_o_ values agree, so the press reaches the wrapped button
         * only when it is itself enabled.
         */
        @Override public void func_230930_b_() { sync(); if (field_230693_o_ && original.field_230693_o_) original.func_230930_b_(); }
        @Override public boolean func_231044_a_(double mouseX, double mouseY, int button) { sync(); return super.func_231044_a_(mouseX, mouseY, button); }
        @Override public boolean func_231046_a_(int keyCode, int scanCode, int modifiers) { sync(); return super.func_231046_a_(keyCode, scanCode, modifiers); }
    }

    private static final class ThemedSliderProxy extends Widget {
        /**
         * Resolved once, when the class is initialized, and shared by every proxy and by
         * sliderValue.
         */
        private static final Field VALUE_FIELD = findValueField();
        private final AbstractSlider original;

        private ThemedSliderProxy(AbstractSlider original) {
            super(original.field_230690_l_, original.field_230691_m_, original.func_230998_h_(), original.func_238483_d_(), original.func_230458_i_());
            this.original = original;
            sync();
        }

        private static Field findValueField() {
            // The first double field of AbstractSlider is read as the slider value; without one the knob is drawn centered.
            for (Field field : AbstractSlider.class.getDeclaredFields()) {
                // setAccessible(true) is needed because the field is read through getDouble on
                // instances; a null result makes both readers fall back to 0.5.
                if (field.getType() == double.class) { field.setAccessible(true); return field; }
            }
            return null;
        }

        private double value() {
            if (VALUE_FIELD == null) return 0.5d;
            // Same clamp and fallback as sliderValue, so both knob drawings agree for the same
            // slider.
            try { return Math.max(0.0d, Math.min(1.0d, VALUE_FIELD.getDouble(original))); }
            catch (IllegalAccessException ignored) { return 0.5d; }
        }

        private void sync() {
            field_230690_l_ = original.field_230690_l_; field_230691_m_ = original.field_230691_m_; func_230991_b_(original.func_230998_h_()); setHeight(original.func_238483_d_());
            field_230693_o_ = original.field_230693_o_; field_230694_p_ = original.field_230694_p_; func_238482_a_(original.func_230458_i_());
        }
        private void syncOriginal() {
            // The reverse of sync, minus the message: geometry and both flags are pushed back to
            // the wrapped slider before it handles input, so its hit tests use the proxy's bounds.
            original.field_230690_l_ = field_230690_l_; original.field_230691_m_ = field_230691_m_; original.func_230991_b_(func_230998_h_()); original.setHeight(func_238483_d_());
            original.field_230693_o_ = field_230693_o_; original.field_230694_p_ = field_230694_p_;
        }
        @Override public void func_230430_a_(MatrixStack matrix, int mouseX, int mouseY, float partialTicks) { sync(); super.func_230430_a_(matrix, mouseX, mouseY, partialTicks); }
        public void func_230431_b_(MatrixStack matrix, int mouseX, int mouseY, float partialTicks) {
            sync();
            boolean hovered = mouseX >= field_230690_l_ && mouseX < field_230690_l_ + func_230998_h_() && mouseY >= field_230691_m_ && mouseY < field_230691_m_ + func_238483_d_();
            MenuTheme.roundedRect(matrix, field_230690_l_, field_230691_m_, field_230690_l_ + func_230998_h_(), field_230691_m_ + func_238483_d_(), hovered ? -248104373 : -332845765);
            int left = field_230690_l_ + 8, right = field_230690_l_ + func_230998_h_() - 8, mid = field_230691_m_ + func_238483_d_() - 5;
            AbstractGui.func_238467_a_(matrix, left, mid, right, mid + 2, -11906974);
            // Same knob calculation as drawSliderTheme, but with an 8 px inset instead of 11.
            int knob = left + (int) Math.round((right - left) * value());
            AbstractGui.func_238467_a_(matrix, left, mid, knob, mid + 2, -4956929);
            AbstractGui.func_238467_a_(matrix, knob - 2, mid - 2, knob + 2, mid + 4, -11150849);
            Minecraft minecraft = Minecraft.func_71410_x();
            String label = MenuTheme.fit(minecraft.field_71466_p, func_230458_i_().getString(), func_230998_h_() - 14);
            minecraft.field_71466_p.func_238405_a_(matrix, label, field_230690_l_ + (func_230998_h_() - minecraft.field_71466_p.func_78256_a(label)) / 2.0f, field_230691_m_ + 3, field_230693_o_ ? -724481 : -8486256);
        }
        /**
         * sync then syncOriginal leaves both objects agreeing before the wrapped slider handles
         * the click.
         */
        @Override public boolean func_231044_a_(double mouseX, double mouseY, int button) { sync(); syncOriginal(); return original.func_231044_a_(mouseX, mouseY, button); }
        @Override public boolean func_231048_c_(double mouseX, double mouseY, int button) { syncOriginal(); return original.func_231048_c_(mouseX, mouseY, button); }
        @Override public boolean func_231045_a_(double mouseX, double mouseY, int button, double dragX, double dragY) { syncOriginal(); return original.func_231045_a_(mouseX, mouseY, button, dragX, dragY); }
        @Override public boolean func_231046_a_(int keyCode, int scanCode, int modifiers) { syncOriginal(); return original.func_231046_a_(keyCode, scanCode, modifiers); }
        @Override public boolean func_231049_c__(boolean focus) { return original.func_231049_c__(focus); }
        @Override public boolean func_231047_b_(double mouseX, double mouseY) { sync(); return original.func_231047_b_(mouseX, mouseY); }
        @Override public void func_230443_a_(MatrixStack matrix, int mouseX, int mouseY) { original.func_230443_a_(matrix, mouseX, mouseY); }
    }
}
