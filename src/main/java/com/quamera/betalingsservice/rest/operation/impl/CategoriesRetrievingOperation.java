/*
 * Loads the category list from the categories service and inserts its page of results into local
 * storage. The service call takes no auth token, so the token passed to executeOperation goes
 * unused. A single response field is shared by getData, storeResult, the result getter, equality
 * and parceling.
 */
package com.quamera.betalingsservice.rest.operation.impl;

import android.os.Parcel;

import com.google.inject.Inject;
import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.exception.ServiceException;
import com.quamera.betalingsservice.model.db.Category;
import com.quamera.betalingsservice.model.ws.PaginatedList;
import com.quamera.betalingsservice.model.ws.response.WSCategoriesResponse;
import com.quamera.betalingsservice.model.ws.response.WSNemIDParametersResponse;
import com.quamera.betalingsservice.rest.manager.CategoriesService;
import com.quamera.betalingsservice.rest.operation.BaseRestOperation;

public class CategoriesRetrievingOperation extends BaseRestOperation<WSCategoriesResponse, PaginatedList<Category>> {

    @Inject
    private CategoriesService generalManager;

    private WSCategoriesResponse wsCategoriesResponse;

    public CategoriesRetrievingOperation() {
    }

    @Override
    protected void executeOperation(String token) throws ServiceException {
        // getCategories takes no argument, so categories are fetched the same way whatever the
        // token is.
        wsCategoriesResponse = generalManager.getCategories();
    }

    @Override
    protected void storeResult(AppDao appDao) {
        // Inserts only the results list of the returned page; the PaginatedList wrapper itself is
        // not stored.
        appDao.insertCategories(wsCategoriesResponse.getData().getResults());
    }

    @Override
    public PaginatedList<Category> getData() {
        // Returns the whole page object, not just its results. It throws NullPointerException if
        // the response has not been set yet.
        return wsCategoriesResponse.getData();
    }

    @Override
    public WSCategoriesResponse getOperationResult() {
        return wsCategoriesResponse;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(wsCategoriesResponse, 0);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        // Requires an exact class match, so subclass instances never compare equal. The base
        // class's equals is not consulted.
        if (o == null || CategoriesRetrievingOperation.class != o.getClass()) {
            return false;
        }

        CategoriesRetrievingOperation that = (CategoriesRetrievingOperation) o;
        return isEqualObjects(wsCategoriesResponse, that.wsCategoriesResponse);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Combines the hashes as 31*base + response; for example, a base of 2 and a response of 5
        // give 67.
        result = 31 * result + getObjectHashCode(wsCategoriesResponse);
        return result;
    }

    protected CategoriesRetrievingOperation(Parcel in) {
        super(in);
        this.wsCategoriesResponse = in.readParcelable(WSNemIDParametersResponse.class.getClassLoader());
    }

    public static final Creator<CategoriesRetrievingOperation> CREATOR = new Creator<CategoriesRetrievingOperation>() {
        public CategoriesRetrievingOperation createFromParcel(Parcel source) {
            return new CategoriesRetrievingOperation(source);
        }

        public CategoriesRetrievingOperation[] newArray(int size) {
            return new CategoriesRetrievingOperation[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
