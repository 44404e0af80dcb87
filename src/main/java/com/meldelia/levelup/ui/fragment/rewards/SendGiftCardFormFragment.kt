/*
 * Collects a gift card recipient's name, email address and optional message on top of the
 * RewardInfo passed in the arguments. putArguments stores the gift card and the RewardInfo. The
 * form starts from the RewardInfo's own entries. The next button checks that the name is not blank
 * and the email matches Patterns.EMAIL_ADDRESS. Invalid entries open a BasicDialogFragment; valid
 * ones go to onFormSubmitted as a copy of the RewardInfo with the entries filled in.
 */
package com.meldelia.levelup.ui.fragment.rewards

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import com.meldelia.levelup.core.model.GiftCard
import com.meldelia.levelup.core.model.RewardInfo
import com.meldelia.levelup.core.util.BundleKeys
import com.meldelia.levelup.ui.R
import com.meldelia.levelup.ui.fragment.AbstractContentFragment
import com.meldelia.levelup.ui.fragment.dialog.BasicDialogFragment

/**
 * Collects who a gift card goes to: the recipient's name and email address and an optional
 * message. The entries are handed to onFormSubmitted; subclasses decide what happens next.
 */
abstract class SendGiftCardFormFragment : AbstractContentFragment() {

    /**
     * The gift card that is being sent.
     */
    protected val giftCard: GiftCard
        get() = arguments?.getParcelable(argGiftCard) ?: throw IllegalArgumentException(
            "Args are missing ARG_PARCELABLE_GIFT_CARD"
        )

    /**
     * The reward info the form starts from; the form's entries replace its recipient fields.
     */
    protected val rewardInfo: RewardInfo
        get() = arguments?.getParcelable(argRewardInfo) ?: throw IllegalArgumentException(
            "Args are missing ARG_PARCELABLE_REWARD_INFO"
        )

    /**
     * Sets the creation arguments for this fragment.
     *
     * @param fragmentArguments An empty, modifiable [Bundle] that will be used as the
     * arguments for this fragment.
     */
    fun putArguments(fragmentArguments: Bundle, rewardInfo: RewardInfo, giftCard: GiftCard) {
        // The bundle becomes the arguments before the gift card and reward info are put into it;
        // the getters above read them back from there.
        super.setArguments(fragmentArguments)

        fragmentArguments.apply {
            putParcelable(argGiftCard, giftCard)
            putParcelable(argRewardInfo, rewardInfo)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.levelup_fragment_send_gift_card_form, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as AppCompatActivity).supportActionBar
            ?.setTitle(R.string.levelup_title_send_gift_card_form)

        // Entries made before, e.g. when the review sends the user back to edit, fill the form.
        if (null == savedInstanceState) {
            // This runs only on first creation; after recreation the EditTexts restore their own
            // text, which this would overwrite.
            nameInput.setText(rewardInfo.name)
            emailInput.setText(rewardInfo.email)
            messageInput.setText(rewardInfo.message)
        }

        // The activity cast above needs an AppCompatActivity host, or it throws.
        view.findViewById<Button>(R.id.levelup_send_gift_card_form_next_button)!!
            .setOnClickListener { onNextClicked() }
    }

    /**
     * Each input is looked up from the view on every read, so these must be used only while the
     * view exists.
     */
    private val nameInput: EditText
        get() = view!!.findViewById(R.id.levelup_send_gift_card_form_name)!!

    private val emailInput: EditText
        get() = view!!.findViewById(R.id.levelup_send_gift_card_form_email)!!

    private val messageInput: EditText
        get() = view!!.findViewById(R.id.levelup_send_gift_card_form_message)!!

    /**
     * A blank name or an email address that is not one shows an error dialog instead of going on.
     */
    private fun onNextClicked() {
        val name = nameInput.text.toString().trim()
        val email = emailInput.text.toString().trim()
        val message = messageInput.text.toString().trim()

        // A name that is blank after trimming, or an email that does not match, such as
        // "jo.example" with no at sign, opens the error dialog and submits nothing.
        if (name.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            val errorDialog = BasicDialogFragment()
            errorDialog.putArguments(Bundle(),
                getString(R.string.levelup_send_gift_card_details_error_dialog_title),
                getString(R.string.levelup_send_gift_card_details_error_dialog_message), false)
            errorDialog.show(requireFragmentManager(), BasicDialogFragment::class.java.name)
        } else {
            // copy keeps every other RewardInfo field, and a blank message becomes null rather
            // than an empty string.
            onFormSubmitted(rewardInfo.copy(email = email, name = name,
                message = if (message.isEmpty()) null else message))
        }
    }

    /**
     * Called when the form has been filled in.
     * @param info the reward info with the recipient's entries.
     */
    abstract fun onFormSubmitted(info: RewardInfo)

    companion object {
        // Both keys are private, so putArguments is the only way to set them.
        private val argGiftCard = BundleKeys.arg(
            SendGiftCardFormFragment::class.java, "giftCard"
        )
        private val argRewardInfo = BundleKeys.arg(
            SendGiftCardFormFragment::class.java, "rewardInfo"
        )
    }
}
