/*
 * Carries a paginated list of budgets. Writing puts the PaginatedList through the base class and
 * then its results as a typed list. The Parcel constructor reads the same two parts in that order
 * and sets the list back as the results.
 */
package com.quamera.betalingsservice.model.ws.response;

import android.os.Parcel;

import com.quamera.betalingsservice.model.db.Budget;
import com.quamera.betalingsservice.model.ws.PaginatedList;

import java.util.ArrayList;

public class WSBudgetsResponse extends WSBaseResponse<PaginatedList<Budget>> {
  public static final Creator<WSBudgetsResponse> CREATOR = new Creator<WSBudgetsResponse>() {
    @Override
    public WSBudgetsResponse createFromParcel(final Parcel in) {
      return new WSBudgetsResponse(in);
    }

    @Override
    public WSBudgetsResponse[] newArray(final int size) {
      return new WSBudgetsResponse[size];
    }
  };

  public WSBudgetsResponse() {
  }

  @Override
  public void writeToParcel(final Parcel dest, final int flags) {
    super.writeToParcel(dest, flags);
    dest.writeTypedList(getData().getResults());
  }

  protected WSBudgetsResponse(final Parcel in) {
    final PaginatedList<Budget> paginatedList =
      in.readParcelable(PaginatedList.class.getClassLoader());
    final ArrayList<Budget> budgets = new ArrayList<>();
    // Results are read after the PaginatedList because writeToParcel wrote them after it, and each
    // Budget is rebuilt with Budget.CREATOR.
    in.readTypedList(budgets, Budget.CREATOR);
    paginatedList.setResults(budgets);
    setData(paginatedList);
  }
}
