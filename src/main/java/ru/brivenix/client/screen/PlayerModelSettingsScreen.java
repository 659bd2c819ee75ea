/*
 * Settings screen for replacing player models with OBJ models, bound to the shared config. Every
 * button action changes the config and then calls reopen, which saves and rebuilds the screen with
 * the same parent so labels refresh. Sliders instead save on each change and stay open.
 * contentWidth is set at the start of building and read later by colorRow, so it must be assigned
 * before any colour row is added.
 */
package ru.brivenix.client.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import java.util.function.IntConsumer;
import java.util.function.IntFunction;
import java.util.function.IntSupplier;

import net.minecraft.client.gui.screen.Screen;
import net.minecraft.util.text.StringTextComponent;

import ru.brivenix.client.NotificationManager;
import ru.brivenix.client.PlayerModelCatalog;
import ru.brivenix.config.ConfigStore;
import ru.brivenix.config.FilterConfig;

public final class PlayerModelSettingsScreen extends HolySettingsScreen {
    private final Screen parent;
    /**
     * These are assigned while the widgets are built; colorRow reads contentWidth for its sizing.
     */
    private int contentWidth, columnWidth;

    public PlayerModelSettingsScreen(Screen parent) {
        super(new StringTextComponent("3D-модели игроков"));
        this.parent = parent;
    }

    @Override
    protected void func_231160_c_() {
        FilterConfig config = ConfigStore.get();
        contentWidth = themedContentWidth(440);
        columnWidth = (contentWidth - 8) / 2;
        // contentWidth is rebuilt from the rounded-down column width, so two columns plus the
        // 8-pixel gap fill it exactly. For example, 441 gives columns of 216 and a content width
        // of 440.
        contentWidth = columnWidth * 2 + 8;
        int x = centeredContentLeft(contentWidth), right = x + columnWidth + 8, y = Math.max(themedTop() + 38, 28);
        func_230480_a_(toggle(x, y, columnWidth, "Замена моделей", config.playerModelsEnabled(), () -> { config.setPlayerModelsEnabled(!config.playerModelsEnabled()); reopen(); }));
        func_230480_a_(toggle(right, y, columnWidth, "Ники над моделью", config.playerModelShowNames(), () -> { config.setPlayerModelShowNames(!config.playerModelShowNames()); reopen(); }));
        // This button steps one place forward through PlayerModelCatalog and shows the catalog's
        // label for the stored id.
        func_230480_a_(new HolyButton(x, y + 28, contentWidth, 20, new StringTextComponent("Модель: " + PlayerModelCatalog.label(config.playerModelId())), b -> { config.setPlayerModelId(PlayerModelCatalog.next(config.playerModelId(), 1)); reopen(); }));
        func_230480_a_(new HolyButton(x, y + 56, columnWidth, 20, new StringTextComponent("Кого менять: " + config.playerModelScope().label()), b -> { config.setPlayerModelScope(config.playerModelScope().next()); reopen(); }));
        // This re-reads the OBJ list and reports how many ids it now holds. Reopening then lets
        // the model label reflect the new list.
        func_230480_a_(new HolyButton(right, y + 56, columnWidth, 20, new StringTextComponent("Перечитать OBJ"), b -> { PlayerModelCatalog.reload(); NotificationManager.INSTANCE.show("3D-модели", "Список OBJ обновлён: " + PlayerModelCatalog.ids().size()); reopen(); }));
        func_230480_a_(slider(x, y + 84, columnWidth, 25, 300, config.playerModelScale(), v -> "Масштаб: " + v + "%", config::setPlayerModelScale));
        // Opacity runs from 40 to 255, not from 0.
        func_230480_a_(slider(right, y + 84, columnWidth, 40, 255, config.playerModelOpacity(), v -> "Прозрачность: " + v, config::setPlayerModelOpacity));
        func_230480_a_(toggle(x, y + 112, columnWidth, "Rainbow", config.playerModelRainbow(), () -> { config.setPlayerModelRainbow(!config.playerModelRainbow()); reopen(); }));
        func_230480_a_(toggle(right, y + 112, columnWidth, "Вращение", config.playerModelSpin(), () -> { config.setPlayerModelSpin(!config.playerModelSpin()); reopen(); }));
        func_230480_a_(toggle(x, y + 140, columnWidth, "Плавание", config.playerModelBob(), () -> { config.setPlayerModelBob(!config.playerModelBob()); reopen(); }));
        func_230480_a_(slider(right, y + 140, columnWidth, 1, 10, config.playerModelRainbowSpeed(), v -> "Rainbow: " + v, config::setPlayerModelRainbowSpeed));
        // Method references let each row read and write its own colour, so one colorRow serves
        // both colours.
        colorRow(x, y + 170, "Цвет 1", config::playerModelColor, config::setPlayerModelColor);
        colorRow(x, y + 198, "Цвет 2", config::playerModelSecondColor, config::setPlayerModelSecondColor);
    }

    private void colorRow(int x, int y, String name, IntSupplier get, IntConsumer set) {
        // The width relies on contentWidth having been set earlier in the build.
        int value = get.getAsInt(), width = Math.max(28, (contentWidth - 16) / 3), step = width + 8;
        func_230480_a_(channel(x, y, width, name+" R", value>>16&255,16,get,set));
        func_230480_a_(channel(x+step, y, width, name+" G", value>>8&255,8,get,set));
        func_230480_a_(channel(x+step*2, y, width, name+" B", value&255,0,get,set));
    }

    // Slider for one 8-bit colour channel, stored at the given bit shift
    private IntSlider channel(int x,int y,int width,String label,int value,int shift,IntSupplier get,IntConsumer set){return slider(x,y,width,0,255,value,v->label+": "+v,v->set.accept((get.getAsInt()&~(255<<shift))|v<<shift));}
    /**
     * The wrapper saves after every slider change and does not rebuild the screen.
     */
    private IntSlider slider(int x,int y,int width,int min,int max,int value,IntFunction<String> text,IntConsumer set){return new IntSlider(x,y,width,20,min,max,value,text,v->{set.accept(v);ConfigStore.save();});}
    private HolyButton toggle(int x, int y, int width, String name, boolean value, Runnable action) { return new HolyButton(x, y, width, 20, new StringTextComponent(name + ": " + (value ? "ВКЛ" : "ВЫКЛ")), b -> action.run()); }
    /**
     * Toggle and picker actions save only through this call. It then rebuilds the screen with the
     * original parent so labels show the new values.
     */
    private void reopen() { ConfigStore.save(); this.field_230706_i_.func_147108_a(new PlayerModelSettingsScreen(parent)); }
    /**
     * The screen draws its background first, then the title and footer note, and finally the
     * widgets on top.
     */
    @Override public void func_230430_a_(MatrixStack s,int mx,int my,float pt){func_230446_a_(s);func_238472_a_(s,field_230712_o_,field_230704_d_,field_230708_k_/2,themedTop()+13,0xFFF4F1FF);func_238471_a_(s,field_230712_o_,"OBJ: собственные vertex/MTL цвета, без дополнительного tint, до 100 000 треугольников",field_230708_k_/2,themedBottom()-14,0xFFA9A5B5);super.func_230430_a_(s,mx,my,pt);}
    @Override public void func_231175_as__(){this.field_230706_i_.func_147108_a(parent);}
}
