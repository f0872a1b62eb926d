/*
 * Carries a paginated list of countries, parcelled as the PaginatedList followed by its results as
 * a typed list. The Parcel constructor reads both parts in that order and rebuilds each Country
 * with Country.CREATOR.
 */
package com.quamera.betalingsservice.model.ws.response;

import android.os.Parcel;

import com.quamera.betalingsservice.model.db.Country;
import com.quamera.betalingsservice.model.ws.PaginatedList;

import java.util.ArrayList;

public class WSCountriesResponse extends WSBaseResponse<PaginatedList<Country>> {
  public static final Creator<WSCountriesResponse> CREATOR = new Creator<WSCountriesResponse>() {
    @Override
    public WSCountriesResponse createFromParcel(final Parcel in) {
      return new WSCountriesResponse(in);
    }

    @Override
    public WSCountriesResponse[] newArray(final int size) {
      return new WSCountriesResponse[size];
    }
  };

  public WSCountriesResponse() {
  }

  @Override
  public void writeToParcel(final Parcel dest, final int flags) {
    super.writeToParcel(dest, flags);
    // Requires non-null data. The result list is written after the payload from the base class.
    dest.writeTypedList(getData().getResults());
  }

  protected WSCountriesResponse(final Parcel in) {
    final PaginatedList<Country> paginatedList =
      in.readParcelable(PaginatedList.class.getClassLoader());
    final ArrayList<Country> countries = new ArrayList<>();
    in.readTypedList(countries, Country.CREATOR);
    // Hands the separately read countries to the restored list as its results.
    paginatedList.setResults(countries);
    setData(paginatedList);
  }
}
