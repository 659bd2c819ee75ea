/*
 * Builds one page of beta visual settings, chosen by the Page passed in, as a two-column layout of
 * widgets, each bound to an ExpansionConfig key. The toggle, choice, slider and color helpers
 * create those widgets. Toggles and choices save and then replace the screen with a fresh instance
 * of the same page so their labels are rebuilt. Sliders save on each change without a rebuild.
 * Closing saves once more and returns to the parent screen.
 */
package ru.brivenix.client.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import java.util.function.IntFunction;

import net.minecraft.client.gui.screen.Screen;
import net.minecraft.util.text.StringTextComponent;

import ru.brivenix.config.ConfigStore;
import ru.brivenix.config.ExpansionConfig;

public final class BetaVisualSettingsScreen extends HolySettingsScreen {
    private static final String[] JUMP = {"Кольца", "Ленты", "Спираль", "Крылья"};
    private static final String[] AMBIENT = {"Лепестки", "Сердца", "Светлячки", "Смешанный"};
    private static final String[] TRAILS = {"Лента", "Двойная линия", "Искры", "Радуга"};
    private static final String[] HATS = {"Конус", "Ореол", "Призраки", "Корона"};
    private static final String[] HITS = {"Вспышка", "Пузырь", "Звёзды", "Комбо"};
    /**
     * Each constant selects one branch of the setup switch, and its label becomes the screen title
     * with a BETA suffix.
     */
    public enum Page { JUMP("Импульс прыжка"), MENU("Живое меню"), CROSSHAIR("Конструктор прицела"), ENVIRONMENT("Живое окружение"), TRAILS("Световой след"), COSMETICS("China Hat"), HIT("Эффекты удара"), FOG("Градиентный туман");
        final String label; Page(String label) { this.label = label; }
    }
    private final Screen parent; private final Page page; private int left, right, column;
    public BetaVisualSettingsScreen(Screen parent, Page page) { super(new StringTextComponent(page.label + " · BETA")); this.parent = parent; this.page = page; }
    @Override protected void func_231160_c_() {
        // Two equal columns with a 10 px gap fill the themed content width; a width of 520 gives
        // column 255 and right = left + 265. Rows step 28 px down from y, and colour rows get a
        // few extra pixels.
        this.column = (themedContentWidth(520) - 10) / 2; this.left = centeredContentLeft(this.column * 2 + 10); this.right = this.left + this.column + 10; int y = Math.max(themedTop() + 42, 34); ExpansionConfig c = ConfigStore.get().expansion();
        switch (page) {
            // Each page puts its enable toggle top left and fills rows left to right. The defaults
            // passed here are what a missing key reads as.
            case JUMP -> { toggle(c,left,y,"Импульс прыжка","beta_jump_visuals"); choice(c,right,y,"Профиль","beta_jump_style",JUMP); slider(c,left,y+28,"beta_jump_size",40,240,110,v->"Радиус: "+v+"%"); slider(c,right,y+28,"beta_jump_duration",300,1800,900,v->"Жизнь: "+v+" мс"); color(c,left,y+60,"beta_jump_color",0xFF315B); }
            // Durations are stored in milliseconds and shown in seconds, so 500 shows as 0.5 с.
            case MENU -> { toggle(c,left,y,"Живое меню","beta_menu_animations"); slider(c,right,y,"beta_menu_open_duration",100,5000,500,v->"Сборка: "+v/1000F+" с"); slider(c,left,y+28,"beta_menu_close_duration",100,5000,500,v->"Разваливание: "+v/1000F+" с"); slider(c,right,y+28,"beta_menu_depth",0,100,55,v->"Глубина: "+v+"%"); slider(c,left,y+56,"beta_menu_distance",20,140,62,v->"Разлёт: "+v+"%"); func_230480_a_(new HolyButton(right,y+56,this.column,20,new StringTextComponent("27 неровных осколков"),b->{})); }
            // The editor gets this screen as its parent, so closing it lands back on this page.
            // The colour edited here is the one the editor paints active cells with.
            case CROSSHAIR -> { toggle(c,left,y,"Кастомный прицел","beta_custom_crosshair"); toggle(c,right,y,"Динамика","beta_crosshair_dynamic"); slider(c,left,y+28,"beta_crosshair_scale",1,6,2,v->"Размер пикселя: "+v); slider(c,right,y+28,"beta_crosshair_opacity",20,100,100,v->"Прозрачность: "+v+"%"); color(c,left,y+60,"beta_crosshair_color",0xFFFFFF); func_230480_a_(new HolyButton(left,y+92,this.column*2+10,22,new StringTextComponent("Открыть редактор 15×15"),b->this.field_230706_i_.func_147108_a(new BetaCrosshairEditorScreen(this)))); }
            case ENVIRONMENT -> { toggle(c,left,y,"Живое окружение","beta_environment"); choice(c,right,y,"Частицы","beta_environment_style",AMBIENT); slider(c,left,y+28,"beta_environment_density",4,64,24,v->"Плотность: "+v); slider(c,right,y+28,"beta_environment_radius",3,18,9,v->"Радиус: "+v+" блоков"); slider(c,left,y+56,"beta_environment_speed",20,180,80,v->"Скорость: "+v+"%"); color(c,left,y+88,"beta_environment_color",0xFF6688); }
            case TRAILS -> { toggle(c,left,y,"Световой след","beta_trails"); choice(c,right,y,"Форма","beta_trail_style",TRAILS); slider(c,left,y+28,"beta_trail_duration",200,2200,850,v->"Жизнь: "+v+" мс"); slider(c,right,y+28,"beta_trail_width",1,10,4,v->"Толщина: "+v); slider(c,left,y+56,"beta_trail_height",10,220,100,v->"Высота: "+v+"%"); color(c,left,y+88,"beta_trail_color",0x8B5CFF); }
            case COSMETICS -> { toggle(c,left,y,"China Hat","beta_china_hat"); choice(c,right,y,"Образ","beta_hat_style",HATS); slider(c,left,y+28,"beta_hat_radius",35,140,75,v->"Радиус: "+v+"%"); slider(c,right,y+28,"beta_hat_height",8,80,28,v->"Высота: "+v+"%"); slider(c,left,y+56,"beta_hat_alpha",20,255,150,v->"Свечение: "+v); color(c,left,y+88,"beta_hat_color",0xB45CFF); }
            case HIT -> { toggle(c,left,y,"Эффекты удара","beta_hit_effects"); choice(c,right,y,"Эффект","beta_hit_style",HITS); slider(c,left,y+28,"beta_hit_duration",180,1500,650,v->"Жизнь: "+v+" мс"); slider(c,right,y+28,"beta_hit_size",30,220,100,v->"Размер: "+v+"%"); slider(c,left,y+56,"beta_hit_particles",4,48,18,v->"Частиц: "+v); color(c,left,y+88,"beta_hit_color",0xFF5C74); }
            case FOG -> { toggle(c,left,y,"Градиентный туман","beta_gradient_fog"); slider(c,right,y,"beta_fog_blend",0,100,72,v->"Смешивание: "+v+"%"); slider(c,left,y+28,"beta_fog_pulse",0,100,24,v->"Пульсация: "+v+"%"); color(c,left,y+60,"beta_fog_color",0x7B5CFF); }
        }
    }
    /**
     * The label shows the state at build time, which is why the click saves and reopens the screen
     * after toggling.
     */
    private void toggle(ExpansionConfig c,int x,int y,String label,String key){func_230480_a_(new HolyButton(x,y,this.column,20,new StringTextComponent(label+": "+(c.enabled(key)?"ВКЛ":"ВЫКЛ")),b->{c.toggle(key);reopen();}));}
    /**
     * The stored choice is read with bounds 0..options.length, and cycling wraps by the option count.
     */
    private void choice(ExpansionConfig c,int x,int y,String label,String key,String[] options){int i=c.choice(key,0,options.length);func_230480_a_(new HolyButton(x,y,this.column,20,new StringTextComponent(label+": "+options[i]),b->{c.cycleChoice(key,options.length);reopen();}));}
    /**
     * The same min and max go to the widget, the initial read and every write, so all three agree
     * on one range.
     */
    private void slider(ExpansionConfig c,int x,int y,String key,int min,int max,int def,IntFunction<String> text){func_230480_a_(new IntSlider(x,y,this.column,20,min,max,c.value(key,def,min,max),text,v->{c.setValue(key,v,min,max);ConfigStore.save();}));}
    // One slider per RGB channel; each edits only its own byte of the stored color.
    private void color(ExpansionConfig c,int x,int y,String key,int def){int width=(this.column*2+10-12)/3;for(int i=0;i<3;i++){int shift=(2-i)*8;int value=(c.color(key,def)>>shift)&255;String name=i==0?"R":i==1?"G":"B";func_230480_a_(new IntSlider(x+i*(width+6),y,width,20,0,255,value,v->name+": "+v,v->{c.setColor(key,(c.color(key,def)&~(255<<shift))|(v<<shift));ConfigStore.save();}));}}
    /**
     * Saving comes before the swap so the new instance reads the updated values when it builds its
     * widgets.
     */
    private void reopen(){ConfigStore.save();this.field_230706_i_.func_147108_a(new BetaVisualSettingsScreen(this.parent,this.page));}
    /**
     * The background is drawn first, then the centred title, then super, so widgets draw on top.
     */
    @Override public void func_230430_a_(MatrixStack matrix,int mouseX,int mouseY,float partialTicks){func_230446_a_(matrix);func_238472_a_(matrix,this.field_230712_o_,this.field_230704_d_,this.field_230708_k_/2,themedTop()+14,0xFFF4F1FF);super.func_230430_a_(matrix,mouseX,mouseY,partialTicks);}
    @Override public void func_231175_as__(){ConfigStore.save();this.field_230706_i_.func_147108_a(this.parent);}
}
