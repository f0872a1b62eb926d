/*
 * Sorts payment headers by their names read as integers, highest first; a non-numeric name throws
 * NumberFormatException.
 */
package com.quamera.betalingsservice.util;

import com.quamera.betalingsservice.model.entity.PaymentHeader;

import java.util.Comparator;

public class PaymentHeaderComparator implements Comparator<PaymentHeader>{

    @Override
    public int compare(PaymentHeader lhs, PaymentHeader rhs) {
        return Integer.valueOf(rhs.getHeaderName()) - Integer.valueOf(lhs.getHeaderName());
    }
}
