// Stand-in for Forge 36's FMLPaths: the game folder (-Dholyhelper.gameDir, default run/) and its config/ folder.
package net.minecraftforge.fml.loading;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public enum FMLPaths {
    GAMEDIR(""),
    CONFIGDIR("config");

    private final String relative;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    public Path get() {
        // Resolved and created on each call. Forge resolves it once at launch.
        Path path = Paths.get(System.getProperty("holyhelper.gameDir", "run")).toAbsolutePath().normalize().resolve(relative);
        try {
            Files.createDirectories(path);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return path;
    }
}
