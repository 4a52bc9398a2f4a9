package app.actions;

/** How an imported layout is arranged: as it was, by categories, or smart and slim. */
public enum ArrangeStyle {
    IDENTICAL,
    CATEGORIES,
    SMART
}
