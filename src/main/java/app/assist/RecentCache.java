/*
 * A LinkedHashMap from String keys to List values. Its lookup and removal overrides reject any
 * other key or value type up front and answer false, null or the default without consulting the
 * map. The constructor passes accessOrder straight to LinkedHashMap.
 */
package app.assist;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class RecentCache extends LinkedHashMap {
    @Override
    public final boolean containsKey(Object key) {
        if (!(key instanceof String)) {
            return false;
        }
        return super.containsKey((String) key);
    }

    @Override
    public final boolean containsValue(Object value) {
        if (!(value instanceof List)) {
            return false;
        }
        return super.containsValue((List) value);
    }

    @Override
    public final Object get(Object key) {
        if (!(key instanceof String)) {
            return null;
        }
        return (List) super.get((String) key);
    }

    @Override
    public final Object getOrDefault(Object key, Object defaultValue) {
        if (!(key instanceof String)) {
            return defaultValue;
        }
        // For a String key, defaultValue is cast to List, so a non-List default throws
        // ClassCastException.
        return (List) super.getOrDefault((String) key, (List) defaultValue);
    }

    @Override
    public final Object remove(Object key) {
        if (!(key instanceof String)) {
            return null;
        }
        return (List) super.remove((String) key);
    }

    @Override
    public final boolean remove(Object key, Object value) {
        if (!(key instanceof String)) {
            return false;
        }
        if (!(value instanceof List)) {
            return false;
        }
        return super.remove((String) key, (List) value);
    }

    public RecentCache(int initialCapacity, float loadFactor, boolean accessOrder) {
        super(initialCapacity, loadFactor, accessOrder);
    }

    // keeps at most 40 entries
    @Override
    public final boolean removeEldestEntry(Map.Entry entry) {
        // Once a put brings the size to 41, the eldest entry is dropped: the least recently
        // accessed one when accessOrder is true, otherwise the first inserted.
        return super.size() > 40;
    }
}
