package com.meldelia.levelup.ui.fragment.tip;

import android.support.v4.app.Fragment;

import com.meldelia.levelup.core.model.tip.PercentageTip;

/**
 * Provides a common mechanism for setting tip values.
 */
@Deprecated
public abstract class AbstractTipSelectorFragment extends Fragment {

	/**
	 * Reset the tip state, to indicate that no tip is currently selected.
	 */
	protected void resetTip() {
		// Builds a zero percentage tip and discards it; no state of this class changes.
		new PercentageTip(0).getValue();
	}

	/**
	 * Reinitializes the tip for a new order.
	 */
	public void reset() {
		resetTip();
	}

    /**
	 * Allow first crack at handling the back key press.
	 * 
	 * @return <code>true</code> if you have handled the event itself, and
	 *         <code>false</code> otherwise
	 */
	public boolean handleBackPressed() {
		// By default the back press is left to the caller.
		return false;
	}
}
