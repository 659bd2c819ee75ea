package ru.brivenix.logic;

public final class HealthColorUtil {
    private HealthColorUtil() {
    }

    /**
     * Linear blend of two 0xRRGGBB colours, amount clamped to 0..1 (0 gives first, 1 second); the
     * result has no alpha.
     */
    public static int interpolate(int first, int second, float amount) {
        float a = Math.max(0.0F, Math.min(1.0F, amount));
        // The & 255 masks drop any alpha bits of the inputs.
        int red = Math.round(((first >> 16) & 255) * (1.0F - a) + ((second >> 16) & 255) * a);
        int green = Math.round(((first >> 8) & 255) * (1.0F - a) + ((second >> 8) & 255) * a);
        int blue = Math.round((first & 255) * (1.0F - a) + (second & 255) * a);
        // Example: 0xFF0000 to 0x00FF00 at 0.5 rounds 127.5 up to 128 each, giving 0x808000.
        return red << 16 | green << 8 | blue;
    }
}
