/*
 * Holds a colour as six float components and converts between packed sRGB ints and that form using
 * the CAM16 colour appearance model. fromColor linearizes the RGB channels and maps them to XYZ
 * and then to cone responses through ColorMatrices. It adapts and compresses those responses and
 * derives hue, chroma, lightness and brightness under ViewingConditions.DEFAULT. fromJch builds an
 * instance from a given lightness, chroma and hue under the same conditions. toArgb runs the
 * inverse steps against caller-supplied conditions and packs the result through
 * ColorConverter.fromXyz.
 */
package color.cam;

import android.graphics.Color;
import colorspace.ColorConverter;

public final class Cam16 {

    /**
     * Hue in degrees. fromColor produces values in [0, 360), while fromJch stores whatever it is
     * given.
     */
    public final float hue;

    public final float chroma;

    public final float lightness;

    public final float brightness;

    /**
     * Both factories store m times cos(hue) here, where m = 43.85965 times ln(1 + 0.0228 times
     * flRoot times chroma).
     */
    public final float colorfulness;

    /**
     * Both factories store m times sin(hue) here, the partner of the value in colorfulness.
     */
    public final float saturation;

    public Cam16(float hue, float chroma, float lightness, float brightness, float colorfulness,
                 float saturation) {
        this.hue = hue;
        this.chroma = chroma;
        this.lightness = lightness;
        this.brightness = brightness;
        this.colorfulness = colorfulness;
        this.saturation = saturation;
    }

    public static Cam16 fromJch(
            float lightness, float chroma, float hue) {
        ViewingConditions vc = ViewingConditions.DEFAULT;
        float c = vc.c;
        double d = (double) lightness;
        Double.isNaN(d);
        double lightnessRatio = d / 100.0;
        Math.sqrt(lightnessRatio);
        float aW4 = vc.aw + 4.0f;
        // Here j is flRoot times chroma, the value that feeds the log compression below.
        float j = vc.flRoot * chroma;
        Math.sqrt(chroma / (float) Math.sqrt(lightnessRatio) * vc.c / aW4);
        double d3 = (double) j;
        Double.isNaN(d3);
        // Log compression: j = 10 gives 43.86 times ln(1.228), which is about 9.01.
        float m = 43.85965f * ((float) Math.log(1.0 + (0.0228 * d3)));
        // Hue is converted to radians with the float pi constant before cos and sin are taken.
        double d4 = (double) (3.1415927f * hue / 180.0f);
        float cos = (float) Math.cos(d4);
        float sin = (float) Math.sin(d4);
        // The brightness slot receives 1.7 times lightness divided by (1 + 0.007 times lightness).
        // Lightness 50 gives 85 / 1.35, about 62.96.
        Cam16 jchClass = new Cam16(hue, chroma, lightness, (1.7f * lightness) / ((0.007f * lightness) + 1.0f), (float) ((double) (m * cos)), (float) ((double) (m * sin)));
        return jchClass;
    }

    public static Cam16 fromColor(int color) {
        ViewingConditions vc = ViewingConditions.DEFAULT;
        float redL = ColorMatrices.linearized(Color.red(color));
        float greenL = ColorMatrices.linearized(Color.green(color));
        float blueL = ColorMatrices.linearized(Color.blue(color));
        // linear sRGB to XYZ
        float x = ((ColorMatrices.srgbToXyz[0][0] * redL) + (ColorMatrices.srgbToXyz[0][1] * greenL)) + (ColorMatrices.srgbToXyz[0][2] * blueL);
        float y = ((ColorMatrices.srgbToXyz[1][0] * redL) + (ColorMatrices.srgbToXyz[1][1] * greenL)) + (ColorMatrices.srgbToXyz[1][2] * blueL);
        float z = ((ColorMatrices.srgbToXyz[2][0] * redL) + (ColorMatrices.srgbToXyz[2][1] * greenL)) + (ColorMatrices.srgbToXyz[2][2] * blueL);
        // XYZ to cone responses
        float l = ((ColorMatrices.xyzToCam16Rgb[0][0] * x) + (ColorMatrices.xyzToCam16Rgb[0][1] * y)) + (ColorMatrices.xyzToCam16Rgb[0][2] * z);
        float m = ((ColorMatrices.xyzToCam16Rgb[1][0] * x) + (ColorMatrices.xyzToCam16Rgb[1][1] * y)) + (ColorMatrices.xyzToCam16Rgb[1][2] * z);
        float s = ((ColorMatrices.xyzToCam16Rgb[2][0] * x) + (ColorMatrices.xyzToCam16Rgb[2][1] * y)) + (ColorMatrices.xyzToCam16Rgb[2][2] * z);
        // vc.rgbD scales each cone response before compression.
        float rD = vc.rgbD[0] * l;
        float gD = vc.rgbD[1] * m;
        float bD = vc.rgbD[2] * s;
        // Each response is compressed with F = (abs(x) times fl / 100) to the power 0.42, and the
        // result keeps the sign of the response.
        double absLHL = (double) (Math.abs(rD) * vc.fl);
        Double.isNaN(absLHL);
        float rAF = (float) Math.pow(absLHL / 100.0, 0.42);
        double absRAL = (double) (Math.abs(gD) * vc.fl);
        Double.isNaN(absRAL);
        float gAF = (float) Math.pow(absRAL / 100.0, 0.42);
        double absGAL = (double) (Math.abs(bD) * vc.fl);
        Double.isNaN(absGAL);
        float bAF = (float) Math.pow(absGAL / 100.0, 0.42);
        // The result is 400 times sign times F divided by (F + 27.13), so its magnitude stays
        // below 400. F = 1 gives 400 / 28.13, about 14.22.
        float rA = (400.0f * Math.signum(rD) * rAF) / (rAF + 27.13f);
        float gA = (400.0f * Math.signum(gD) * gAF) / (gAF + 27.13f);
        float bA = (400.0f * Math.signum(bD) * bAF) / (bAF + 27.13f);
        double rAD = (double) (rA);
        Double.isNaN(rAD);
        double gAD = (double) (gA);
        Double.isNaN(gAD);
        double bAD = (double) (bA);
        Double.isNaN(bAD);
        // Opponent axes: a = (11r − 12g + b) / 11 and b = (r + g − 2b) / 9.
        float a2 = (float) ((gAD * -12.0d) + (rAD * 11.0d) + bAD) / 11.0f;
        double rgAD = (double) (rA + gA);
        Double.isNaN(bAD);
        Double.isNaN(rgAD);
        float b2 = (float) (rgAD - (bAD * 2.0d)) / 9.0f;
        float u = ((20.0f * rA) + (20.0f * gA) + (21.0f * bA)) / 20.0f;
        // p2 weights the three compressed responses 40:20:1 over 20. It feeds lightness, while u
        // feeds the chroma denominator.
        float p2 = ((40.0f * rA) + (20.0f * gA) + bA) / 20.0f;
        // hue in degrees, kept within [0, 360)
        float atan2 = (float) Math.atan2((double) b2, (double) a2) * 180.0f / 3.1415927f;
        // For example, a = 0 with a negative b gives −90 degrees, which becomes 270.
        if (atan2 < 0.0f) {
            atan2 += 360.0f;
        } else if (atan2 >= 360.0f) {
            atan2 -= 360.0f;
        }
        float hRad = (3.1415927f * atan2) / 180.0f;
        float aJ = p2 * vc.nbb;
        // J = 100 times (A / aw) to the power (c times z), where A = p2 times nbb. When A equals
        // aw, J is 100.
        float j = ((float) Math.pow(aJ / vc.aw, vc.z * vc.c)) * 100.0f;
        Math.sqrt(j / 100.0f);
        float aW4 = vc.aw + 4.0f;
        // Hues below 20.14 degrees are shifted up by 360 for the eccentricity term, so 10 degrees
        // is evaluated as 370.
        double hueD = atan2 < 20.14 ? atan2 + 360.0f : atan2;
        Double.isNaN(hueD);
        // t scales the opponent magnitude sqrt(a² + b²) by the eccentricity factor (cos(h + 2) +
        // 3.8) / 4 and by nc times ncb, then divides by u + 0.305.
        float t = (float) (Math.cos(hueD * 3.141592653589793 / 180.0 + 2.0) + 3.8) * 0.25f * 3846.1538f * vc.nc * vc.ncb
                * (float) Math.sqrt(b2 * b2 + a2 * a2) / (u + 0.305f);
        // alpha = (1.64 − 0.29^n)^0.73 times t^0.9, and chroma is then alpha times sqrt(J / 100).
        float alpha = (float) Math.pow(1.64 - Math.pow(0.29, vc.n), 0.73) * (float) Math.pow(t, 0.9);
        double jD = (double) j;
        Double.isNaN(jD);
        float c2 = alpha * ((float) Math.sqrt(jD / 100.0));
        float m2 = vc.flRoot * c2;
        Math.sqrt(alpha * vc.c / aW4);
        float m3 = (float) Math.log(m2 * 0.0228f + 1.0f) * 43.85965f;
        double hRad2 = (double) hRad;
        float a3 = m3 * ((float) Math.cos(hRad2));
        float b3 = m3 * ((float) Math.sin(hRad2));
        // Uses the same brightness formula as fromJch, applied to the computed J.
        float jBrightness = (1.7f * j) / (0.007f * j + 1.0f);
        Cam16 jChColorfulness = new Cam16(atan2, c2, j, jBrightness, a3, b3);
        return jChColorfulness;
    }

    public final int toArgb(ViewingConditions vc) {
        ViewingConditions viewingConditions = vc;
        // Recovers alpha = C / sqrt(J / 100). For example, J = 25 and C = 20 give 40. Zero chroma
        // or zero lightness yields 0, which avoids dividing by sqrt(0).
        float alpha = (this.chroma == 0.0f || this.lightness == 0.0f) ? 0.0f : this.chroma / ((float) Math.sqrt((double) this.lightness / 100.0));
        double pow = Math.pow(0.29, (double) viewingConditions.n);
        double d = (double) alpha;
        double pow2 = Math.pow(1.64 - pow, 0.73);
        Double.isNaN(d);
        // Inverts alpha = factor times t^0.9 by raising alpha divided by the factor to the power
        // 1/0.9.
        float t = (float) Math.pow(d / pow2, 1.1111111111111112);
        double d2 = (double) (this.hue * 3.1415927f / 180.0f);
        Double.isNaN(d2);
        float eHue = ((float) (Math.cos(2.0 + d2) + 3.8d)) * 0.25f;
        double d4 = (double) this.lightness;
        Double.isNaN(d4);
        double d5 = (double) viewingConditions.c;
        Double.isNaN(d5);
        double d6 = d4 / 100.0;
        double d7 = 1.0d / d5;
        double d8 = (double) viewingConditions.z;
        Double.isNaN(d8);
        // Inverts the lightness formula: A = aw times (J / 100) to the power 1/(c times z). J =
        // 100 gives aw.
        float ac = viewingConditions.aw * ((float) Math.pow(d6, d7 / d8));
        float p1 = eHue * 3846.1538f * viewingConditions.nc * viewingConditions.ncb;
        float p2 = ac / viewingConditions.nbb;
        float hSin = (float) Math.sin(d2);
        float hCos = (float) Math.cos(d2);
        // gamma is the opponent magnitude recovered from t, the hue and p2. a and b are its cosine
        // and sine projections.
        float gamma = (23.0f * (0.305f + p2) * t) / ((11.0f * t * hCos) + (23.0f * p1) + (108.0f * t * hSin));
        float a = hCos * gamma;
        float b = hSin * gamma;
        // These three rows turn p2, a and b back into compressed cone responses.
        float rA = (((p2 * 460.0f) + (451.0f * a) + (288.0f * b)) / 1403.0f);
        float gA = (((p2 * 460.0f) - (891.0f * a) - (261.0f * b)) / 1403.0f);
        float bA = (((p2 * 460.0f) - (220.0f * a) - (6300.0f * b)) / 1403.0f);
        double d10 = (double) Math.abs(rA);
        Double.isNaN(d10);
        double d11 = (double) Math.abs(rA);
        Double.isNaN(d11);
        // Undoes the compression from fromColor: base = 27.13 times abs(x) / (400 − abs(x)),
        // raised to 1/0.42, scaled by 100/fl and given the original sign. A response of 14.22
        // gives a base of about 1, matching the forward example. Magnitudes above 400 give a
        // negative base, which is clamped to 0.
        float rCBase = (float) Math.max(0.0, (d10 * 27.13d) / (400.0d - d11));
        float rF = Math.signum(rA) * (100.0f / viewingConditions.fl) * ((float) Math.pow(rCBase, 2.380952380952381));
        double d14 = (double) Math.abs(gA);
        Double.isNaN(d14);
        double d15 = (double) Math.abs(gA);
        Double.isNaN(d15);
        float gCBase = (float) Math.max(0.0, (d14 * 27.13d) / (400.0d - d15));
        float gF = Math.signum(gA) * (100.0f / viewingConditions.fl) * ((float) Math.pow(gCBase, 2.380952380952381));
        double d18 = (double) Math.abs(bA);
        Double.isNaN(d18);
        double d19 = (double) Math.abs(bA);
        Double.isNaN(d19);
        float bCBase = (float) Math.max(0.0, (d18 * 27.13d) / (400.0d - d19));
        float bF = Math.signum(bA) * (100.0f / viewingConditions.fl) * ((float) Math.pow(bCBase, 2.380952380952381));
        // Dividing by rgbD undoes the per-channel scaling applied before compression.
        float rC = rF / viewingConditions.rgbD[0];
        float gC = gF / viewingConditions.rgbD[1];
        float bC = bF / viewingConditions.rgbD[2];
        // The inverse matrix maps cone responses back to XYZ, which ColorConverter then packs into
        // an int colour.
        float rT = (ColorMatrices.cam16RgbToXyz[0][0] * rC) + (ColorMatrices.cam16RgbToXyz[0][1] * gC) + (ColorMatrices.cam16RgbToXyz[0][2] * bC);
        float gT = (ColorMatrices.cam16RgbToXyz[1][0] * rC) + (ColorMatrices.cam16RgbToXyz[1][1] * gC) + (ColorMatrices.cam16RgbToXyz[1][2] * bC);
        float bT = (ColorMatrices.cam16RgbToXyz[2][0] * rC) + (ColorMatrices.cam16RgbToXyz[2][1] * gC) + (ColorMatrices.cam16RgbToXyz[2][2] * bC);
        return ColorConverter.fromXyz(rT, gT, bT);
    }
}
