/*
 * Lists three payment type codes, each holding its bare digits. It resolves text back to a
 * constant by constant name, by bare code or by the plus-prefixed display form.
 */
package com.quamera.betalingsservice.model.db;

import com.google.gson.annotations.SerializedName;

public enum PaymentTypeCode {

    @SerializedName("71")
    Type71("71"),
    @SerializedName("73")
    Type73("73"),
    @SerializedName("75")
    Type75("75");

    private String code;

    PaymentTypeCode(String code) {
        this.code = code;
    }

    /**
     * Checks each constant in declaration order against its name, code and display code, so
     * "Type73", "73" and "+73" all return Type73. A null argument returns null, and any other text
     * throws InvalidNameException.
     */
    public static PaymentTypeCode fromNameOrCode(String nameOrCode) {
        if (nameOrCode == null) return null;
        for (PaymentTypeCode v : values()) {
            if (v.name().equals(nameOrCode) || v.getCode().equals(nameOrCode) || v.getDisplayCode().equals(nameOrCode)) {
                return v;
            }
        }

        throw new InvalidNameException();
    }

    /**
     * Get a code that will be presented to the user. E.g "+71"
     */
    public String getDisplayCode() {
        return "+" + code;
    }

    public String getCode() {
        return code;
    }

    public static class InvalidNameException extends RuntimeException {
        public InvalidNameException() {
            super("Invalid name or display name!");
        }
    }
}
