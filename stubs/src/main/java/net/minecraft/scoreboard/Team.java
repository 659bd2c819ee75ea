// Stand-in for Minecraft 1.16.5's Team: a scoreboard team (the stand-in world has none).
package net.minecraft.scoreboard;

public abstract class Team {
}
