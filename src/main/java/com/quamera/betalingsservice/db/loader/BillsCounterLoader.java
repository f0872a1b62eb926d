/*
 * Counts the two kinds of bill entries on a background thread. It runs two payment-entry queries
 * with the same -1 argument and stores each returned list's size in a parcelable BillsCount. The
 * counts come from full lists, so each query loads every matching row only to measure it.
 */
package com.quamera.betalingsservice.db.loader;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.inject.Inject;
import com.quamera.betalingsservice.model.BaseEntity;
import com.quamera.betalingsservice.model.entity.ListItem;

import java.util.List;

public class BillsCounterLoader extends BaseDbLoader<BillsCounterLoader.BillsCount> {
    /**
     * This -1 value is passed as the argument to both entry queries in load.
     */
    private static final int NO_LIMIT = -1;

    @Inject
    public BillsCounterLoader(Context context) {
        super(context);
    }

    @Override
    protected BillsCount load() {
        BillsCount result = new BillsCount();
        // The open count is the size of the list from the by-mandate query.
        List<ListItem> open = getDatabase().getPaymentEntriesByMandate(NO_LIMIT);
        result.setOpenBillsCount(open.size());

        // The closed count is the size of the list from the by-id query, called with the same -1
        // argument.
        List<ListItem> closed = getDatabase().getPaymentEntriesById(NO_LIMIT);
        result.setClosedBillCount(closed.size());
        return result;
    }

    /**
     * Value holder for the two counts. Its parcel write order, parcel constructor, equals and
     * hashCode all use the same two fields, open first and then closed.
     */
    public static class BillsCount extends BaseEntity {
        private int openBillsCount;
        private int closedBillCount;

        public BillsCount() {
        }

        /**
         * Reads the ints in the order writeToParcel writes them, open and then closed. Changing
         * one order without the other would swap the two counts after a round trip.
         */
        protected BillsCount(Parcel in) {
            openBillsCount = in.readInt();
            closedBillCount = in.readInt();
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }

            // Compares exact classes, so an instance of a subclass never equals a BillsCount.
            if (o == null || BillsCount.class != o.getClass()) {
                return false;
            }
            BillsCount another = (BillsCount) o;
            // Two counts are equal only when both the open and the closed values match.
            return isEqualObjects(openBillsCount, another.openBillsCount)
                    && isEqualObjects(closedBillCount, another.closedBillCount);
        }

        public int getClosedBillCount() {
            return closedBillCount;
        }

        public int getOpenBillsCount() {
            return openBillsCount;
        }

        @Override
        public int hashCode() {
            // Built from the same two fields as equals, with the open hash multiplied by 31, so
            // equal counts give equal hashes.
            return getObjectHashCode(openBillsCount) * 31 + getObjectHashCode(closedBillCount);
        }

        public void setClosedBillCount(int closedBillCount) {
            this.closedBillCount = closedBillCount;
        }

        public void setOpenBillsCount(int openBillsCount) {
            this.openBillsCount = openBillsCount;
        }

        /**
         * Field order here must match the parcel constructor.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(openBillsCount);
            dest.writeInt(closedBillCount);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Rebuilds instances through the parcel constructor when a BillsCount is passed in a
         * Parcel.
         */
        public static final Parcelable.Creator<BillsCount> CREATOR = new Parcelable.Creator<BillsCount>() {
            @Override
            public BillsCount createFromParcel(Parcel source) {
                return new BillsCount(source);
            }

            @Override
            public BillsCount[] newArray(int size) {
                return new BillsCount[size];
            }
        };
    }
}
