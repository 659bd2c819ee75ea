/*
 * Swing animation modes for a settings cycle: eight with English labels, then seven labelled "Тип
 * 9" to "Тип 15"; next() follows declaration order.
 */
package ru.brivenix.config;

public enum SwingAnimationMode {
	SLIDE("Slide"), SPIN("Spin"), TAP("Tap"), SWIPE("Swipe"), EXHIBITION("Exhibition"), STAB("Stab"),
	BOUNCE("Bounce"), REVERSE("Reverse"), REBALANCE_ONE("Тип 9"), REBALANCE_TWO("Тип 10"),
	REBALANCE_THREE("Тип 11"), REBALANCE_FOUR("Тип 12"), REBALANCE_FIVE("Тип 13"), REBALANCE_SPIN("Тип 14"),
	GENERAL_ORIGINAL("Тип 15");

	private final String label;

	SwingAnimationMode(String label) {
		this.label = label;
	}

	public String label() {
		return label;
	}

	public SwingAnimationMode next() {
		SwingAnimationMode[] values = values();
		// Wraps from GENERAL_ORIGINAL back to SLIDE.
		return values[(ordinal() + 1) % values.length];
	}
}
