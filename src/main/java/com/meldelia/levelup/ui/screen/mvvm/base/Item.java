package com.meldelia.levelup.ui.screen.mvvm.base;

/**
 * getViewType becomes ItemAdapter.getItemViewType, which chooses the view holder ViewHolderFactory
 * creates.
 */
public interface Item {
  /**
   * Returns true if this and the given item represent the same item.
   */
  boolean isSameItem(Item item);

  /**
   * Returns true if this and the given item have the same contents.
   */
  boolean hasSameContents(Item item);

  /**
   * The view type used to create this item's view holder.
   */
  int getViewType();

}
