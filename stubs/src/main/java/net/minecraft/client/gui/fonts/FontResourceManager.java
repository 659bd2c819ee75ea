// Stand-in for Minecraft 1.16.5's FontResourceManager: loads the font definitions on the class path and keeps the font renames.
package net.minecraft.client.gui.fonts;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.util.ResourceLocation;

public class FontResourceManager {
    /** Loaded fonts: each name maps to the class-path files of its providers. */
    private final Map<ResourceLocation, Object> fonts = new LinkedHashMap<>();
    private Map<ResourceLocation, ResourceLocation> renames = Collections.emptyMap();

    /**
     * Reads the font definitions from each assets folder on the class path, once, when built;
     * Minecraft loads them from resource packs on each resource reload.
     */
    public FontResourceManager() {
        fonts.put(new ResourceLocation("minecraft", "default"), Collections.emptyList());
        try {
            for (URL root : Collections.list(FontResourceManager.class.getClassLoader().getResources("assets"))) {
                URI uri = root.toURI();
                FileSystem jar = "jar".equals(uri.getScheme()) ? FileSystems.newFileSystem(uri, Collections.emptyMap()) : null;
                try (Stream<Path> files = Files.find(Paths.get(uri), 3, (path, attributes) -> isFontDefinition(path))) {
                    files.forEach(this::load);
                } finally {
                    if (jar != null) jar.close();
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The renderer gets this manager only to resolve renames, and the loaded files are never used
     * to draw, unlike Minecraft, whose renderer draws with the loaded glyphs.
     */
    public FontRenderer func_238548_a_() {
        return new FontRenderer(this);
    }

    public void func_238551_a_(Map<ResourceLocation, ResourceLocation> renames) {
        this.renames = renames;
    }

    /** The font a name is renamed to, or the name itself. */
    public ResourceLocation standInResolve(ResourceLocation font) {
        return renames.getOrDefault(font, font);
    }

    private static boolean isFontDefinition(Path path) {
        return path.getNameCount() >= 3 && path.getFileName().toString().endsWith(".json")
                && path.getParent().getFileName().toString().equals("font");
    }

    /** Loads assets/NS/font/NAME.json as NS:NAME when every file its providers name is on the class path. */
    private void load(Path definition) {
        String namespace = definition.getParent().getParent().getFileName().toString();
        String fileName = definition.getFileName().toString();
        ResourceLocation name = new ResourceLocation(namespace, fileName.substring(0, fileName.length() - 5));
        List<String> files = new ArrayList<>();
        try (Reader reader = new InputStreamReader(Files.newInputStream(definition), StandardCharsets.UTF_8)) {
            for (JsonElement provider : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("providers")) {
                JsonObject object = provider.getAsJsonObject();
                if (!object.has("file")) continue;
                ResourceLocation file = new ResourceLocation(object.get("file").getAsString());
                String folder = "ttf".equals(object.get("type").getAsString()) ? "font" : "textures";
                String path = "assets/" + file.func_110624_b() + "/" + folder + "/" + file.func_110623_a();
                if (FontResourceManager.class.getClassLoader().getResource(path) == null) {
                    System.err.println("[FontResourceManager] font " + name + " skipped: missing " + path);
                    return;
                }
                files.add(path);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        fonts.put(name, files);
    }
}
