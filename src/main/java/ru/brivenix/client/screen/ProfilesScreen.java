/*
 * Shows a paged list of saved setting profiles, with buttons to save the current settings under a
 * typed name, load or delete a profile, import or export the whole config through the clipboard,
 * and reset everything. Each action that changes stored data goes through reopen, which hands the
 * page and a status message to a fresh instance. Layout, page count and list contents are
 * therefore recomputed from ProfileStore after every change. Export and the first reset click
 * instead set the status fields on this instance, and render draws them until the next rebuild.
 */
package ru.brivenix.client.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import java.util.List;

import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.gui.widget.TextFieldWidget;
import net.minecraft.util.text.StringTextComponent;

import ru.brivenix.config.ConfigStore;
import ru.brivenix.config.ProfileStore;

public final class ProfilesScreen extends HolySettingsScreen {
  private final Screen parent;
  /**
   * Page asked for by whoever created this instance; it is clamped against the real page count
   * when widgets are built.
   */
  private final int requestedPage;
  /**
   * Message carried over from the previous instance so an action's result survives the rebuild.
   */
  private final String initialStatus;
  private final int initialStatusColor;
  private TextFieldWidget nameField;
  private int page;
  private int pageCount;
  private int pageSize;
  private String status;
  private int statusColor;
  /**
   * Set by the first click on the reset button; it belongs to this instance only, so any rebuild
   * disarms it again.
   */
  private boolean resetArmed;

  public ProfilesScreen(Screen parent) {
    // Starts on the first page with no message, in the muted grey used for neutral status.
    this(parent, 0, "", 0xFFA9A5B5);
  }

  private ProfilesScreen(Screen parent, int page, String status, int statusColor) {
    super(new StringTextComponent("Профили настроек"));
    this.parent = parent;
    this.requestedPage = page;
    this.initialStatus = status;
    this.initialStatusColor = statusColor;
  }

  @Override
  protected void func_231160_c_() {
    status = initialStatus;
    statusColor = initialStatusColor;
    int left = themedLeft() + 16;
    int right = themedRight() - 16;
    int top = themedTop() + 38;
    int bottom = themedBottom() - 58;
    int resetY = bottom - 26;
    int listTop = top + 34;
    List<String> names = ProfileStore.list();
    // Rows are 26 pixels apart, so the rows that fit between the list top and the reset button
    // give the page size, held to 1–6. A themed area 300 pixels tall gives (300 - 156 - 4) / 26 =
    // 5 rows.
    pageSize = Math.max(1, Math.min(6, (resetY - listTop - 4) / 26));
    // Ceiling division where an empty list still counts as one page: 11 names at 5 per page give
    // (11 + 4) / 5 = 3 pages.
    pageCount = Math.max(1, (names.size() + pageSize - 1) / pageSize);
    // Clamping keeps a stale page valid. For example, after deleting the only profile on the last
    // page, the rebuild falls back to the page before it.
    page = Math.max(0, Math.min(requestedPage, pageCount - 1));

    nameField = new TextFieldWidget(field_230712_o_, left, top, Math.max(90, right - left - 110), 20, new StringTextComponent("Название профиля"));
    nameField.func_146203_f(48);
    func_230481_d_(nameField);
    func_230480_a_(new HolyButton(right - 104, top, 104, 20, new StringTextComponent("Сохранить"), button -> saveProfile()));

    // Only the names on the current page get a load button and a delete button, and each lambda
    // captures its own name.
    int first = page * pageSize;
    for (int i = first; i < names.size() && i < first + pageSize; i++) {
      String name = names.get(i);
      int y = listTop + (i - first) * 26;
      func_230480_a_(new HolyButton(left, y, right - left - 34, 20, new StringTextComponent(name), button -> loadProfile(name)));
      func_230480_a_(new HolyButton(right - 28, y, 28, 20, new StringTextComponent("×"), button -> {
        boolean removed = ProfileStore.delete(name);
        reopen(page, removed ? "Профиль удалён: " + name : "Не удалось удалить профиль", removed ? 0xFF65E6A5 : 0xFFFF3F55);
      }));
    }

    int width = right - left;
    int pageButtonWidth = Math.min(50, Math.max(36, width / 7));
    // Two action buttons share the width left after the two page buttons and the gaps. At 300
    // pixels the page buttons are 42 wide and each action button is (300 - 84 - 18) / 2 = 99.
    int actionWidth = Math.min(108, Math.max(54, (width - pageButtonWidth * 2 - 18) / 2));
    func_230480_a_(new HolyButton(left, resetY, right - left, 20, new StringTextComponent("Сбросить профиль"), button -> {
      // The first click only arms the reset; the second one actually performs it.
      if (!resetArmed) {
        resetArmed = true;
        button.func_238482_a_(new StringTextComponent("Подтвердить полный сброс"));
        status = "Повторное нажатие вернёт заводские настройки";
        statusColor = 0xFFFF3F55;
        return;
      }
      ConfigStore.reset();
      reopen(0, "Все настройки HolyHelper сброшены", 0xFF65E6A5);
    }));
    func_230480_a_(new HolyButton(left, bottom, actionWidth, 20, new StringTextComponent("Импорт из буфера"), button -> {
      boolean imported = ConfigStore.importJson(field_230706_i_.field_195559_v.func_197965_a());
      // Clipboard text goes straight to importJson, and a false result is reported as the
      // clipboard holding no config.
      reopen(page, imported ? "Настройки импортированы" : "Буфер не содержит конфиг", imported ? 0xFF65E6A5 : 0xFFFF3F55);
    }));
    func_230480_a_(new HolyButton(left + actionWidth + 6, bottom, actionWidth, 20, new StringTextComponent("Экспорт в буфер"), button -> {
      field_230706_i_.field_195559_v.func_197960_a(ConfigStore.exportJson());
      // Export does not rebuild the screen, so its message is set on this instance directly.
      status = "Текущий конфиг скопирован в буфер";
      statusColor = 0xFF65E6A5;
    }));
    // Page buttons always rebuild and clear the status; on the first or last page they reopen the
    // same page.
    func_230480_a_(new HolyButton(right - pageButtonWidth * 2 - 6, bottom, pageButtonWidth, 20, new StringTextComponent("<"), button -> reopen(Math.max(0, page - 1), "", 0xFFA9A5B5)));
    func_230480_a_(new HolyButton(right - pageButtonWidth, bottom, pageButtonWidth, 20, new StringTextComponent(">"), button -> reopen(Math.min(pageCount - 1, page + 1), "", 0xFFA9A5B5)));
  }

  @Override
  public void func_231023_e_() {
    if (nameField != null) nameField.func_146178_a();
  }

  @Override
  public void func_230430_a_(MatrixStack stack, int mouseX, int mouseY, float partialTicks) {
    func_230446_a_(stack);
    func_238472_a_(stack, field_230712_o_, field_230704_d_, field_230708_k_ / 2, themedTop() + 13, 0xFFF4F1FF);
    if (nameField != null) nameField.func_230430_a_(stack, mouseX, mouseY, partialTicks);
    field_230712_o_.func_238405_a_(stack, "JSON-профили: .minecraft/config/holyhelper/profiles/", themedLeft() + 16, themedBottom() - 104, 0xFFA9A5B5);
    field_230712_o_.func_238405_a_(stack, "Страница " + (page + 1) + "/" + pageCount, themedRight() - 88, themedBottom() - 104, 0xFFA9A5B5);
    // The status is shortened by MenuTheme.fit to the panel width minus both side margins before
    // drawing.
    if (!status.isEmpty()) field_230712_o_.func_238405_a_(stack, MenuTheme.fit(field_230712_o_, status, themedRight() - themedLeft() - 32), themedLeft() + 16, themedBottom() - 28, statusColor);
    super.func_230430_a_(stack, mouseX, mouseY, partialTicks);
  }

  @Override
  public void func_231175_as__() {
    field_230706_i_.func_147108_a(parent);
  }

  private void saveProfile() {
    // Without a name field the save uses an empty name. ProfileStore.save decides whether the name
    // is acceptable, and the success message shows the trimmed text.
    String requested = nameField == null ? "" : nameField.func_146179_b();
    boolean saved = ProfileStore.save(requested);
    reopen(page, saved ? "Профиль сохранён: " + requested.trim() : "Введите корректное название", saved ? 0xFF65E6A5 : 0xFFFF3F55);
  }

  private void loadProfile(String name) {
    boolean loaded = ProfileStore.load(name);
    reopen(page, loaded ? "Профиль загружен: " + name : "Не удалось загрузить профиль", loaded ? 0xFF65E6A5 : 0xFFFF3F55);
  }

  /**
   * The fresh instance keeps the same parent, so closing any rebuilt screen still returns to where
   * the user came from.
   */
  private void reopen(int targetPage, String message, int color) {
    field_230706_i_.func_147108_a(new ProfilesScreen(parent, targetPage, message, color));
  }
}
