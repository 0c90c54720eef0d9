// Stand-in for the support library's RecyclerView: a vertical list that creates and binds one
// holder per adapter item and lets the item animator animate the added views.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * As a LinearLayout it does no scrolling of its own, unlike the library.
 */
public class RecyclerView extends LinearLayout {
    private ItemAnimator itemAnimator;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        // LinearLayoutManager, the only one, lays items out vertically as this view already does.
    }

    public void setItemAnimator(ItemAnimator animator) {
        itemAnimator = animator;
    }

    public <VH extends ViewHolder> void setAdapter(Adapter<VH> adapter) {
        removeAllViews();
        for (int position = 0; position < adapter.getItemCount(); position++) {
            // View type is always 0, and every item gets a new holder with none recycled, unlike
            // the library.
            VH holder = adapter.onCreateViewHolder(this, 0);
            adapter.onBindViewHolder(holder, position);
            addView(holder.itemView);
            if (itemAnimator != null) {
                itemAnimator.animateAdd(holder);
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();
    }

    public abstract static class LayoutManager {
    }

    public abstract static class ItemAnimator {
        public abstract boolean animateAdd(ViewHolder holder);

        public static class ItemHolderInfo {
        }
    }
}
