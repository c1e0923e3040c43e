/*
 * Checks Version.forDimensions against known symbol sizes. Square 10x10 and rectangular 8x18 give
 * their entries, and 144x144 gives its codeword total. Odd, unlisted or swapped sizes throw
 * FormatException.
 */
package app.version;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.zxing.FormatException;
import org.junit.Test;

public class VersionTest {

    @Test
    public void squareAndRectangularSizesHaveTheirEntries() throws FormatException {
        Version square = Version.forDimensions(10, 10);
        assertEquals(1, square.getNumber());
        assertEquals(8, square.getDataWidth());
        assertEquals(8, square.getTotalCodewords());
        Version rectangle = Version.forDimensions(8, 18);
        assertEquals(25, rectangle.getNumber());
        assertEquals(16, rectangle.getDataHeight());
        assertEquals(12, rectangle.getTotalCodewords());
        assertEquals(2178, Version.forDimensions(144, 144).getTotalCodewords());
    }

    @Test
    public void oddOrUnknownSizesAreFormatErrors() {
        // 11x11 is odd and 10x12 has no entry. 18x8 is the 8x18 size with rows and columns
        // swapped, which shows that argument order matters.
        assertThrows(FormatException.class, () -> Version.forDimensions(11, 11));
        assertThrows(FormatException.class, () -> Version.forDimensions(10, 12));
        assertThrows(FormatException.class, () -> Version.forDimensions(18, 8));
    }
}
