/*
 * Lets the user choose which payment types and years to filter by, then stores that choice. When
 * the view is created, the saved filter from PaymentFilterManager is turned into FilterItems, and
 * each item is inflated as a checkable row in its container. Each row is wrapped in a FilterEntry
 * that links the item to its view. Tapping a row flips the item and its view together, and each
 * category always keeps at least one item checked. Apply reads the checked state of every row,
 * saves it to the filter manager and the service helper, and closes the activity.
 */
package com.quamera.betalingsservice.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.factory.ModelEntityFactory;
import com.quamera.betalingsservice.filter.PaymentFilterManager;
import com.quamera.betalingsservice.model.entity.IconTextItem;
import com.quamera.betalingsservice.model.entity.PaymentType;
import com.quamera.betalingsservice.model.entity.filter.RequestModel;
import com.quamera.betalingsservice.ui.view.CheckableLinearLayout;
import com.quamera.betalingsservice.ui.view.CustomCheckableTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import roboguice.inject.InjectView;

public class PaymentsFilterFragment extends BaseFragment {

  @InjectView(R.id.ll_payment_filter_type_container)
  private LinearLayout typeContainer;

  @InjectView(R.id.ll_payment_filter_year_container)
  private LinearLayout yearContainer;

  @InjectView(R.id.btnApplyFilters)
  private Button applyButton;

  @Inject
  private PaymentFilterManager filterStore;

  /**
   * Kept as a field, unlike the type items, because the years are loaded and then sorted before
   * their rows are built.
   */
  private ArrayList<FilterItem> yearItems = new ArrayList<>();

  private List<FilterEntry> typeEntries = new ArrayList<>();
  private List<FilterEntry> yearEntries = new ArrayList<>();

  private List<FilterEntry> buildEntries(ArrayList<FilterItem> items, LinearLayout container) {
    List<FilterEntry> entries = new ArrayList<>();

    for (FilterItem item : items) {
      entries.add(addFilterEntry(item, container));
    }
    return entries;
  }

  /**
   * Pairs a filter item with its row; the item holds the checked state, and refreshView copies it
   * to the view.
   */
  class FilterEntry {

    ArrayList<FilterEntry> children = new ArrayList<>();

    FilterItem item;
    CheckableLinearLayout view;

    public FilterEntry(FilterItem item, CheckableLinearLayout view) {
      this.item = item;
      this.view = view;
    }

    public void setChecked(boolean value) {
      item.checked = value;
    }

    public void refreshView() {
      view.setChecked(item.checked);
    }
  }

  static class FilterItem {
    String label;
    boolean checked = true;

    public FilterItem(String label, boolean checked) {

      this.label = label;
      this.checked = checked;
    }
  }

  private CheckableLinearLayout inflateItemView(FilterItem item) {
    LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    // The view is inflated with no parent; addFilterEntry adds it to the category container
    // afterwards.
    CheckableLinearLayout parent = (CheckableLinearLayout) inflater.inflate(R.layout.payment_filter_item, null);

    CustomCheckableTextView categoryText = parent.findViewById(R.id.ctv_category_name);
    categoryText.setText(item.label);

    parent.setChecked(item.checked);

    return parent;
  }

  private FilterEntry addFilterEntry(FilterItem item, LinearLayout container) {

    CheckableLinearLayout itemView = inflateItemView(item);

    container.addView(itemView);

    FilterEntry result = new FilterEntry(item, itemView);

    bindToggleListener(itemView, result);

    result.children.add(result);

    return result;
  }

  private RequestModel buildRequestModel() {

    RequestModel result = new RequestModel();

    PaymentTypeResolver resolver = new PaymentTypeResolver();

    // Each type row's label is mapped back to its PaymentType; the checked flag is read from the
    // row view, which toggleEntry keeps equal to item.checked.
    for (FilterEntry entry : typeEntries) {
      RequestModel.FilterOption<PaymentType> option = new RequestModel.FilterOption<>(
              resolver.toPaymentType(entry.item.label),
              entry.view.isChecked());
      result.getPaymentTypesFilter().add(option);
    }

    for (FilterEntry entry : yearEntries) {
      RequestModel.FilterOption<String> option = new RequestModel.FilterOption<>(entry.item.label, entry.view.isChecked());
      result.getPaymentYearsFilter().add(option);
    }

    return result;
  }

  private void loadTypeFilters() {

    ArrayList<FilterItem> items = new ArrayList<>();

    List<RequestModel.FilterOption<PaymentType>> typeOptions = filterStore.getFilter().getPaymentTypesFilter();

    for (RequestModel.FilterOption<PaymentType> option : typeOptions) {

      // getScore supplies a string resource id, and its text becomes the row label that
      // PaymentTypeResolver later matches.
      String name = getString(option.getValue().getScore());

      items.add(new FilterItem(name, option.isSelected()));
    }

    typeEntries = buildEntries(items, typeContainer);
  }

  private void buildYearFilters() {

    yearEntries = buildEntries(yearItems, yearContainer);

  }

  private void loadYearFilterItems() {
    yearItems.clear();

    List<RequestModel.FilterOption<String>> yearOptions = filterStore.getFilter().getPaymentYearsFilter();

    for (RequestModel.FilterOption<String> option : yearOptions) {
      yearItems.add(new FilterItem(option.getValue(), option.isSelected()));
    }

    // Only the first and last labels are compared, and each must parse as an integer. For example,
    // 2019, 2020, 2021 is reversed to 2021, 2020, 2019, so the newest year comes first; a list
    // that is already descending is left unchanged.
    if (yearItems.size() > 1 && Integer.parseInt(yearItems.get(0).label) < Integer.parseInt(yearItems.get(yearItems.size() - 1).label)) {
      Collections.reverse(yearItems);
    }
  }

  public static PaymentsFilterFragment newInstance() {
    PaymentsFilterFragment result = new PaymentsFilterFragment();

    return result;
  }

  @Override
  public IconTextItem create(ModelEntityFactory modelEntityFactory) {
    return modelEntityFactory.createEntityFromResource(R.string.toolbar_title_payment_filter, true);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    menu.clear();
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_payment_filter;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {

    super.onViewCreated(view, savedInstanceState);

    setHasOptionsMenu(true);

    applyPageInfo();

    loadTypeFilters();

    loadYearFilterItems();

    // Must run after loadYearFilterItems, because it builds the rows from the yearItems list that
    // step fills.
    buildYearFilters();

    applyButton.setOnClickListener(new ApplyClickListener());
  }

  /**
   * Any label other than the invoice payment text resolves to BS_PAYMENT, so the two types are
   * told apart by comparing against that one string.
   */
  class PaymentTypeResolver {

    public PaymentType toPaymentType(String value) {

      if (value.equals(getString(PaymentType.INVOICE_PAYMENT.getScore()))) {
        return PaymentType.INVOICE_PAYMENT;
      } else {
        return PaymentType.BS_PAYMENT;
      }
    }
  }

  private class ApplyClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
      applyFilters();
    }
  }

  private void applyFilters() {
    RequestModel result = buildRequestModel();

    filterStore.setFilter(result);

    getServiceHelper().saveRequestModel(result);

    // Closing the activity right after saving returns the user to the screen that opened the
    // filter.
    getActivity().finish();
  }

  /**
   * Called after the toggle: if the toggle left no checked item in the category, toggling the same
   * entry again undoes it. For example, unchecking the only checked year rechecks it.
   */
  private void ensureSelection(FilterEntry selectedEntry, List<FilterEntry> category) {
    int checkedCount = 0;

    for (FilterEntry entry : category) {
      if (entry.item.checked) {
        checkedCount++;
      }
    }

    if (checkedCount == 0) {
      toggleEntry(selectedEntry);
    }
  }

  private void bindToggleListener(CheckableLinearLayout view, final FilterEntry entry) {
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        toggleEntry(entry);

        // FilterEntry does not override equals, so contains finds this exact entry and tells which
        // category the row belongs to.
        if (yearEntries.contains(entry)) {
          ensureSelection(entry, yearEntries);
        } else {
          ensureSelection(entry, typeEntries);
        }
      }
    });
  }

  private void toggleEntry(FilterEntry entry) {
    entry.setChecked(!entry.item.checked);
    entry.refreshView();
  }

}
