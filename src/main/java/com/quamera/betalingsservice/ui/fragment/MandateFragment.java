/*
 * Shows the debtor's active mandates in a swipe-to-refresh list, with an empty view, a FAQ link
 * and an add button. A refresh starts a mandates operation. When its event arrives through the
 * Observer callback, the fragment clears the loading flag, sends a budgets operation and marks the
 * ActiveMandatesLoader content changed. The loader's result then fills or updates the
 * MandateAdapter. The loading and refreshPending flags decide when a new request may start and
 * when loader results are applied. Row taps and the cancelled-mandates link are passed to the host
 * activity, and the add button starts AddMandateActivity.
 */
package com.quamera.betalingsservice.ui.fragment;

import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.croitorivan.cacheableobserver.event.Event;
import com.croitorivan.cacheableobserver.observer.Observer;
import com.croitorivan.cacheableobserver.util.EventContext;
import com.google.android.material.appbar.AppBarLayout;
import com.google.inject.Inject;
import com.google.inject.Injector;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.db.loader.ActiveMandatesLoader;
import com.quamera.betalingsservice.di.factory.ListViewAdapterFactory;
import com.quamera.betalingsservice.factory.ActivityLifeModifierFactory;
import com.quamera.betalingsservice.factory.DialogFactory;
import com.quamera.betalingsservice.factory.DialogMessageFactory;
import com.quamera.betalingsservice.factory.ModelEntityFactory;
import com.quamera.betalingsservice.model.db.Mandate;
import com.quamera.betalingsservice.model.entity.ActiveMandatesResponse;
import com.quamera.betalingsservice.model.entity.IconTextItem;
import com.quamera.betalingsservice.model.entity.analytics.StringMapPair;
import com.quamera.betalingsservice.model.entity.utility.fragment.FragmentViewLoader;
import com.quamera.betalingsservice.rest.ErrorEvent;
import com.quamera.betalingsservice.ui.activity.AddMandateActivity;
import com.quamera.betalingsservice.ui.utils.EntityFactory;
import com.quamera.betalingsservice.util.ActivityLifeListener;
import com.quamera.betalingsservice.util.ResourceHelper;
import com.quamera.betalingsservice.util.UrlClickMovementMethod;
import com.quamera.betalingsservice.util.ViewCollapseAnimator;
import com.quamera.betalingsservice.touch.TapGestureListener;
import com.quamera.betalingsservice.utils.wrapper.EventDispatcher;
import com.quamera.betalingsservice.decoration.DividerDecoration;
import com.quamera.betalingsservice.decoration.PaddingDecoration;
import com.quamera.betalingsservice.payments.adapter.MandateAdapter;
import com.quamera.betalingsservice.textfield.SwipeRefreshController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import roboguice.RoboGuice;
import roboguice.inject.InjectView;

public class MandateFragment extends BaseFragment implements Observer, LoaderManager.LoaderCallbacks<ActiveMandatesResponse>,
	EntityFactory, TapGestureListener.TapListener, SwipeRefreshLayout.OnRefreshListener {

	// region CONSTANTS
	private static final int LOAD_MANDATES_PAGE_LOADER_ID = 100;
	private static final int NO_RESOURCE = 0;
	// endregion

	// region UI
	@InjectView(R.id.mandate_list)
	private RecyclerView mandateList;

	@InjectView(R.id.btn_add_mandate)
	private Button addMandateButton;

	@InjectView(R.id.mandates_swipe_refresh_layout)
	private SwipeRefreshLayout mandatesRefreshLayout;

	@InjectView(R.id.empty_swipe_container)
	private SwipeRefreshLayout emptyRefreshLayout;

	@InjectView(R.id.tv_faq)
	private TextView faqText;

	@InjectView(R.id.main_appbar)
	private AppBarLayout appBar;

	@InjectView(R.id.empty_view_bottom_container)
	private LinearLayout emptyViewContainer;

	@InjectView(R.id.tv_payment_empty_title)
	private TextView emptyTitleText;

	@InjectView(R.id.tv_payment_empty_description)
	private TextView emptyDescriptionText;
	// endregion

	// region FIELDS
	@Inject
	private ListViewAdapterFactory adapterFactory;

	@Inject
	private ActivityLifeModifierFactory mandateRequestFactory;

	@Inject
	private DialogMessageFactory paymentFactory;

	@Inject
	private DialogFactory contextFactory;

	@Inject
	private EventDispatcher eventBus;

	/**
	 * Built in onViewCreated, so expand and collapse need the view to exist.
	 */
	private ViewCollapseAnimator filterContainer;

	/**
	 * Wraps both the list and the empty-view refresh layouts. It is created in onViewCreated, so
	 * showLoading and hideLoading need the view.
	 */
	private SwipeRefreshController swipeHelper;

	/**
	 * Holds the single mandates-operation context this fragment observes. It is created in
	 * onActivityCreated, which runs before onResume registers the observer.
	 */
	private List<EventContext> observerKeys;

	/**
	 * The host activity if it implements ActivityLifeListener, else null; the click handlers skip
	 * navigation while it is null.
	 */
	private ActivityLifeListener listener;

	/**
	 * When true, loadMandatesIfNeeded starts no request. It is set from outside through
	 * setRefreshPending and cleared by each requestMandates.
	 */
	private boolean refreshPending;

	/**
	 * True from requestMandates until the operation's event reaches onEvent. While it is true,
	 * loader results neither create an adapter nor update the empty and filter state.
	 */
	private boolean loading;
	// endregion

	// region CLASSES
	private class AddMandateClickListener implements View.OnClickListener {

		// region PUBLIC METHODS
		@Override
		public void onClick(View v) {
			trackAction(R.string.bts_addmandate_action_mandate);
			Intent intent = new Intent(getActivity(), AddMandateActivity.class);
			startActivity(intent);
		}
		// endregion
	}

	private class CancelledClickListener implements View.OnClickListener {

		// region PUBLIC METHODS
		/**
		 * Called when a view has been clicked.
		 *
		 * @param v The view that was clicked.
		 */
		public void onClick(View v) {
			// Opens the cancelled-mandates screen through the host's modifier; without a listening
			// host the tap is ignored.
			if (listener != null) {
				listener.onActivityLifeChanged(mandateRequestFactory.mandatesCanceledModifier());
			}
		}
		// endregion

	}
	// endregion

	// region PRIVATE METHODS
	private void updateState(boolean empty, boolean hasCancelledMandates) {
		// Ends the spinner and applies the loaded state. The empty flag goes to the refresh
		// controller, and the filter bar opens when cancelled mandates exist. The bottom empty
		// view shows only when the list is empty and nothing was cancelled, so an empty list with
		// cancelled mandates shows the filter without the empty message.
		hideLoading();
		swipeHelper.setContentVisible(empty);
		updateFilterVisibility(hasCancelledMandates);
		setVisible2(emptyViewContainer, empty && !hasCancelledMandates);
	}


	private void onLoadComplete() {

	}


	@SuppressWarnings("rawtypes")
	private RecyclerView.Adapter getAdapter() {
		return mandateList.getAdapter();
	}


	private void reloadMandates() {
		// Called after each mandates event, error or not: a budgets operation starts, and
		// onContentChanged asks the loader to reload and deliver to onLoadFinished.
		sendBudgetsOperation();
		getLoaderManager().getLoader(LOAD_MANDATES_PAGE_LOADER_ID).onContentChanged();
	}


	@SuppressWarnings("rawtypes")
	private boolean isAdapterEmpty() {
		RecyclerView.Adapter adapter = mandateList.getAdapter();
		// A missing adapter counts as empty, which is the case right after requestMandates clears
		// it.
		return adapter == null || adapter.getItemCount() == 0;
	}

	/**
	 * Returns a new instance of this fragment class.
	 *
	 * @return the new {@link MandateFragment} instance
	 */
	public static MandateFragment newInstance() {
		return new MandateFragment();
	}

	private void sendBudgetsOperation() {
		// The event key is the prefixed budgets string, paired with the session's debtorDatabase
		// value.
		EventContext context = new EventContext(getStringResolver().getPrefixedString(R.string.event_key_budgets_operation),
			getSessionHelper().debtorDatabase());
		runOperation(getRestOperationRunner().createBudgetsOperation(context));
	}

	private void requestMandates() {
		// Marks the request in flight and drops the old adapter; onLoadFinished builds a new one
		// once onEvent has set loading back to false.
		loading = true;
		refreshPending = false;
		mandateList.setAdapter(null);

		swipeHelper.hideScrollChild();

		runOperation(getRestOperationRunner().getMandates(getEventContext(R.string.event_key_mandates_operation)));
	}

	@SuppressWarnings("unchecked")
	private void setListAdapter(RecyclerView.Adapter<?> adapter) {
		mandateList.setAdapter(adapter);
	}


	private void updateFilterVisibility(boolean visible) {
		// True shows the filter bar; false leaves the bar as it is. A GONE bar is first made
		// VISIBLE with height 0, so expand starts from zero height.
		if (visible) {
			if (appBar.getVisibility() == View.GONE) {
				ViewGroup.LayoutParams params = appBar.getLayoutParams();
				params.height = 0;

				appBar.setLayoutParams(params);
				appBar.setVisibility(View.VISIBLE);
			}

			filterContainer.expand();
		}
	}


	private void loadMandatesIfNeeded() {
		// Skips when a request is running or a refresh is pending. It is called from both onResume
		// and setUserVisibleHint, so both can fire without starting two requests.
		if (!loading && !refreshPending) {
			showLoading();
			requestMandates();
		}
	}
	// endregion

	// region UI METHODS
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_mandate;
	}
	// endregion

	// region BaseFragment
	@Override
	protected void bindHostCallbacks() {
		super.bindHostCallbacks();

		try {
			// A host that is not an ActivityLifeListener fails the cast; the error is logged and
			// listener stays null.
			listener = (ActivityLifeListener) getActivity();
		} catch (Exception e) {
			Log.e("Tobin",e.getLocalizedMessage());
		}

	}

	@Override
	public void showDialog(FragmentViewLoader loader) {
		// Calls the base hideLoading directly, so the swipe spinner keeps its state while the
		// dialog is shown.
		super.hideLoading();
		loader.loadView(getFragmentManager());
	}


	@Override
	protected void showLoading() {
		// Loading shows only as the swipe spinner; the base showLoading is not called.
		swipeHelper.setRefreshing(true);
	}


	@Override
	protected void hideLoading() {
		super.hideLoading();
		swipeHelper.setRefreshing(false);
	}
	// endregion

	// region Observer
	@Override
	public List<EventContext> getObserverKeys() {
		return observerKeys;
	}


	@Override
	public boolean isMainObserverForKey(EventContext key) {
		return observerKeys.contains(key);
	}
	// endregion

	// region TapListener
	@Override
	public void onItemClick(View view, int position) {
		trackAction(R.string.bts_rowtap_action_mandate);
		// Assumes the list adapter is a MandateAdapter; position indexes its current items.
		Mandate item = ((MandateAdapter) getAdapter()).getItem(position);
		if (listener != null) {
			listener.onActivityLifeChanged(mandateRequestFactory.mandateDetailsModifier(item));
		}
	}
	// endregion

	// region Fragment
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The keys must exist before onResume registers the observer. restartLoader then drops any
		// earlier loader with this id and binds the callbacks to this fragment.
		observerKeys = new ArrayList<>();
		observerKeys.add(getEventContext(R.string.event_key_mandates_operation));

		getLoaderManager().restartLoader(LOAD_MANDATES_PAGE_LOADER_ID, null, MandateFragment.this);
	}


	@Override
	public Loader<ActiveMandatesResponse> onCreateLoader(int id, Bundle args) {
		// The loader comes from the activity's RoboGuice injector, so its dependencies are
		// injected; id and args are not used.
		return RoboGuice.getInjector(getActivity()).getInstance(ActiveMandatesLoader.class);
	}


	@Override
	public void onEvent(Event event) {
		// Cleared before reloadMandates so the loader result that the reload triggers is applied.
		// Errors are shown first, and the reload runs for error and success events alike.
		loading = false;

		if (isHandledEvent(event)) {
			// show error
			onError((ErrorEvent) event);
		}

		reloadMandates();
	}


	@Override
	public void onLoaderReset(Loader loader) {
		// Hides the spinner and drops the adapter so no row keeps the reset loader's data.
		hideLoading();
		setListAdapter(null);
	}


	@Override
	public void onPause() {
		super.onPause();
		// Unregisters through the event bus subject; onResume registers again, so events are
		// observed between onResume and onPause.
		eventBus.getSubject().unregisterObservers(this);
	}


	@Override
	public void onResume() {
		super.onResume();

		registerObserver(this);
		loadMandatesIfNeeded();
	}


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Injector injector = RoboGuice.getInjector(getActivity());

		ResourceHelper res = getStringResolver();

		filterContainer = new ViewCollapseAnimator(appBar, (int) res.getDimension(R.dimen.mandates_filter_container_height));

		mandateList.setLayoutManager(new LinearLayoutManager(getActivity()));
		mandateList.addItemDecoration(injector.getInstance(PaddingDecoration.class));
		mandateList.addItemDecoration(new DividerDecoration(getActivity(), R.drawable.mandate_list_divider));
		// Row taps come back through onItemClick with the adapter position.
		mandateList.addOnItemTouchListener(new TapGestureListener(getActivity(), this));

		swipeHelper = new SwipeRefreshController(mandatesRefreshLayout, emptyRefreshLayout);
		swipeHelper.applyColors(res.getColorCompat(R.color.primary_color));
		swipeHelper.setRefreshListener(this);

		addMandateButton.setOnClickListener(new AddMandateClickListener());
		addMandateButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_add_mandate, 0, 0, 0);
		addMandateButton.setText(R.string.label_add_new_mandate);

		// The FAQ text is built in three steps: the app scheme fills the FAQ URI, that URI fills
		// the HTML label, and Html.fromHtml turns it into styled text with a link.
		String action = res.getFormattedString(R.string.app_scheme);
		String url = res.getFormattedString(R.string.webview_faq_uri, action);
		String faqUrl = res.getFormattedString(R.string.label_mandates_empty_view_faq, url);
		faqText.setText(Html.fromHtml(faqUrl));

		UrlClickMovementMethod linkMovementMethod = UrlClickMovementMethod.create();
		// A link tap is tracked both as a FAQ page view and as an action.
		linkMovementMethod.setListener(new UrlClickMovementMethod.OnLinkClickListener() {

			@Override
			public void onLinkClicked() {
				trackPage(getScreenFactory().createEmptyData(R.string.state_menu_faq));
				trackAction(R.string.bts_show_faq_action_mandate);
			}

		});

		faqText.setMovementMethod(linkMovementMethod);

		TextView cancelledText = (TextView) view.findViewById(R.id.tv_mandate_cancelled);
		cancelledText.setOnClickListener(new CancelledClickListener());

		emptyTitleText.setText(R.string.label_mandates_empty_view_title);
		emptyDescriptionText.setText(R.string.label_mandates_empty_view_info);
	}
	// endregion

	// region LoaderCallbacks
	@Override
	public void onLoadFinished(Loader<ActiveMandatesResponse> loader, ActiveMandatesResponse result) {
		List<Mandate> mandates = result.getMandates();
		RecyclerView.Adapter adapter = getAdapter();

		// With no adapter, one is created only when no request is in flight. During a request the
		// result is dropped, and the reload after onEvent delivers again. An existing
		// MandateAdapter has its items replaced instead.
		if (adapter == null) {
			if (!loading) {
				adapter = adapterFactory.createMandateAdapter(mandates, getActivity());
				setListAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
		} else {
			if (adapter instanceof MandateAdapter) {
				MandateAdapter mandateAdapter = (MandateAdapter) adapter;
				mandateAdapter.replaceItems(mandates);
				mandateAdapter.notifyDataSetChanged();
			}
		}

		onLoadComplete();

		// Emptiness is read from the adapter after the update. For example, zero mandates with
		// cancelled ones opens the filter bar but hides the empty view.
		if (!loading) {
			updateState(isAdapterEmpty(), result.isWithCancelledMandates());
		}
	}
	// endregion

	// region PUBLIC METHODS
	public void setRefreshPending(boolean refreshPending) {
		// True keeps onResume and visibility changes from starting a request; the next
		// requestMandates resets it.
		this.refreshPending = refreshPending;
	}


	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Before the view exists, onResume loads the agreements instead.
		if (isVisibleToUser && getView() != null) {
			loadMandatesIfNeeded();
		}
	}


	@Override
	public void onRefresh() {
		// this one is for swipe refresh
		filterContainer.collapse();
		requestMandates();
	}


	public void trackAction(int actionStringRes) {
		StringMapPair trackItem = getScreenFactory().createEmptyData(actionStringRes);
		((Map) trackItem.getValue()).put(getString(R.string.page_name), getString(R.string.state_mandates));
		getAnalytics().trackState(trackItem);
	}
	// endregion

	// region EntityFactory
	@Override
	public IconTextItem create(ModelEntityFactory factory) {
		// Supplies the toolbar entry with the mandates title.
		return factory.createEntityFromResource(R.string.toolbar_title_mandates, true);
	}
	// endregion
}
