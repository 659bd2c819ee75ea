/*
 * Owns the single FilterConfig instance, stored as pretty-printed JSON in holyhelper.json in the
 * Forge config directory. get() loads it lazily. Save, export, import and reset each normalize the
 * object before it is written or serialized. Every public method except configDirectory is
 * synchronized on the class, which guards the shared config field.
 */
package ru.brivenix.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraftforge.fml.loading.FMLPaths;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class ConfigStore {
    private static final Logger LOGGER = LogManager.getLogger("HolyHelper");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path FILE = FMLPaths.CONFIGDIR.get().resolve("holyhelper.json");
    /**
     * Read only when holyhelper.json is absent; this file is never written or deleted.
     */
    private static final Path LEGACY_FILE = FMLPaths.CONFIGDIR.get().resolve("brivenix.json");
    private static FilterConfig config;

    private ConfigStore() {}

    public static synchronized FilterConfig get() {
        // The first call loads the config. Later calls return the same mutable instance, so edits
        // are seen everywhere until save() persists them.
        if (config == null) config = load();
        return config;
    }

    public static synchronized void save() {
        FilterConfig current = get();
        current.normalize();
        write(current);
    }

    public static synchronized String exportJson() {
        FilterConfig current = get();
        // Normalizes the live instance in place, not a copy.
        current.normalize();
        return GSON.toJson(current);
    }

    public static synchronized boolean importJson(String json) {
        if (json == null || json.trim().isEmpty()) return false;
        try {
            // Malformed JSON throws a Gson RuntimeException, which is caught below and leaves the
            // current config untouched; only a successful parse replaces it.
            FilterConfig imported = GSON.fromJson(json, FilterConfig.class);
            if (imported == null) return false;
            imported.normalize();
            config = imported;
            write(imported);
            return true;
        } catch (RuntimeException exception) {
            LOGGER.warn("Could not import HolyHelper config", exception);
            return false;
        }
    }

    public static synchronized void reset() {
        FilterConfig replacement = new FilterConfig();
        replacement.normalize();
        config = replacement;
        write(replacement);
    }

    /**
     * AccountStore uses this too, so both files live in the same directory.
     */
    public static Path configDirectory() {
        return FILE.getParent();
    }

    /**
     * I/O errors are logged, not thrown, so callers cannot tell that a write failed.
     */
    private static void write(FilterConfig value) {
        try {
            Files.createDirectories(FILE.getParent());
            try (Writer writer = Files.newBufferedWriter(FILE, StandardCharsets.UTF_8)) {
                GSON.toJson(value, writer);
            }
        } catch (IOException exception) {
            LOGGER.error("Could not save {}", FILE, exception);
        }
    }

    private static FilterConfig load() {
        // Prefer the current file name, fall back to the legacy one; the result is always written to the current file.
        Path source = Files.isRegularFile(FILE) ? FILE : Files.isRegularFile(LEGACY_FILE) ? LEGACY_FILE : null;
        if (source == null) return new FilterConfig();
        try (Reader reader = Files.newBufferedReader(source, StandardCharsets.UTF_8)) {
            FilterConfig loaded = GSON.fromJson(reader, FilterConfig.class);
            // An empty file parses to null and is replaced with defaults.
            if (loaded == null) loaded = new FilterConfig();
            loaded.normalize();
            // Writing here moves a legacy file's content into holyhelper.json and stores the
            // normalized values.
            write(loaded);
            return loaded;
        } catch (Exception exception) {
            LOGGER.error("Could not load {}; defaults will be used", source, exception);
            // After a parse failure the defaults are not written, so the broken file stays until a
            // later save overwrites it.
            return new FilterConfig();
        }
    }
}
