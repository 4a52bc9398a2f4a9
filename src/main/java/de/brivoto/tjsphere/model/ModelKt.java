package de.brivoto.tjsphere.model;

import java.util.UUID;

public final class ModelKt {
    public static final String HOME_WIDGETS = "__home";

    /**
     * Returns the first 12 characters of a random UUID in its standard text form: 8 hex digits, a
     * hyphen, then 3 hex digits. For example, "123e4567-e89b-…" becomes "123e4567-e89".
     */
    public static final String newId() {
        String uuid = UUID.randomUUID().toString();
        String substring = uuid.substring(0, 12);
        return substring;
    }
}
