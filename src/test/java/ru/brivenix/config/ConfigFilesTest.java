/*
 * Checks the config, profile and account files on disk. The cases cover reading back a saved
 * config and migrating the legacy brivenix.json. They also cover keeping defaults and the file
 * when it is broken, refusing bad imports, and profile save, load and delete. The last case checks
 * how the account list is cleaned up. The static block chooses the game folder before ConfigStore
 * is first used, because FILE, LEGACY and ACCOUNTS are resolved from it when the class loads.
 * remember and restore bracket all the tests, and forget clears a store's static cache by
 * reflection, so the next call reads the files as at game start.
 */
package ru.brivenix.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Config, profile and account files. ConfigStore fixes its folder on first use, so the game folder
 * goes to a temp dir unless this JVM already chose one; the config in use is restored afterwards.
 */
class ConfigFilesTest {
    static {
        // The property is only set when absent, so a folder already chosen in this JVM is kept.
        if (System.getProperty("holyhelper.gameDir") == null) {
            try {
                System.setProperty("holyhelper.gameDir", Files.createTempDirectory("holyhelper-test").toString());
            } catch (IOException e) {
                // A checked IOException cannot leave a static initializer, so it is rethrown
                // unchecked.
                throw new UncheckedIOException(e);
            }
        }
    }

    private static final Path FILE = ConfigStore.configDirectory().resolve("holyhelper.json");
    private static final Path LEGACY = ConfigStore.configDirectory().resolve("brivenix.json");
    private static final Path ACCOUNTS = ConfigStore.configDirectory().resolve("holyhelper-accounts.json");
    /**
     * The config in use when the class starts, exported as JSON and imported again in restore.
     */
    private static String savedConfig;
    /**
     * The accounts file's bytes, or null if it did not exist, in which case restore deletes the
     * file.
     */
    private static byte[] savedAccounts;

    @BeforeAll
    static void remember() throws IOException {
        savedConfig = ConfigStore.exportJson();
        savedAccounts = Files.exists(ACCOUNTS) ? Files.readAllBytes(ACCOUNTS) : null;
    }

    @AfterAll
    static void restore() throws Exception {
        ConfigStore.importJson(savedConfig);
        if (savedAccounts == null) Files.deleteIfExists(ACCOUNTS);
        else Files.write(ACCOUNTS, savedAccounts);
        // Dropping the cache makes the next AccountStore use read the restored file instead of the
        // test's entries.
        forget(AccountStore.class, "accounts");
    }

    /** Drops a store's cached state so its next use reads the file, as at game start. */
    private static void forget(Class<?> store, String field) throws Exception {
        Field cached = store.getDeclaredField(field);
        cached.setAccessible(true);
        // The field is static, so set takes a null target, and the store reloads on its next call.
        cached.set(null, null);
    }

    private static FilterConfig restart() throws Exception {
        // Mimics a restart: the next ConfigStore.get has no cached config and loads from disk.
        forget(ConfigStore.class, "config");
        return ConfigStore.get();
    }

    @Test
    void savedConfigIsReadBackAndLegacyFileMigrated() throws Exception {
        ConfigStore.get().setHudNameText("Saved");
        ConfigStore.save();
        assertEquals("Saved", restart().hudNameText());

        // With only the legacy file present, loading migrates it. The name is kept, blurStrength
        // 42 is clamped to 10, and holyhelper.json is written with the migrated values. The legacy
        // file is deleted before the checks.
        Files.delete(FILE);
        Files.writeString(LEGACY, "{\"hudNameText\":\"Legacy\",\"blurStrength\":42}");
        FilterConfig migrated = restart();
        Files.delete(LEGACY);
        assertEquals("Legacy", migrated.hudNameText());
        assertEquals(10, migrated.blurStrength());
        assertTrue(Files.readString(FILE).contains("\"Legacy\""));
    }

    @Test
    void brokenFileGivesDefaultsAndIsLeftUntouched() throws Exception {
        // A truncated JSON falls back to the default name "holyhelper", and the file keeps exactly
        // the broken text.
        Files.writeString(FILE, "{\"hudNameText\": ");
        assertEquals("holyhelper", restart().hudNameText());
        assertEquals("{\"hudNameText\": ", Files.readString(FILE));
    }

    @Test
    void blankOrBrokenImportChangesNothing() throws IOException {
        FilterConfig current = ConfigStore.get();
        current.setHudNameText("Exported");
        ConfigStore.save();
        String exported = ConfigStore.exportJson();
        String onDisk = Files.readString(FILE);
        // A blank import and a truncated import both return false, keep the same config object and
        // leave the file unchanged.
        assertFalse(ConfigStore.importJson("  "));
        assertFalse(ConfigStore.importJson("{\"hudNameText\": "));
        assertSame(current, ConfigStore.get());
        assertEquals(onDisk, Files.readString(FILE));

        // A valid import replaces the later change with the exported value.
        current.setHudNameText("Changed");
        assertTrue(ConfigStore.importJson(exported));
        assertEquals("Exported", ConfigStore.get().hudNameText());
    }

    @Test
    void profilesAreSavedLoadedAndDeleted() {
        ConfigStore.get().setBlurStrength(3);
        // The slash in "PvP/arena" is stored as "_", so the profile lists as PvP_arena and both
        // spellings reach it. After deletion it no longer loads, and ".." is refused as a name.
        assertTrue(ProfileStore.save("PvP/arena"));
        assertTrue(ProfileStore.list().contains("PvP_arena"));
        ConfigStore.get().setBlurStrength(9);
        assertTrue(ProfileStore.load("PvP_arena"));
        assertEquals(3, ConfigStore.get().blurStrength());
        assertTrue(ProfileStore.delete("PvP/arena"));
        assertFalse(ProfileStore.load("PvP/arena"));
        assertFalse(ProfileStore.save(".."));
    }

    @Test
    void accountsStayValidUniqueAndWithinTheLimit() throws Exception {
        // 33 entries: "bad name" is invalid and "ALEX" repeats "Alex" ignoring case, leaving Alex
        // and Player0..Player29 (31). These are cut to 24, with Alex kept first.
        StringBuilder json = new StringBuilder("[{\"name\":\"bad name\"},{\"name\":\"Alex\"},{\"name\":\"ALEX\"}");
        for (int i = 0; i < 30; i++) json.append(",{\"name\":\"Player").append(i).append("\"}");
        Files.writeString(ACCOUNTS, json.append(']'));
        forget(AccountStore.class, "accounts");
        List<LocalAccount> accounts = AccountStore.accounts();
        assertEquals(24, accounts.size());
        assertEquals("Alex", accounts.get(0).name());
        // At 24 accounts the list is full, so adding fails until one is removed.
        assertFalse(AccountStore.add("Newcomer"));
        // Removal ignores case, so "alex" removes Alex. After that, "player0" is refused as a
        // duplicate and "bad name" as invalid, and only Newcomer fits.
        assertTrue(AccountStore.remove("alex"));
        assertFalse(AccountStore.add("player0"));
        assertFalse(AccountStore.add("bad name"));
        assertTrue(AccountStore.add("Newcomer"));
    }
}
