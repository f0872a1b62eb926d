/*
 * Expandable-list adapter for the payments screen, mapping header objects to lists of child
 * holders. Headers are sorted with PaymentHeaderComparator into a list that gives each group its
 * position. Each child's row type comes from the holder's class: month header rows, ordinary
 * payment rows or collection-request payment rows. Group 0 uses an empty header layout when its
 * name is the current or a later year, and every other group shows a year header. Layouts are
 * looked up by type in two SparseArrays, whose sizes give the type counts, and updateData swaps in
 * a new map and re-sorts the headers.
 */
package com.quamera.betalingsservice.payments.adapter;

import android.app.Activity;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.entity.PaymentHeader;
import com.quamera.betalingsservice.model.entity.PaymentHeaderHolder;
import com.quamera.betalingsservice.model.entity.PaymentType;
import com.quamera.betalingsservice.model.entity.PaymentViewDataHolder;
import com.quamera.betalingsservice.model.ui.DataHolder;
import com.quamera.betalingsservice.model.ui.PaymentView;
import com.quamera.betalingsservice.ui.holder.ViewBinder;
import com.quamera.betalingsservice.paymentlist.CurrentMonthHeaderViewHolder;
import com.quamera.betalingsservice.paymentlist.PaymentHeaderViewHolder;
import com.quamera.betalingsservice.paymentlist.PaymentViewBinder;
import com.quamera.betalingsservice.paymentlist.PaymentViewHolder2;
import com.quamera.betalingsservice.ui.fragment.PaymentsFragment;
import com.quamera.betalingsservice.util.DateUtils;
import com.quamera.betalingsservice.util.PaymentHeaderComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import roboguice.RoboGuice;
import roboguice.inject.RoboInjector;

public class PaymentsExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * Group type values double as keys into groupLayouts and must stay within 0 to
     * getGroupTypeCount() minus one, as BaseExpandableListAdapter requires.
     */
    public static final int NO_GROUP_TYPE = 0;
    private static final int YEAR_GROUP_TYPE = 1;
    /**
     * Child type values key childLayouts and must run from 0 to getChildTypeCount() minus one; 0
     * is also the value isSlimType tests for.
     */
    private static final int PAYMENT_HEADER_SLIM = 0;
    private static final int PAYMENT_ITEM = 1;
    private static final int PAYMENT_ITEM_COLLECTION_REQUEST = 2;
    private SparseArray<Integer> groupLayouts;
    private SparseArray<Integer> childLayouts;
    private Activity activity;
    private RoboInjector injector;
    @Inject private LayoutInflater inflater;
    @Inject private DateUtils dateProvider;

    private List<PaymentHeader> headers;
    private Map<PaymentHeader, List<DataHolder>> childrenByHeader;

    @AssistedInject
    public PaymentsExpandableAdapter(@Assisted Map<PaymentHeader, List<DataHolder>> childrenByHeader,
                                     @Assisted PaymentsFragment context) {
        this.injector = RoboGuice.getInjector(context.getActivity());
        this.activity = context.getActivity();
        // Fills the injected fields inflater and dateProvider, which the row-building and
        // group-type methods rely on.
        injector.injectMembersWithoutViews(this);

        // headers must exist before setGroups, which clears and refills it.
        headers = new ArrayList<>();
        this.childrenByHeader = childrenByHeader;
        setGroups(childrenByHeader);

        groupLayouts = new SparseArray<>();
        // Key 0 is NO_GROUP_TYPE, the empty header layout used for a slim first group.
        groupLayouts.put(0, R.layout.layout_nullheader);
        groupLayouts.put(YEAR_GROUP_TYPE, R.layout.item_header_payment_previous_year);

        childLayouts = new SparseArray<>();
        childLayouts.put(PAYMENT_HEADER_SLIM, R.layout.item_header_payment_curent_month_slim);
        childLayouts.put(PAYMENT_ITEM, R.layout.item_payments_list_updated);
        childLayouts.put(PAYMENT_ITEM_COLLECTION_REQUEST, R.layout.item_list_collection_request_payment);
    }

    private boolean isCurrentYearGroup(int groupPosition) {
        PaymentHeader header = getGroup(groupPosition);
        String currentYear = dateProvider.getCurrentYear();
        // Plain string match: the group counts as current only when its name is exactly the year
        // text DateUtils returns.
        return currentYear.equals(header.getHeaderName());
    }

    private boolean isFutureGroup(int groupPosition) {
        // Both strings are parsed as ints, so group names must be numeric or this throws
        // NumberFormatException; a name one above the current year gives true.
        return (Integer.parseInt(dateProvider.getCurrentYear()) < Integer.parseInt(getGroup(groupPosition).getHeaderName()));
    }

    /**
     * Used only for newly inflated rows: the binder gets its members injected, finds its views,
     * then receives the holder's data.
     */
    private void bindChild(ViewBinder binder, DataHolder holder, View convertView) {
        injector.injectMembersWithoutViews(binder);
        binder.bindViews(convertView);
        binder.bind(holder.getData());
    }

    private void setGroups(@Assisted Map<PaymentHeader, List<DataHolder>> data) {
        headers.clear();
        headers.addAll(data.keySet());
        // Sorting here fixes group positions, and every position-based method reads this order.
        Collections.sort(headers, new PaymentHeaderComparator());
    }

    @Override
    public DataHolder getChild(int groupPosition, int childPosition) {
        PaymentHeader header = getGroup(groupPosition);
        // Returns null when the map is empty or the position is past the last group.
        if (childrenByHeader.size() > 0 && header != null) {
            return childrenByHeader.get(header).get(childPosition);
        }
        return null;
    }

    @Override
    public PaymentHeader getGroup(int groupPosition) {
        // Out-of-range positions give null instead of throwing.
        if (headers.size() > 0 && groupPosition < headers.size()) {
            return headers.get(groupPosition);
        }
        return null;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        DataHolder holder = getChild(groupPosition, childPosition);
        ViewBinder binder;
        // The type is worked out before inflating, so the right layout is used and a reused view
        // already carries a binder of the matching class.
        int childType = getChildType(groupPosition, childPosition);
        if (convertView == null) {
            convertView = inflater.inflate(childLayouts.get(childType), parent, false);
            switch (childType) {
                case PAYMENT_ITEM:
                    binder = new PaymentViewBinder(activity);
                    break;
                case PAYMENT_HEADER_SLIM:
                    binder = new CurrentMonthHeaderViewHolder();
                    break;
                case PAYMENT_ITEM_COLLECTION_REQUEST:
                    binder = new PaymentViewHolder2(activity);
                    break;
                default:
                    binder = null;
                    break;
            }
            bindChild(binder, holder, convertView);
            convertView.setTag(binder);
        } else {
            binder = (ViewBinder) convertView.getTag();
            // A reused row only rebinds data; injection and view lookup were done when it was
            // created.
            binder.bind(holder.getData());
        }
        if (isSlimType(childType)) {
            CurrentMonthHeaderViewHolder currentMonthHeaderViewHolder = (CurrentMonthHeaderViewHolder) binder;
            // Only the first child of a group shows the spacer of a month header row.
            currentMonthHeaderViewHolder.setSpacerVisible(childPosition == 0);
        }
        return convertView;
    }

    private boolean isSlimType(int childType) {
        return (childType == 0);
    }

    @Override
    public int getChildTypeCount() {
        return childLayouts.size();
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        PaymentHeader header = getGroup(groupPosition);
        int type = PAYMENT_HEADER_SLIM;
        if (childrenByHeader.size() > 0 && header != null) {
            DataHolder holder = childrenByHeader.get(header).get(childPosition);
            if (holder instanceof PaymentHeaderHolder) {
                type = PAYMENT_HEADER_SLIM;
            } else if (holder instanceof PaymentViewDataHolder) {
                // Payment rows split on PaymentType: COLLECTION_REQUEST_PAYMENT gives type 2 and
                // any other type gives 1, while holders of other classes stay at type 0.
                type = ((PaymentView) holder.getData()).getPaymentType() == PaymentType.COLLECTION_REQUEST_PAYMENT ? PAYMENT_ITEM_COLLECTION_REQUEST : PAYMENT_ITEM;
            }
        }
        return type;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Only payment rows are selectable; month header rows and missing children are not.
        return (getChild(groupPosition, childPosition) instanceof PaymentViewDataHolder);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (!headers.isEmpty()) {
            List<DataHolder> children = childrenByHeader.get(headers.get(groupPosition));
            // A header with no list or an empty list counts as zero children.
            return children == null || children.isEmpty() ? 0 : children.size();
        }
        return 0;
    }

    @Override
    public int getGroupCount() {
        return headers.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public int getGroupType(int groupPosition) {
        return isSlimHeaderGroup(groupPosition)?NO_GROUP_TYPE:YEAR_GROUP_TYPE;
    }

    // The first group gets no year header when it is the current or a future year.
    public boolean isSlimHeaderGroup(int groupPosition) {
        // Short-circuit order: isFutureGroup, which parses the name, runs only for position 0 when
        // the name is not the current year.
        return groupPosition==0&&(isCurrentYearGroup(groupPosition)||isFutureGroup(groupPosition));
    }

    @Override
    public int getGroupTypeCount() {
        return groupLayouts.size();
    }

    @Override
    public View getGroupView(int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
        PaymentHeader header = getGroup(groupPosition);
        int groupType = getGroupType(groupPosition);
        ViewBinder binder;
        if (convertView == null) {
            // groupType picks the layout: type 0 the empty header, type 1 the year header.
            convertView = inflater.inflate(groupLayouts.get(groupType), parent, false);
            // Both group types get a PaymentHeaderViewHolder, built with the position at creation
            // time.
            binder = new PaymentHeaderViewHolder(groupPosition);
            injector.injectMembersWithoutViews(binder);
            binder.bindViews(convertView);
            convertView.setTag(binder);

        } else {
            binder = (ViewBinder) convertView.getTag();
        }
        // Only year headers (type 1) are bound and told their expansion state; the slim group's
        // empty layout gets no data.
        if (groupType==1&& header != null) {
            binder.bind(header);
            ((PaymentHeaderViewHolder) binder).setExpanded(isExpanded);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    public void updateData(Map<PaymentHeader, List<DataHolder>> data) {
        childrenByHeader = data;
        // Headers are re-sorted from the new map, but observers are not notified here.
        setGroups(data);
    }
}
