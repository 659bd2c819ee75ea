// Stand-in for Minecraft 1.16.5's ChatType: where a received message is shown (chat, system line or the action bar).
package net.minecraft.util.text;

public enum ChatType {
    CHAT, SYSTEM, GAME_INFO
}
