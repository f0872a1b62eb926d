/*
 * A single-slot, mutable holder that makes a PaymentView available through DataHolder; getData
 * returns whatever setData last stored, or null before the first set.
 */
package com.quamera.betalingsservice.model.entity;

import com.quamera.betalingsservice.model.ui.DataHolder;
import com.quamera.betalingsservice.model.ui.PaymentView;

public class PaymentViewDataHolder implements DataHolder<PaymentView>{

    private PaymentView view;

    @Override
    public PaymentView getData() {
        return view;
    }

    @Override
    public void setData(PaymentView view) {
        this.view = view;
    }
}
