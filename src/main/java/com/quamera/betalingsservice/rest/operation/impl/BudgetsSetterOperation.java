/*
 * Sends a budget change request and writes the budgets the server returns into the local table.
 * The request comes from the constructor and executeOperation stores the reply. storeResult then
 * rewrites each returned budget's id and inserts the list. Unlike retrieval, stored budgets are
 * neither compared nor updated. The request and the reply are both parcelled, in matching order.
 */
package com.quamera.betalingsservice.rest.operation.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.inject.Inject;
import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.exception.ServiceException;
import com.quamera.betalingsservice.model.db.Budget;
import com.quamera.betalingsservice.model.ws.PaginatedList;
import com.quamera.betalingsservice.model.ws.request.WSBudgetSetterRequest;
import com.quamera.betalingsservice.model.ws.response.WSBudgetsResponse;
import com.quamera.betalingsservice.rest.manager.BudgetService;
import com.quamera.betalingsservice.rest.operation.BaseRestOperation;

public class BudgetsSetterOperation extends
        BaseRestOperation<WSBudgetsResponse, PaginatedList<Budget>> {

    private WSBudgetsResponse wsBudgetsResponse;

    private WSBudgetSetterRequest wsBudgetSetterRequest;

    @Inject
    private BudgetService generalManager;

    public BudgetsSetterOperation(WSBudgetSetterRequest wsBudgetSetterRequest) {
        super();
        this.wsBudgetSetterRequest = wsBudgetSetterRequest;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || BudgetsSetterOperation.class != o.getClass()) return false;

        BudgetsSetterOperation setter = (BudgetsSetterOperation) o;

        // Equal only when both the request and the reply match, so the same request before and
        // after execution compares unequal.
        return isEqualObjects(wsBudgetSetterRequest, setter.wsBudgetSetterRequest)
                && isEqualObjects(wsBudgetsResponse, setter.wsBudgetsResponse);
    }

    @Override
    protected void executeOperation(String regToken) throws ServiceException {
        wsBudgetsResponse = generalManager.updateBudgets(regToken,
                wsBudgetSetterRequest);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // With super.hashCode() 1, reply hash 0 and request hash 3, this gives 31*1+0 = 31, then
        // 31*31+3 = 964.
        result = 31 * result + getObjectHashCode(wsBudgetsResponse);
        result = 31 * result + getObjectHashCode(wsBudgetSetterRequest);
        return result;
    }

    @Override
    public PaginatedList<Budget> getData() {
        // Dereferences the reply, so it needs executeOperation to have set wsBudgetsResponse.
        return wsBudgetsResponse.getData();
    }

    @Override
    protected void storeResult(AppDao dao) {
        // Each budget's id becomes its category id before the insert, which is the same keying
        // BudgetsRetrievingOperation applies.
        for (Budget budget : getData().getResults()) {
            budget.setId(budget.getCategory().getId());
        }
        // There are no null guards on this path, unlike BudgetsRetrievingOperation.storeResult.
        dao.insertBudgets(wsBudgetsResponse.getData().getResults());
    }

    @Override
    public WSBudgetsResponse getOperationResult() {
        return wsBudgetsResponse;
    }

    /* Parcelable implementation */

    protected BudgetsSetterOperation(Parcel in) {
        super(in);

        // Base state first, then the reply, then the request, in the same order writeToParcel
        // uses.
        wsBudgetsResponse = in.readParcelable(WSBudgetsResponse.class.getClassLoader());
        wsBudgetSetterRequest = in.readParcelable(WSBudgetSetterRequest.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(wsBudgetsResponse, 0);
        dest.writeParcelable(wsBudgetSetterRequest, 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<BudgetsSetterOperation> CREATOR
            = new Parcelable.Creator<BudgetsSetterOperation>() {
        public BudgetsSetterOperation createFromParcel(Parcel in) {
            return new BudgetsSetterOperation(in);
        }

        public BudgetsSetterOperation[] newArray(int size) {
            return new BudgetsSetterOperation[size];
        }
    };
}
