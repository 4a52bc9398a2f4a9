/*
 * Holds two untyped fields whose meaning depends on the constructor used, and that choice is
 * recorded in kind. Kind 0 forwards widget page events to a LauncherActivity and a WidgetTabsView;
 * kind 1 exposes a Matcher's groups as a cached list; kind 3 tests child views against bounds
 * through one reused flags object; kind 4 keeps per-holder records in a SimpleArrayMap and holders
 * by long key in a LongSparseArray; kind 5 builds Gson ObjectConstructors from a creator map and a
 * filter list. The position-table methods expect both fields to start null. Each method casts the
 * fields to the types of its own role.
 */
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

import androidx.collection.LongSparseArray;
import androidx.collection.SimpleArrayMap;
import com.google.gson.JsonIOException;
import com.google.gson.internal.GsonTypes;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.internal.ObjectConstructor;
import com.google.gson.internal.ReflectionAccessFilterHelper;
import com.google.gson.internal.UnsafeAllocator;
import com.google.gson.internal.reflect.ReflectionHelper;
import com.google.gson.reflect.TypeToken;
import java.lang.reflect.InvocationTargetException;
import java.util.AbstractList;
import java.util.ArrayDeque;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * Multi-purpose holder; {@link #kind} selects which role the two state fields play.
 */
public final class PageHost implements WidgetPageListener {
    /**
     * Set once by the constructor. Only toString branches on it, so every other method relies on
     * being called on an instance of the matching role.
     */
    public final int kind;
    public Object primary;
    public Object secondary;

    /**
     * With 4, primary becomes the record map and secondary the keyed holder array used by
     * putKeyed, addPostInfo, popInfo, clearLowestFlag and removeHolder. Any other value leaves
     * both fields null, which is the start state for ensureSize, clear and the shift methods.
     */
    public PageHost(int kind) {
        this.kind = kind;
        switch (kind) {
            case 4: {
                this.primary = new SimpleArrayMap();
                LongSparseArray holders = new LongSparseArray();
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
                int size = capacity / 8;
                this.secondary = holders;
                return;
            }
            default:
                return;
        }
    }

    /**
     * Kind 5: primary maps a Type or Class to a registered creator, and secondary is the list
     * handed to ReflectionAccessFilterHelper.
     */
    public PageHost(Map map, List list) {
        this.kind = 5;
        this.primary = map;
        this.secondary = list;
    }

    /**
     * Kind 3: the flags object is made once and reused by findView and isInBounds, which overwrite
     * its fields before every test.
     */
    public PageHost(p.J_2 callback) {
        this.kind = 3;
        this.primary = callback;
        p.l0 flags = new p.l0();
        flags.a = 0;
        this.secondary = flags;
    }

    /**
     * Kind 0: the activity goes in primary and the tabs view in secondary, matching the casts in
     * the listener methods below.
     */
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
        int modifiers = type.getModifiers();
        // Interfaces are tested before abstract classes because an interface's modifiers also
        // carry the abstract bit, so the other order would report an interface as an abstract
        // class.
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

    @Override
    public void onItemChanged(WidgetPage page, WidgetItem item) {
        MenuDialogs.showWidgetPicker((LauncherActivity) primary, page, item);
    }

    @Override
    public void onPageSelected(WidgetPage page) {
        // Selecting a page opens the same widget picker as an item change, with null in place of
        // an item.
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
        LongSparseArray holders = (LongSparseArray) this.secondary;
        // An existing key just has its value replaced; a slot emptied by removeHolder is reused.
        holders.put(key, holder);
    }

    /**
     * The holder's record is fetched, or obtained from p.m0.a() and stored on first use. The info
     * goes into c and flag 8 is set; popInfo clears that flag when it hands the info back.
     */
    public void addPostInfo(p.c0_2 holder, p.H_2 info) {
        SimpleArrayMap infos = (SimpleArrayMap) this.primary;
        p.m0 record = (p.m0) infos.get(holder);
        if (record == null) {
            record = p.m0.a();
            infos.put(holder, record);
        }
        record.c = info;
        record.a |= 8;
    }

    /**
     * Every slot is reset to -1 and the array keeps its length. Dropping the item list makes later
     * shifts skip item updates.
     */
    public void clear() {
        int[] positions = (int[]) this.primary;
        if (positions != null) {
            Arrays.fill(positions, -1);
        }
        this.secondary = null;
    }

    /** Grows the position array (filled with -1) so that it covers the given index. */
    public void ensureSize(int position) {
        // For example, a first call with 3 allocates max(3, 10) + 1 = 11 slots. A later call with
        // 25 doubles 11 to 22 and then to 44, copies the 11 old values and fills slots 11 to 43
        // with -1. A position already inside the array changes nothing.
        int[] positions = (int[]) this.primary;
        if (positions == null) {
            int[] created = new int[Math.max(position, 10) + 1];
            this.primary = created;
            Arrays.fill(created, -1);
        } else if (position >= positions.length) {
            int length;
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
        // The scan runs from start toward end, excluding end. When end is below start the step is
        // -1, so start = 5, end = 1 visits 5, 4, 3 and 2.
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
            // The parent and child bounds are written into the shared flags object before each
            // test; only its a field differs between the preferred and acceptable tests.
            p.l0 flags = (p.l0) this.secondary;
            flags.b = parentStart;
            flags.c = parentEnd;
            flags.d = childStart;
            flags.e = childEnd;
            // A preferred match returns at once, while an acceptable match is only remembered, so
            // a later one replaces it. A flag value of 0 skips that test.
            if (preferredFlags != 0) {
                flags.a = preferredFlags;
                if (flags.a()) {
                    return child;
                }
            }
            if (acceptableFlags != 0) {
                flags.a = acceptableFlags;
                if (flags.a()) {
                    acceptable = child;
                }
            }
        }
        // Null when no child passed either test, including the empty range where start equals end.
        return acceptable;
    }

    /**
     * Tries, in order, EnumSet or EnumMap handling, the type's own no-argument constructor, a
     * default collection or map implementation, and allocation without a constructor. The first
     * that applies is returned as a Gson ObjectConstructor.
     */
    public ObjectConstructor createConstructor(TypeToken typeToken) {
        Map creators = (Map) this.primary;
        Type type = typeToken.getType();
        if (creators.get(type) != null) {
            throw new ClassCastException();
        }
        Class rawType = typeToken.getRawType();
        if (creators.get(rawType) != null) {
            throw new ClassCastException();
        }
        boolean isEnumSet = EnumSet.class.isAssignableFrom(rawType);
        ObjectConstructor collectionConstructor = null;
        ObjectConstructor enumConstructor;
        if (isEnumSet) {
            // The enum class comes from the first type argument. A raw type, or a non-class
            // argument such as a wildcard, is reported only when the returned constructor runs, as
            // a JsonIOException.
            enumConstructor = () -> {
                if (type instanceof ParameterizedType) {
                    Type elementType = ((ParameterizedType) type).getActualTypeArguments()[0];
                    if (elementType instanceof Class) {
                        return EnumSet.noneOf((Class) elementType);
                    }
                    throw new JsonIOException("Invalid EnumSet type: " + type.toString());
                }
                throw new JsonIOException("Invalid EnumSet type: " + type.toString());
            };
        } else if (rawType == EnumMap.class) {
            enumConstructor = () -> {
                if (type instanceof ParameterizedType) {
                    Type keyType = ((ParameterizedType) type).getActualTypeArguments()[0];
                    if (keyType instanceof Class) {
                        return new EnumMap((Class) keyType);
                    }
                    throw new JsonIOException("Invalid EnumMap type: " + type.toString());
                }
                throw new JsonIOException("Invalid EnumMap type: " + type.toString());
            };
        } else {
            enumConstructor = null;
        }
        if (enumConstructor != null) {
            return enumConstructor;
        }
        ReflectionAccessFilterHelper.getFilterResult((List) this.secondary, rawType);
        ObjectConstructor defaultConstructor;
        resolved: {
            noDefault: {
                // Abstract types, and types with no declared no-argument constructor, go on to the
                // collection defaults.
                if (!Modifier.isAbstract(rawType.getModifiers())) {
                    Constructor declaredConstructor;
                    try {
                        declaredConstructor = rawType.getDeclaredConstructor(null);
                    } catch (NoSuchMethodException e) {
                        break noDefault;
                    }
                    String error;
                    try {
                        declaredConstructor.setAccessible(true);
                        error = null;
                    } catch (Exception e) {
                        error = "Failed making constructor '" + ReflectionHelper.constructorToString(declaredConstructor)
                                + "' accessible; either increase its visibility or write a custom InstanceCreator or TypeAdapter for its declaring type: "
                                + e.getMessage();
                    }
                    // A failed setAccessible becomes a constructor that throws the captured
                    // message on every call, so the error shows up when an instance is needed
                    // rather than here.
                    if (error != null) {
                        String failure = error;
                        defaultConstructor = () -> {
                            throw new JsonIOException(failure);
                        };
                        break resolved;
                    }
                    defaultConstructor = () -> {
                        try {
                            return declaredConstructor.newInstance();
                        } catch (InstantiationException ex) {
                            throw new RuntimeException("Failed to invoke constructor '" + ReflectionHelper.constructorToString(declaredConstructor) + "' with no args", ex);
                        } catch (InvocationTargetException ex) {
                            // The constructor's own exception is unwrapped from
                            // InvocationTargetException so that its cause is what gets reported.
                            throw new RuntimeException("Failed to invoke constructor '" + ReflectionHelper.constructorToString(declaredConstructor) + "' with no args", ex.getCause());
                        } catch (IllegalAccessException ex) {
                            throw ReflectionHelper.createExceptionForUnexpectedIllegalAccess(ex);
                        }
                    };
                    break resolved;
                }
            }
            defaultConstructor = null;
        }
        if (defaultConstructor != null) {
            return defaultConstructor;
        }
        chosen: {
            // Collection types get a concrete default matched from the most specific interface: a
            // SortedSet gets TreeSet, another Set gets LinkedHashSet, a Queue gets ArrayDeque, and
            // any other Collection gets ArrayList.
            if (Collection.class.isAssignableFrom(rawType)) {
                if (SortedSet.class.isAssignableFrom(rawType)) {
                    collectionConstructor = () -> new TreeSet();
                } else if (Set.class.isAssignableFrom(rawType)) {
                    collectionConstructor = () -> new LinkedHashSet();
                } else if (Queue.class.isAssignableFrom(rawType)) {
                    collectionConstructor = () -> new ArrayDeque();
                } else {
                    collectionConstructor = () -> new ArrayList();
                }
            } else if (Map.class.isAssignableFrom(rawType)) {
                // The order matters: a ConcurrentNavigableMap is also a ConcurrentMap and a
                // SortedMap, so it is tested first to get a ConcurrentSkipListMap.
                if (ConcurrentNavigableMap.class.isAssignableFrom(rawType)) {
                    collectionConstructor = () -> new ConcurrentSkipListMap();
                } else if (ConcurrentMap.class.isAssignableFrom(rawType)) {
                    collectionConstructor = () -> new ConcurrentHashMap();
                } else if (SortedMap.class.isAssignableFrom(rawType)) {
                    collectionConstructor = () -> new TreeMap();
                } else {
                    // Remaining maps get LinkedTreeMap unless the type is parameterized with a key
                    // whose raw type is not String. So Map<Integer, X> gives LinkedHashMap, while
                    // Map<String, X> and a raw Map give LinkedTreeMap.
                    if (type instanceof ParameterizedType) {
                        Type keyType = ((ParameterizedType) type).getActualTypeArguments()[0];
                        Objects.requireNonNull(keyType);
                        Type canonicalKeyType = GsonTypes.canonicalize(keyType);
                        Class rawKeyType = GsonTypes.getRawType(canonicalKeyType);
                        canonicalKeyType.hashCode();
                        if (!String.class.isAssignableFrom(rawKeyType)) {
                            collectionConstructor = () -> new LinkedHashMap();
                            break chosen;
                        }
                    }
                    collectionConstructor = () -> new LinkedTreeMap();
                }
            }
        }
        if (collectionConstructor != null) {
            return collectionConstructor;
        }
        // Only types that no earlier step handled reach this point. Interfaces and abstract
        // classes get a constructor that throws the checkInstantiable message. Any other type is
        // allocated through UnsafeAllocator, with a failure wrapped in RuntimeException.
        String message = checkInstantiable(rawType);
        if (message != null) {
            return () -> {
                throw new JsonIOException(message);
            };
        }
        return () -> {
            try {
                return UnsafeAllocator.INSTANCE.newInstance(rawType);
            } catch (Exception ex) {
                throw new RuntimeException("Unable to create instance of " + rawType + ". Registering an InstanceCreator or a TypeAdapter for this type, or adding a no-args constructor may fix this problem.", ex);
            }
        };
    }

    /**
     * The list is built once and cached in secondary, but it reads the matcher on every call, so
     * it follows the matcher's current match. Its size is groupCount() + 1 because group 0 is the
     * whole match. A group that took no part in the match reads as an empty string rather than
     * null.
     */
    public List getGroups() {
        if (this.secondary == null) {
            Matcher matcher = (Matcher) this.primary;
            this.secondary = new AbstractList<String>() {
                @Override
                public int size() {
                    return matcher.groupCount() + 1;
                }

                @Override
                public String get(int index) {
                    String group = matcher.group(index);
                    return group != null ? group : "";
                }
            };
        }
        List groups = (List) this.secondary;
        return groups;
    }

    /**
     * Runs the same bounds setup as findView for a single view and tests it with the fixed flag
     * value 24579.
     */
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
        // For example, inserting 2 at index 1 turns [5, 6, 7, 8, ...] into [5, -1, -1, 6, 7, 8,
        // ...], and every item whose a is 1 or more gains 2. The values in the last count slots
        // are shifted out of the array. Nothing happens when the table is null or start lies
        // beyond it.
        int[] positions = (int[]) this.primary;
        if (positions != null && start < positions.length) {
            int end = start + count;
            ensureSize(end);
            int[] grown = (int[]) this.primary;
            System.arraycopy(grown, start, grown, end, grown.length - start - count);
            Arrays.fill((int[]) this.primary, start, end, -1);
            List items = (ArrayList) this.secondary;
            if (items != null) {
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
        // For example, removing 2 at index 1 turns [5, 6, 7, 8, ...] into [5, 8, ...] and sets the
        // last 2 slots to -1. Items whose a is 1 or 2 are dropped, and those at 3 or more lose 2.
        // A null table, or a start beyond it, leaves everything unchanged.
        int[] positions = (int[]) this.primary;
        if (positions != null && start < positions.length) {
            int end = start + count;
            ensureSize(end);
            int[] grown = (int[]) this.primary;
            System.arraycopy(grown, end, grown, start, grown.length - start - count);
            int[] shifted = (int[]) this.primary;
            Arrays.fill(shifted, shifted.length - count, shifted.length, -1);
            List items = (ArrayList) this.secondary;
            if (items != null) {
                // Walking the items from the end keeps the remaining indexes valid after
                // remove(index).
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

    /**
     * Hands back and clears the PRE info (flag 4, field b) or POST info (flag 8, field c) of a
     * holder. It returns null when the holder has no record or that flag is not set. Any other
     * flag throws IllegalArgumentException, but only if the record has that flag set.
     */
    public p.H_2 popInfo(p.c0_2 holder, int flag) {
        SimpleArrayMap infos = (SimpleArrayMap) this.primary;
        int index = infos.indexOfKey(holder);
        if (index < 0) {
            return null;
        }
        p.m0 record = (p.m0) infos.valueAt(index);
        if (record != null) {
            int flags = record.a;
            if ((flags & flag) != 0) {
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
                    infos.removeAt(index);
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

    /**
     * Clears flag value 1 on the holder's record; a holder with no record is ignored.
     */
    public void clearLowestFlag(p.c0_2 holder) {
        p.m0 record = (p.m0) ((SimpleArrayMap) this.primary).get(holder);
        if (record == null) {
            return;
        }
        record.a &= ~1;
    }

    /**
     * The holder is matched by identity from the highest index down, and only the first match is
     * removed, so if it sits under several keys the others stay. Its record, if any, is then reset
     * and passed to p.m0.d.f, as popInfo does.
     */
    public void removeHolder(p.c0_2 holder) {
        LongSparseArray holders = (LongSparseArray) this.secondary;
        for (int index = holders.size() - 1; index >= 0; index--) {
            if (holder == holders.valueAt(index)) {
                holders.removeAt(index);
                break;
            }
        }
        p.m0 record = (p.m0) ((SimpleArrayMap) this.primary).remove(holder);
        if (record != null) {
            record.a = 0;
            record.b = null;
            record.c = null;
            p.m0.d.f(record);
        }
    }

    @Override
    public String toString() {
        // Only kind 5 prints its creator map; every other kind uses Object's default.
        switch (this.kind) {
            case 5:
                return ((Map) this.primary).toString();
            default:
                return super.toString();
        }
    }
}
