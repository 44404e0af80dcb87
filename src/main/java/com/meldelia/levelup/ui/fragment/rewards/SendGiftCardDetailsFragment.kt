/*
 * A base screen for choosing a gift card value, either from preset radio buttons or, when a
 * resource flag allows, from a typed custom amount. The current choice is not kept in a field.
 * Each change rewrites the GiftCard stored in the fragment arguments, and the giftCard getter
 * reads it back. Preset buttons use their amount as their view id, so the checked id is the value.
 * The Next button settles the final value, shows an error dialog for a zero amount, and otherwise
 * hands the card to the subclass through onGiftCardSelected.
 */
package com.meldelia.levelup.ui.fragment.rewards

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.meldelia.levelup.core.model.GiftCard
import com.meldelia.levelup.core.model.MonetaryValue
import com.meldelia.levelup.core.util.BundleKeys
import com.meldelia.levelup.ui.R
import com.meldelia.levelup.ui.fragment.AbstractContentFragment
import com.meldelia.levelup.ui.fragment.dialog.BasicDialogFragment
import com.meldelia.levelup.ui.util.KeyboardUtil
import com.meldelia.levelup.ui.text.SimpleTextWatcher

abstract class SendGiftCardDetailsFragment : AbstractContentFragment() {

    /**
     * Looked up on every access through view!!, so it throws before onCreateView or after the view
     * is destroyed.
     */
    protected val customValueInput: EditText
        get() = view!!.findViewById<View>(R.id.levelup_send_gift_card_details_custom_value) as EditText

    protected val valueGroup: RadioGroup
        get() = view!!.findViewById<View>(R.id.levelup_send_gift_card_details_value_group) as RadioGroup

    /**
     * Reads the argument on each access, so it reflects the latest putGiftCardArgument. Throws
     * IllegalArgumentException if the arguments or the card are missing.
     */
    protected val giftCard: GiftCard
        get() {
            (arguments?.getParcelable(ARG_PARCELABLE_GIFT_CARD) as GiftCard?)?.let {
                return it
            }
            throw IllegalArgumentException("Args are missing ARG_PARCELABLE_GIFT_CARD")
        }

    /**
     * Every value change calls this with the current arguments bundle, which replaces the stored
     * card.
     */
    fun putGiftCardArgument(bundle: Bundle, giftCard: GiftCard) {
        super.setArguments(bundle)
        bundle.putParcelable(ARG_PARCELABLE_GIFT_CARD, giftCard)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The cast assumes an AppCompatActivity host; the title is set only when that host has a
        // support action bar.
        val actionBar = (activity as AppCompatActivity).supportActionBar

        if (actionBar != null) {
            actionBar.setTitle(R.string.levelup_title_send_gift_card_details)
        }

        return inflater.inflate(R.layout.levelup_fragment_send_gift_card_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // When the resource disables custom amounts, the input is hidden and gets no listeners.
        // Next then sees empty text and relies on the radio group.
        if (!resources.getBoolean(R.bool.levelup_is_send_custom_gift_card_enabled)) {
            customValueInput.visibility = View.GONE
        } else {
            customValueInput.setOnEditorActionListener(EditorActionListener)
            customValueInput.setOnTouchListener(CustomValueTouchListener(this))
            customValueInput.addTextChangedListener(SimpleTextWatcher())
        }

        // Each configured amount becomes a radio button whose id is that amount; for example, 2500
        // gives id 2500 with a label from MonetaryValue formatting. The amounts must therefore be
        // distinct and must not be -1, which is the group's no-selection id.
        resources.getIntArray(R.array.levelup_gift_card_values)
            .forEach {
                valueGroup.addView((LayoutInflater.from(context).inflate(R.layout.levelup_radio_button_send_gift_card, valueGroup, false) as RadioButton).apply {
                    text = MonetaryValue(it.toLong()).getFormattedCentStrippedAmountWithCurrencySymbol(requireContext())
                    id = it
                })
            }

        // Starts with nothing selected. This runs before the listener is attached, so it does not
        // fire CheckedChangeListener.
        valueGroup.clearCheck()

        valueGroup.setOnCheckedChangeListener(CheckedChangeListener(this))

        (view!!.findViewById<Button>(R.id.levelup_send_gift_card_details_next_button)!!).setOnClickListener(NextButtonListener(this))
    }

    abstract fun onGiftCardSelected(giftCard: GiftCard)

    /**
     * Removes every '.' and '$' and reads the rest as a whole number; for example, "$12.50" gives
     * 1250 and "5" gives 5.
     */
    protected val enteredCustomValue: MonetaryValue
        get() {
            val rawInput = customValueInput.text.toString()
            val value = rawInput.replace(".", "").replace("$", "").toLong()
            return MonetaryValue(value)
        }


    private class NextButtonListener(private val fragment: SendGiftCardDetailsFragment) : View.OnClickListener {

        override fun onClick(v: View) {
            // Typed text wins over a preset: if the field is not empty, its parsed value replaces
            // the card's value. With no text and no checked button, the value is reset to a
            // default MonetaryValue. With a checked button, the value already stored by
            // CheckedChangeListener is kept.
            if (fragment.customValueInput.text.toString().isNotEmpty()) {
                fragment.putGiftCardArgument(fragment.arguments!!, fragment.giftCard.copy(value = fragment.enteredCustomValue))
            } else if (fragment.valueGroup.checkedRadioButtonId == -1) {
                fragment.putGiftCardArgument(fragment.arguments!!, fragment.giftCard.copy(value = MonetaryValue()))
            }

            // A zero amount, whether typed as 0 or left by the reset, shows the error dialog
            // instead of moving on.
            if (fragment.giftCard.value.amount == 0L) {
                val errorDialog = BasicDialogFragment()
                errorDialog.putArguments(Bundle(), fragment.getString(R.string.levelup_send_gift_card_details_error_dialog_title), fragment.getString(R.string.levelup_send_gift_card_details_error_dialog_message), false)
                errorDialog.show(fragment.requireFragmentManager(), BasicDialogFragment::class.java.name)
            } else {
                fragment.onGiftCardSelected(fragment.giftCard)
            }
        }
    }

    private class CheckedChangeListener(private val fragment: SendGiftCardDetailsFragment) : RadioGroup.OnCheckedChangeListener {

        override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
            fragment.customValueInput.clearFocus()
            fragment.hideKeyboard()

            // clearCheck reports -1. Only a real selection clears the typed text and stores the
            // button id as the amount; for example, id 2500 stores MonetaryValue(2500).
            if (-1 != checkedId) {
                fragment.customValueInput.setText(null)

                fragment.putGiftCardArgument(fragment.arguments!!, fragment.giftCard.copy(value = MonetaryValue(checkedId.toLong())))
            }
        }
    }

    // Touching the custom value field drops any preset value selection.
    private class CustomValueTouchListener(private val fragment: SendGiftCardDetailsFragment) : View.OnTouchListener {

        /**
         * Returning false leaves the event to the EditText, so it still takes focus and places the
         * cursor.
         */
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            fragment.valueGroup.clearCheck()
            return false
        }
    }

    protected fun hideKeyboard() {
        val inputMethodManager = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(customValueInput.windowToken, 0)
    }

    /**
     * One shared instance serves every fragment. It consumes only the Done action, hiding the
     * keyboard first, and leaves other actions to default handling.
     */
    private object EditorActionListener : TextView.OnEditorActionListener {
        override fun onEditorAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                KeyboardUtil.hideKeyboard(view)
                return true
            }
            return false
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * The argument key under which the GiftCard is stored in every subclass's arguments.
         */
        private val ARG_PARCELABLE_GIFT_CARD = BundleKeys.arg(SendGiftCardDetailsFragment::class.java, "giftcard")
    }
}
