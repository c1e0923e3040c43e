/*
 * Lays out a RecyclerView grid in the given activity and reads back the insets an ItemDecoration
 * gave each item. The grid uses a GridLayoutManager with the given number of columns and TextView
 * items 40 pixels high, and gets one exact measure and layout pass at 600 by 4000 pixels.
 */
package support;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** A RecyclerView grid of plain items, laid out in an activity, as a screen of the app shows one. */
public final class Grid {
    private Grid() {
    }

    /** Left, right, top and bottom offsets that the decoration gave each item, by adapter position. */
    public static int[][] offsets(Activity activity, RecyclerView.ItemDecoration decoration, int columns, int items) {
        RecyclerView grid = new RecyclerView(activity);
        GridLayoutManager layout = new GridLayoutManager(activity, columns);
        grid.setLayoutManager(layout);
        grid.addItemDecoration(decoration);
        grid.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView item = new TextView(parent.getContext());
                // The fixed 40-pixel height keeps the rows small, so the 4000-pixel pass lays out
                // many of them.
                item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 40));
                return new RecyclerView.ViewHolder(item) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("item " + position);
            }

            @Override
            public int getItemCount() {
                return items;
            }
        });
        activity.setContentView(grid);
        // Exact specs make the grid 600 by 4000 whatever the window size, so with 3 columns each
        // span is 200 pixels wide before the decoration's insets.
        grid.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 600, 4000);
        // The array is sized by item count but filled only for laid-out children; an item below
        // the 4000-pixel height gets no view and keeps a null row.
        int[][] offsets = new int[items][];
        for (int i = 0; i < grid.getChildCount(); i++) {
            View child = grid.getChildAt(i);
            offsets[grid.getChildAdapterPosition(child)] = new int[]{layout.getLeftDecorationWidth(child),
                    layout.getRightDecorationWidth(child), layout.getTopDecorationHeight(child), layout.getBottomDecorationHeight(child)};
        }
        return offsets;
    }
}
