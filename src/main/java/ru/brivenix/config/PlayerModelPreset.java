/*
 * Fixed set of player model presets, each pairing a lowercase id with a Russian display label; ids
 * are matched ignoring case.
 */
package ru.brivenix.config;

public enum PlayerModelPreset {
	ROBOT("robot", "Робот"), CAT("cat", "Кот"), FOX("fox", "Лис"), BUNNY("bunny", "Кролик"),
	SLIME("slime", "Слайм"), GHOST("ghost", "Призрак"), DEMON("demon", "Демон"), ANGEL("angel", "Ангел"),
	DRAGON("dragon", "Дракон"), ASTRONAUT("astronaut", "Астронавт"), KNIGHT("knight", "Рыцарь"),
	DUCK("duck", "Утка"), CREWMATE("crewmate", "Космонавтик"), TV_HEAD("tv_head", "Телевизор"),
	AXOLOTL("axolotl", "Аксолотль");

	private final String id;
	private final String label;

	PlayerModelPreset(String id, String label) {
		this.id = id;
		this.label = label;
	}

	public String id() {
		return id;
	}

	public String label() {
		return label;
	}

	public static PlayerModelPreset byId(String value) {
		if (value != null) {
			for (PlayerModelPreset preset : values()) {
				if (preset.id.equalsIgnoreCase(value))
					return preset;
			}
		}
		// Null or unmatched ids fall back to ROBOT, so a preset is always returned; contains tells
		// a real match apart from this fallback.
		return ROBOT;
	}

	public static boolean contains(String value) {
		if (value == null)
			return false;
		for (PlayerModelPreset preset : values()) {
			if (preset.id.equalsIgnoreCase(value))
				return true;
		}
		return false;
	}
}
