// Stand-in: p.c0_2 is the shortened name of androidx.recyclerview.widget.RecyclerView.ViewHolder
// (see stubs/androidx/recyclerview/widget/RecyclerView.java).
package p;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class c0_2 extends RecyclerView.ViewHolder {
    public c0_2(View itemView) {
        super(itemView);
    }
}
