/*
 * Holds three mutable dates, to, from and last, behind plain getters and setters; the injectable
 * no-argument constructor leaves all three null until set.
 */
package com.quamera.betalingsservice.model.entity.settings;

import com.google.inject.Inject;

import java.util.Date;

public class PaymentDates {
    //region Fields
    private Date toDate;
    private Date fromDate;
    private Date lastDate;
    //endregion

    //region Constructor
    @Inject
    public PaymentDates() {
    }
    //endregion

    //region Getters
    public Date getToDate() {
        // Getters return the stored Date object itself, not a copy, so changing it changes this
        // instance.
        return toDate;
    }

    public Date getFromDate() {
        return fromDate;
    }

    public Date getLastDate() {
        return lastDate;
    }
    //endregion

    //region Setters
    public void setToDate(Date toDate) {
        this.toDate = toDate;
    }

    public void setFromDate(Date fromDate) {
        this.fromDate = fromDate;
    }

    public void setLastDate(Date lastDate) {
        this.lastDate = lastDate;
    }
    //endregion
}
