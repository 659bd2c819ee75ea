/*
 * Screen for managing locally stored offline profiles: a name field adds an entry to AccountStore,
 * and each stored entry gets a button to switch to it and one to remove it. Entries are listed
 * five per page. Paging, adding and removing all replace the screen with a fresh instance carrying
 * the page number and status text, and widgets are rebuilt from AccountStore.accounts() in
 * func_231160_c_. The status line reports each outcome at the bottom of the render.
 */
package ru.brivenix.client.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import java.util.List;

import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.gui.widget.TextFieldWidget;
import net.minecraft.util.text.StringTextComponent;

import ru.brivenix.client.AccountSwitcherRuntime;
import ru.brivenix.config.AccountStore;
import ru.brivenix.config.LocalAccount;

public final class AccountSwitcherScreen extends HolySettingsScreen {
    private static final int PAGE_SIZE = 5;
    private final Screen parent;
    private final int requestedPage;
    private final String initialStatus;
    private TextFieldWidget nameField;
    private String status;

    public AccountSwitcherScreen(Screen parent) { this(parent, 0, ""); }

    private AccountSwitcherScreen(Screen parent, int page, String status) {
        super(new StringTextComponent("Смена аккаунта"));
        this.parent = parent;
        // Only the lower bound is enforced here; func_231160_c_ clamps the upper bound against the
        // account count at build time.
        this.requestedPage = Math.max(0, page);
        // A null status becomes empty so the isEmpty check in the render method can be called
        // without a null check.
        this.initialStatus = status == null ? "" : status;
        this.status = this.initialStatus;
    }

    @Override
    protected void func_231160_c_() {
        int left = this.field_230708_k_ / 2 - 160;
        int top = Math.max(42, this.field_230709_l_ / 2 - 112);
        this.nameField = new TextFieldWidget(this.field_230712_o_, left, top, 226, 20,
                new StringTextComponent("Ник локального профиля"));
        // Caps input at 16 characters, matching the 1–16 length stated in the add-failure message.
        this.nameField.func_146203_f(16);
        // The filter accepts only ASCII letters, digits and underscore; the empty string passes,
        // so an empty name reaches AccountStore.add.
        this.nameField.func_200675_a(v -> v.matches("[A-Za-z0-9_]*"));
        this.func_230481_d_(this.nameField);
        this.func_230480_a_(new HolyButton(left + 232, top, 88, 20,
                new StringTextComponent("Добавить"), b -> addAccount()));
        this.func_230480_a_(new HolyButton(left, top + 28, 320, 20,
                new StringTextComponent("Вернуть launcher: " + AccountSwitcherRuntime.INSTANCE.launcherName()),
                b -> this.status = AccountSwitcherRuntime.INSTANCE.restoreLauncher()
                        ? "Профиль launcher восстановлен"
                        : "Смена доступна только вне мира и сервера"));
        List<LocalAccount> accounts = AccountStore.accounts();
        // Ceiling division with a floor of one page: 12 accounts give (12+4)/5 = 3 pages, and 0
        // accounts still give 1 page.
        int pages = Math.max(1, (accounts.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        // With 12 accounts and requestedPage 5, page becomes 2, and the loop below shows only
        // indices 10 and 11.
        int page = Math.min(requestedPage, pages - 1);
        for (int index = 0; index < PAGE_SIZE && page * PAGE_SIZE + index < accounts.size(); index++) {
            LocalAccount account = accounts.get(page * PAGE_SIZE + index);
            int y = top + 56 + index * 24;
            this.func_230480_a_(new HolyButton(left, y, 208, 20,
                    new StringTextComponent("Войти: " + account.name()),
                    b -> this.status = AccountSwitcherRuntime.INSTANCE.use(account)
                            ? "Выбран локальный профиль " + account.name()
                            : "Смена доступна только вне мира и сервера"));
            this.func_230480_a_(new HolyButton(left + 214, y, 106, 20,
                    new StringTextComponent("Удалить"), b -> {
                AccountStore.remove(account.name());
                this.field_230706_i_.func_147108_a(new AccountSwitcherScreen(this.parent, page,
                        "Профиль удалён"));
            }));
        }
        int navigationTop = top + 182;
        HolyButton previous = this.func_230480_a_(new HolyButton(left, navigationTop, 62, 20,
                new StringTextComponent("←"), b -> this.field_230706_i_.func_147108_a(
                new AccountSwitcherScreen(this.parent, Math.max(0, page - 1), this.status))));
        previous.field_230693_o_ = page > 0;
        HolyButton pageInfo = this.func_230480_a_(new HolyButton(left + 68, navigationTop, 90, 20,
                new StringTextComponent((page + 1) + "/" + pages), b -> {}));
        // The page counter is a HolyButton with an empty action, and this flag is always false for
        // it.
        pageInfo.field_230693_o_ = false;
        HolyButton next = this.func_230480_a_(new HolyButton(left + 164, navigationTop, 62, 20,
                new StringTextComponent("→"), b -> this.field_230706_i_.func_147108_a(
                new AccountSwitcherScreen(this.parent, Math.min(pages - 1, page + 1), this.status))));
        next.field_230693_o_ = page + 1 < pages;
        this.func_230480_a_(new HolyButton(left + 232, navigationTop, 88, 20,
                new StringTextComponent("Готово"), b -> this.func_231175_as__()));
    }

    private void addAccount() {
        if (AccountStore.add(this.nameField.func_146179_b())) {
            // The count is read after a successful add so the new screen opens on the last page,
            // where the added entry sits: size 6 gives (6-1)/5 = page 1.
            int size = AccountStore.accounts().size();
            this.field_230706_i_.func_147108_a(new AccountSwitcherScreen(this.parent, Math.max(0, (size - 1) / PAGE_SIZE),
                    "Локальный профиль добавлен"));
        } else {
            this.status = "Нужен уникальный ник из 1–16 символов";
        }
    }

    @Override
    public void func_231023_e_() {
        // nameField is only assigned in func_231160_c_, so this guards calls that arrive before it
        // runs.
        if (this.nameField != null) this.nameField.func_146178_a();
    }

    @Override
    public void func_230430_a_(MatrixStack matrix, int mouseX, int mouseY, float partialTicks) {
        this.func_230446_a_(matrix);
        this.func_238472_a_(matrix, this.field_230712_o_, this.field_230704_d_, this.field_230708_k_ / 2, 14, 0xFFFFFF);
        this.func_238471_a_(matrix, this.field_230712_o_,
                "Сейчас: " + AccountSwitcherRuntime.INSTANCE.currentName(), this.field_230708_k_ / 2, 27, 0xFFB8C1D8);
        super.func_230430_a_(matrix, mouseX, mouseY, partialTicks);
        // Unlike func_231023_e_, this dereferences nameField without a check, so it relies on
        // func_231160_c_ having run first.
        this.nameField.func_230430_a_(matrix, mouseX, mouseY, partialTicks);
        this.func_238471_a_(matrix, this.field_230712_o_,
                "Локальные профили — только offline-серверы.", this.field_230708_k_ / 2,
                Math.min(this.field_230709_l_ - 34, this.themedBottom() - 36), 0xFF9199AD);
        this.func_238471_a_(matrix, this.field_230712_o_,
                "Лицензионный вход выполняет launcher.", this.field_230708_k_ / 2,
                Math.min(this.field_230709_l_ - 24, this.themedBottom() - 25), 0xFF9199AD);
        if (!this.status.isEmpty())
            this.func_238471_a_(matrix, this.field_230712_o_, this.status, this.field_230708_k_ / 2,
                    Math.min(this.field_230709_l_ - 12, this.themedBottom() - 12), 0xFFFFAA55);
    }

    /**
     * Returns to the screen that opened this one; intermediate paging instances are not kept.
     */
    @Override public void func_231175_as__() { this.field_230706_i_.func_147108_a(this.parent); }
}
