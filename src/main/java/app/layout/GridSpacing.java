/*
 * Sets item offsets for a RecyclerView grid with a fixed column count, giving gaps between columns
 * and between rows but no outer left or right margin.
 */
package app.layout;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacing extends RecyclerView.ItemDecoration {

    private final int columns;
    private final int spacing;

    public GridSpacing(int columns,int spacing) {
        this.columns = columns;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Column index comes from the adapter position; columns must be nonzero, since it is the
        // divisor here and in both offsets below.
        int column = position % columns;

        // Every item uses the inner split, so with 3 columns and 30, column 0 gets left 0 and
        // right 20.
        outRect.left = column * spacing / columns;
        outRect.right = spacing - (column+1) * spacing / columns;

        // Only the first row gets a top offset, while every row gets a bottom one, so each gap
        // between rows equals spacing.
        if(position < columns) outRect.top = spacing;
        outRect.bottom = spacing;

    }
}
