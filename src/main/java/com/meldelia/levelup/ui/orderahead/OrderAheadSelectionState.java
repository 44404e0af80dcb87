/*
 * Holds the order-ahead choices that the item adapter and its view holders share: selected and
 * checked options, quantities, special instructions and open groups.
 */
package com.meldelia.levelup.ui.orderahead;

import java.util.List;

public interface OrderAheadSelectionState  {

    List<Long> getSelectedOptionIds(long groupId);

    void collapseAt(int position);

    void setQuantity(long id, int quantity);

    void setSpecialInstructions(String instructions);

    boolean isOptionGroupOpen(long id);

    boolean isOptionChecked(long id);

    boolean isOptionSelected(long id);

    int getQuantity(long id);

    void toggleOption(long id);
}
