/*
 * Precomputes the CAM16 viewing-condition constants from a white point, an adapting luminance, a
 * background L* and a surround factor. make converts the white point to cone space with
 * ColorMatrices.xyzToCam16Rgb. From it, make derives the degree of adaptation and the
 * luminance-level factor fl. These then give the per-channel discount factors and the achromatic
 * response of white. yFromLstar supplies the background luminance.
 */
package color.cam;

/** CAM16 viewing conditions; DEFAULT is D65, La = 200/π · Y(L* 50)/100, background L* 50, average surround. */
public final class ViewingConditions {

    /**
     * For a mid-grey scene (L* 50), Y is about 18.42, which gives la = 200/π · 0.1842, about
     * 11.73.
     */
    public static final ViewingConditions DEFAULT = make(new float[] {95.047f, 100.0f, 108.883f},
            (float) (200.0 / Math.PI * yFromLstar(50.0) / 100.0), 50.0f, 1.0f, false);

    public final float n;
    public final float aw;
    public final float nbb;
    public final float ncb;
    public final float c;
    public final float nc;
    public final float[] rgbD;
    public final float fl;
    public final float flRoot;
    public final float z;

    private ViewingConditions(float n, float aw, float nbb, float ncb, float c, float nc, float[] rgbD,
                              float fl, float flRoot, float z) {
        this.n = n;
        this.aw = aw;
        this.nbb = nbb;
        this.ncb = ncb;
        this.c = c;
        this.nc = nc;
        this.rgbD = rgbD;
        this.fl = fl;
        this.flRoot = flRoot;
        this.z = z;
    }

    /** f is the surround factor F (1.0 average, 0.9 dim, 0.8 dark). */
    static ViewingConditions make(float[] white, float la, float backgroundLstar, float f, boolean discounting) {
        float[][] m = ColorMatrices.xyzToCam16Rgb;
        float[] rgbW = new float[3];
        for (int i = 0; i < 3; i++) {
            rgbW[i] = m[i][0] * white[0] + m[i][1] * white[1] + m[i][2] * white[2];
        }
        // c is interpolated linearly between surrounds: f = 1.0 gives 0.69, f = 0.9 gives 0.59,
        // and f = 0.8 gives 0.525.
        float c = f >= 0.9f ? 0.59f + (0.69f - 0.59f) * (f - 0.9f) * 10.0f : 0.525f + (0.59f - 0.525f) * (f - 0.8f) * 10.0f;
        float d = discounting ? 1.0f : f * (1.0f - (float) Math.exp((-la - 42.0f) / 92.0f) / 3.6f);
        // The degree of adaptation d is clamped to 0..1. Discounting the illuminant means full
        // adaptation, d = 1.
        d = Math.max(0.0f, Math.min(1.0f, d));
        float k = 1.0f / (5.0f * la + 1.0f);
        float k4 = k * k * k * k;
        float k4F = 1.0f - k4;
        // fl blends la and the cube root of 5·la, weighted by k⁴, where k = 1/(5·la + 1).
        float fl = (float) (k4 * la + 0.1 * k4F * k4F * Math.cbrt(5.0 * la));
        // n is the background luminance divided by the white luminance. With L* 50 and a white Y
        // of 100, n is about 0.184.
        float n = (float) (yFromLstar(backgroundLstar) / white[1]);
        float z = 1.48f + (float) Math.sqrt(n);
        float nbb = 0.725f / (float) Math.pow(n, 0.2);
        float[] rgbD = new float[3];
        float[] rgbA = new float[3];
        for (int i = 0; i < 3; i++) {
            // Per-channel discount: with d = 1 this is 100/rgbW, which scales white to 100; with d
            // = 0 it is 1.
            rgbD[i] = d * (100.0f / rgbW[i]) + 1.0f - d;
            float af = (float) Math.pow(fl * rgbD[i] * rgbW[i] / 100.0, 0.42);
            rgbA[i] = 400.0f * af / (af + 27.13f);
        }
        float aw = (2.0f * rgbA[0] + rgbA[1] + 0.05f * rgbA[2]) * nbb;
        // The same nbb value is passed for both nbb and ncb. flRoot caches fl to the power 0.25.
        return new ViewingConditions(n, aw, nbb, nbb, c, f, rgbD, fl, (float) Math.pow(fl, 0.25), z);
    }

    /** Relative luminance Y (0..100) of a CIE L*. */
    static double yFromLstar(double lstar) {
        double ft = (lstar + 16.0) / 116.0;
        double ft3 = ft * ft * ft;
        // Uses the cube above the threshold 216/24389 and a linear segment below it. For example,
        // L* 50 gives ft of about 0.569 and Y of about 18.42.
        return 100.0 * (ft3 > 216.0 / 24389.0 ? ft3 : (116.0 * ft - 16.0) / (24389.0 / 27.0));
    }
}
