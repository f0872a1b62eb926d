/*
 * Shows one payment card in a list row: masked number, expiry line and card logo, or blank text
 * when no card is given. bindViews looks up the views and wires the help button, whose clicks go
 * to a listener set through setHelpClickListener. bind then fills the views from the Card.
 * buildExpiryText both builds the coloured expiry text and toggles the separate expiry container,
 * so every bind with a card updates that container as a side effect. setExpiryVisible takes effect
 * only on the next bind call.
 */
package com.quamera.betalingsservice.paymentlist;

import android.app.Activity;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.ui.holder.BaseViewHolder;
import com.quamera.betalingsservice.factory.TrackingDataFactory;
import com.quamera.betalingsservice.model.db.Card;
import com.quamera.betalingsservice.ui.activity.CardManagementActivity;
import com.quamera.betalingsservice.ui.view.CustomTextView;
import com.quamera.betalingsservice.util.DateUtils;
import com.quamera.betalingsservice.util.ResourceHelper;
import com.quamera.betalingsservice.util.StringHelper;

import java.util.Date;

public class CardItemHolder extends BaseViewHolder<Card> {

    private static final int START_POSITION = 0;
    private static final String SPACE = " ";

    private CustomTextView cardNumberView;
    private CustomTextView cardExpiresView;
    private ImageView cardLogo;
    ImageView helpButton;
    private LinearLayout cardContainer;

    @Inject
    private TrackingDataFactory componentFactory;
    @Inject
    private ResourceHelper resourceProvider;
    @Inject
    private DateUtils appSettings;
    @Inject
    private StringHelper textFormatter;

    private LinearLayout expiryContainer;
    private OnHelpClickListener helpClickListener;
    /**
     * Defaults to true, so bind resets the row background each time unless a caller turns it off
     * first.
     */
    private boolean expiryVisible = true;


    /**
     * Implemented by screens that want help-button taps; receives the tapped view.
     */
    public interface OnHelpClickListener {
        void onHelpClick(View clickedView);
    }

    /**
     * Returns the expires label followed by a space and the formatted date, with only the date
     * part coloured. When isAfterMonthOf reports true for the expiry, the date takes the expired
     * colour and the expiry container is shown. Otherwise the date is black and the container is
     * hidden.
     */
    private CharSequence buildExpiryText(Date expiry) {
        final String dateFormatted = appSettings.formatDate(expiry, this.resourceProvider.getFormattedString(R.string.card_expire_date_pattern));
        Spannable boldSpan = new SpannableString(SPACE + dateFormatted);
        ForegroundColorSpan colorSpan;
        String expireLabel = this.resourceProvider.getFormattedString(R.string.label_date_expires);

        if (appSettings.isAfterMonthOf(expiry)) {
            colorSpan = new ForegroundColorSpan(ContextCompat.getColor(expiryContainer.getContext(), R.color.card_expired_text_color));
            expiryContainer.setVisibility(View.VISIBLE);
        } else {
            colorSpan = new ForegroundColorSpan(ContextCompat.getColor(expiryContainer.getContext(), R.color.bs_normal_black));
            expiryContainer.setVisibility(View.GONE);
        }
        // The span covers the whole appended string, including the leading space; the exclusive
        // flags keep text inserted at either edge from taking the colour.
        boldSpan.setSpan(colorSpan, 0, boldSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return TextUtils.concat(expireLabel, boldSpan);
    }

    @Override
    public void bind(Card card) {
        if (expiryVisible) {
            // Context.getDrawable exists only from API 23, so older devices load the same drawable
            // through the resource helper.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                cardContainer.setBackground(cardContainer.getContext().getDrawable(R.drawable.card_item_background));
            } else {
                cardContainer.setBackground(this.resourceProvider.getDrawableById(R.drawable.card_item_background));
            }
        }
        if (card != null) {
            final String mask = card.getMask();

            // The pattern places two groups of four bullets between the first and second values
            // that formatCardNumber fills in from the mask.
            final String maskedValue = this.textFormatter.formatCardNumber(mask, "%1$s \u2022\u2022\u2022\u2022 \u2022\u2022\u2022\u2022 %2$s");
            cardNumberView.setText(maskedValue);
            cardExpiresView.setText(buildExpiryText(card.getExpiry()));

            cardLogo.setImageDrawable(card.getCardIcon(cardLogo.getContext()));
        } else {
            // With no card, both text views are blanked so a recycled row keeps no old values; the
            // logo is left as it was.
            cardNumberView.setText(this.resourceProvider.getFormattedString(R.string.label_empty_string));
            cardExpiresView.setText(this.resourceProvider.getFormattedString(R.string.label_empty_string));
        }
    }


    public void setHelpClickListener(OnHelpClickListener listener) {
        this.helpClickListener = listener;
    }

    public void setExpiryVisible(boolean expiryVisible) {
        this.expiryVisible = expiryVisible;
    }


    /**
     * Reads the listener at click time, so a listener set or replaced after bindViews is still
     * used, and taps do nothing while none is set.
     */
    private class HelpClickHandler implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (CardItemHolder.this.helpClickListener != null) {
                CardItemHolder.this.helpClickListener.onHelpClick(view);
            }
        }
    }

    public CardItemHolder(View view) {
        super(view);
    }

    @Override
    public void bindViews(View view) {
        cardNumberView = (CustomTextView) view.findViewById(R.id.card_number);
        cardLogo = (ImageView) view.findViewById(R.id.card_logo);
        cardExpiresView = (CustomTextView) view.findViewById(R.id.card_expires);
        expiryContainer = (LinearLayout) view.findViewById(R.id.ll_expiry_container);
        helpButton = (ImageView) view.findViewById(R.id.btn_help_card);
        // The cast requires the row's context to be an Activity. The help button is made visible
        // on every screen except the card management one, where it keeps the visibility from the
        // layout.
        if (!((Activity) view.getContext() instanceof CardManagementActivity)) {
            helpButton.setVisibility(View.VISIBLE);
        }
        helpButton.setOnClickListener(new HelpClickHandler());
        // The root view itself serves as the card container, so the row layout's root must be a
        // LinearLayout.
        cardContainer = (LinearLayout) view;
    }
}
