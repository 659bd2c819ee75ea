// Stand-in for Minecraft 1.16.5's ShaderGroup: a post-effect chain read from its JSON (targets and passes); nothing is drawn.
package net.minecraft.client.shader;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.IResource;
import net.minecraft.resources.IResourceManager;
import net.minecraft.util.ResourceLocation;

public class ShaderGroup implements AutoCloseable {
    private final ResourceLocation location;

    /** Reads the chain; a missing file throws IOException, a malformed one JsonSyntaxException or IOException. */
    public ShaderGroup(TextureManager textureManager, IResourceManager resourceManager, Framebuffer mainFramebuffer,
            ResourceLocation location) throws IOException, JsonSyntaxException {
        this.location = location;
        JsonObject json;
        // Only checks the JSON here; Minecraft's ShaderGroup also creates a framebuffer for each
        // target and loads each pass's shader program.
        try (IResource resource = resourceManager.func_199002_a(location);
                Reader reader = new InputStreamReader(resource.func_199027_b(), StandardCharsets.UTF_8)) {
            json = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IllegalStateException exception) {
            throw new JsonSyntaxException(location + " is not a JSON object", exception);
        }
        Set<String> targets = new HashSet<>();
        targets.add("minecraft:main");
        if (json.has("targets")) {
            for (JsonElement target : json.getAsJsonArray("targets")) {
                targets.add(target.isJsonObject() ? target.getAsJsonObject().get("name").getAsString() : target.getAsString());
            }
        }
        JsonArray passes = json.getAsJsonArray("passes");
        if (passes == null || passes.size() == 0) {
            throw new IOException("Invalid shader chain " + location + ": no passes");
        }
        for (JsonElement element : passes) {
            JsonObject pass = element.getAsJsonObject();
            if (!pass.has("name")) {
                throw new IOException("Invalid shader chain " + location + ": a pass has no program name");
            }
            for (String key : new String[] {"intarget", "outtarget"}) {
                if (!pass.has(key) || !targets.contains(pass.get(key).getAsString())) {
                    throw new IOException("Invalid shader chain " + location + ": " + key + " is not a declared target");
                }
            }
        }
    }

    public String func_148022_b() {
        return location.toString();
    }

    /**
     * Releases nothing here; Minecraft's ShaderGroup closes each pass's shader and deletes its
     * framebuffers.
     */
    @Override
    public void close() {
    }
}
