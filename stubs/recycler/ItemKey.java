// Stand-in: recycler.ItemKey is androidx RecyclerView.ViewHolder under an invented name (view =
// itemView). RecyclerView.ViewHolder (stubs/androidx/recyclerview/widget) extends it.
package recycler;

import android.view.View;

public abstract class ItemKey {
    public final View view;

    protected ItemKey(View view) {
        this.view = view;
    }
}
