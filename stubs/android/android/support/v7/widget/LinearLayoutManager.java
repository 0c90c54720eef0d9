// Stand-in for the support library's LinearLayoutManager: the vertical list that RecyclerView lays out.
package android.support.v7.widget;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    /**
     * Takes no Context, unlike the library.
     */
    public LinearLayoutManager() {
    }
}
