// Stand-in: p.m0 is the shortened name of the ViewInfoStore.InfoRecord of androidx RecyclerView, as
// PageHost uses it: a = flags, b = info before, c = info after; a() takes a record, d.f(record)
// hands one back for reuse.
package p;

import java.util.ArrayDeque;

public final class m0 {
    public static final Pool d = new Pool();

    public int a;
    public H_2 b;
    public H_2 c;

    public static m0 a() {
        m0 record = d.free.poll();
        return record != null ? record : new m0();
    }

    /** Records handed back, up to 20. */
    public static final class Pool {
        private final ArrayDeque<m0> free = new ArrayDeque<>();

        public void f(m0 record) {
            if (free.size() < 20) {
                free.push(record);
            }
        }
    }
}
