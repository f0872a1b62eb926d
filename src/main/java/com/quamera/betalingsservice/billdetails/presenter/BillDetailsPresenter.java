/*
 * Contract for the bill details presenter. It supplies status icons and amount text, loads one
 * collection request by id, title-cases text and looks up resources, and inherits the phone-change
 * callbacks.
 */
package com.quamera.betalingsservice.billdetails.presenter;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.quamera.betalingsservice.model.db.CollectionPaymentState;
import com.quamera.betalingsservice.ui.commons.PhoneChangeObserver;

public interface BillDetailsPresenter extends PhoneChangeObserver {

    Drawable getStatusIcon(CollectionPaymentState status, Context mContext);

    String formatAmount(double amount);

    void loadCollectionRequest(final String collectionRequestId);

    String translate(String pronounce);

    int getResourceId(String stringVal, int val, Context context);

}
