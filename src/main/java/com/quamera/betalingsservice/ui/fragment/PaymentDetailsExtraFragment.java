/*
 * Takes a Payment from the fragment arguments in onCreate. Once the view exists, it hands its
 * joined extra-information text to showExtraInfo, or null when there is no payment or its
 * extra-info list is null.
 */
package com.quamera.betalingsservice.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.factory.ModelEntityFactory;
import com.quamera.betalingsservice.model.db.Payment;
import com.quamera.betalingsservice.model.entity.IconTextItem;

import java.util.List;

/**
 * Shows the extra information lines of a payment, one per line. A payment without them shows the
 * empty view.
 */
public class PaymentDetailsExtraFragment extends BasePaymentDetailExtraFragment {

    private static final String ARG_PAYMENT = "payment";

    private Payment payment;

    public static PaymentDetailsExtraFragment newInstance(Payment payment) {
        Bundle args = new Bundle();
        // The payment is stored as a Parcelable argument so it is restored with the fragment
        // rather than kept only in a field.
        args.putParcelable(ARG_PAYMENT, payment);
        PaymentDetailsExtraFragment fragment = new PaymentDetailsExtraFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments payment stays null, and onViewCreated then passes null to
        // showExtraInfo.
        if (getArguments() != null) {
            payment = getArguments().getParcelable(ARG_PAYMENT);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        applyPageInfo();

        // Every line is joined, each followed by a newline; no lines gives null.
        List<String> extraInfo = payment == null ? null : payment.getExtraInfo();
        // getExtraString is reached only for a non-null list, and it is given the list's full size
        // as the count; an empty list still reaches it with a count of zero.
        showExtraInfo(extraInfo == null ? null : payment.getExtraString(extraInfo.size()));
    }

    @Override
    public IconTextItem create(ModelEntityFactory entityFactory) {
        return entityFactory.createEntityFromResource(R.string.toolbar_title_payment_details, true);
    }
}
