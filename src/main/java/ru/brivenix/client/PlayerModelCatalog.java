package ru.brivenix.client;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.stream.Stream;

import net.minecraftforge.fml.loading.FMLPaths;

import ru.brivenix.config.PlayerModelPreset;

/**
 * The player models to choose from: the built-in presets, then "obj:&lt;name&gt;" for every
 * &lt;name&gt;.obj in config/holyhelper/models/. The folder is read once and again on reload();
 * each OBJ is loaded on first use.
 */
public final class PlayerModelCatalog {
    private static final String PREFIX = "obj:";

    private static List<String> ids;
    /**
     * Sorted by id, so OBJ models follow the presets in name order.
     */
    private static final Map<String, Path> files = new TreeMap<>();
    /** Empty for a file that could not be read, so it is not retried every frame. */
    private static final Map<String, Optional<ObjModel>> models = new HashMap<>();

    private PlayerModelCatalog() {
    }

    public static List<String> ids() {
        // The folder is scanned lazily on the first call.
        if (ids == null) reload();
        return ids;
    }

    public static void reload() {
        files.clear();
        models.clear();
        Path folder = FMLPaths.CONFIGDIR.get().resolve("holyhelper").resolve("models");
        try {
            Files.createDirectories(folder);
            try (Stream<Path> list = Files.list(folder)) {
                list.forEach(file -> {
                    String name = file.getFileName().toString();
                    if (name.toLowerCase(Locale.ROOT).endsWith(".obj") && Files.isRegularFile(file)) {
                        // Strips the four characters of the extension whatever their case;
                        // "Knight.OBJ" becomes "obj:Knight".
                        files.put(PREFIX + name.substring(0, name.length() - 4), file);
                    }
                });
            }
        } catch (IOException ignored) {
            // An unreadable folder leaves only the presets.
        }
        List<String> all = new ArrayList<>();
        for (PlayerModelPreset preset : PlayerModelPreset.values()) all.add(preset.id());
        all.addAll(files.keySet());
        ids = all;
    }

    public static boolean isRenderable(String id) {
        // For an OBJ id this loads the file on the first call.
        return PlayerModelPreset.contains(id) || externalModel(id) != null;
    }

    public static ObjModel externalModel(String id) {
        // Makes sure the folder has been scanned before files is read.
        ids();
        Path file = files.get(id);
        if (file == null) return null;
        return models.computeIfAbsent(id, key -> {
            try {
                return Optional.of(ObjModel.load(file));
            } catch (IOException | RuntimeException error) {
                return Optional.empty();
            }
        }).orElse(null);
    }

    public static String label(String id) {
        if (PlayerModelPreset.contains(id)) return PlayerModelPreset.byId(id).label();
        // A null id is shown as "null".
        return id != null && id.startsWith(PREFIX) ? "OBJ: " + id.substring(PREFIX.length()) : String.valueOf(id);
    }

    /** The id step places further in the list, wrapping; an unknown id counts as one before the first. */
    public static String next(String id, int step) {
        List<String> list = ids();
        // floorMod wraps negative positions. In a list of 5, index 0 with step -1 gives 4, and an
        // unknown id (-1) with step 1 gives index 0.
        return list.get(Math.floorMod(list.indexOf(id) + step, list.size()));
    }
}
