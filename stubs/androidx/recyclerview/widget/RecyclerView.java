// Stand-in for androidx.recyclerview's RecyclerView (an AAR): it lays out every row of its adapter at
// once (no recycling), one per line, or in lines of spanCount cells with a GridLayoutManager.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds one view per adapter position, all at once, inside a LinearLayout, with no recycling or
 * scrolling of its own; unlike androidx's RecyclerView, every holder is created and bound again on
 * each setAdapter, setLayoutManager or notifyDataSetChanged, so a long list builds every row.
 */
public class RecyclerView extends LinearLayout {
    public static final int NO_POSITION = -1;
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    private Adapter adapter;
    private LayoutManager layoutManager;
    final List<ViewHolder> holders = new ArrayList<>();

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    /** Every row is laid out at once, so a fixed size changes nothing here. */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        if (layoutManager != null) {
            layoutManager.recyclerView = this;
            setOrientation(layoutManager.orientation);
        }
        // Rows are rebuilt right away on each call, not on a later layout pass as in androidx.
        layoutRows();
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        if (adapter != null) {
            adapter.recyclerView = this;
        }
        layoutRows();
    }

    /** Creates and binds a holder per adapter position and lays the rows out. */
    @SuppressWarnings("unchecked")
    void layoutRows() {
        removeAllViews();
        holders.clear();
        if (adapter == null || layoutManager == null) {
            return;
        }
        int spanCount = layoutManager.getSpanCount();
        LinearLayout line = null;
        for (int position = 0; position < adapter.getItemCount(); position++) {
            ViewGroup parent = this;
            if (spanCount > 1) {
                if (position % spanCount == 0) {
                    line = new LinearLayout(getContext());
                    line.setOrientation(HORIZONTAL);
                    line.setWeightSum(spanCount);
                    addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                }
                parent = line;
            }
            ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position));
            holder.position = position;
            adapter.onBindViewHolder(holder, position);
            holders.add(holder);
            if (spanCount > 1) {
                parent.addView(holder.itemView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            } else {
                parent.addView(holder.itemView, layoutManager.reverseLayout ? 0 : -1);
            }
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        RecyclerView recyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            if (recyclerView != null) {
                recyclerView.layoutRows();
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = NO_POSITION;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }
    }

    public abstract static class LayoutManager {
        RecyclerView recyclerView;
        int orientation = VERTICAL;
        boolean reverseLayout;

        int getSpanCount() {
            return 1;
        }

        public View findViewByPosition(int position) {
            if (recyclerView == null || position < 0 || position >= recyclerView.holders.size()) {
                return null;
            }
            return recyclerView.holders.get(position).itemView;
        }

        /** The first (or last) position whose row shows on screen, or NO_POSITION. */
        int findVisible(boolean first) {
            int found = NO_POSITION;
            if (recyclerView != null) {
                android.graphics.Rect rect = new android.graphics.Rect();
                for (ViewHolder holder : recyclerView.holders) {
                    if (holder.itemView.getGlobalVisibleRect(rect)) {
                        found = holder.position;
                        if (first) {
                            break;
                        }
                    }
                }
            }
            return found;
        }
    }
}
