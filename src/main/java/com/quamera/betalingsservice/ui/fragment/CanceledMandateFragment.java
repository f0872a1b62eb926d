/*
 * Shows the user's mandates in a RecyclerView with swipe-to-refresh. On resume it asks the REST
 * service for mandates once, unless a request is running or one has already finished. When the
 * observed event arrives, success or error, the mandates loader is told its content changed. The
 * loader then re-reads the mandates and onLoadFinished fills or replaces the adapter. Tapping an
 * item asks the host ActivityLifeListener to open mandate details, and the refresh spinner appears
 * only after a delay.
 */
package com.quamera.betalingsservice.ui.fragment;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.croitorivan.cacheableobserver.event.Event;
import com.croitorivan.cacheableobserver.observer.Observer;
import com.croitorivan.cacheableobserver.util.EventContext;
import com.google.inject.Inject;
import com.google.inject.Injector;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.db.loader.MandatesLoader;
import com.quamera.betalingsservice.decoration.DividerDecoration;
import com.quamera.betalingsservice.decoration.PaddingDecoration;
import com.quamera.betalingsservice.di.factory.ListViewAdapterFactory;
import com.quamera.betalingsservice.factory.ActivityLifeModifierFactory;
import com.quamera.betalingsservice.factory.ModelEntityFactory;
import com.quamera.betalingsservice.payments.adapter.MandateAdapter;
import com.quamera.betalingsservice.touch.TapGestureListener;
import com.quamera.betalingsservice.model.db.Mandate;
import com.quamera.betalingsservice.model.entity.IconTextItem;
import com.quamera.betalingsservice.rest.ErrorEvent;
import com.quamera.betalingsservice.textfield.SwipeRefreshController;
import com.quamera.betalingsservice.ui.utils.EntityFactory;
import com.quamera.betalingsservice.utils.wrapper.EventDispatcher;
import com.quamera.betalingsservice.util.ActivityLifeListener;

import java.util.ArrayList;
import java.util.List;

import roboguice.RoboGuice;
import roboguice.inject.InjectView;

/**
 * Class representing fragment with canceled mandates list.
 */

public class CanceledMandateFragment extends BaseFragment implements Observer,
		LoaderManager.LoaderCallbacks<List<Mandate>>, EntityFactory, SwipeRefreshLayout.OnRefreshListener,
		TapGestureListener.TapListener {

	/**
	 * Canceled mandates refresher delay.
	 */
	private static final int LOADING_DELAY = 300;

	/**
	 * Id of loader which loads all mandates page.
	 */
	private static final int LOAD_MANDATES_PAGE_LOADER_ID = 100;

	/**
	 * Shown while the list has items; emptyRefreshLayout covers the empty case through
	 * SwipeRefreshController.
	 */
	@InjectView(R.id.mandate_list)
    private RecyclerView mandateList;

    @InjectView(R.id.mandates_swipe_refresh_layout)
    private SwipeRefreshLayout refreshLayout;

    @InjectView(R.id.empty_swipe_container)
    private SwipeRefreshLayout emptyRefreshLayout;

	@Inject
	private ListViewAdapterFactory adapterFactory;
	@Inject
    private EventDispatcher eventBus;

	/**
     * Utility class for creating mandate activities.
     */
    @Inject
    private ActivityLifeModifierFactory mandateFactory;

	/**
	 * Created in onViewCreated, so the refresh runnable and the loading methods need the view to
	 * exist first.
	 */
	private SwipeRefreshController listRefresher;

	/**
	 * Turns the refresh indicator on once the loading delay has passed.
	 */
	private final Runnable showRefreshing = new Runnable() {
		@Override
		public void run() {
			listRefresher.setRefreshing(true);
		}
	};

	/**
	 * True from a service request until its event arrives; while it is set, loader results do not
	 * build a new adapter.
	 */
	private boolean loading;

    /**
     * Set when a request's event arrives; with loading, it stops onResume from requesting again,
     * and a swipe refresh clears it.
     */
    private boolean loaded;
	private List<EventContext> observerKeys;
	private ActivityLifeListener selectionListener;


	/**
	 * Hides loading and updates the list content state.
	 *
	 * @param isRefreshing true if the list has no items.
	 */
	private void setRefreshing(final boolean isRefreshing) {
		hideLoading();
		// Passes whether the adapter is empty to the controller's content visibility, not whether
		// a refresh is running.
		listRefresher.setContentVisible(isRefreshing);
	}

	/**
	 * Notifies mandates loader that its content changed.
	 */
	private void restartMandatesLoader() {
		getLoaderManager().getLoader(LOAD_MANDATES_PAGE_LOADER_ID).onContentChanged();
	}

	/**
	 * Returns the value of flag which indicates
	 * that is adapter empty.
	 *
	 * @return if adapter has no items.
	 */
	private boolean isAdapterEmpty() {
		final RecyclerView.Adapter<?> adapter = mandateList.getAdapter();
        return adapter == null || adapter.getItemCount() == 0;
    }

	/**
	 * Creates new instance of canceled mandates fragment.
	 * @return new instance of CanceledMandateFragment.
	 */
	public static CanceledMandateFragment newInstance() {
		return new CanceledMandateFragment();
	}
    /**
     * Refreshes mandates via service.
     */
    private void requestCanceledMandates() {
        loading = true;
        loaded = false;
        // Clearing the adapter makes onLoadFinished build a fresh one after the request finishes.
        mandateList.setAdapter(null);
        runOperation(
                getRestOperationRunner().getMandates(getEventContext(R.string.event_key_mandates_canceled_operation))
        );
    }

	/**
	 * Refresh mandates if needed.
	 */
	private void refreshIfNeeded() {
		// Requests only when no request is running and none has finished, so returning to the
		// screen does not repeat a completed load.
		if (! loading && ! loaded) {
			showLoading();
			requestCanceledMandates();
		}
	}

	@Override
	protected void bindHostCallbacks() {
		super.bindHostCallbacks();
		try {
			selectionListener = (ActivityLifeListener) getActivity();
		} catch (Exception e) {
			Log.e("Sam", e.getLocalizedMessage());
		}
	}

	@Override
	protected void showLoading() {
		// The spinner is shown only if loading lasts longer than 300 ms.
		refreshLayout.postDelayed(showRefreshing, LOADING_DELAY);
	}

	@Override
	protected void hideLoading() {
		// Removing the pending runnable stops a fast response from showing the spinner afterwards.
		refreshLayout.removeCallbacks(showRefreshing);
		listRefresher.setRefreshing(false);
	}

	@Override
	protected int getLayoutId() {
		 return R.layout.fragment_mandate_canceled;
	}

	@Override
	public List<EventContext> getObserverKeys() {
		return observerKeys;
	}

	@Override
	public boolean isMainObserverForKey(EventContext eventContext) {
		return observerKeys.contains(eventContext);
	}

	/**
     * TapGestureListener.TapListener interface method.
     * Change activity life for mandate details.
     *
     * @param view RecyclerView item.
     * @param position RecyclerView item position.
     */
    @Override
    public void onItemClick(final View view, final int position) {
    	// The cast assumes the adapter is a MandateAdapter, which is the type replaceItems works
    	// on in onLoadFinished.
    	final MandateAdapter adapter = (MandateAdapter) mandateList.getAdapter();
    	final Mandate mandate = adapter.getItem(position);
    	
    	if (selectionListener != null) {
            selectionListener.onActivityLifeChanged(mandateFactory.mandateDetailsModifier(mandate));
        }
    }

	@Override
	public void onLoadFinished(final Loader<List<Mandate>> listLoader, final List<Mandate> mandates) {
		final RecyclerView.Adapter<?> adapter = mandateList.getAdapter();
        if (adapter == null) {
            // While a request is running the adapter was cleared, so these results are skipped;
            // the loader reloads once the event arrives.
            if (!loading) {
                final RecyclerView.Adapter<?> mandateAdapter = adapterFactory.createMandateAdapter(mandates, getActivity());
                mandateList.setAdapter(mandateAdapter);
                mandateAdapter.notifyDataSetChanged();
            }
		}else if (adapter instanceof MandateAdapter) {
			final MandateAdapter mandateAdapter = (MandateAdapter) adapter;
            mandateAdapter.replaceItems(mandates);
            mandateAdapter.notifyDataSetChanged();
		}
		finishLoading();
		// The empty state is updated only when no request is running.
		if (!loading) {
			setRefreshing(isAdapterEmpty());
		}
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		observerKeys = new ArrayList<EventContext>();
        observerKeys.add(getEventContext(R.string.event_key_mandates_canceled_operation));
        // A null bundle is fine, since onCreateLoader does not read the arguments.
        getLoaderManager().restartLoader(LOAD_MANDATES_PAGE_LOADER_ID, null, this);
	}

	@Override
	public Loader<List<Mandate>> onCreateLoader(final int id, final Bundle args) {
		return RoboGuice.getInjector(getActivity()).getInstance(MandatesLoader.class);
	}

	@Override
	public void onEvent(final Event event) {
		// Both outcomes end the request and reload from the loader, so the list shows whatever
		// mandates it holds, even after an error.
		loading = false;
        if (isHandledEvent(event)) {
            onError((ErrorEvent) event);
		}
		restartMandatesLoader();
		loaded = true;
	}

	@Override
    public void onLoaderReset(final Loader loader) {
		hideLoading();
        mandateList.setAdapter(null);
    }

	@Override
    public void onPause() {
		super.onPause();
		// Unregistering goes straight to the event bus subject, while onResume registers through
		// registerObserver.
		eventBus.getSubject().unregisterObservers(this);
    }

	@Override
    public void onResume() {
		super.onResume();
		registerObserver(this);
		// Registering before refreshIfNeeded lets this fragment receive the event of the request
		// it starts.
		refreshIfNeeded();
    }

	@Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
    	super.onViewCreated(view, savedInstanceState);
    	final Injector injector = RoboGuice.getInjector(getActivity());

        mandateList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mandateList.addItemDecoration(injector.getInstance(PaddingDecoration.class));

        mandateList.addItemDecoration(new DividerDecoration(getActivity(), R.drawable.mandate_list_divider));
        mandateList.addOnItemTouchListener(new TapGestureListener(getActivity(), this));

        // Must be created before showLoading or hideLoading run, because both use it.
        listRefresher = new SwipeRefreshController(refreshLayout, emptyRefreshLayout);
        listRefresher.applyColors(getStringResolver().getColorCompat(R.color.primary_color));
        listRefresher.setRefreshListener(this);
        applyPageInfo();
	}

	@Override
	public void onRefresh() {
		// Swipe refresh always starts a new request, even if one is running or has finished, and
		// it clears the list first.
		requestCanceledMandates();
	}

	/**
     * Creates toolbar title.
     *
     * @param factory IconTextItem factory.
     * @return icon textview item.
     */
    @Override
    public IconTextItem create(final ModelEntityFactory factory) {
    	return factory.createEntityFromResource(R.string.toolbar_title_canceled_mandates, true);
    }

	private void finishLoading() {
	}
}
