/*
 * Lists, saves, loads and deletes named configuration profiles as JSON files in a profiles folder
 * under the config directory. The JSON itself comes from ConfigStore.exportJson and goes back
 * through ConfigStore.importJson, so this class only maps names to files and does the file I/O.
 * Every caller-supplied name passes through safeName before a path is built. I/O failures are
 * reported as false or an empty list rather than thrown.
 */
package ru.brivenix.config;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ProfileStore {
	private static final Path DIRECTORY = ConfigStore.configDirectory().resolve("holyhelper").resolve("profiles");

	private ProfileStore() {
	}

	public static List<String> list() {
		if (!Files.isDirectory(DIRECTORY))
			return Collections.emptyList();
		List<String> result = new ArrayList<>();
		// Only *.json files are listed, and an I/O error partway through discards any names
		// already read and returns an empty list.
		try (DirectoryStream<Path> stream = Files.newDirectoryStream(DIRECTORY, "*.json")) {
			for (Path path : stream) {
				String name = path.getFileName().toString();
				// strip the ".json" extension
				result.add(name.substring(0, name.length() - 5));
			}
		} catch (IOException ex) {
			return Collections.emptyList();
		}
		result.sort(String.CASE_INSENSITIVE_ORDER);
		return result;
	}

	public static boolean save(String rawName) {
		String name = safeName(rawName);
		if (name == null)
			return false;
		try {
			Files.createDirectories(DIRECTORY);
			Path path = DIRECTORY.resolve(name + ".json");
			// Writing to a temporary file first means the existing profile is replaced only after
			// the new content has been written in full.
			Path tmp = DIRECTORY.resolve(name + ".json.tmp");
			Files.write(tmp, ConfigStore.exportJson().getBytes(StandardCharsets.UTF_8));
			try {
				Files.move(tmp, path, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
			} catch (IOException ex) {
				// Any failure of the atomic move, such as a file system without atomic rename, is
				// retried as a plain replacing move.
				Files.move(tmp, path, StandardCopyOption.REPLACE_EXISTING);
			}
			return true;
		} catch (IOException ex) {
			return false;
		}
	}

	public static boolean load(String rawName) {
		Path path = resolve(rawName);
		if (path == null || !Files.isRegularFile(path))
			return false;
		try {
			return ConfigStore.importJson(new String(Files.readAllBytes(path), StandardCharsets.UTF_8));
		} catch (IOException ex) {
			return false;
		}
	}

	public static boolean delete(String rawName) {
		Path path = resolve(rawName);
		if (path == null)
			return false;
		try {
			// A missing file yields false, the same as a failed delete.
			return Files.deleteIfExists(path);
		} catch (IOException ex) {
			return false;
		}
	}

	public static Path directory() {
		return DIRECTORY;
	}

	private static Path resolve(String rawName) {
		String name = safeName(rawName);
		return name == null ? null : DIRECTORY.resolve(name + ".json");
	}

	private static String safeName(String rawName) {
		if (rawName == null)
			return null;
		// Characters outside Latin and Cyrillic letters, digits, space, underscore, dot and hyphen
		// become underscores, so tabs are already underscores when runs of spaces are merged; for
		// example " my/cfg  1 " becomes "my_cfg 1".
		String name = rawName.trim().replaceAll("[^A-Za-zА-Яа-яЁё0-9 _.-]", "_").replaceAll("\\s+", " ");
		// Empty, "." and ".." are rejected; other names are cut to at most 48 characters.
		return name.isEmpty() || name.equals(".") || name.equals("..") ? null
				: name.substring(0, Math.min(48, name.length()));
	}
}
