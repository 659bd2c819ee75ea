/*
 * Builds a panel of on/off buttons and a head-scale slider backed by the expansion section of the
 * shared config, and each change is written through ConfigStore.save as soon as it happens.
 */
package ru.brivenix.client.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.client.gui.screen.Screen;
import net.minecraft.util.text.StringTextComponent;

import ru.brivenix.config.ConfigStore;
import ru.brivenix.config.ExpansionConfig;

public final class QualityOfLifeSettingsScreen extends HolySettingsScreen {
  private final Screen parent;

  public QualityOfLifeSettingsScreen(Screen parent) {
    super(new StringTextComponent("Движение и физика"));
    this.parent = parent;
  }

  @Override
  protected void func_231160_c_() {
    ExpansionConfig expansion = ConfigStore.get().expansion();
    int bodyWidth = themedContentWidth(440);
    // Two columns with an 8-pixel gap: at a 440-pixel body each column is 216 wide, and the right
    // one starts at left + 224.
    int columnWidth = (bodyWidth - 8) / 2;
    int left = centeredContentLeft(bodyWidth);
    int right = left + columnWidth + 8;
    int y = Math.max(themedTop() + 48, 42);
    func_230480_a_(toggle(left, y, columnWidth, "Item Physics", "item_physics"));
    func_230480_a_(toggle(right, y, columnWidth, "Auto Sprint", "auto_sprint"));
    func_230480_a_(toggle(left, y + 30, bodyWidth, "Большие головы", "big_heads"));
    // The same 100–500 bounds are passed when reading the scale (with 200 as the fallback) and
    // when storing it.
    func_230480_a_(new IntSlider(left, y + 60, bodyWidth, 22, 100, 500, expansion.value("big_heads_scale", 200, 100, 500), value -> "Размер головы: " + value + "%", value -> {
      expansion.setValue("big_heads_scale", value, 100, 500);
      ConfigStore.save();
    }));
  }

  /**
   * A toggle flips its key, saves, and opens a new instance of this screen so the ВКЛ/ВЫКЛ label
   * is rebuilt from the new state. The parent is kept so closing still returns there.
   */
  private HolyButton toggle(int x, int y, int width, String name, String key) {
    ExpansionConfig expansion = ConfigStore.get().expansion();
    return new HolyButton(x, y, width, 22, new StringTextComponent(name + ": " + (expansion.enabled(key) ? "ВКЛ" : "ВЫКЛ")), button -> {
      expansion.toggle(key);
      ConfigStore.save();
      field_230706_i_.func_147108_a(new QualityOfLifeSettingsScreen(parent));
    });
  }

  @Override
  public void func_230430_a_(MatrixStack stack, int mouseX, int mouseY, float delta) {
    func_230446_a_(stack);
    func_238472_a_(stack, field_230712_o_, field_230704_d_, field_230708_k_ / 2, themedTop() + 13, 0xFFF4F1FF);
    field_230712_o_.func_238405_a_(stack, "Auto Sprint использует только ванильный бег строго вперёд.", centeredContentLeft(themedContentWidth(440)), themedTop() + 31, 0xFFA9A5B5);
    super.func_230430_a_(stack, mouseX, mouseY, delta);
  }

  @Override
  public void func_231175_as__() {
    field_230706_i_.func_147108_a(parent);
  }
}
