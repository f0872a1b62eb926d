package com.quamera.betalingsservice.model.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;

import com.quamera.betalingsservice.model.db.CollectionPaymentState;
import com.quamera.betalingsservice.model.entity.PaymentType;

import java.util.Date;

/**
 * Represents a payment object
 */
public interface PaymentView extends Parcelable {

    /**
     * Gets the icon drawable
     *
     * @return the {@link Drawable}
     */
    Drawable getPaymentIconDrawable(Context context);

    /**
     * Gets the payment type
     * @return {@link PaymentType}
     */
    PaymentType getPaymentType();

    /**
     * Gets the payment amount
     * @return payment amount
     */
    double getPaymentAmount();

    /**
     * Gets the creditor/merchant name
     * @return Creditor name
     */
    String getCreditorName();

    /**
     * Gets the payment due date
     * @return payment due date
     */
    Date getPaymentDueDate();

    /**
     * Gets the payment status
     * @return payment status
     */
    CollectionPaymentState getPaymentStatus();

    /**
     * Gets the payment ID
     * @return payment id
     */
    String getPaymentId();
}
