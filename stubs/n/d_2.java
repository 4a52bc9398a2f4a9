// Stand-in: n.d_2 is the executor androidx.profileinstaller's ProfileInstaller.writeProfile(Context)
// uses: it runs each task at once on the calling thread.
package n;

import java.util.concurrent.Executor;

public final class d_2 implements Executor {
    @Override
    public void execute(Runnable command) {
        command.run();
    }
}
