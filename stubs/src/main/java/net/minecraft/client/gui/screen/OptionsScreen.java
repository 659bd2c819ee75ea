// Stand-in for Minecraft 1.16.5's OptionsScreen: the field-of-view slider and Done.
package net.minecraft.client.gui.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.client.GameSettings;
import net.minecraft.client.gui.AbstractGui;
import net.minecraft.client.gui.widget.AbstractSlider;
import net.minecraft.client.gui.widget.button.Button;
import net.minecraft.util.text.StringTextComponent;

public class OptionsScreen extends Screen {
    private final Screen parentScreen;
    private final GameSettings settings;

    public OptionsScreen(Screen parentScreen, GameSettings settings) {
        super(new StringTextComponent("Options"));
        this.parentScreen = parentScreen;
        this.settings = settings;
    }

    @Override
    protected void func_231160_c_() {
        // Adds only the FOV slider and Done; Minecraft's options screen also has difficulty,
        // video, controls, sound, language and more.
        func_230480_a_(new AbstractSlider(field_230708_k_ / 2 - 155, field_230709_l_ / 6 - 12, 150, 20, StringTextComponent.field_240750_d_,
                (settings.field_74334_X - 30.0D) / 80.0D) {
            {
                func_230979_b_();
            }

            @Override
            protected void func_230979_b_() {
                int fov = (int) settings.field_74334_X;
                String value = fov == 70 ? "Normal" : fov == 110 ? "Quake Pro" : String.valueOf(fov);
                func_238482_a_(new StringTextComponent("FOV: " + value));
            }

            @Override
            protected void func_230972_a_() {
                settings.field_74334_X = Math.round(30.0D + field_230683_b_ * 80.0D);
            }
        });
        func_230480_a_(new Button(field_230708_k_ / 2 - 100, field_230709_l_ / 6 + 168, 200, 20, new StringTextComponent("Done"),
                button -> field_230706_i_.func_147108_a(parentScreen)));
    }

    @Override
    public void func_230430_a_(MatrixStack matrixStack, int mouseX, int mouseY, float partialTicks) {
        func_230446_a_(matrixStack);
        AbstractGui.func_238472_a_(matrixStack, field_230712_o_, field_230704_d_, field_230708_k_ / 2, 15, 0xFFFFFF);
        super.func_230430_a_(matrixStack, mouseX, mouseY, partialTicks);
    }
}
