/*
 * Downloads the paginated budgets, gives each budget the id of its category, and reconciles the
 * local budget table with that list. executeOperation fetches the list and rewrites the ids.
 * storeResult returns early if the reply or its data is missing, and otherwise passes the results
 * to updateBudgetFromDB. getData exposes the paginated list inside the reply, while
 * getOperationResult returns the whole reply.
 */
package com.quamera.betalingsservice.rest.operation.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.inject.Inject;
import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.exception.ServiceException;
import com.quamera.betalingsservice.model.db.Budget;
import com.quamera.betalingsservice.model.ws.PaginatedList;
import com.quamera.betalingsservice.model.ws.response.WSBudgetsResponse;
import com.quamera.betalingsservice.rest.manager.BudgetService;
import com.quamera.betalingsservice.rest.operation.BaseRestOperation;
import com.quamera.betalingsservice.util.EntityListUtils;

import java.util.List;

public class BudgetsRetrievingOperation extends
        BaseRestOperation<WSBudgetsResponse, PaginatedList<Budget>> {

    private WSBudgetsResponse wsBudgetsResponse;

    @Inject
    private BudgetService generalManager;

    @Inject
    private EntityListUtils listUtils;

    public BudgetsRetrievingOperation() {}

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || BudgetsRetrievingOperation.class != o.getClass()) return false;

        BudgetsRetrievingOperation setter = (BudgetsRetrievingOperation) o;

        return isEqualObjects(wsBudgetsResponse, setter.wsBudgetsResponse);
    }

    @Override
    protected void executeOperation(String regToken) throws ServiceException {
        wsBudgetsResponse = generalManager.getBudgets(regToken);
        // Budgets are keyed by category. For example, a budget whose category id is "c7" gets id
        // "c7", so later id comparisons match it with the stored copy. getData() dereferences the
        // reply, so the fetch must have returned one.
        for (Budget budget : getData().getResults()) {
            budget.setId(budget.getCategory().getId());
        }
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + getObjectHashCode(wsBudgetsResponse);
        return result;
    }

    @Override
    public PaginatedList<Budget> getData() {
        return wsBudgetsResponse.getData();
    }

    @Override
    protected void storeResult(AppDao dao) {
        // Either missing piece ends the store step with the database unchanged.
        if (wsBudgetsResponse == null) return;
        PaginatedList<Budget> paginatedBudget = wsBudgetsResponse.getData();
        if (paginatedBudget == null) return;

        updateBudgetFromDB(dao, paginatedBudget.getResults());
    }

    private void updateBudgetFromDB(AppDao dao, List<Budget> results) {
        // The stored budgets minus the fetched ones, matched by id, are computed before
        // insertBudgets changes the table. They are then passed to updateBudgets.
        List<Budget> budgetsForDelete = listUtils.subtractById(dao.getAllBudgets(), results);
        dao.updateBudgets(budgetsForDelete);
        // Runs last, so the subtraction above saw the table as it was before this download.
        dao.insertBudgets(results);
    }

    @Override
    public WSBudgetsResponse getOperationResult() {
        return wsBudgetsResponse;
    }

    /* Parcelable implementation */
    protected BudgetsRetrievingOperation(Parcel in) {
        super(in);
        // Read after the base state, matching writeToParcel.
        wsBudgetsResponse = in.readParcelable(WSBudgetsResponse.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(wsBudgetsResponse, 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<BudgetsRetrievingOperation> CREATOR
            = new Parcelable.Creator<BudgetsRetrievingOperation>() {
        public BudgetsRetrievingOperation createFromParcel(Parcel in) {
            return new BudgetsRetrievingOperation(in);
        }

        public BudgetsRetrievingOperation[] newArray(int size) {
            return new BudgetsRetrievingOperation[size];
        }
    };

}
