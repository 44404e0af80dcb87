/*
 * Shows one row per SupportFaq, with the question as its text, and reports taps to a
 * FaqClickListener. The list is kept as given rather than copied, so the rows show whatever the
 * caller's list holds each time the view rebinds.
 */
package com.meldelia.levelup.ui.orderahead;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldelia.levelup.core.model.SupportFaq;
import com.meldelia.levelup.ui.R;

import java.util.List;

/**
 * The FAQ landing screen's list of questions; a tap hands the question to the listener.
 */
public final class SupportFaqAdapter extends RecyclerView.Adapter<SupportFaqAdapter.FaqViewHolder> {

    /**
     * Told which question was tapped.
     */
    public interface FaqClickListener {
        void onFaqSelected(SupportFaq faq);
    }

    private final List<SupportFaq> faqs;
    private final FaqClickListener listener;

    /**
     * @param faqs the questions to show, in order.
     * @param listener the listener told of a tapped question.
     */
    public SupportFaqAdapter(final List<SupportFaq> faqs, final FaqClickListener listener) {
        super();
        this.faqs = faqs;
        this.listener = listener;
    }

    @Override
    public FaqViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
        return new FaqViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.levelup_list_item_support_faq, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(final FaqViewHolder holder, final int position) {
        final SupportFaq faq = faqs.get(position);

        holder.question.setText(faq.getQuestion());
        // The listener is set on every bind and captures the faq at this position, so a recycled
        // row reports the question it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                listener.onFaqSelected(faq);
            }
        });
    }

    @Override
    public int getItemCount() {
        // There are no header or footer rows, so positions map straight onto faqs.
        return faqs.size();
    }

    static final class FaqViewHolder extends RecyclerView.ViewHolder {
        final TextView question;

        FaqViewHolder(final View itemView) {
            super(itemView);
            // The inflated layout must contain a TextView with the id text1. Otherwise question is
            // null and onBindViewHolder cannot set the text.
            question = (TextView) itemView.findViewById(android.R.id.text1);
        }
    }
}
