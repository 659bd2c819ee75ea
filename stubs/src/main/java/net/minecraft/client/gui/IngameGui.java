// Stand-in for Minecraft 1.16.5's IngameGui: holds the chat box.
package net.minecraft.client.gui;

public class IngameGui extends AbstractGui {
    private final NewChatGui field_73840_e = new NewChatGui();

    public NewChatGui func_146158_b() {
        return field_73840_e;
    }
}
