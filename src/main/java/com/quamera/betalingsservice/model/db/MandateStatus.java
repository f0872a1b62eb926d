/*
 * Enumerates mandate statuses, each mapped by Gson to an identical JSON name; each constant's
 * getRank override returns an Android string resource id, not a computed order.
 */
package com.quamera.betalingsservice.model.db;

import com.google.gson.annotations.SerializedName;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.Ranked;

public enum MandateStatus implements Ranked {

    /**
     * ACCEPTED_BY_DEBTOR returns the same mandate_pending resource a pending mandate would use, so
     * both show the same text.
     */
    @SerializedName("ACCEPTED_BY_DEBTOR")
    ACCEPTED_BY_DEBTOR {
        @Override
        public int getRank() {
            return R.string.mandate_pending;
        }
    },
    @SerializedName("CREATED")
    CREATED {
        @Override
        public int getRank() {
            return R.string.mandate_active;
        }
    },

    @SerializedName("CREATION_FAILED")
    CREATION_FAILED {
        @Override
        public int getRank() {
            return R.string.mandate_failed;
        }
    },
    @SerializedName("TERMINATED")
    TERMINATED {
        @Override
        public int getRank() {
            return R.string.mandate_cancelled;
        }
    }

}
