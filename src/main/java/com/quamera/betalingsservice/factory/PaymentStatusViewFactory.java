/*
 * Chooses the view holder for a mandate row from its AgreementStatus. EXPIRED and the ended
 * statuses get a PreviousPaymentHolder, and every other status gets a PaymentSummaryViewHolder.
 * The chosen holder's members are then injected through the injector of the view's context.
 */
package com.quamera.betalingsservice.factory;

import android.view.View;

import com.google.inject.Inject;
import com.quamera.betalingsservice.model.db.AgreementStatus;
import com.quamera.betalingsservice.paymentlist.MandateViewHolder;
import com.quamera.betalingsservice.paymentlist.PaymentSummaryViewHolder;
import com.quamera.betalingsservice.paymentlist.PreviousPaymentHolder;

import roboguice.RoboGuice;

public class PaymentStatusViewFactory {

    @Inject
    public PaymentStatusViewFactory(){

    }

    public MandateViewHolder createStatusView(AgreementStatus status, View view){

        MandateViewHolder amountDebtorViewHolder;

        // Switching on a null enum throws NullPointerException, so status must be set. For
        // example, CLOSED gives a PreviousPaymentHolder, while any status outside both case groups
        // falls through to the summary holder.
        switch (status){
            case EXPIRED:
                amountDebtorViewHolder = new PreviousPaymentHolder(view);
                break;
            case CANCELLED:
            case FAILED:
            case REJECTED:
            case CLOSED:
            case UNKNOWN:
                amountDebtorViewHolder = new PreviousPaymentHolder(view);
                break;
            default:
               amountDebtorViewHolder = new PaymentSummaryViewHolder(view);
                break;
        }
        // Injection happens after construction, so the holder's injected fields are still unset
        // inside its constructor; view injection is skipped here.
        RoboGuice.getInjector(view.getContext()).injectMembersWithoutViews(amountDebtorViewHolder);

        return amountDebtorViewHolder;
    }
}
