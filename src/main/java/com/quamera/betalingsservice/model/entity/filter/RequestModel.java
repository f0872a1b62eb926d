package com.quamera.betalingsservice.model.entity.filter;

import android.annotation.SuppressLint;
import android.os.Parcel;

import com.quamera.betalingsservice.model.BaseEntity;
import com.quamera.betalingsservice.model.entity.PaymentType;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A Model class for keeping request data. Is used for sending filter data around.
 */
@SuppressLint("ParcelCreator")
public class RequestModel extends BaseEntity implements Cloneable {
    /**
     * Options in list order; every entry selected means the types filter is in its default state.
     */
    private ArrayList<FilterOption<PaymentType>> paymentTypesFilter;
    private ArrayList<FilterOption<String>> paymentYearsFilter;

    public RequestModel() {
        this.paymentTypesFilter = new ArrayList<>();
        this.paymentYearsFilter = new ArrayList<>();
    }

    /**
     * True when every type option is selected, so an empty list also counts as default.
     */
    private boolean isDefaultType() {
        for (FilterOption<PaymentType> filterOption : paymentTypesFilter) {
            if (!filterOption.isSelected()) {
                return false;
            }
        }
        return true;
    }

    private boolean isDefaultYear() {
        for (FilterOption<String> filterOption : paymentYearsFilter) {
            if (!filterOption.isSelected()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        RequestModel that = (RequestModel) obj;

        // The default flags come from the same lists compared below, so equal lists always give
        // equal flags here.
        if (this.isDefaultType() != that.isDefaultType() ||
                this.isDefaultYear() != that.isDefaultYear()) {
            return false;
        }

        // FilterOption does not override equals, so these lists match only when they hold the same
        // option instances in the same order.
        if (!paymentTypesFilter.equals(that.paymentTypesFilter)) {
            return false;
        }
        return paymentYearsFilter.equals(that.paymentYearsFilter);

    }

    /**
     * Return Payment Types filter option
     *
     * @return list of Payment Types filter option and their selection state
     */
    public ArrayList<FilterOption<PaymentType>> getPaymentTypesFilter() {
        return paymentTypesFilter;
    }

    /**
     * Return Payment Years filter option
     *
     * @return list of Payment Years filter option and their selection state
     */
    public ArrayList<FilterOption<String>> getPaymentYearsFilter() {
        return paymentYearsFilter;
    }

    @Override
    public int hashCode() {
        // Uses the same four inputs as equals, in the same order, combined with the usual 31
        // multiplier; keep both methods in step.
        int result = isDefaultType() ? 1 : 0;
        result = 31 * result + (isDefaultYear() ? 1 : 0);
        result = 31 * result + paymentTypesFilter.hashCode();
        result = 31 * result + paymentYearsFilter.hashCode();
        return result;
    }

    /**
     * Checks if filter options are in their default state
     * All filter options are selected
     *
     * @return true if is default, false otherwise
     */
    public boolean isDefault() {
        // Both lists empty also gives true.
        return isDefaultType() && isDefaultYear();
    }

    /**
     * Update this filter states with new states from a given filter model
     *
     * @param newFilterModel new filter model
     */
    public void merge(RequestModel newFilterModel) {
        // A null model leaves every selection unchanged.
        if (newFilterModel == null) {
            return;
        }
        mergeArray(getPaymentTypesFilter(), newFilterModel.getPaymentTypesFilter());
        mergeArray(getPaymentYearsFilter(), newFilterModel.getPaymentYearsFilter());
    }

    <T> void mergeArray(ArrayList<FilterOption<T>> oldOptions, ArrayList<FilterOption<T>> newOptions) {
        for (int i = 0; i < oldOptions.size(); i++) {
            for (FilterOption<T> filterOption : newOptions) {
                if (oldOptions.get(i).getValue().equals(filterOption.getValue())) {
                    oldOptions.get(i).setSelected(filterOption.isSelected());
                }
            }
        }
    }

    // --------------- Setters --------------------------------------


    public void setPaymentTypesFilter(ArrayList<FilterOption<PaymentType>> paymentTypesFilter) {
        // Keeps the caller's list itself, so later changes to that list show up in this model.
        this.paymentTypesFilter = paymentTypesFilter;
    }

    public void setPaymentYearsFilter(ArrayList<FilterOption<String>> paymentYearsFilter) {
        this.paymentYearsFilter = paymentYearsFilter;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is types flag, years flag, types list, years list; whatever reads the parcel
        // has to follow the same order.
        dest.writeByte((byte) (this.isDefaultType() ? 1 : 0));
        dest.writeByte((byte) (this.isDefaultYear() ? 1 : 0));
        dest.writeSerializable(this.paymentTypesFilter);
        dest.writeSerializable(this.paymentYearsFilter);
    }

    @Override
    public RequestModel clone() throws CloneNotSupportedException {
        // The lists are copied but the FilterOption objects are shared, so setSelected on the
        // clone's options, for example through merge, also changes this model.
        RequestModel cloneObject = (RequestModel) super.clone();
        cloneObject.paymentTypesFilter = (ArrayList<FilterOption<PaymentType>>) this.paymentTypesFilter.clone();
        cloneObject.paymentYearsFilter = (ArrayList<FilterOption<String>>) this.paymentYearsFilter.clone();
        return cloneObject;
    }

    // ---------------- Internal class --------------------------------

    /**
     * A container class for holding filter option instances.
     *
     * @param <T> {@link PaymentType} is used for the Payment Types filter,
     *            {@link String} is used for the Payment Years filter
     */
    public static class FilterOption<T> implements Serializable {
        /**
         * Acts as the matching key in mergeArray, so values within one list need to be distinct
         * for the merge to be predictable.
         */
        private T value;
        private boolean selected;

        public FilterOption(T value, boolean selected) {
            this.value = value;
            this.selected = selected;
        }

        public T getValue() {
            return value;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
