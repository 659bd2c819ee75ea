/*
 * A settings screen for how friends' names look: one button toggles the bold name highlight and
 * three sliders set the red, green and blue bytes of the friend name color. Every change is
 * written into the shared FilterConfig from ConfigStore.get() and saved immediately with
 * ConfigStore.save(). The screen also links to the friends' hitbox settings and shows a color
 * swatch of the current value; closing returns to the parent screen.
 */
package ru.brivenix.client.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import java.util.function.IntConsumer;

import net.minecraft.client.gui.AbstractGui;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.util.text.StringTextComponent;

import ru.brivenix.config.ConfigStore;
import ru.brivenix.config.FilterConfig;

public final class FriendVisualScreen extends HolySettingsScreen {
	private final Screen parent;

	public FriendVisualScreen(Screen parent) {
		super(new StringTextComponent("Оформление друзей"));
		this.parent = parent;
	}

	@Override
	protected void func_231160_c_() {
		FilterConfig config = ConfigStore.get();
		int x = this.field_230708_k_ / 2 - 150;
		// This top position is computed again in the render method for the swatch; both formulas
		// must stay equal or the swatch drifts from the sliders.
		int y = Math.max(44, this.field_230709_l_ / 2 - 70);
		this.func_230480_a_(new HolyButton(x, y, 300, 20,
				new StringTextComponent("Жирный цвет ников: "
						+ (config.friendNameHighlightEnabled() ? "ВКЛ" : "ВЫКЛ")),
				button -> {
					config.setFriendNameHighlightEnabled(!config.friendNameHighlightEnabled());
					ConfigStore.save();
					// The button label is built once, so a fresh screen with the same parent is
					// opened to show the new state.
					this.field_230706_i_.func_147108_a(new FriendVisualScreen(parent));
				}));
		int color = config.friendNameColor();
		this.func_230480_a_(colorSlider(x, y + 28, "R", (color >> 16) & 0xFF, value -> {
			// Each setter rereads the stored color rather than the captured one, so earlier
			// changes from other sliders are kept; only its own byte is replaced: color 0x3366CC
			// with green set to 0xFF gives (0x3366CC & 0xFF00FF) | 0xFF << 8 = 0x33FFCC.
			config.setFriendNameColor((config.friendNameColor() & 0x00FFFF) | value << 16);
			ConfigStore.save();
		}));
		this.func_230480_a_(colorSlider(x, y + 52, "G", (color >> 8) & 0xFF, value -> {
			config.setFriendNameColor((config.friendNameColor() & 0xFF00FF) | value << 8);
			ConfigStore.save();
		}));
		this.func_230480_a_(colorSlider(x, y + 76, "B", color & 0xFF, value -> {
			config.setFriendNameColor((config.friendNameColor() & 0xFFFF00) | value);
			ConfigStore.save();
		}));
		this.func_230480_a_(new HolyButton(x, y + 108, 148, 20,
				new StringTextComponent("Хитбоксы друзей"),
				button -> this.field_230706_i_.func_147108_a(HitboxSettingsScreen.friends(parent))));
		this.func_230480_a_(new HolyButton(x + 152, y + 108, 148, 20,
				new StringTextComponent("Готово"), button -> this.func_231175_as__()));
	}

	private IntSlider colorSlider(int x, int y, String title, int value, java.util.function.IntConsumer setter) {
		// The 0 to 255 range keeps each value within one color byte, so shifting it cannot spill
		// into a neighbouring channel.
		return new IntSlider(x, y, 300, 20, 0, 255, value, current -> title + ": " + current, setter);
	}

	@Override
	public void func_230430_a_(MatrixStack matrix, int mouseX, int mouseY, float partialTicks) {
		this.func_230446_a_(matrix);
		this.func_238472_a_(matrix, this.field_230712_o_, this.field_230704_d_, this.field_230708_k_ / 2, 14, 0xFFFFFF);
		int y = Math.max(44, this.field_230709_l_ / 2 - 70);
		// Preview swatch of the current friend name color next to the sliders
		AbstractGui.func_238467_a_(matrix, this.field_230708_k_ / 2 + 154, y + 30,
				this.field_230708_k_ / 2 + 174, y + 96,
				0xFF000000 | ConfigStore.get().friendNameColor());
		super.func_230430_a_(matrix, mouseX, mouseY, partialTicks);
	}

	@Override
	public void func_231175_as__() {
		this.field_230706_i_.func_147108_a(this.parent);
	}

	@Override
	public boolean func_231177_au__() {
		// The game is not paused while this screen is open.
		return false;
	}
}
