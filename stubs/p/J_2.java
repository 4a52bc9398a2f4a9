// Stand-in: p.J_2 is the shortened name of the ViewBoundsCheck.Callback of androidx RecyclerView,
// as PageHost uses it: for layout manager b along axis a (0 across, 1 down), d() and c() give the
// start and end of the list inside its padding, b(child) and a(child) the start and end of a child
// including its margins.
package p;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public final class J_2 {
    public final int a;
    public final RecyclerView.LayoutManager b;

    public J_2(RecyclerView.LayoutManager layout, int axis) {
        this.b = layout;
        this.a = axis;
    }

    public int d() {
        return a == 0 ? b.getPaddingLeft() : b.getPaddingTop();
    }

    public int c() {
        return a == 0 ? b.getWidth() - b.getPaddingRight() : b.getHeight() - b.getPaddingBottom();
    }

    public int b(View child) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
        return a == 0 ? child.getLeft() - lp.leftMargin : child.getTop() - lp.topMargin;
    }

    public int a(View child) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
        return a == 0 ? child.getRight() + lp.rightMargin : child.getBottom() + lp.bottomMargin;
    }
}
