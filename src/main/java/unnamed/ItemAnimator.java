/*
 * Makes each added row transparent and fades it to full opacity over 300 ms, as FragmentManager2
 * does for animated screens.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;

/**
 * Fades added rows in.
 */
public final class ItemAnimator extends RecyclerView.ItemAnimator {

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        holder.itemView.setAlpha(0f);
        holder.itemView.animate().alpha(1f).setDuration(300);
        return true;
    }
}
