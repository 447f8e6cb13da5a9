// Stand-in for androidx.recyclerview's StaggeredGridLayoutManager (an AAR): lines of spanCount cells;
// the first and last shown positions are reported for each span.
package androidx.recyclerview.widget;

public class StaggeredGridLayoutManager extends RecyclerView.LayoutManager {
    private final int spanCount;

    public StaggeredGridLayoutManager(int spanCount, int orientation) {
        this.spanCount = spanCount;
    }

    @Override
    int getSpanCount() {
        return spanCount;
    }

    public int[] findFirstVisibleItemPositions(int[] into) {
        return perSpan(into, findVisible(true), 1);
    }

    public int[] findLastVisibleItemPositions(int[] into) {
        return perSpan(into, findVisible(false), -1);
    }

    /** The positions of the span cells on the line of the given position, from it onwards (or back). */
    private int[] perSpan(int[] into, int position, int step) {
        int[] positions = into != null && into.length >= spanCount ? into : new int[spanCount];
        for (int span = 0; span < spanCount; span++) {
            positions[span] = position == RecyclerView.NO_POSITION ? RecyclerView.NO_POSITION : position + step * span;
        }
        return positions;
    }
}
