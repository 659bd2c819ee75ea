/*
 * Lets the user draw a 15×15 crosshair bitmap stored as fifteen config integers, one per row,
 * where bit b of row i marks the cell in column b. Setup sizes and centres the grid and adds
 * clear, cross-preset and mirror buttons. Clicks inside the grid flip single bits, and each draw
 * reads the rows back and paints every cell. Every edit writes through ConfigStore and saves at
 * once, so the stored rows are the only state the screen holds besides its layout.
 */
package ru.brivenix.client.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.client.gui.AbstractGui;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.util.text.StringTextComponent;

import ru.brivenix.config.ConfigStore;
import ru.brivenix.config.ExpansionConfig;

public final class BetaCrosshairEditorScreen extends HolySettingsScreen {
    private static final int GRID = 15;
    private final Screen parent;
    private int gridX, gridY, cell;
    public BetaCrosshairEditorScreen(Screen parent) { super(new StringTextComponent("Редактор прицела 15×15")); this.parent = parent; }
    @Override protected void func_231160_c_() {
        // Cell size is the height minus 100 spread over 15 cells and clamped to 5..11 px; for
        // example, a height of 240 gives 140 / 15 = 9.
        this.cell = Math.max(5, Math.min(11, (this.field_230709_l_ - 100) / GRID));
        // Integer division centres the grid to within a pixel; a cell of 9 gives 135 / 2 = 67 px
        // left of centre.
        this.gridX = this.field_230708_k_ / 2 - GRID * this.cell / 2;
        this.gridY = Math.max(themedTop() + 38, 30);
        int y = this.gridY + GRID * this.cell + 10;
        func_230480_a_(new HolyButton(this.gridX, y, 72, 20, new StringTextComponent("Очистить"), b -> { ExpansionConfig c = ConfigStore.get().expansion(); for (int i = 0; i < GRID; i++) c.setValue("beta_crosshair_row_" + i, 0); ConfigStore.save(); }));
        // The plus-sign preset gives row 7 all 15 bits (0x7FFF), and rows 4 to 10 otherwise get
        // only bit 7, the centre column.
        func_230480_a_(new HolyButton(this.gridX + 78, y, 72, 20, new StringTextComponent("Крест"), b -> { ExpansionConfig c = ConfigStore.get().expansion(); for (int i = 0; i < GRID; i++) c.setValue("beta_crosshair_row_" + i, i == 7 ? 0x7FFF : (i >= 4 && i <= 10 ? 0x0080 : 0)); ConfigStore.save(); }));
        func_230480_a_(new HolyButton(this.gridX + 156, y, 86, 20, new StringTextComponent("Симметрия"), b -> mirror()));
    }
    /**
     * An unset row defaults to a small plus, with bits 6 to 8 in row 7 and the centre bit in rows
     * 5 to 9. Reads pass bounds 0 and 0x7FFF, the full 15-bit mask.
     */
    private int row(int i) { return ConfigStore.get().expansion().value("beta_crosshair_row_" + i, i == 7 ? 0x01C0 : (i >= 5 && i <= 9 ? 0x0080 : 0), 0, 0x7FFF); }
    // Copies every set cell onto the horizontally opposite column of the same row.
    private void mirror() { ExpansionConfig c = ConfigStore.get().expansion(); for (int i = 0; i < GRID; i++) { int r = row(i), m = r; for (int b = 0; b < GRID; b++) if ((r & (1 << b)) != 0) m |= 1 << (14 - b); c.setValue("beta_crosshair_row_" + i, m); } ConfigStore.save(); }
    /**
     * The bounds test keeps col and rowIndex in 0..14. For example, gridX 100, cell 9 and x 145
     * give col 5, and XOR with 1 << 5 flips that one cell.
     */
    @Override public boolean func_231044_a_(double x, double y, int button) { if (x >= this.gridX && x < this.gridX + GRID * this.cell && y >= this.gridY && y < this.gridY + GRID * this.cell) { int col = (int)(x - this.gridX) / this.cell, rowIndex = (int)(y - this.gridY) / this.cell; ExpansionConfig c = ConfigStore.get().expansion(); c.setValue("beta_crosshair_row_" + rowIndex, row(rowIndex) ^ (1 << col)); ConfigStore.save(); return true; } return super.func_231044_a_(x, y, button); }
    /**
     * Active cells force full alpha onto the configured RGB. Each cell is inset one pixel on every
     * side, which leaves 2 px gaps between cells.
     */
    @Override public void func_230430_a_(MatrixStack matrix, int mouseX, int mouseY, float partialTicks) { func_230446_a_(matrix); func_238472_a_(matrix, this.field_230712_o_, this.field_230704_d_, this.field_230708_k_ / 2, themedTop() + 14, 0xFFF4F1FF); int color = ConfigStore.get().expansion().color("beta_crosshair_color", 0xFFFFFF); for (int y = 0; y < GRID; y++) for (int x = 0; x < GRID; x++) { boolean active = (row(y) & (1 << x)) != 0; int c = active ? 0xFF000000 | color : 0x382A3140; AbstractGui.func_238467_a_(matrix, this.gridX + x * this.cell + 1, this.gridY + y * this.cell + 1, this.gridX + (x + 1) * this.cell - 1, this.gridY + (y + 1) * this.cell - 1, c); } super.func_230430_a_(matrix, mouseX, mouseY, partialTicks); }
    @Override public void func_231175_as__() { this.field_230706_i_.func_147108_a(this.parent); }
}
