package app.ui;

import java.util.ArrayList;

// holds a list
public final class ItemListHolder {

  /**
   * The list is stored as passed, without a copy, so changes made through either reference show in
   * both.
   */
  public final ArrayList items;

  public ItemListHolder(final ArrayList l) {
    this.items = l;
  } // end Constructor

} // end class ItemListHolder
