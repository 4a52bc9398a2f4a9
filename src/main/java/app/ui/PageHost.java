package app.ui;

import android.view.View;

import app.actions.MenuDialogs;
import de.brivoto.tjsphere.LauncherActivity;
import de.brivoto.tjsphere.model.WidgetItem;
import de.brivoto.tjsphere.model.WidgetPage;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ConcurrentNavigableMap;
import java.util.regex.Matcher;

/**
 * Multi-purpose holder; {@link #kind} selects which role the two state fields play.
 */
public final class PageHost implements WidgetPageListener {
    /**
     * Chosen by the constructor. Every other method assumes the field types its kind set up, and a
     * wrong kind fails with ClassCastException at the first cast.
     */
    public final int kind;
    public Object primary;
    public Object secondary;

    public PageHost(int kind) {
        this.kind = kind;
        switch (kind) {
            // Kind 4 pairs a b.i_2 in primary with a b.d_2 in secondary, as used by putKeyed,
            // addPostInfo, popInfo, clearLowestFlag and removeHolder. Any other value leaves both
            // fields null, and ensureSize and getGroups then create theirs on demand.
            case 4: {
                this.primary = new b.i_2();
                b.d_2 holders = new b.d_2();
                holders.a = false;
                // Smallest capacity (2^n - 12) that holds 80 bytes
                int shift = 4;
                int capacity;
                while (true) {
                    capacity = 80;
                    if (shift >= 32) {
                        break;
                    }
                    capacity = (1 << shift) - 12;
                    if (80 <= capacity) {
                        break;
                    }
                    shift++;
                }
                // The loop stops at shift 7: 2^7 - 12 = 116 bytes, so the key and value arrays
                // start with 14 slots each.
                int size = capacity / 8;
                holders.b = new long[size];
                holders.c = new Object[size];
                holders.d = 0;
                this.secondary = holders;
                return;
            }
            default:
                return;
        }
    }

    public PageHost(Map map, List list) {
        this.kind = 5;
        this.primary = map;
        this.secondary = list;
    }

    public PageHost(p.J_2 callback) {
        this.kind = 3;
        this.primary = callback;
        p.l0 flags = new p.l0();
        flags.a = 0;
        this.secondary = flags;
    }

    public PageHost(WidgetTabsView view, LauncherActivity activity) {
        this.kind = 0;
        this.primary = activity;
        this.secondary = view;
    }

    public PageHost(Matcher matcher, String input) {
        this.kind = 1;
        this.primary = matcher;
    }

    /** Returns an error message if the type is an interface or abstract class, otherwise null. */
    public static String checkInstantiable(Class type) {
        // Interface is tested first because interfaces also report the abstract modifier, which
        // would otherwise give them the abstract-class message.
        int modifiers = type.getModifiers();
        if (Modifier.isInterface(modifiers)) {
            return "Interfaces can't be instantiated! Register an InstanceCreator or a TypeAdapter for this type. Interface name: "
                    .concat(type.getName());
        }
        if (Modifier.isAbstract(modifiers)) {
            return "Abstract classes can't be instantiated! Register an InstanceCreator or a TypeAdapter for this type. Class name: "
                    .concat(type.getName());
        }
        return null;
    }

    /**
     * These listener methods need the (WidgetTabsView, LauncherActivity) constructor. With any
     * other kind the casts fail.
     */
    @Override
    public void onItemChanged(WidgetPage page, WidgetItem item) {
        MenuDialogs.showWidgetPicker((LauncherActivity) primary, page, item);
    }

    @Override
    public void onPageSelected(WidgetPage page) {
        MenuDialogs.showWidgetPicker((LauncherActivity) primary, page, null);
    }

    @Override
    public boolean isEditing() {
        return ((LauncherActivity) primary).isEditing();
    }

    @Override
    public void onPageRemoved(WidgetPage page) {
        ((WidgetTabsView) secondary).showTabMenu(page);
    }

    @Override
    public void setEditing(boolean enabled) {
        ((LauncherActivity) primary).setEditing(enabled);
    }

    public void putKeyed(long key, p.c0_2 holder) {
        b.d_2 holders = (b.d_2) this.secondary;
        // A negative result is read as the bitwise complement of the insertion point. An existing
        // key just has its value replaced.
        int index = b.c_2.a(holders.b, holders.d, key);
        if (index >= 0) {
            holders.c[index] = holder;
        } else {
            int insertAt = ~index;
            int size = holders.d;
            if (insertAt < size) {
                Object[] values = holders.c;
                // A slot emptied by removeHolder holds b.d_2.e, so it is reused in place without
                // shifting anything.
                if (values[insertAt] == b.d_2.e) {
                    holders.b[insertAt] = key;
                    values[insertAt] = holder;
                    return;
                }
            }
            // When removeHolder has set the flag and the arrays are full, holders.a() runs first.
            // The search is then repeated, so insertAt matches the arrays after that call.
            if (holders.a && size >= holders.b.length) {
                holders.a();
                insertAt = ~b.c_2.a(holders.b, holders.d, key);
            }
            int count = holders.d;
            if (count >= holders.b.length) {
                // Growth keeps the 2^n - 12 rule. For example, count 14 needs 120 bytes, and the
                // first fit is 2^8 - 12 = 244, giving 30 slots.
                int bytes = (count + 1) * 8;
                for (int shift = 4; shift < 32; shift++) {
                    int candidate = (1 << shift) - 12;
                    if (bytes <= candidate) {
                        bytes = candidate;
                        break;
                    }
                }
                int newSize = bytes / 8;
                long[] newKeys = new long[newSize];
                Object[] newValues = new Object[newSize];
                long[] keys = holders.b;
                System.arraycopy(keys, 0, newKeys, 0, keys.length);
                Object[] values = holders.c;
                System.arraycopy(values, 0, newValues, 0, values.length);
                holders.b = newKeys;
                holders.c = newValues;
            }
            // Entries from insertAt onward move one slot right in both arrays together, which
            // keeps keys and values aligned.
            int tail = holders.d - insertAt;
            if (tail != 0) {
                long[] keys = holders.b;
                int next = insertAt + 1;
                System.arraycopy(keys, insertAt, keys, next, tail);
                Object[] values = holders.c;
                System.arraycopy(values, insertAt, values, next, holders.d - insertAt);
            }
            holders.b[insertAt] = key;
            holders.c[insertAt] = holder;
            holders.d++;
        }
    }

    public void addPostInfo(p.c0_2 holder, p.H_2 info) {
        b.i_2 infos = (b.i_2) this.primary;
        p.m0 record = (p.m0) infos.get(holder);
        if (record == null) {
            record = p.m0.a();
            infos.put(holder, record);
        }
        // Bit 8 marks record.c as set. popInfo with flag 8 returns it and clears the bit.
        record.c = info;
        record.a |= 8;
    }

    public void clear() {
        // Only the position array is reset to -1, and it keeps its size. The list in secondary is
        // dropped entirely.
        int[] positions = (int[]) this.primary;
        if (positions != null) {
            Arrays.fill(positions, -1);
        }
        this.secondary = null;
    }

    /** Grows the position array (filled with -1) so that it covers the given index. */
    public void ensureSize(int position) {
        int[] positions = (int[]) this.primary;
        if (positions == null) {
            // The first allocation is never below 11 entries: position 3 gives max(3, 10) + 1 =
            // 11.
            int[] created = new int[Math.max(position, 10) + 1];
            this.primary = created;
            Arrays.fill(created, -1);
        } else if (position >= positions.length) {
            int length;
            // The length doubles until the index fits. For example, length 11 and position 30 go
            // 11, 22, 44.
            for (length = positions.length; length <= position; length *= 2) {}
            System.arraycopy(positions, 0, this.primary = new int[length], 0, positions.length);
            int[] grown = (int[]) this.primary;
            Arrays.fill(grown, positions.length, grown.length, -1);
        }
    }

    /** Returns the first child matching the preferred flags, else the last one matching the acceptable flags. */
    public View findView(int start, int end, int preferredFlags, int acceptableFlags) {
        p.J_2 callback = (p.J_2) this.primary;
        int parentStart = callback.d();
        int parentEnd = callback.c();
        // end is exclusive and may lie below start, in which case the scan runs backwards. With
        // both flag sets 0 the result is null.
        int step = end > start ? 1 : -1;
        View acceptable = null;
        for (; start != end; start += step) {
            View child;
            switch (callback.a) {
                case 0:
                    child = callback.b.t(start);
                    break;
                default:
                    child = callback.b.t(start);
                    break;
            }
            int childStart = callback.b(child);
            int childEnd = callback.a(child);
            // The single p.l0 in secondary is overwritten for each child, so it only ever reflects
            // the current one.
            p.l0 flags = (p.l0) this.secondary;
            flags.b = parentStart;
            flags.c = parentEnd;
            flags.d = childStart;
            flags.e = childEnd;
            if (preferredFlags != 0) {
                flags.a = preferredFlags;
                if (flags.a()) {
                    return child;
                }
            }
            if (acceptableFlags != 0) {
                flags.a = acceptableFlags;
                if (flags.a()) {
                    // There is no early return here, so a later acceptable child replaces an
                    // earlier one.
                    acceptable = child;
                }
            }
        }
        return acceptable;
    }

    public v.o_2 createConstructor(A.a_2 typeToken) {
        Map creators = (Map) this.primary;
        Type type = typeToken.b;
        if (creators.get(type) != null) {
            throw new ClassCastException();
        }
        Class rawType = typeToken.a;
        if (creators.get(rawType) != null) {
            throw new ClassCastException();
        }
        boolean isEnumSet = EnumSet.class.isAssignableFrom(rawType);
        B.a_2 collectionConstructor = null;
        v.f enumConstructor;
        // EnumSet and EnumMap are decided before the no-arg constructor lookup.
        if (isEnumSet) {
            enumConstructor = new v.f(type, 0);
        } else if (rawType == EnumMap.class) {
            enumConstructor = new v.f(type, 1);
        } else {
            enumConstructor = null;
        }
        if (enumConstructor != null) {
            return enumConstructor;
        }
        v.d_2.e((List) this.secondary);
        v.o_2 defaultConstructor;
        resolved: {
            noDefault: {
                // Interfaces also carry the abstract modifier, so they skip the constructor lookup
                // as well.
                if (!Modifier.isAbstract(rawType.getModifiers())) {
                    Constructor declaredConstructor;
                    try {
                        declaredConstructor = rawType.getDeclaredConstructor(null);
                    } catch (NoSuchMethodException e) {
                        break noDefault;
                    }
                    c.a_2 accessor = y.c_2.a;
                    String error;
                    try {
                        declaredConstructor.setAccessible(true);
                        error = null;
                    } catch (Exception e) {
                        error = "Failed making constructor '" + y.c_2.b(declaredConstructor)
                                + "' accessible; either increase its visibility or write a custom InstanceCreator or TypeAdapter for its declaring type: "
                                + e.getMessage();
                    }
                    if (error != null) {
                        // A failure to make the constructor accessible is returned as a v.e_2
                        // holding the message, not thrown here.
                        defaultConstructor = new v.e_2(error, 1);
                        break resolved;
                    }
                    defaultConstructor = new h.i_2(4, declaredConstructor);
                    break resolved;
                }
            }
            defaultConstructor = null;
        }
        if (defaultConstructor != null) {
            return defaultConstructor;
        }
        chosen: {
            // Subtypes are tested before their supertypes: SortedSet before Set, and
            // ConcurrentNavigableMap before ConcurrentMap and SortedMap, both of which it extends.
            if (Collection.class.isAssignableFrom(rawType)) {
                if (SortedSet.class.isAssignableFrom(rawType)) {
                    collectionConstructor = new B.a_2(5);
                } else if (Set.class.isAssignableFrom(rawType)) {
                    collectionConstructor = new B.a_2(6);
                } else if (Queue.class.isAssignableFrom(rawType)) {
                    collectionConstructor = new B.a_2(7);
                } else {
                    collectionConstructor = new B.a_2(8);
                }
            } else if (Map.class.isAssignableFrom(rawType)) {
                if (ConcurrentNavigableMap.class.isAssignableFrom(rawType)) {
                    collectionConstructor = new B.a_2(9);
                } else if (ConcurrentMap.class.isAssignableFrom(rawType)) {
                    collectionConstructor = new B.a_2(10);
                } else if (SortedMap.class.isAssignableFrom(rawType)) {
                    collectionConstructor = new B.a_2(11);
                } else {
                    // Only a parameterized map whose key type is not String gets 12. Raw maps and
                    // String-keyed maps get 13.
                    if (type instanceof ParameterizedType) {
                        Type keyType = ((ParameterizedType) type).getActualTypeArguments()[0];
                        Objects.requireNonNull(keyType);
                        Type canonicalKeyType = v.d_2.a(keyType);
                        Class rawKeyType = v.d_2.g(canonicalKeyType);
                        canonicalKeyType.hashCode();
                        if (!String.class.isAssignableFrom(rawKeyType)) {
                            collectionConstructor = new B.a_2(12);
                            break chosen;
                        }
                    }
                    collectionConstructor = new B.a_2(13);
                }
            }
        }
        if (collectionConstructor != null) {
            return collectionConstructor;
        }
        // Reached only when nothing above applied. Interfaces and abstract classes therefore end
        // here with an error object, not an exception.
        String message = checkInstantiable(rawType);
        if (message != null) {
            return new v.e_2(message, 0);
        }
        return new h.i_2(3, rawType);
    }

    public List getGroups() {
        // The object is created on the first call and cached in secondary, so later calls return
        // the same one.
        if (this.secondary == null) {
            this.secondary = new e0.d_2(this);
        }
        e0.d_2 groups = (e0.d_2) this.secondary;
        return groups;
    }

    public boolean isInBounds(View view) {
        p.J_2 callback = (p.J_2) this.primary;
        int parentStart = callback.d();
        int parentEnd = callback.c();
        int childStart = callback.b(view);
        int childEnd = callback.a(view);
        p.l0 flags = (p.l0) this.secondary;
        flags.b = parentStart;
        flags.c = parentEnd;
        flags.d = childStart;
        flags.e = childEnd;
        flags.a = 24579;
        return flags.a();
    }

    /** Shifts stored positions up after items were inserted. */
    public void shiftForInsert(int start, int count) {
        int[] positions = (int[]) this.primary;
        // Nothing happens when no array exists yet or when start lies past its end.
        if (positions != null && start < positions.length) {
            int end = start + count;
            ensureSize(end);
            int[] grown = (int[]) this.primary;
            // Example: start 2, count 3, length 11. Entries 2..7 move to 5..10 and the old last
            // three are dropped, then 2..4 are set to -1.
            System.arraycopy(grown, start, grown, end, grown.length - start - count);
            Arrays.fill((int[]) this.primary, start, end, -1);
            List items = (ArrayList) this.secondary;
            if (items != null) {
                // Tracked items at or after start move up by count. Items before start keep their
                // position.
                for (int index = items.size() - 1; index >= 0; index--) {
                    p.i0 item = (p.i0) ((ArrayList) this.secondary).get(index);
                    int position = item.a;
                    if (position >= start) {
                        item.a = position + count;
                    }
                }
            }
        }
    }

    /** Shifts stored positions down after items were removed, dropping entries in the removed range. */
    public void shiftForRemove(int start, int count) {
        int[] positions = (int[]) this.primary;
        if (positions != null && start < positions.length) {
            int end = start + count;
            ensureSize(end);
            int[] grown = (int[]) this.primary;
            // Example: start 2, count 3, length 11. Entries 5..10 move to 2..7, and the last three
            // slots are then set to -1.
            System.arraycopy(grown, end, grown, start, grown.length - start - count);
            int[] shifted = (int[]) this.primary;
            Arrays.fill(shifted, shifted.length - count, shifted.length, -1);
            List items = (ArrayList) this.secondary;
            if (items != null) {
                // Walking backwards lets remove(index) run without skipping an item. Items inside
                // the removed range are dropped, and later ones move down by count.
                for (int index = items.size() - 1; index >= 0; index--) {
                    p.i0 item = (p.i0) ((ArrayList) this.secondary).get(index);
                    int position = item.a;
                    if (position >= start) {
                        if (position < end) {
                            ((ArrayList) this.secondary).remove(index);
                        } else {
                            item.a = position - count;
                        }
                    }
                }
            }
        }
    }

    public p.H_2 popInfo(p.c0_2 holder, int flag) {
        b.i_2 infos = (b.i_2) this.primary;
        int index = infos.e(holder);
        if (index < 0) {
            return null;
        }
        // The record for index i is read from slot 2i + 1, so index 3 reads slot 7.
        p.m0 record = (p.m0) infos.b_3[(index << 1) + 1];
        if (record != null) {
            int flags = record.a;
            if ((flags & flag) != 0) {
                // Only 4 (record.b) and 8 (record.c) are accepted. The bit is cleared before that
                // check.
                int remaining = record.a = flags & ~flag;
                p.H_2 info;
                if (flag == 4) {
                    info = record.b;
                } else {
                    if (flag != 8) {
                        throw new IllegalArgumentException("Must provide flag PRE or POST");
                    }
                    info = record.c;
                }
                // Release the record once neither PRE nor POST info remains
                if ((remaining & 0xc) == 0) {
                    // The entry leaves the map by index before the record is cleared and passed to
                    // p.m0.d.f.
                    infos.h(index);
                    record.a = 0;
                    record.b = null;
                    record.c = null;
                    p.m0.d.f(record);
                }
                return info;
            }
        }
        return null;
    }

    public void clearLowestFlag(p.c0_2 holder) {
        p.m0 record = (p.m0) ((b.i_2) this.primary).get(holder);
        if (record == null) {
            return;
        }
        // Only bit 1 is cleared. Unlike in popInfo, the record stays in the map even when no bits
        // remain.
        record.a &= ~1;
    }

    public void removeHolder(p.c0_2 holder) {
        b.d_2 holders = (b.d_2) this.secondary;
        if (holders.a) {
            holders.a();
        }
        // The scan runs from the end by identity and marks only the first match. That slot gets
        // b.d_2.e instead of shifting, and holders.a is set, which putKeyed checks before growing.
        int index = holders.d - 1;
        while (index >= 0) {
            if (holders.a) {
                holders.a();
            }
            Object[] values = holders.c;
            Object value = values[index];
            if (holder != value) {
                index--;
                continue;
            }
            Object deleted = b.d_2.e;
            if (value != deleted) {
                values[index] = deleted;
                holders.a = true;
            }
            break;
        }
        // The record is dropped whether or not a matching slot was found above.
        p.m0 record = (p.m0) ((b.i_2) this.primary).remove(holder);
        if (record != null) {
            record.a = 0;
            record.b = null;
            record.c = null;
            p.m0.d.f(record);
        }
    }

    @Override
    public String toString() {
        switch (this.kind) {
            // Only the map kind prints its contents.
            case 5:
                return ((Map) this.primary).toString();
            default:
                return super.toString();
        }
    }
}
