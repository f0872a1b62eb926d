/*
 * Carries a paginated list of categories. The base class parcels the PaginatedList itself, and
 * this class then appends its results as a typed list. The Parcel constructor reads the two parts
 * back in the same order before joining them.
 */
package com.quamera.betalingsservice.model.ws.response;

import android.os.Parcel;

import com.quamera.betalingsservice.model.db.Category;
import com.quamera.betalingsservice.model.ws.PaginatedList;

import java.util.ArrayList;

public class WSCategoriesResponse extends WSBaseResponse<PaginatedList<Category>> {
  public static final Creator<WSCategoriesResponse> CREATOR = new Creator<WSCategoriesResponse>() {
    @Override
    public WSCategoriesResponse createFromParcel(final Parcel in) {
      return new WSCategoriesResponse(in);
    }

    @Override
    public WSCategoriesResponse[] newArray(final int size) {
      return new WSCategoriesResponse[size];
    }
  };

  public WSCategoriesResponse() {
  }

  @Override
  public void writeToParcel(final Parcel dest, final int flags) {
    super.writeToParcel(dest, flags);
    // getResults() is called directly on getData(), so the data must be set before the response is
    // parcelled.
    dest.writeTypedList(getData().getResults());
  }

  protected WSCategoriesResponse(final Parcel in) {
    final PaginatedList<Category> paginatedList =
      in.readParcelable(PaginatedList.class.getClassLoader());
    final ArrayList<Category> categories = new ArrayList<>();
    in.readTypedList(categories, Category.CREATOR);
    paginatedList.setResults(categories);
    setData(paginatedList);
  }
}
