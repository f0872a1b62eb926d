/*
 * Request body filled through setters only, with no getters, and written by Gson under the three
 * keys. Any setter left uncalled leaves its field null, and by default Gson then leaves that key
 * out of the JSON.
 */
package com.quamera.betalingsservice.model.ws.request;

import com.google.gson.annotations.SerializedName;

/**
 * Update request for the debtor's name and e-mail, sent as JSON.
 */
public class WSUpdateDebtorRequest {

    @SerializedName("firstName")
    private String firstName;

    @SerializedName("lastName")
    private String lastName;

    @SerializedName("email")
    private String email;

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
