/*
 * Wraps a single PaymentHeader behind the DataHolder interface; setData replaces it, and getData
 * returns it, or null until it is set.
 */
package com.quamera.betalingsservice.model.entity;

import com.quamera.betalingsservice.model.ui.DataHolder;

public class PaymentHeaderHolder implements DataHolder<PaymentHeader>
{
    private PaymentHeader header;

    @Override
    public PaymentHeader getData()
    {
        return header;
    }

    @Override
    public void setData(final PaymentHeader data)
    {
        header = data;
    }
}
