/*
 * Edits one chat bind: its message text, its key, and whether it sends at once or only opens the
 * chat. The text field pushes every change into the bind. The key button arms a capture mode that
 * the key handler consumes, and the send button flips that flag and saves immediately. Closing,
 * directly or through the save button, copies the field text once more, saves and returns to the
 * parent.
 */
package ru.brivenix.client.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.gui.widget.TextFieldWidget;
import net.minecraft.client.gui.widget.button.Button;
import net.minecraft.util.text.StringTextComponent;

import org.lwjgl.glfw.GLFW;

import ru.brivenix.config.ChatBindConfig;
import ru.brivenix.config.ConfigStore;

public final class BindEditScreen extends HolySettingsScreen {
    private final Screen parent; private final ChatBindConfig bind; private TextFieldWidget textField; private Button keyButton; private boolean capturing;
    public BindEditScreen(Screen parent, ChatBindConfig bind) { super(new StringTextComponent("Настройка бинда")); this.parent = parent; this.bind = bind; }
    @Override protected void func_231160_c_() {
        int w=themedContentWidth(400), x=centeredContentLeft(w), y=themedTop()+54, half=(w-8)/2;
        this.textField=new TextFieldWidget(this.field_230712_o_,x,y,w,20,new StringTextComponent("Команда или сообщение"));
        // Text is capped at 256 characters and loaded before the responder is attached, so the
        // initial fill is not written back to the bind.
        this.textField.func_146203_f(256); this.textField.func_146180_a(this.bind.text()); this.textField.func_212954_a(this.bind::setText); func_230481_d_(this.textField);
        // Clicking toggles capture, so a second click cancels it. While capture is armed the label
        // switches to a prompt.
        this.keyButton=func_230480_a_(new HolyButton(x,y+28,half,20,new StringTextComponent(keyText()),b->{this.capturing=!this.capturing;b.func_238482_a_(new StringTextComponent(keyText()));}));
        func_230480_a_(new HolyButton(x+half+8,y+28,half,20,new StringTextComponent(sendText()),b->{this.bind.setSendImmediately(!this.bind.sendImmediately());ConfigStore.save();b.func_238482_a_(new StringTextComponent(sendText()));}));
        func_230480_a_(new HolyButton(x,y+56,w,20,new StringTextComponent("Сохранить"),b->func_231175_as__()));
    }
    boolean capturing(){return this.capturing;}
    private String keyText(){return this.capturing?"Нажмите клавишу…":"Клавиша: "+BindListScreen.keyName(this.bind.keyCode());} private String sendText(){return this.bind.sendImmediately()?"Сразу отправлять: ВКЛ":"Только открыть чат: ВКЛ";}
    /**
     * While capturing, every key is consumed. Escape only cancels capture, and any other key
     * becomes the bind key and is saved. Returning true keeps the key, Escape included, from
     * reaching the default handling.
     */
    @Override public boolean func_231046_a_(int keyCode,int scan,int modifiers){if(this.capturing){if(keyCode!=GLFW.GLFW_KEY_ESCAPE){this.bind.setKeyCode(keyCode);this.capturing=false;ConfigStore.save();}else this.capturing=false;this.keyButton.func_238482_a_(new StringTextComponent(keyText()));return true;}return super.func_231046_a_(keyCode,scan,modifiers);}    @Override public void func_231023_e_(){this.textField.func_146178_a();}
    /**
     * The caption is drawn 11 px above the field. The field is drawn after super so it sits over
     * anything super draws.
     */
    @Override public void func_230430_a_(MatrixStack matrix,int mouseX,int mouseY,float partialTicks){func_230446_a_(matrix);func_238472_a_(matrix,this.field_230712_o_,this.field_230704_d_,this.field_230708_k_/2,themedTop()+13,0xFFF4F1FF);int x=centeredContentLeft(themedContentWidth(400)),y=themedTop()+54;this.field_230712_o_.func_238405_a_(matrix,"Команда или сообщение",x+2,y-11,0xFFA9A5B5);super.func_230430_a_(matrix,mouseX,mouseY,partialTicks);this.textField.func_230430_a_(matrix,mouseX,mouseY,partialTicks);}
    /**
     * Reads the field text directly rather than relying on the responder alone, then saves and
     * switches back to the parent.
     */
    @Override public void func_231175_as__(){this.bind.setText(this.textField.func_146179_b());ConfigStore.save();this.field_230706_i_.func_147108_a(this.parent);}
    @Override public boolean func_231177_au__(){return false;}
}
