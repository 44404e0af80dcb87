/*
 * Shows one reward passed in through the fragment arguments, with a pause switch and a transfer
 * button that asks for confirmation first; subclasses do the actual transfer and pause update
 * through the two abstract methods. onCreate reads the reward and throws if it is absent.
 * onViewCreated fills the title and description and shows or hides the pause and transfer
 * controls. onStart starts a reward list loader whose results replace the held reward when an
 * entry with the same id arrives. The switch shows the opposite of the paused flag, and its
 * listener is detached whenever the code itself sets the checked state. Views are looked up
 * through a per-fragment id cache that is cleared in onDestroyView.
 */
package com.meldelia.levelup.ui.fragment.rewards;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldelia.levelup.core.model.Reward;
import com.meldelia.levelup.core.model.RewardList;
import com.meldelia.levelup.core.util.BundleKeys;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.fragment.AbstractContentFragment;
import com.meldelia.levelup.ui.util.IdGenerator;
import com.meldelia.levelup.ui.loader.RewardListLoader;

import java.util.HashMap;

/**
 * Fragment containing a start transfer process action.
 */
public abstract class TransferRewardDetailsFragment extends AbstractContentFragment {

    /**
     * The global id to use to identify this fragment's loader(s).
     */
    private static final int sLoaderId;

    /**
     * Arguments key for the reward parcelable, built in the static block from this class and
     * "reward"; putRewardArgs writes it and onCreate reads it.
     */
    private static final String sArgRewardKey;

    /**
     * Reward currently shown: set in onCreate from the arguments, then replaced by onLoadFinished
     * whenever the loaded list holds an item with the same id.
     */
    protected Reward mReward;

    /**
     * Keeps mReward in step with the loaded reward list, so a pause state changed elsewhere shows
     * up on the switch.
     */
    final class RewardListLoaderCallbacks implements LoaderManager.LoaderCallbacks<RewardList> {

        @NonNull
        @Override
        public final Loader<RewardList> onCreateLoader(
                final int id,
                @Nullable final Bundle args) {
            // The id and args are ignored; each call builds a new RewardListLoader for the
            // fragment's context.
            return new RewardListLoader(requireContext());
        }

        @Override
        public final void onLoaderReset(@NonNull final Loader<RewardList> loader) {
        }

        @Override
        public final void onLoadFinished(
                final Loader<RewardList> loader,
                final RewardList rewardList) {
            // Scans the whole list; every item whose id equals the current reward's id replaces
            // mReward (TextUtils.equals also treats two null ids as equal).
            for (final Reward item : rewardList) {
                if (TextUtils.equals(item.getId(), getReward().getId())) {
                    // Must be computed before setReward, because afterwards getReward returns the
                    // new item and the two flags would always match.
                    final boolean pausedChanged = item.isPaused() != getReward().isPaused();
                    TransferRewardDetailsFragment.this.setReward(item);
                    if (pausedChanged) {
                        // Detaching first keeps setChecked from firing the listener and sending a
                        // pause update back. Example: stored paused=false, loaded paused=true, so
                        // the switch is silently unchecked and a listener is attached again.
                        getPauseSwitch().setOnCheckedChangeListener(null);
                        getPauseSwitch().setChecked(!getReward().isPaused());
                        // This replaces the anonymous listener from onViewCreated with a
                        // PauseCheckedListener that applies the same rule.
                        getPauseSwitch().setOnCheckedChangeListener(new PauseCheckedListener(RewardListLoaderCallbacks.this));
                    }
                }
            }
        }
    }

    /**
     * Handle the OK button being clicked on the confirmation dialog.
     */
    private final class ConfirmDialogClickListener implements DialogInterface.OnClickListener {

        private final com.meldelia.levelup.ui.fragment.rewards.TransferRewardDetailsFragment
                        mTransferFragment;
        private ConfirmDialogClickListener(
                com.meldelia.levelup.ui.fragment.rewards.TransferRewardDetailsFragment fragment) {
            mTransferFragment = fragment;
        }

        @Override
        public final void onClick(DialogInterface dialogInterface, int id) {
            com.meldelia.levelup.ui.fragment.rewards.TransferRewardDetailsFragment
                            fragment = mTransferFragment;
            // requireActivity throws IllegalStateException if the fragment is no longer attached
            // when OK is tapped.
            FragmentActivity parent = fragment.requireActivity();

            // The reward is read at click time, so if the loader refreshed it while the dialog was
            // open, the refreshed item is the one transferred.
            @NonNull Reward r = fragment.getReward();
            fragment.transferReward(parent, r);
        }
    }

    /**
     * Handles a click on the transfer info the same way as one on the transfer button.
     */
    private static final class TransferInfoClickListener implements View.OnClickListener {

        private final TransferRewardDetailsFragment fragment;

        private TransferInfoClickListener(final TransferRewardDetailsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(final View view) {
            // performClick runs the details button's listener, which opens the same confirmation
            // dialog.
            fragment.getDetailsButton().performClick();
        }
    }

    private final class PauseCheckedListener implements CompoundButton.OnCheckedChangeListener {

        private final RewardListLoaderCallbacks callbacks;
        private PauseCheckedListener(RewardListLoaderCallbacks callbacks) {
            this.callbacks = callbacks;
        }

        @Override
        public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Checked means "not paused", so isChecked equal to isPaused means the switch now
            // disagrees with the reward. Example: paused=false and the user turns the switch off,
            // so false==false and updatePauseState gets true.
            if (getReward().isPaused() == isChecked) {
                updatePauseState(requireActivity(), getReward().getId(), !getReward().isPaused());
            }
        }
    }

    static {
        sArgRewardKey = BundleKeys.arg(TransferRewardDetailsFragment.class, "reward");
        // The id is static, so every instance of this class uses the same loader id.
        sLoaderId = IdGenerator.generateId();
    }

    /**
     * Must be called before onCreate, which throws unless this bundle holds the reward under
     * sArgRewardKey.
     */
    public final void putRewardArgs(Bundle bundle, @NonNull Reward reward) {
        super.setArguments(bundle);
        bundle.putParcelable(sArgRewardKey, reward);
    }

    /**
     * Overridable method which will be called to transfer a reward.
     */
    public abstract void transferReward(
            @NonNull final FragmentActivity fragmentActivity,
            @NonNull final Reward reward);

    /**
     * Overridable method which will be called to toggle the pause state of a reward.
     */
    public abstract void updatePauseState(
            final @NonNull FragmentActivity fragmentActivity,
            final String rewardId,
            final boolean isPaused);

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        @Nullable final Bundle bundle = getArguments();

        @Nullable Reward reward;

        // The assignment sits inside the condition. A null bundle short-circuits, and either a
        // null bundle or a missing reward ends in the exception.
        if (null == bundle
                || (reward = bundle.getParcelable(sArgRewardKey)) == null) {
            throw new IllegalArgumentException("Missing ARG_PARCELABLE_REWARD");
        }

        mReward = reward;
    }

    @Override
    public void onStart() {
        super.onStart();

        // initLoader reuses a live loader with this id across stops and starts and gives its last
        // result to the new callbacks; the empty Bundle is never read.
        getLoaderManager().initLoader(sLoaderId, new Bundle(), new TransferRewardDetailsFragment.RewardListLoaderCallbacks());
    }

    /**
     * Built through the public byte constructor, whose argument is ignored.
     */
    @NonNull
    public static final Companion Companion = new Companion((byte) 0);

    @SuppressWarnings("null")
    @Nullable
    @Override
    public View onCreateView(
            @NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup container,
            @Nullable final Bundle savedInstanceState) {

        // attachToRoot is false so the fragment manager attaches the view to the container.
        final View v =
                inflater.inflate(R.layout.levelup_fragment_transfer_reward_details, container, false);

        return v;
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Opens a confirmation dialog; the positive button calls transferReward through
        // ConfirmDialogClickListener, and the negative button has no listener, so it only
        // dismisses.
        getDetailsButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                TransferRewardDetailsFragment fragment = com.meldelia.levelup.ui.fragment.rewards.TransferRewardDetailsFragment.this;

                Context parent = fragment.requireActivity();
                new AlertDialog.Builder(parent)
                        .setTitle(R.string.levelup_transfer_reward_confirmation_dialog_title)
                        .setMessage(R.string.levelup_transfer_reward_confirmation_dialog_message)
                        .setPositiveButton(R.string.levelup_transfer_reward_confirmation_dialog_confirm_button,
                                new com.meldelia.levelup.ui.fragment.rewards.TransferRewardDetailsFragment.ConfirmDialogClickListener(
                                        fragment))
                        .setNegativeButton(R.string.levelup_purchase_reward_confirmation_dialog_cancel_button, null)
                        .create().show();
            }
        });

        // Same pattern as in onLoadFinished: detach, set the switch to the opposite of paused, and
        // attach the listener again, so the first setChecked sends no update.
        getPauseSwitch().setOnCheckedChangeListener(null);
        getPauseSwitch().setChecked(!mReward.isPaused());
        getPauseSwitch().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Same rule as PauseCheckedListener: an update is sent only when the switch
                // disagrees with the stored paused flag, and it asks for the opposite of that
                // flag.
                if (getReward().isPaused() == isChecked) {
                    @NonNull TransferRewardDetailsFragment fragment = com.meldelia.levelup.ui.fragment.rewards.TransferRewardDetailsFragment.this;
                    @NonNull FragmentActivity activity = fragment.requireActivity();
                    @NonNull Reward reward = fragment.getReward();
                    fragment.updatePauseState(activity, reward.getId(), !fragment.getReward().isPaused());
                }
            }
        });

        Reward reward = mReward;
        String description = reward.getDescription();
        // Turns each literal backslash followed by n in the text into a real line break, so "A\nB"
        // as stored characters displays as two lines.
        description = description.replace("\\n", "\n");


        TextView description_txt = (TextView) this._$_findCachedViewById(R.id.levelup_transfer_reward_details_description);
        description_txt.setText(description);
        LinearLayout pause_container = (LinearLayout) this._$_findCachedViewById(R.id.levelup_transfer_reward_details_pause_container);
        // The pause row is shown only for pausable rewards; GONE also removes its space from the
        // layout.
        pause_container.setVisibility(reward.isPausable() ? View.VISIBLE : View.GONE);
        TextView title_txt = (TextView) this._$_findCachedViewById(R.id.levelup_transfer_reward_details_title);
        title_txt.setText((CharSequence)reward.getTitle());
        // The transfer button and info row are shown or hidden together; a tap on the info row is
        // forwarded to the button.
        if (reward.isTransferable()) {
            this.getDetailsButton().setVisibility(View.VISIBLE);
            this.getTransferInfoLayout().setVisibility(View.VISIBLE);
            this.getTransferInfoLayout().setOnClickListener(new TransferInfoClickListener(this));
        } else {
            this.getTransferInfoLayout().setVisibility(View.GONE);
            this.getDetailsButton().setVisibility(View.GONE);
        }
    }

    protected final void setReward(final Reward reward) {
        this.mReward = reward;
    }

    @NonNull
    protected final Reward getReward() {
        // Never null once onCreate has returned, since onCreate throws rather than leave mReward
        // unset.
        Reward reward = mReward;
        return reward;
    }

    protected final SwitchCompat getPauseSwitch() {
        // Goes through the view cache, so this returns null before the view exists or after it is
        // destroyed.
        final SwitchCompat pauseSwitch = (SwitchCompat) _$_findCachedViewById(R.id.levelup_transfer_reward_details_pause_switch);
        return pauseSwitch;
    }

    private final LinearLayout getTransferInfoLayout() {
        final LinearLayout transferInfoLayout = (LinearLayout) this._$_findCachedViewById(R.id.levelup_transfer_reward_info);
        return transferInfoLayout;
    }

    private final Button getDetailsButton() {
        final Button detailsButton = (Button) this._$_findCachedViewById(R.id.levelup_transfer_reward_details_button);
        return detailsButton;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte marker) {
            this();
        }
    }

    /**
     * Lazily created map from view id to view; the int keys are boxed to Integer.
     */
    private HashMap _$_findViewCache;

    /**
     * Returns the cached view if present; otherwise finds it under the root view and caches it.
     * When getView is null it returns null and caches nothing, and a null lookup result is looked
     * up again on the next call.
     */
    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(i);
        if (view == null) {
            View rootView = this.getView();
            if (rootView == null) {
                return null;
            }
            view = rootView.findViewById(i);
            this._$_findViewCache.put(i, view);
        }
        return view;
    }

    public void _$_clearFindViewByIdCache() {
        HashMap hashMap = this._$_findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing here keeps a recreated view hierarchy from being served views from the
        // destroyed one.
        _$_clearFindViewByIdCache();
    }
}
