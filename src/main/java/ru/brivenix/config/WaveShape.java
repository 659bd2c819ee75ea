/*
 * Wave outline shapes with Russian labels; next() steps in declaration order, wrapping from STAR
 * back to CIRCLE.
 */
package ru.brivenix.config;

public enum WaveShape {
	CIRCLE("Круг"), SQUARE("Квадрат"), DIAMOND("Ромб"), HEXAGON("Шестиугольник"), OCTAGON("Восьмиугольник"),
	STAR("Звезда");

	private final String label;

	WaveShape(String label) {
		this.label = label;
	}

	public String label() {
		return label;
	}

	public WaveShape next() {
		WaveShape[] values = values();
		return values[(ordinal() + 1) % values.length];
	}
}
