// Stand-in: p.P_2 is androidx.recyclerview.widget.RecyclerView.OnScrollListener under its shortened
// names: a = onScrollStateChanged, b = onScrolled (without dx/dy).
package p;

import androidx.recyclerview.widget.RecyclerView;

public abstract class P_2 extends RecyclerView.OnScrollListener {
    public void a(d0_2 recyclerView, int newState) {
    }

    public void b(d0_2 recyclerView) {
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        a(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        b(recyclerView);
    }
}
