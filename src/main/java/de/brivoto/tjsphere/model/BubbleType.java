package de.brivoto.tjsphere.model;

/**
 * String constants for Bubble.type. The private constructor leaves INSTANCE as the only object of
 * this class.
 */
public final class BubbleType {
    public static final String APP = "app";
    public static final String CATEGORY = "category";
    public static final String FOLDER = "folder";
    public static final String NOTIFY = "notify";
    public static final String SHORTCUT = "shortcut";
    public static final String SMART = "smart";
    public static final String TOGGLE = "toggle";
    public static final String TRAVEL = "travel";
    public static final String WEB = "web";
    public static final BubbleType INSTANCE = new BubbleType();

    private BubbleType() {
    }
}
