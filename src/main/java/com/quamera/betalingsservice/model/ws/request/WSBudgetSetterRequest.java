/*
 * Request body carrying a list of Budget objects under the JSON key budgets; the list also passes
 * through a Parcel as a typed list. Equality and hash follow the list, and two null lists count as
 * equal. The constructor and the setter keep the list reference as given.
 */
package com.quamera.betalingsservice.model.ws.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.quamera.betalingsservice.model.db.Budget;

import java.util.List;

public class WSBudgetSetterRequest implements Parcelable {

    @SerializedName(GSON_SERIALIZED_NAME_BUDGETS)
    private List<Budget> budgets;

    private static final String GSON_SERIALIZED_NAME_BUDGETS = "budgets";


    public WSBudgetSetterRequest(List<Budget> budgets) {
        this.budgets = budgets;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || WSBudgetSetterRequest.class != obj.getClass()) return false;

        WSBudgetSetterRequest wsBudgetSetterRequest = (WSBudgetSetterRequest)obj;

        // A null list equals only another null list; otherwise List.equals compares the budgets
        // element by element, in order.
        return this.budgets != null ? budgets.equals(wsBudgetSetterRequest.budgets) : wsBudgetSetterRequest.budgets == null;
    }

    @Override
    public int hashCode() {
        return budgets != null ? budgets.hashCode() : 0;
    }

    public List<Budget> getBudgets() {
        return budgets;
    }

    public void setBudgets(List<Budget> budgets) {
        this.budgets = budgets;
    }

    /*----------------------------------------------------------------
                             Parcelable
    ----------------------------------------------------------------*/
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList stores the count and then each Budget's own fields, writing -1 for a null
        // list; createTypedArrayList in the constructor turns that back into null or into a new
        // ArrayList built with Budget.CREATOR.
        dest.writeTypedList(budgets);
    }

    protected WSBudgetSetterRequest(Parcel in) {
        this.budgets = in.createTypedArrayList(Budget.CREATOR);
    }

    public static final Creator<WSBudgetSetterRequest> CREATOR = new Creator<WSBudgetSetterRequest>() {
        @Override
        public WSBudgetSetterRequest createFromParcel(Parcel source) {
            return new WSBudgetSetterRequest(source);
        }

        @Override
        public WSBudgetSetterRequest[] newArray(int size) {
            return new WSBudgetSetterRequest[size];
        }
    };
}
