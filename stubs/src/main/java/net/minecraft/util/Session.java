// Stand-in for Minecraft 1.16.5's Session: the signed-in account (offline here).
package net.minecraft.util;

public class Session {
    private final String username;

    public Session(String username, String playerID, String token, String type) {
        // playerID, token and type are dropped; Minecraft keeps them.
        this.username = username;
    }

    public String func_111285_a() {
        return username;
    }
}
