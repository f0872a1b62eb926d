/*
 * Fetches the list of countries from the debtor service and exposes the returned page to the
 * caller. No token is passed on, and this class does not override storeResult. The one response
 * field drives getData, equality, hashing and parceling.
 */
package com.quamera.betalingsservice.rest.operation.impl;

import android.os.Parcel;

import com.google.inject.Inject;
import com.quamera.betalingsservice.exception.ServiceException;
import com.quamera.betalingsservice.model.db.Country;
import com.quamera.betalingsservice.model.ws.PaginatedList;
import com.quamera.betalingsservice.model.ws.response.WSCountriesResponse;
import com.quamera.betalingsservice.rest.manager.DebtorService;
import com.quamera.betalingsservice.rest.operation.BaseRestOperation;

public class CountriesRetrievingOperation extends BaseRestOperation<WSCountriesResponse, PaginatedList<Country>> {

    @Inject
    private DebtorService debtorManager;

    private WSCountriesResponse wsCountriesResponse;

    public CountriesRetrievingOperation() {
    }

    @Override
    protected void executeOperation(String token) throws ServiceException {
        // getCountries takes no token, so the token argument is ignored.
        wsCountriesResponse = debtorManager.getCountries();
    }

    @Override
    public PaginatedList<Country> getData() {
        // Throws NullPointerException if executeOperation has not run and no parcel has restored
        // the response.
        return wsCountriesResponse.getData();
    }

    @Override
    public WSCountriesResponse getOperationResult() {
        return wsCountriesResponse;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(wsCountriesResponse, 0);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof accepts subclass instances and rejects null. Only the countries response is
        // compared.
        if (!(o instanceof CountriesRetrievingOperation)) {
            return false;
        }

        CountriesRetrievingOperation that = (CountriesRetrievingOperation) o;
        return isEqualObjects(wsCountriesResponse, that.wsCountriesResponse);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Combines the hashes as 31*base + response; for example, a base of 3 and a response of 10
        // give 103.
        result = 31 * result + getObjectHashCode(wsCountriesResponse);
        return result;
    }

    protected CountriesRetrievingOperation(Parcel in) {
        super(in);
        this.wsCountriesResponse = in.readParcelable(WSCountriesResponse.class.getClassLoader());
    }

    public static final Creator<CountriesRetrievingOperation> CREATOR = new Creator<CountriesRetrievingOperation>() {
        public CountriesRetrievingOperation createFromParcel(Parcel source) {
            return new CountriesRetrievingOperation(source);
        }

        public CountriesRetrievingOperation[] newArray(int size) {
            return new CountriesRetrievingOperation[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
