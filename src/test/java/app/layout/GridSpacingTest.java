/*
 * Checks the left/right/top/bottom offsets that the two grid decorations give each item. The
 * offsets are measured through Grid.offsets on a grid of three columns and seven items, with
 * spacing 30.
 */
package app.layout;

import static org.junit.Assert.assertArrayEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import support.Grid;

@RunWith(RobolectricTestRunner.class)
public class GridSpacingTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void innerSpacingKeepsTheFirstItemInItsColumn() {
        // Without edges, each row's 60 units of inner space are shared as 20 per item. Column 0
        // gets 0/20, column 1 gets 10/10 and column 2 gets 20/0. Only the first row gets top 30,
        // and every item gets bottom 30.
        int[][] offsets = Grid.offsets(activity, new GridSpacing(3, 30), 3, 7);
        assertArrayEquals(new int[]{0, 20, 30, 30}, offsets[0]);
        assertArrayEquals(new int[]{10, 10, 30, 30}, offsets[1]);
        assertArrayEquals(new int[]{20, 0, 30, 30}, offsets[2]);
        assertArrayEquals(new int[]{0, 20, 0, 30}, offsets[3]);
        assertArrayEquals(new int[]{0, 20, 0, 30}, offsets[6]);
    }

    @Test
    public void edgeSpacingInsetsBothOuterEdges() {
        int[][] offsets = Grid.offsets(activity, new GridSpacingWithEdge(3, 30, true), 3, 7);
        // With edges, each item gets 40 units across. Column 0 gets 30/10, column 1 gets 20/20 and
        // column 2 gets 10/30, and the first row also gets top 30.
        assertArrayEquals(new int[]{30, 10, 30, 30}, offsets[0]);
        assertArrayEquals(new int[]{20, 20, 30, 30}, offsets[1]);
        assertArrayEquals(new int[]{10, 30, 30, 30}, offsets[2]);
        assertArrayEquals(new int[]{30, 10, 0, 30}, offsets[3]);
    }

    @Test
    public void withoutEdgeTheOuterEdgesStayEmpty() {
        int[][] offsets = Grid.offsets(activity, new GridSpacingWithEdge(3, 30, false), 3, 7);
        assertArrayEquals(new int[]{0, 20, 30, 30}, offsets[0]);
        assertArrayEquals(new int[]{20, 0, 0, 30}, offsets[5]);
    }
}
