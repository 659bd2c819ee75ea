// Stand-in for Minecraft 1.16.5's CloudOption.
package net.minecraft.client.settings;

public enum CloudOption {
    OFF, FAST, FANCY
}
