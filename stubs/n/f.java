// Stand-in: n.f is androidx.profileinstaller's ProfileInstaller under its shortened name: a = the
// diagnostics callback that ignores everything, s(context, executor, diagnostics, force) =
// writeProfile. Installing an ART profile has no meaning here, so s writes nothing and reports
// nothing.
package n;

import android.content.Context;

import java.util.concurrent.Executor;

public final class f {
    /** Receives the result codes of a profile write. */
    public interface Diagnostics {
        void onResultReceived(int code, Object data);
    }

    public static final Diagnostics a = (code, data) -> {
    };

    private f() {
    }

    public static void s(Context context, Executor executor, Diagnostics diagnostics, boolean forceWriteProfile) {
    }
}
