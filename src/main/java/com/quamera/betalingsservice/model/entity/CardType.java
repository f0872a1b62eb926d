/*
 * Lists the payment card families and lets each one answer getNames with the card-name strings
 * grouped under it. Gson maps a JSON string to a constant through SerializedName, whose value here
 * matches the constant name. UNKNOWN names only itself.
 */
package com.quamera.betalingsservice.model.entity;

import com.google.gson.annotations.SerializedName;
import com.quamera.betalingsservice.model.AccountStatus;

/**
 * Payment card types with the card names belonging to each type
 */

public enum CardType implements AccountStatus {
    @SerializedName ("MTRO") MTRO {
        @Override
        public String[] getNames()
        {
            // Each call builds a new array, so a caller may change the returned array without
            // affecting later calls.
            return new String[] {"MTRO", "MTRO(DK)", "MTRO(UK)", "MTRO(SOLO)", "MTRO(SE)"};
        }
    },
    @SerializedName ("MC") MC {
        @Override
        public String[] getNames()
        {
            return new String[]{"MC", "MC(DK)", "MC(SE)", "MC(YX)"};
        }
    },
    @SerializedName ("VISA") VISA {
        @Override
        public String[] getNames()
        {
            return new String[]{"VISA", "VISA(DK)", "VISA(SE)", "WOCO"};
        }
    },
    @SerializedName ("ELEC") ELEC {
        @Override
        public String[] getNames()
        {
            return new String[]{"ELEC"};
        }
    },
    @SerializedName ("DK") DK {
        @Override
        public String[] getNames()
        {
            return new String[]{"DK", "V-DK"};
        }
    },
    @SerializedName ("UNKNOWN") UNKNOWN {
        @Override
        public String[] getNames()
        {
            return new String[]{"UNKNOWN"};
        }
    };
}
