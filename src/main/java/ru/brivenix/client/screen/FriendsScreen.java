/*
 * Lists saved friends in pages with a delete button per row, lets a new name be typed and added,
 * and toggles two friend options (HUD and auto /tpaccept). Every change saves the config and opens
 * a new FriendsScreen with the same parent and a chosen page, so all labels, page counts and
 * button states are rebuilt from the config in the init method. Friends present in the current
 * connection's player list are marked online by a case-insensitive name match.
 */
package ru.brivenix.client.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.gui.widget.TextFieldWidget;
import net.minecraft.client.gui.widget.button.Button;
import net.minecraft.client.network.play.NetworkPlayerInfo;
import net.minecraft.util.text.StringTextComponent;

import ru.brivenix.config.ConfigStore;
import ru.brivenix.config.FilterConfig;

public final class FriendsScreen extends HolySettingsScreen {
	private static final int MAX_ROWS = 5;
	private final Screen parent;
	private final int requestedPage;
	private TextFieldWidget nameField;
	private String status = "";

	public FriendsScreen(Screen parent, int page) {
		super(new StringTextComponent("Friends"));
		this.parent = parent;
		// Negative pages become 0; pages that are too large are reduced to the last page in the
		// init method, so Integer.MAX_VALUE means the last page.
		this.requestedPage = Math.max(0, page);
	}

	@Override
	protected void func_231160_c_() {
		FilterConfig config = ConfigStore.get();
		int width = this.themedContentWidth(400);
		int left = this.centeredContentLeft(width);
		int y = this.themedTop() + 40;
		// The add button takes a quarter of the width, kept between 64 and 88 px: width 400 gives
		// 88, leaving 400 - 88 - 6 = 306 px for the name field.
		int addWidth = Math.min(88, Math.max(64, width / 4));
		int nameWidth = width - addWidth - 6;
		int half = (width - 8) / 2;
		this.nameField = new TextFieldWidget(this.field_230712_o_, left, y, nameWidth, 20,
				new StringTextComponent("Ник друга"));
		this.nameField.func_146203_f(16);
		// Only letters, digits and underscore can be typed, up to 16 characters; an empty field is
		// allowed here and left to config.addFriend to accept or refuse.
		this.nameField.func_200675_a(value -> value.matches("[A-Za-z0-9_]*"));
		// Registered only as an input listener, not as a button, so the render method draws it
		// itself.
		this.func_230481_d_(this.nameField);
		this.func_230480_a_(new HolyButton(left + nameWidth + 6, y, addWidth, 20,
				new StringTextComponent("Добавить"), button -> addFriend(config)));
		this.func_230480_a_(toggle(left, y + 26, half, "HUD", config.friendsHudEnabled(), () -> {
			config.setFriendsHudEnabled(!config.friendsHudEnabled());
			saveAndReopen(0);
		}));
		this.func_230480_a_(toggle(left + half + 8, y + 26, half, "Авто /tpaccept",
				config.friendAutoTpAcceptEnabled(), () -> {
					config.setFriendAutoTpAcceptEnabled(!config.friendAutoTpAcceptEnabled());
					saveAndReopen(0);
				}));
		List<String> friends = config.friends();
		int listTop = y + 56;
		int footerY = this.themedBottom() - 30;
		int rowSpace = 24;
		// Rows that fit between the list top and the footer, 24 px each, from 1 to MAX_ROWS: 100
		// px of space gives (100 - 4) / 24 = 4 rows.
		int rowsPerPage = Math.max(1, Math.min(MAX_ROWS, (footerY - listTop - 4) / rowSpace));
		// Ceiling division with at least one page, so an empty list still shows 1/1: 9 friends at
		// 4 rows give 3 pages.
		int pages = Math.max(1, (friends.size() + rowsPerPage - 1) / rowsPerPage);
		// If a deletion empties the last page, reopening on that page falls back to the new last
		// page.
		int page = Math.min(this.requestedPage, pages - 1);
		Set<String> online = onlineNames();
		int start = page * rowsPerPage;
		int deleteWidth = Math.min(68, Math.max(52, width / 5));
		int rowNameWidth = width - deleteWidth - 6;
		for (int i = 0; i < rowsPerPage && start + i < friends.size(); i++) {
			String name = friends.get(start + i);
			boolean isOnline = online.contains(name.toLowerCase(Locale.ROOT));
			int rowY = listTop + i * rowSpace;
			HolyButton label = this.func_230480_a_(new HolyButton(left, rowY, rowNameWidth, 20,
					new StringTextComponent((isOnline ? "✔ " : "• ") + name), button -> {}));
			// Name rows are inactive buttons used only as labels.
			label.field_230693_o_ = false;
			this.func_230480_a_(new HolyButton(left + rowNameWidth + 6, rowY, deleteWidth, 20,
					new StringTextComponent("Удалить"), button -> {
						config.removeFriend(name);
						// The captured page keeps the user on the same page after deleting.
						saveAndReopen(page);
					}));
		}
		int gap = 6;
		// Four footer buttons with three 6 px gaps; the last one takes the remaining width so
		// rounding loss is absorbed: width 400 gives navWidth 95 and a last button of 400 - 303 =
		// 97 px.
		int navWidth = (width - gap * 3) / 4;
		HolyButton previous = this.func_230480_a_(new HolyButton(left, footerY, navWidth, 20,
				new StringTextComponent("←"), button -> saveAndReopen(Math.max(0, page - 1))));
		// Back is disabled on the first page and next on the last; the middle button is an
		// inactive 1-based page counter.
		previous.field_230693_o_ = page > 0;
		HolyButton indicator = this.func_230480_a_(new HolyButton(left + navWidth + gap, footerY, navWidth, 20,
				new StringTextComponent((page + 1) + "/" + pages), button -> {}));
		indicator.field_230693_o_ = false;
		HolyButton next = this.func_230480_a_(new HolyButton(left + (navWidth + gap) * 2, footerY, navWidth, 20,
				new StringTextComponent("→"), button -> saveAndReopen(Math.min(pages - 1, page + 1))));
		next.field_230693_o_ = page + 1 < pages;
		this.func_230480_a_(new HolyButton(left + (navWidth + gap) * 3, footerY, width - (navWidth + gap) * 3, 20,
				new StringTextComponent("Оформление"), button -> this.field_230706_i_.func_147108_a(new FriendVisualScreen(this))));
	}

	private Button toggle(int x, int y, int width, String title, boolean enabled, Runnable action) {
		// The label shows the state when the screen was built; each action reopens the screen to
		// refresh it.
		return new HolyButton(x, y, width, 20,
				new StringTextComponent(title + ": " + (enabled ? "ВКЛ" : "ВЫКЛ")), button -> action.run());
	}

	private void addFriend(FilterConfig config) {
		// On refusal the screen stays open so the status message is drawn under the title.
		if (config.addFriend(this.nameField.func_146179_b())) {
			this.status = "Друг добавлен";
			ConfigStore.save();
			this.field_230706_i_.func_147108_a(new FriendsScreen(this.parent, Integer.MAX_VALUE));
		} else {
			this.status = "Нужен уникальный ник из 1–16 символов";
		}
	}

	/**
	 * Returns lowercased names from the current connection's player list, or an empty set when
	 * there is no connection.
	 */
	public static Set<String> onlineNames() {
		Set<String> names = new HashSet<>();
		Minecraft client = Minecraft.func_71410_x();
		if (client.func_147114_u() != null) {
			for (NetworkPlayerInfo player : client.func_147114_u().func_175106_d()) {
				names.add(player.func_178845_a().getName().toLowerCase(Locale.ROOT));
			}
		}
		return names;
	}

	private void saveAndReopen(int page) {
		ConfigStore.save();
		this.field_230706_i_.func_147108_a(new FriendsScreen(this.parent, page));
	}

	@Override
	public void func_231023_e_() {
		// Gives the name field its per-tick update, such as cursor blinking.
		this.nameField.func_146178_a();
	}

	@Override
	public void func_230430_a_(MatrixStack matrix, int mouseX, int mouseY, float partialTicks) {
		this.func_230446_a_(matrix);
		this.func_238472_a_(matrix, this.field_230712_o_, this.field_230704_d_,
				this.field_230708_k_ / 2, this.themedTop() + 13, 0xFFF4F1FF);
		super.func_230430_a_(matrix, mouseX, mouseY, partialTicks);
		// Drawn after the buttons because, as a listener only, it is not covered by the inherited
		// widget rendering.
		this.nameField.func_230430_a_(matrix, mouseX, mouseY, partialTicks);
		if (!this.status.isEmpty()) {
			this.func_238471_a_(matrix, this.field_230712_o_, this.status,
					this.field_230708_k_ / 2, this.themedTop() + 28, 0xFFAA55);
		}
	}

	@Override
	public void func_231175_as__() {
		this.field_230706_i_.func_147108_a(this.parent);
	}

	@Override
	public boolean func_231177_au__() {
		return false;
	}
}
