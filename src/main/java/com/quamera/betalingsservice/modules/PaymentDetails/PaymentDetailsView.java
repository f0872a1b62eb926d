/*
 * Defines the screen contract for PaymentDetailsPresenter. getBillId and getPaymentSlipId supply
 * the input that picks the load path, and the show and hide methods receive each outcome. They can
 * be called from the threads the presenter's start methods create.
 */
package com.quamera.betalingsservice.modules.PaymentDetails;

import com.quamera.betalingsservice.flow.ActiveState;
import com.quamera.betalingsservice.model.db.BillDetailsModel;
import com.quamera.betalingsservice.model.db.Mandate;
import com.quamera.betalingsservice.model.db.PaymentSlip;
import com.quamera.betalingsservice.model.entity.BillDetailStatus;
import com.quamera.betalingsservice.rest.ErrorEvent;

import java.util.Date;

public interface PaymentDetailsView extends ActiveState {

    void showBillDetails(BillDetailsModel billDetails);
    /**
     * Receives the bill status, the bill's isAbleToReopen flag and its last reopen day.
     */
    void showReopenOptions(BillDetailStatus billDetailStatus, boolean shouldReopen, Date lastReopenTime);
    void showMandate(Mandate mandate);
    void showNoMandate();
    void showMandateWaiting();
    void showNoDebtorAccount();
    void showPaymentSlip(PaymentSlip paymentSlip);
    String getPaymentSlipId();
    /**
     * A null or empty value makes the presenter load by payment slip id instead of by bill.
     */
    String getBillId();
    void showLoading();
    void hideLoading();
    void showUnavailable();
    void showError(ErrorEvent error);
}
