/*
 * Converts CIE XYZ values to sRGB pixels. fromXyz applies the XYZ-to-linear-sRGB matrix row by
 * row, and delinearized applies the sRGB transfer curve to each channel.
 */
package colorspace;

public final class ColorConverter {

    private static final float[][] XYZ_TO_SRGB = {
            {3.2413774792388685f, -1.5376652402851851f, -0.49885366846268053f},
            {-0.9691452513005321f, 1.8758853451067872f, 0.04156585616912061f},
            {0.05562093689691305f, -0.20395524564742123f, 1.0571799111220335f}};

    private ColorConverter() {
    }

    /** XYZ (0..100 scale) to an opaque sRGB ARGB int, each channel rounded and clamped. */
    public static int fromXyz(float x, float y, float z) {
        int argb = 0xFF000000;
        for (int i = 0; i < 3; i++) {
            float[] row = XYZ_TO_SRGB[i];
            // Rows 0, 1 and 2 give red, green and blue; the shifts of 16, 8 and 0 put each channel
            // into its ARGB byte.
            argb |= delinearized((row[0] * x + row[1] * y + row[2] * z) / 100.0f) << (16 - 8 * i);
        }
        return argb;
    }

    private static int delinearized(float v) {
        double e = v <= 0.0031308 ? 12.92 * v : 1.055 * Math.pow(v, 1.0 / 2.4) - 0.055;
        // Out-of-gamut values clamp to 0 or 255 instead of spilling into the neighbouring bytes.
        return (int) Math.max(0, Math.min(255, Math.round(e * 255.0)));
    }
}
