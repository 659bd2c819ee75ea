package ru.brivenix.client;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Session;
import net.minecraftforge.fml.common.ObfuscationReflectionHelper;

import ru.brivenix.config.LocalAccount;

/**
 * Switches the game session to a local offline nick and back to the session the launcher started
 * the game with. Both are refused while a world (and so a server) is joined.
 */
public final class AccountSwitcherRuntime {
    /**
     * Built on first use of the class, which must come after Minecraft exists, because the field
     * below reads its session.
     */
    public static final AccountSwitcherRuntime INSTANCE = new AccountSwitcherRuntime();

    /** Captured before any switch, since only this class replaces the session. */
    private final Session launcherSession = Minecraft.func_71410_x().func_110432_I();

    private AccountSwitcherRuntime() {
    }

    public String launcherName() {
        return launcherSession.func_111285_a();
    }

    public String currentName() {
        return Minecraft.func_71410_x().func_110432_I().func_111285_a();
    }

    public boolean use(LocalAccount account) {
        String name = account.name();
        // The offline UUID is the one a server in offline mode derives from the nick.
        String uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8))
                .toString().replace("-", "");
        // The uuid passed here is the offline UUID as 32 hex characters, with the dashes removed.
        return switchTo(new Session(name, uuid, "0", "legacy"));
    }

    public boolean restoreLauncher() {
        return switchTo(launcherSession);
    }

    private boolean switchTo(Session session) {
        Minecraft mc = Minecraft.func_71410_x();
        // Refused while a world or player exists, so the session never changes under a live
        // connection.
        if (mc.field_71441_e != null || mc.field_71439_g != null) return false;
        try {
            // The session field is private and final in the game, so it is replaced by reflection.
            ObfuscationReflectionHelper.findField(Minecraft.class, "field_71449_j").set(mc, session);
            return true;
        } catch (IllegalAccessException error) {
            // A failed reflective write keeps the old session and reports false.
            return false;
        }
    }
}
