/*
 * Contract for the presenter of collection request details. It loads a request's payment details,
 * reacts to a received payment, and formats icons, amounts, masked card numbers, expiry and plain
 * dates for the view. It also title-cases text, looks up resources and inherits the phone-change
 * callbacks.
 */
package com.quamera.betalingsservice.collectionrequestdetails.presenter;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.quamera.betalingsservice.model.db.CollectionPaymentState;
import com.quamera.betalingsservice.model.db.CollectionRequestPayment;
import com.quamera.betalingsservice.ui.commons.PhoneChangeObserver;

import java.util.Date;

public interface CollectionRequestDetailsPresenter  extends PhoneChangeObserver {

    Drawable getStatusIcon(CollectionPaymentState status, Context mContext);

    String formatAmount(double amount);

    void loadPaymentDetails(String collectionRequestId);

   void onPaymentReceived(CollectionRequestPayment payment);

    String maskCardNumber(String cardNumber);

    CharSequence formatExpiryDate(Date todate);

    String formatDate(Date todate);

    String translate(String pronounce);

    int getResourceId(String stringVal, int val, Context context);

}
