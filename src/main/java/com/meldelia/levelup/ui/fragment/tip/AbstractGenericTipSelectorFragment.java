package com.meldelia.levelup.ui.fragment.tip;

/**
 * A tip selector whose selection is set as a whole number: a percentage or an amount in cents.
 */
public abstract class AbstractGenericTipSelectorFragment extends AbstractTipSelectorFragment {

    /**
     * Shows the given tip as the selection.
     *
     * @param tipAmount the tip, as a percentage or in cents.
     */
    public abstract void setTipAmount(final int tipAmount);
}
