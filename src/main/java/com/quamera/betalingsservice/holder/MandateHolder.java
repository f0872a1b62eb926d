package com.quamera.betalingsservice.holder;

import com.quamera.betalingsservice.model.db.Mandate;

/**
 * Sticky EventBus event carrying a mandate request announced by a push message.
 */
public class MandateHolder {
    private Mandate mandate;

    public MandateHolder(Mandate mandate) {
        this.mandate = mandate;
    }

    public Mandate getMandate() {
        return mandate;
    }
}
