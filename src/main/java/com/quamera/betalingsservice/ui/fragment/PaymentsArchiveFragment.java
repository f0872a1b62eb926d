/*
 * Shows the stored payment notifications as an expandable list grouped by year and sends a tapped
 * entry to the host activity. The loader's results are regrouped into one shared map, which feeds
 * a newly built adapter or refreshes an existing one. The host is told about archive requests
 * through onArchiveRequested, which sets suppressUpdates so the loading state stays up. Events
 * from the event bus clear that flag, and they are received only between onResume and onPause. A
 * handled event is shown as an error, and any other event makes the loader reload.
 */
package com.quamera.betalingsservice.ui.fragment;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.croitorivan.cacheableobserver.event.Event;
import com.croitorivan.cacheableobserver.observer.Observer;
import com.croitorivan.cacheableobserver.util.EventContext;
import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.db.loader.PaymentNotificationLoader;
import com.quamera.betalingsservice.di.factory.ExpandableListViewAdapterFactory;
import com.quamera.betalingsservice.factory.ModelEntityFactory;
import com.quamera.betalingsservice.util.PaymentGrouper;
import com.quamera.betalingsservice.model.db.ArchiveFile;
import com.quamera.betalingsservice.model.db.PaymentNotification;
import com.quamera.betalingsservice.model.entity.IconTextItem;
import com.quamera.betalingsservice.model.entity.PaymentHeader;
import com.quamera.betalingsservice.payments.adapter.ArchiveExpandableAdapter;
import com.quamera.betalingsservice.rest.ErrorEvent;
import com.quamera.betalingsservice.utils.wrapper.EventDispatcher;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import roboguice.RoboGuice;
import roboguice.inject.InjectView;

public class PaymentsArchiveFragment extends BaseFragment implements Observer, LoaderManager.LoaderCallbacks<List<PaymentNotification>>,
    ExpandableListView.OnChildClickListener, ArchiveLoaderFragment.ArchiveLoadListener {

  private static final int LOAD_PAYMENTS_NOTIFICATIONS_LOADER_ID = 103;

  private static final int SINGLE_FILE = 1;

  /**
   * Filled in onActivityCreated, so getObserverKeys returns null before then, and
   * isMainObserverForKey would throw.
   */
  private List<EventContext> observerKeys;

  /**
   * While true, onLoadFinished builds no adapter and leaves the empty or list state unchanged, so
   * the loading indicator from onArchiveRequested stays visible until the next event.
   */
  private boolean suppressUpdates;

  @InjectView(android.R.id.list)
  private ExpandableListView listView;

  @InjectView(R.id.empty_view)
  private TextView emptyView;

  @Inject
  private EventDispatcher eventBus;

  @Inject
  private ExpandableListViewAdapterFactory adapterFactory;

  @Inject
  private PaymentGrouper paymentGrouper;

  /**
   * Created in onViewCreated, which runs before onActivityCreated starts the loader, so it exists
   * when results arrive.
   */
  private Map<PaymentHeader, List<PaymentNotification>> groupedPayments;

  private PaymentsArchiveFragment.ArchiveSelectionListener archiveListener;

  /**
   * Hides the loading indicator in both branches, so each caller also ends a loading state.
   */
  private void showEmptyState(boolean show) {
    hideLoading();
    if (show) {
      listView.setVisibility(View.GONE);
      emptyView.setVisibility(View.VISIBLE);
    } else {
      listView.setVisibility(View.VISIBLE);
      emptyView.setVisibility(View.GONE);
    }
  }

  private ExpandableListAdapter getListAdapter() {
    return listView.getExpandableListAdapter();
  }

  /**
   * Has no effect if the loader was never started; otherwise onContentChanged makes the loader
   * deliver a fresh result to onLoadFinished.
   */
  private void reloadPayments() {
    Loader<List<PaymentNotification>> loader = getLoaderManager().getLoader(LOAD_PAYMENTS_NOTIFICATIONS_LOADER_ID);

    if (loader != null) {
      loader.onContentChanged();
    }
  }

  @Override
  public IconTextItem create(ModelEntityFactory modelEntityFactory) {
    return modelEntityFactory.createEntityFromResource(R.string.toolbar_title_payments_archive, true);
  }

  public static PaymentsArchiveFragment newInstance() {
    final PaymentsArchiveFragment paymentsArchiveFragment = new PaymentsArchiveFragment();

    return paymentsArchiveFragment;
  }

  @Override
  protected void bindHostCallbacks() {
    super.bindHostCallbacks();

    // If the activity does not implement ArchiveSelectionListener, the cast fails, the listener
    // stays null and child clicks report themselves unhandled.
    try {

      this.archiveListener = (PaymentsArchiveFragment.ArchiveSelectionListener) getActivity();
    } catch (Exception e) {
      //do nothing

    }
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_payments_notifications;
  }

  @Override
  public List<EventContext> getObserverKeys() {
    return observerKeys;
  }

  @Override
  public boolean isMainObserverForKey(EventContext context) {
    return observerKeys.contains(context);
  }

  @Override
  public void onLoadFinished(Loader<List<PaymentNotification>> loader, List<PaymentNotification> data) {

    // The map is cleared and refilled rather than replaced, so the instance given to the adapter
    // on the first load is the one that gets updated.
    groupedPayments.clear();
    groupedPayments.putAll(paymentGrouper.groupNotificationsByYear(data));

    ExpandableListAdapter adapter = getListAdapter();

    // With no adapter yet, one is built only while updates are not suppressed; an existing
    // ArchiveExpandableAdapter just gets notifyDataSetChanged.
    if (adapter == null) {
      if (!suppressUpdates) {
        adapter = adapterFactory.createPaymentsNotificationsAdapter(groupedPayments, getActivity());
        listView.setAdapter(adapter);
      }
    } else if (adapter instanceof ArchiveExpandableAdapter) {

      ArchiveExpandableAdapter expandableAdapter = (ArchiveExpandableAdapter) adapter;

      expandableAdapter.notifyDataSetChanged();
    }

    if (!suppressUpdates) {
      // A null adapter counts as empty, so the empty view shows until a non-empty adapter is set.
      showEmptyState(adapter == null || adapter.isEmpty());
    }
  }

  @Override
  public void onArchiveRequested() {
    showLoading();

    suppressUpdates = true;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    observerKeys = new ArrayList<>();
    observerKeys.add(getEventContext(R.string.event_key_payments_archive_operation));

    getLoaderManager().restartLoader(LOAD_PAYMENTS_NOTIFICATIONS_LOADER_ID, null, this);
  }

  @Override
  public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

    // The child at the tapped position is the PaymentNotification stored under its year header.
    PaymentNotification selected = (PaymentNotification) parent.getExpandableListAdapter().getChild(groupPosition, childPosition);

    List<ArchiveFile> fileList = new ArrayList<>(selected.getFiles());
    boolean selectedExecuted = false;

    if (!fileList.isEmpty() && this.archiveListener != null) {

      selectedExecuted = true;
      // A payment with exactly one file opens that file directly; with two or more, only the
      // payment id is passed so the host can show its file list.
      if (fileList.size() == SINGLE_FILE) {
        this.archiveListener.onArchiveFileSelected(fileList.get(0));
      } else {
        this.archiveListener.onPaymentSelected(selected.getId());
      }
    }
    // Returns true only when the listener was told, so the list view handles unanswered clicks
    // itself.
    return selectedExecuted;
  }

  @Override
  public Loader<List<PaymentNotification>> onCreateLoader(int id, Bundle args) {

    PaymentNotificationLoader paymentNotificationLoader = RoboGuice.getInjector(getActivity()).getInstance(PaymentNotificationLoader.class);

    return paymentNotificationLoader;
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    menu.clear();
  }

  @Override
  public void onEvent(Event event) {
    // Any incoming event ends the suppression started by onArchiveRequested.
    suppressUpdates = false;

    if (isHandledEvent(event)) {
      hideLoading();
      // Events that isHandledEvent accepts are cast to ErrorEvent and shown as errors; any other
      // event is treated as a change and reloads the list.
      onError((ErrorEvent) event);
    } else {
      reloadPayments();
    }
  }

  @Override
  public void onLoaderReset(Loader<List<PaymentNotification>> loader) {
    hideLoading();
  }

  @Override
  public void onPause() {
    super.onPause();
    eventBus.getSubject().unregisterObservers(this);
  }

  @Override
  public void onResume() {
    super.onResume();
    eventBus.getSubject().registerObserver(this);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    setHasOptionsMenu(true);

    applyPageInfo();

    this.groupedPayments = new LinkedHashMap<>();

    listView.setOnChildClickListener(this);
  }

  public interface ArchiveSelectionListener {

    void onPaymentSelected(String archiveId);

    void onArchiveFileSelected(ArchiveFile archiveFile);
  }
}
