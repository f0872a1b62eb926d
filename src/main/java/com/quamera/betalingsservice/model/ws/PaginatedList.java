/*
 * Holds one page of a paged web-service result: the total count, the page size, the offset, a
 * next-page reference, the page's items and a links object, all mapped from JSON by Gson. Equality
 * and hashing cover all six fields. Only the counters, the next page and the link go into a
 * Parcel. The item list is not written, and reading creates an empty list, so a page read from a
 * Parcel has no items until setResults is called.
 */
package com.quamera.betalingsservice.model.ws;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.quamera.betalingsservice.model.BaseEntity;
import com.quamera.betalingsservice.model.db.Link;

import java.util.ArrayList;
import java.util.List;

public class PaginatedList<T extends Parcelable> extends BaseEntity {

    @SerializedName(GSON_SERIALIZED_NAME_TOTAL_ITEMS)
    private int totalItems;

    @SerializedName(GSON_SERIALIZED_NAME_ITEMS_PER_PAGE)
    private int itemsPerPage;

    @SerializedName(GSON_SERIALIZED_NAME_OFFSET)
    private int offset;

    @SerializedName(GSON_SERIALIZED_NAME_NEXT_PAGE)
    private String nextPage;

    @SerializedName(GSON_SERIALIZED_NAME_RESULTS)
    private List<T> results;

    /**
     * Read from the JSON key _links, written here as a literal rather than through a constant like
     * the other fields.
     */
    @SerializedName("_links")
    private Link link;

    private static final String GSON_SERIALIZED_NAME_ITEMS_PER_PAGE = "itemsPerPage";
    private static final String GSON_SERIALIZED_NAME_OFFSET = "offset";
    private static final String GSON_SERIALIZED_NAME_NEXT_PAGE = "nextPage";
    private static final String GSON_SERIALIZED_NAME_RESULTS = "results";
    private static final String GSON_SERIALIZED_NAME_TOTAL_ITEMS = "totalItems";

    public PaginatedList() {}

    @Override
    public boolean equals(Object obj) {

        if (this == obj) {
            return true;
        }

        if (obj == null || PaginatedList.class != obj.getClass()) {
            return false;
        }

        PaginatedList paginatedList = (PaginatedList)obj;

        // Each field is compared through isEqualObjects, with the int counters boxed; the pages
        // are equal only if none of the six comparisons fails.
        return !(!isEqualObjects(totalItems, paginatedList.totalItems) ||
                !isEqualObjects(itemsPerPage, paginatedList.itemsPerPage) ||
                !isEqualObjects(offset, paginatedList.offset) ||
                !isEqualObjects(nextPage, paginatedList.nextPage) ||
                !isEqualObjects(link, paginatedList.link) ||
                !isEqualObjects(results, paginatedList.results));

    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier hash: e.g. totalItems 10, itemsPerPage 5 and offset 0 give 10,
        // then 315, then 9765, before the hashes of nextPage, link and results are mixed in.
        int result = totalItems;
        result = 31 * result + itemsPerPage;
        result = 31 * result + offset;
        result = 31 * result + getObjectHashCode(nextPage);
        result = 31 * result + getObjectHashCode(link);
        result = 31 * result + getObjectHashCode(results);
        return result;
    }

    public int getItemsPerPage() {
        return itemsPerPage;
    }

    public String getNextPage() {
        return nextPage;
    }

    public int getOffset() {
        return offset;
    }

    public List<T> getResults() {
        return results;
    }

    public int getTotalItems() {
        return totalItems;
    }

    public Link getLink() {
        return link;
    }

    public void setResults(List<T> results) {
        this.results = results;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setItemsPerPage(int itemsPerPage) {
        this.itemsPerPage = itemsPerPage;
    }

    public void setNextPage(String nextPage) {
        this.nextPage = nextPage;
    }

    public void setTotalItems(int totalItems) {
        this.totalItems = totalItems;
    }

    public void setLink(Link link) {
        this.link = link;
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
        dest.writeInt(this.totalItems);
        dest.writeInt(this.itemsPerPage);
        dest.writeInt(this.offset);
        dest.writeString(this.nextPage);
        // The link is written as a Parcelable together with its class name, so readFrom must read
        // it with a class loader that can find Link.
        dest.writeParcelable(this.link, 0);
    }

    /**
     * Protected so subclasses can rebuild the shared fields; reads must follow the order of
     * writeToParcel: three ints, then the string, then the link.
     */
    protected void readFrom(Parcel in) {
        this.totalItems = in.readInt();
        this.itemsPerPage = in.readInt();
        this.offset = in.readInt();
        this.nextPage = in.readString();
        this.link = in.readParcelable(Link.class.getClassLoader());
        // Results were not written, so the list is set to empty rather than left null.
        this.results = new ArrayList<T>();
    }

    protected PaginatedList(Parcel in) {
        readFrom(in);
    }

    /**
     * Raw type: the Creator cannot know T, and always builds a plain PaginatedList whose item list
     * is empty.
     */
    public static final Parcelable.Creator<PaginatedList> CREATOR = new Parcelable.Creator<PaginatedList>() {
        @Override
        public PaginatedList createFromParcel(Parcel source) {
            return new PaginatedList(source);
        }

        @Override
        public PaginatedList[] newArray(int size) {
            return new PaginatedList[size];
        }
    };
}
