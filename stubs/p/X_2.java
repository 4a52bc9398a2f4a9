// Stand-in: p.X_2 is androidx.recyclerview.widget.RecyclerView.SimpleOnItemTouchListener under its
// shortened names: a = onInterceptTouchEvent, b = onTouchEvent.
package p;

import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class X_2 implements RecyclerView.OnItemTouchListener {
    public boolean a(d0_2 recyclerView, MotionEvent e) {
        return false;
    }

    public void b(d0_2 recyclerView, MotionEvent e) {
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        return a(recyclerView, e);
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        b(recyclerView, e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
