// Stand-in for the child-iterator lambda of androidx.core's ViewGroup.descendants (androidx.core is not
// on the class path): for a ViewGroup it gives an iterator over its children, for any other view null.
// Only app.sequences.FlatteningIterator (kind 1, the inlined androidx.core TreeIterator) names it.
package app.functions;

import android.view.View;
import android.view.ViewGroup;
import java.util.ArrayList;
import java.util.List;
import kotlin.jvm.functions.Function1;

public final class FlattenFunction implements Function1 {
    public static final FlattenFunction INSTANCE = new FlattenFunction();

    private FlattenFunction() {
    }

    @Override
    public Object invoke(Object child) {
        if (!(child instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) child;
        List<View> children = new ArrayList<>(group.getChildCount());
        for (int i = 0; i < group.getChildCount(); i++) {
            children.add(group.getChildAt(i));
        }
        return children.iterator();
    }
}
