package app.ui;

// category name with a count
public final class CategoryPanelListener {
  /**
   * Plain value holder. Both fields are fixed at construction and are never changed.
   */
  public CategoryPanelListener(final String cat, final int count) {
    this.categoryName = cat; this.count = count;
  }
  public final String categoryName; public final int count;
}
