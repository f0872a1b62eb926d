/*
 * Defines the payment states a collection can be in. Gson maps each one from the JSON string of
 * the same name. Each state overrides getRank from Ranked to return its own R.string entry.
 * isPaidOrPending gives callers one check that treats PAID and PENDING alike and every other state
 * as different.
 */
package com.quamera.betalingsservice.model.db;

import com.google.gson.annotations.SerializedName;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.Ranked;

/**
 * The status of the payment
 */
public enum CollectionPaymentState implements Ranked {
    /**
     * Each SerializedName value matches its constant name exactly. The annotation, not the Java
     * name, fixes the JSON text, so renaming a constant without its annotation leaves the JSON
     * mapping unchanged.
     */
    @SerializedName("PAID")
    PAID {
        @Override
        public int getRank() {
            return R.string.paid;
        }
    },
    @SerializedName("PENDING")
    PENDING {
        @Override
        public int getRank() {
            return R.string.pending;
        }
    },
    @SerializedName("CANCELLED")
    CANCELLED {
        @Override
        public int getRank() {
            return R.string.cancelled;
        }
    },
    @SerializedName("REFUSED")
    REFUSED {
        @Override
        public int getRank() {
            return R.string.refused;
        }
    },
    @SerializedName("REVERSED")
    REVERSED {
        @Override
        public int getRank() {
            return R.string.reversed;
        }
    },
    @SerializedName("NOT_PAID_YET")
    NOT_PAID_YET {
        @Override
        public int getRank() {
            return R.string.not_paid_yet;
        }
    },
    @SerializedName("NOT_PAID")
    NOT_PAID {
        @Override
        public int getRank() {
            // NOT_PAID returns the expiry_not_paid entry, not one named after the state. It does
            // not follow the same naming as NOT_PAID_YET.
            return R.string.expiry_not_paid;
        }
    },
    @SerializedName("PAID_ELSEWHERE")
    PAID_ELSEWHERE {
        @Override
        public int getRank() {
            return R.string.paid_elsewhere;
        }
    },
    @SerializedName("ONLY_ENROLLED")
    ONLY_ENROLLED {
        @Override
        public int getRank() {
            return R.string.only_enrolled;
        }
    },
    @SerializedName("EXPIRED")
    EXPIRED {
        @Override
        public int getRank() {
            return R.string.collection_request_payment_state_expired;
        }
    },
    @SerializedName("FAILED")
    FAILED {
        @Override
        public int getRank() {
            return R.string.collection_request_payment_state_failed;
        }
    },
    @SerializedName("FAILED_BUT_MAY_RETRY")
    FAILED_BUT_MAY_RETRY {
        @Override
        public int getRank() {
            return R.string.collection_request_payment_state_failed_but_may_retry;
        }
    },
    @SerializedName("REJECTED")
    REJECTED {
        @Override
        public int getRank() {
            return R.string.collection_request_payment_state_rejected;
        }
    };

    /**
     * Returns true only for PAID or PENDING. The other eleven states return false, and so does a
     * null status, because the test is a plain reference comparison that never dereferences the
     * argument.
     */
    public static boolean isPaidOrPending(CollectionPaymentState status) {
        return status == PAID || status == PENDING;
    }
}
