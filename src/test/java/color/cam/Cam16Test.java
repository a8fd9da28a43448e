/*
 * Checks a colour-appearance conversion on a few ARGB colours. Pure red must give fixed lightness,
 * chroma and hue values, and white must give full lightness. Each colour must also survive a trip
 * to appearance values and back, both directly and after rebuilding it with fromJch from its own
 * lightness, chroma and hue.
 */
package color.cam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class Cam16Test {

    private static final int[] COLOURS = {0xFFFF0000, 0xFF00FF00, 0xFF0000FF, 0xFF808080, 0xFF3A7BC8, 0xFFFFFFFF};

    @Test
    public void redHasKnownJch() {
        Cam16 red = Cam16.fromColor(0xFFFF0000);
        assertEquals(46.445f, red.lightness, 0.05f);
        assertEquals(113.357f, red.chroma, 0.05f);
        assertEquals(27.408f, red.hue, 0.05f);
    }

    @Test
    public void whiteHasFullLightness() {
        assertEquals(100.0f, Cam16.fromColor(0xFFFFFFFF).lightness, 0.1f);
    }

    @Test
    public void fromColorRoundTrips() {
        for (int colour : COLOURS) {
            assertClose(colour, Cam16.fromColor(colour).toArgb(ViewingConditions.DEFAULT));
        }
    }

    @Test
    public void fromJchRoundTrips() {
        for (int colour : COLOURS) {
            Cam16 cam = Cam16.fromColor(colour);
            assertClose(colour, Cam16.fromJch(cam.lightness, cam.chroma, cam.hue).toArgb(ViewingConditions.DEFAULT));
        }
    }

    private static void assertClose(int expected, int actual) {
        // Shifts 0, 8, 16 and 24 pick out blue, green, red and alpha of the packed ARGB int. Each
        // channel may differ by 1, so 0x80 against 0x81 passes and 0x80 against 0x82 fails.
        for (int shift = 0; shift <= 24; shift += 8) {
            int diff = ((expected >>> shift) & 0xFF) - ((actual >>> shift) & 0xFF);
            assertTrue(Integer.toHexString(expected) + " -> " + Integer.toHexString(actual), Math.abs(diff) <= 1);
        }
    }
}
