package ru.brivenix.client.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.client.gui.screen.Screen;
import net.minecraft.util.text.StringTextComponent;

import ru.brivenix.config.ConfigStore;
import ru.brivenix.config.ExpansionConfig;

/**
 * Footstep and landing-effect pages of the movement visuals, stored in the expansion config.
 */
public final class ExpansionVisualSettingsScreen extends HolySettingsScreen {
    /** Labels of movement_wave_style; 0 keeps the original jump wave of the movement effects. */
    public static final String[] MOVEMENT_STYLES = {"Волна прыжка", "Круги прыжка"};
    /**
     * Screen that Escape returns to. Each reopened copy of this page keeps the same parent, so
     * Escape never steps back through earlier copies.
     */
    private final Screen parent;
    private final Page page;

    public ExpansionVisualSettingsScreen(Screen parent, Page page) {
        super(new StringTextComponent(page.label));
        this.parent = parent;
        this.page = page;
    }

    @Override
    protected void func_231160_c_() {
        ExpansionConfig expansion = ConfigStore.get().expansion();
        // The content starts at least 34 pixels down, even when the themed top sits near the
        // screen edge.
        int width = themedContentWidth(320), left = centeredContentLeft(width), top = Math.max(themedTop() + 42, 34);
        if (page == Page.LANDING_EFFECTS) {
            // On, the landing effects replace the original landing wave.
            func_230480_a_(new HolyButton(left, top, width, 20, new StringTextComponent("Эффекты приземления: "
                    + (expansion.enabled("landing_effects") ? "ВКЛ" : "ВЫКЛ")), b -> {
                expansion.toggle("landing_effects");
                reopen();
            }));
            // The landing page has only its toggle. The style buttons below belong to the
            // footsteps page.
            return;
        }
        // A stored index outside the option range reads as 0, so exactly one style button is
        // selected.
        int style = expansion.choice("movement_wave_style", 0, MOVEMENT_STYLES.length);
        for (int i = 0; i < MOVEMENT_STYLES.length; i++) {
            int index = i;
            func_230480_a_(new HolyButton(left, top + i * 26, width, 20, new StringTextComponent(MOVEMENT_STYLES[i]), b -> {
                expansion.setChoice("movement_wave_style", index, MOVEMENT_STYLES.length);
                reopen();
            })).selected(i == style);
        }
    }

    /**
     * Saves first, then builds a fresh screen for the same page, so the labels and the selected
     * style are read again from the config.
     */
    private void reopen() {
        ConfigStore.save();
        field_230706_i_.func_147108_a(new ExpansionVisualSettingsScreen(parent, page));
    }

    @Override
    public void func_230430_a_(MatrixStack stack, int mouseX, int mouseY, float partialTicks) {
        func_230446_a_(stack);
        func_238472_a_(stack, field_230712_o_, field_230704_d_, field_230708_k_ / 2, themedTop() + 13, 0xFFF4F1FF);
        super.func_230430_a_(stack, mouseX, mouseY, partialTicks);
    }

    @Override
    public void func_231175_as__() {
        field_230706_i_.func_147108_a(parent);
    }

    public enum Page {
        FOOTSTEPS("Шаги"),
        LANDING_EFFECTS("Эффекты приземления");

        private final String label;

        Page(String label) {
            this.label = label;
        }
    }
}
