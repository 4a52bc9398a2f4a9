// Stand-in: p.d0_2 is the shortened name of androidx.recyclerview.widget.RecyclerView. Every
// RecyclerView (stubs/androidx/recyclerview/widget/RecyclerView.java, which holds the code)
// extends this class, so both names mean the same view. Only what the project calls on the short
// name is declared here.
package p;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class d0_2 extends ViewGroup {
    protected d0_2(Context context) {
        super(context);
    }

    public abstract void setLayoutManager(RecyclerView.LayoutManager layout);

    public abstract void setAdapter(RecyclerView.Adapter adapter);

    public abstract void setHasFixedSize(boolean hasFixedSize);

    @Override
    public abstract int computeHorizontalScrollOffset();

    @Override
    public abstract int computeHorizontalScrollRange();

    @Override
    public abstract int computeVerticalScrollOffset();

    @Override
    public abstract int computeVerticalScrollRange();
}
