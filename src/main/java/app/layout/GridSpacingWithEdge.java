/*
 * Sets item offsets for a RecyclerView grid with a fixed column count, giving gaps of spacing
 * between columns and rows, and optionally an outer margin of spacing on the left and right edges.
 */
package app.layout;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingWithEdge extends RecyclerView.ItemDecoration {

    private final int columns;
    private final int spacing;
    private final boolean includeEdge;

    public GridSpacingWithEdge(int columns,int spacing,boolean includeEdge) {
        this.columns = columns;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % columns;
        if(includeEdge) {
            // With 3 columns and 30, column 0 gets 30 and 10, column 1 gets 20 and 20, and column
            // 2 gets 10 and 30, so both edges and every inner gap come to 30.
            outRect.left = spacing - column * spacing / columns;
            outRect.right = (column+1) * spacing / columns;
        }else{
            outRect.left = column * spacing / columns;
            outRect.right = spacing - (column+1) * spacing / columns;
        }

        if(position < columns) outRect.top = spacing;
        outRect.bottom = spacing;

    }
}
