/*
 * Scans every PNG in src/main/res/drawable and mipmap and finds each picture's most frequent
 * opaque colour. It fails when a picture has no such colour. It also fails when a checked or
 * selected picture shares its main colour with the plain picture of the same base name. The paths
 * are relative, so the test has to run from the module folder.
 */
package com.yl;

import org.junit.Test;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertNotEquals;

/** The placeholder pictures show: each has painted pixels, and a ticked or chosen state is another colour. */
public class PlaceholderArtTest {

    /** The most frequent opaque colour, or 0 when no pixel is painted. */
    private static int mainColour(File png) throws Exception {
        BufferedImage image = ImageIO.read(png);
        Map<Integer, Integer> counts = new HashMap<>();
        int best = 0;
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                int argb = image.getRGB(x, y);
                // Pixels with alpha 0 are skipped. best changes only when this colour's count is
                // now above the leader's, so ties keep the colour that got there first. Example:
                // with red and blue both at 3, whichever reached 3 first stays.
                if (argb >>> 24 > 0 && counts.merge(argb, 1, Integer::sum) > counts.getOrDefault(best, 0)) {
                    best = argb;
                }
            }
        }
        // An opaque colour is never 0, because its alpha byte is nonzero, so 0 can only mean no
        // pixel was painted.
        return best;
    }

    @Test
    public void everyPictureIsPaintedAndEveryStateHasItsOwnColour() throws Exception {
        for (String folder : new String[]{"drawable", "mipmap"}) {
            for (File png : new File("src/main/res", folder).listFiles((dir, name) -> name.endsWith(".png"))) {
                int colour = mainColour(png);
                assertNotEquals(png + " is blank", 0, colour);
                String name = png.getName();
                // For ic_checked.png the candidates are ic_check.png, ic.png and, since the third
                // replace changes nothing, ic_checked.png itself, which the equals check skips.
                for (String plain : new String[]{name.replace("_checked.", "_check."), name.replace("_checked.", "."), name.replace("_selected.", ".")}) {
                    File other = new File(png.getParentFile(), plain);
                    if (!plain.equals(name) && other.exists()) {
                        assertNotEquals(name + " looks like " + plain, mainColour(other), colour);
                    }
                }
            }
        }
    }
}
