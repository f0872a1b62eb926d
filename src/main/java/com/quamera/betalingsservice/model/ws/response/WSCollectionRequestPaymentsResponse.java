/*
 * Carries a paginated list of collection request payments. writeToParcel writes the PaginatedList
 * through the base class and then its results as a typed list. The Parcel constructor reads them
 * back in that order, rebuilds each payment with CollectionRequestPayment.CREATOR, and stores the
 * list as the results.
 */
package com.quamera.betalingsservice.model.ws.response;

import android.os.Parcel;

import com.quamera.betalingsservice.model.db.CollectionRequestPayment;
import com.quamera.betalingsservice.model.ws.PaginatedList;

import java.util.ArrayList;

public class WSCollectionRequestPaymentsResponse extends WSBaseResponse<PaginatedList<CollectionRequestPayment>> {

  public static final Creator<WSCollectionRequestPaymentsResponse> CREATOR =
    new Creator<WSCollectionRequestPaymentsResponse>() {
      @Override
      public WSCollectionRequestPaymentsResponse createFromParcel(final Parcel in) {
        return new WSCollectionRequestPaymentsResponse(in);
      }

      @Override
      public WSCollectionRequestPaymentsResponse[] newArray(final int size) {
        return new WSCollectionRequestPaymentsResponse[size];
      }
    };

  public WSCollectionRequestPaymentsResponse() {
  }

  @Override
  public void writeToParcel(final Parcel dest, final int flags) {
    super.writeToParcel(dest, flags);
    // Written after the base payload. The Parcel constructor expects this order, so swapping the
    // two writes would stop it from reading the data correctly.
    dest.writeTypedList(getData().getResults());
  }

  protected WSCollectionRequestPaymentsResponse(final Parcel in) {
    final PaginatedList<CollectionRequestPayment> paginatedList =
      in.readParcelable(CollectionRequestPayment.class.getClassLoader());
    final ArrayList<CollectionRequestPayment> bankAccounts = new ArrayList<>();
    in.readTypedList(bankAccounts, CollectionRequestPayment.CREATOR);
    paginatedList.setResults(bankAccounts);
    setData(paginatedList);
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
