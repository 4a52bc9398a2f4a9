// Stand-in: n.i_2 is androidx.profileinstaller's Handler28Impl under its shortened name: a(looper)
// makes an asynchronous Handler on the looper.
package n;

import android.os.Handler;
import android.os.Looper;

public final class i_2 {
    private i_2() {
    }

    public static Handler a(Looper looper) {
        return Handler.createAsync(looper);
    }
}
