package app.health;

/**
 * One quick toggle of QuickToggles: the key stored in Bubble.toggle and in rule acts, its emoji,
 * and the German label that is passed to localize.
 */
public final class SwitchInfo {
    public final String key;
    public final String icon;
    public final String label;

    public SwitchInfo(String key, String icon, String label) {
        this.key = key;
        this.icon = icon;
        this.label = label;
    }
}
