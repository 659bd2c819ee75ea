/*
 * A clickable feature tile: a Button that draws its own name, on/off or settings label, a
 * right-side marker and, when a favorite action is supplied, a star that can be clicked
 * separately. Live state is read through the BooleanSupplier fields on every frame, so the card
 * never stores whether the feature or favorite is on. Drawing switches between a glass style and a
 * plain rounded-rectangle style according to MenuTheme.liquidGlass(), checked per frame. Clicks on
 * the star region run favoriteAction; any other click goes to the inherited Button handling, which
 * runs the IPressable action.
 */
package ru.brivenix.client.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.AbstractGui;
import net.minecraft.client.gui.widget.button.Button;
import net.minecraft.util.text.StringTextComponent;

import org.lwjgl.glfw.GLFW;

final class FeatureCard extends Button {
	private final String name;
	private final String description;
	private final BooleanSupplier enabled;
	private final boolean settings;
	private final boolean beta;
	private final BooleanSupplier favorite;
	private final Runnable favoriteAction;

	void setReveal(float progress, int delay) {
	}

	FeatureCard(int x, int y, int width, int height, String name, String description, BooleanSupplier enabled,
			boolean settings, boolean beta, IPressable action) {
		// Passing null for both favorite arguments turns the star off: nothing is drawn for it and
		// the click override always falls through to the button.
		this(x, y, width, height, name, description, enabled, settings, beta, null, null, action);
	}

	FeatureCard(int x, int y, int width, int height, String name, String description, BooleanSupplier enabled,
			boolean settings, boolean beta, BooleanSupplier favorite, Runnable favoriteAction, IPressable action) {
		super(x, y, width, height, new StringTextComponent(name), action);
		this.name = name;
		this.description = description;
		this.enabled = enabled;
		this.settings = settings;
		this.beta = beta;
		this.favorite = favorite;
		this.favoriteAction = favoriteAction;
	}

	String name() {
		return name;
	}

	String description() {
		return description;
	}

	boolean beta() {
		return beta;
	}
	/**
	 * Left and top edges are inclusive, right and bottom exclusive: for a card at left 100 with
	 * width 120, mouseX 219 counts as hovered and 220 does not.
	 */
	boolean hovered(int mouseX, int mouseY) {
	    return mouseX >= this.field_230690_l_ && mouseX < this.field_230690_l_ + this.field_230688_j_
	            && mouseY >= this.field_230691_m_ && mouseY < this.field_230691_m_ + this.field_230689_k_;
	}

	@Override
	public boolean func_231044_a_(double mouseX, double mouseY, int button) {
		// Left click on the star in the top-right corner toggles the favorite instead of pressing the card
		if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT && favoriteAction != null && mouseX >= field_230690_l_ + field_230688_j_ - 19
				&& mouseX < field_230690_l_ + field_230688_j_ - 3 && mouseY >= field_230691_m_ + 3
				&& mouseY < field_230691_m_ + 19) {
			favoriteAction.run();
			return true;
		}
		return super.func_231044_a_(mouseX, mouseY, button);
	}

	@Override
	public void func_230431_b_(MatrixStack matrix, int mouseX, int mouseY, float partialTicks) {
	    Minecraft client = Minecraft.func_71410_x();
	    boolean hovered = this.hovered(mouseX, mouseY);
	    // A null supplier is treated as off.
	    boolean on = enabled != null && enabled.getAsBoolean();
	    int fill = hovered ? 0xF2353A4B : 0xF22A2E3C;
	    // On wins over hover, so an enabled card keeps its green border even under the cursor; the
	    // border and fill colors are used only in the plain style.
	    int border = on ? 0xFF65E6A5 : hovered ? MenuTheme.accent() : 0xFF454A59;
	    if (MenuTheme.liquidGlass()) {
	        int tint = hovered ? MenuTheme.accent() : 0xFFE9F2FF;
	        // On hover the glass surface widens by 1.5% of the card width per side, at least 2 px:
	        // width 200 gives round(3.0) = 3 px, width 100 gives round(1.5) = 2 px; lift raises it
	        // 1 px top and bottom and adds 1 to the corner radius.
	        int grow = hovered ? Math.max(2, Math.round(field_230688_j_ * 0.015F)) : 0;
	        int lift = hovered ? 1 : 0;
	        MenuTheme.drawGlassSurface(matrix, field_230690_l_ - grow, field_230691_m_ - lift,
	                field_230690_l_ + field_230688_j_ + grow, field_230691_m_ + field_230689_k_ + lift,
	                15 + lift, hovered, tint);
	    } else {
	        // The outer shape in the border color is covered by an inner shape inset 2 px in the
	        // fill color, so only a 2 px ring of border shows.
	        MenuTheme.roundedRectRadius(matrix, field_230690_l_, field_230691_m_, field_230690_l_ + field_230688_j_,
	                field_230691_m_ + field_230689_k_, 10, border);
	        MenuTheme.roundedRectRadius(matrix, field_230690_l_ + 2, field_230691_m_ + 2, field_230690_l_ + field_230688_j_ - 2,
	                field_230691_m_ + field_230689_k_ - 2, 8, fill);
	    }
	    int textLeft = MenuTheme.liquidGlass() ? field_230690_l_ + 34 : field_230690_l_ + 10;
	    if (MenuTheme.liquidGlass()) {
	        MenuTheme.iconForLabel(matrix, name, field_230690_l_ + 19, field_230691_m_ + 14, hovered ? 0xFFFFFFFF : 0xFFD5F7FF);
	    }
	    // The title space shrinks by 22 px, or 36 when a star is shown, and by 24 more in glass
	    // style, where the icon pushes text to +34: a 160 px glass card with a star leaves 160 -
	    // 36 - 24 = 100 px.
	    String title = MenuTheme.fit(client.field_71466_p, name, field_230688_j_ - (favoriteAction == null ? 22 : 36) - (MenuTheme.liquidGlass() ? 24 : 0));
	    client.field_71466_p.func_238405_a_(matrix, title, textLeft, field_230691_m_ + 9, 0xFFF4F1FF);
	    if (favoriteAction != null) {
	        boolean starred = favorite != null && favorite.getAsBoolean();
	        client.field_71466_p.func_238405_a_(matrix, starred ? "★" : "☆", field_230690_l_ + field_230688_j_ - 16,
	                field_230691_m_ + 7, starred ? 0xFFFFD55A : 0xFFA9A5B5);
	    }
	    // Settings cards show a settings label instead of the on/off state, and a ">" arrow
	    // instead of the state indicator below.
	    String state = this.settings ? "НАСТРОЙКИ" : (on ? "ВКЛЮЧЕНО" : "ВЫКЛЮЧЕНО");
	    client.field_71466_p.func_238405_a_(matrix, state, field_230690_l_ + 10, field_230691_m_ + field_230689_k_ - 15,
	            this.settings ? 0xFFA9A5B5 : MenuTheme.liquidGlass() ? 0xFFF4F1FF : on ? 0xFF65E6A5 : 0xFF7E8290);
	    if (this.settings) {
	        // Vertically centered: half the card height minus 4 px.
	        client.field_71466_p.func_238405_a_(matrix, ">", field_230690_l_ + field_230688_j_ - 14,
	                field_230691_m_ + field_230689_k_ / 2f - 4, hovered ? 0xFFB45CFF : 0xFFA9A5B5);
	    } else {
	        int indicator = on ? 0xFF65E6A5 : 0xFF7E8290;
	        if (MenuTheme.liquidGlass()) {
	            // The glass-style indicator is a 7x7 square; when off it uses a semi-transparent
	            // gray (alpha 0x66) instead of the opaque gray.
	            AbstractGui.func_238467_a_(matrix, field_230690_l_ + field_230688_j_ - 17, field_230691_m_ + field_230689_k_ - 15,
	                    field_230690_l_ + field_230688_j_ - 10, field_230691_m_ + field_230689_k_ - 8,
	                    on ? 0xFF65E6A5 : 0x667E8290);
	        } else {
	            MenuTheme.roundedRect(matrix, field_230690_l_ + field_230688_j_ - 18, field_230691_m_ + field_230689_k_ - 15,
	                    field_230690_l_ + field_230688_j_ - 9, field_230691_m_ + field_230689_k_ - 8, indicator);
	        }
	    }
	}
}
