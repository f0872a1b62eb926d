/*
 * Lets the user pick one category from a list and confirm it with the set-budget button, which
 * hands the choice to the host activity through CategorySelectionListener. Categories come from a
 * request keyed by the categories event. On success, onEvent marks the CategoriesLoader's content
 * as changed, and onLoadFinished fills the list adapter. The loading flag both blocks duplicate
 * requests and stops onLoadFinished from building the adapter or showing the list while a request
 * is pending. Analytics record the screen on resume, on confirm and on back press.
 */
package com.quamera.betalingsservice.ui.fragment;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.croitorivan.cacheableobserver.event.Event;
import com.croitorivan.cacheableobserver.observer.Observer;
import com.croitorivan.cacheableobserver.util.EventContext;
import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.db.loader.CategoriesLoader;
import com.quamera.betalingsservice.di.annotations.AnalyticsBinding;
import com.quamera.betalingsservice.di.factory.ListViewAdapterFactory;
import com.quamera.betalingsservice.factory.ModelEntityFactory;
import com.quamera.betalingsservice.factory.TrackingDataFactory;
import com.quamera.betalingsservice.model.db.Category;
import com.quamera.betalingsservice.model.entity.IconTextItem;
import com.quamera.betalingsservice.payments.adapter.CategoryAdapter;
import com.quamera.betalingsservice.rest.ErrorEvent;
import com.quamera.betalingsservice.ui.utils.EntityFactory;
import com.quamera.betalingsservice.ui.utils.TypefaceCache;
import com.quamera.betalingsservice.utils.wrapper.AnalyticsTracker;
import com.quamera.betalingsservice.utils.wrapper.EventDispatcher;

import java.util.ArrayList;
import java.util.List;

import roboguice.RoboGuice;
import roboguice.inject.InjectView;

public class CategoryFragment extends BaseListFragment implements EntityFactory, LoaderManager.LoaderCallbacks<List<Category>>, Observer {

    /**
     * Must be implemented by the host activity. attachToolbarController casts the activity to it,
     * and the cast throws otherwise.
     */
    public interface CategorySelectionListener {
        void onCategorySelected(Category category);
    }

    /**
     * Loader id shared by restartLoader in onActivityCreated and getLoader in onEvent.
     */
    private static final int LOADER_ID_CATEGORIES = 1;
    private CategorySelectionListener listener;
    /**
     * True from loadCategories until any categories event arrives in onEvent.
     */
    private boolean loading;
    @InjectView(R.id.set_budget_btn)
    private Button setBudgetButton;


    private List<EventContext> observerKeys;
    @Inject
    private ListViewAdapterFactory adapterFactory2;
    @Inject
    private EventDispatcher viewWrapper;
    @Inject
    private TypefaceCache typefaceHelper;
    @Inject
    private TrackingDataFactory budgetFactory;
    @Inject
    @AnalyticsBinding
    private AnalyticsTracker analyticsTracker;

    private void selectCategory(Category category) {
        listener.onCategorySelected(category);
    }

    /**
     * getCheckedItemPosition returns INVALID_POSITION when no row is checked.
     */
    private boolean isValidPosition(int position) {
        return position != ListView.INVALID_POSITION;
    }

    public static CategoryFragment newInstance() {
        return new CategoryFragment();
    }

    /**
     * onActivityCreated and onResume both call this. If the first request is still pending when
     * the second call comes, loading is true and the call returns without sending another request.
     */
    private void loadCategories() {
        if (loading) {
            return;
        }
        loading = true;
        runReadOperation(getRestOperations().getCategories(
                createEventContext(getRepository().getFormattedString(R.string.event_key_categories_operation)))
        );
    }

    /**
     * Records the cancel action before the base class handles the back press.
     */
    @Override
    public boolean onBackPressed() {
        analyticsTracker.trackState(
                budgetFactory.createPageData(
                        R.string.bts_budget_cancel_categoryt,
                        R.string.state_budget_category
                )
        );
        return super.onBackPressed();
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
     * Binds the host as the selection listener. selectCategory relies on it being non-null.
     */
    @Override
    protected void attachToolbarController() {
        super.attachToolbarController();
        listener = (CategorySelectionListener) getActivity();
    }

    /**
     * The loader is started before the request, so onEvent's getLoader finds it when the response
     * arrives.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getLoaderManager().restartLoader(LOADER_ID_CATEGORIES, null, this);
        loadCategories();
    }

    /**
     * The list stays in its loading state until onLoadFinished or an error calls setListShown. The
     * observer keys are built here, before onResume registers the observer.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showLoading();
        observerKeys = new ArrayList<>();
        observerKeys.add(createEventContext(getRepository().getFormattedString(R.string.event_key_categories_operation)));
    }

    @Override
    public Loader<List<Category>> onCreateLoader(int id, Bundle args) {
        return RoboGuice.getInjector(getActivity()).getInstance(CategoriesLoader.class);
    }

    /**
     * Clearing loading first lets the onLoadFinished that follows build the adapter. An error
     * shows the list, so the loading state ends, and then hands the error to handleError. Success
     * calls onContentChanged, which makes the loader reload and deliver fresh categories.
     */
    @Override
    public void onEvent(Event event) {
        loading = false;
        if (getErrorMessages().isErrorEvent(event)) {
            setListShown(true);
            handleError((ErrorEvent) event);
        } else {
            Loader<List<Category>> loader = getLoaderManager().getLoader(LOADER_ID_CATEGORIES);
            loader.onContentChanged();
        }
    }

    /**
     * Drops the adapter when the loader is reset.
     */
    @Override
    public void onLoaderReset(Loader<List<Category>> loader) {
        setListAdapter(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here means categories events that arrive while paused are not handled.
        viewWrapper.getSubject().unregisterObservers(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        analyticsTracker.trackEvent(
                budgetFactory.createEmptyData(
                        R.string.state_budget_category
                )
        );
        viewWrapper.getSubject().registerObserver(this);
        loadCategories();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setBudgetButton.setTypeface(typefaceHelper.getTypeface(getRepository().getFormattedString(R.string.font_custom_bold)));
        setBudgetButton.setOnClickListener(new SetBudgetClickListener());
        // Single-choice mode lets getCheckedItemPosition report the one selected row.
        getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        getListView().setOnItemClickListener(new CategoryItemClickListener());
    }

    /**
     * The adapter is created only once no request is pending. Later results replace the
     * existing items.
     */
    @Override
    public void onLoadFinished(Loader<List<Category>> loader, List<Category> categories) {
        ListAdapter listAdapter = getListAdapter();
        if (listAdapter == null) {
            if (!loading) {
                listAdapter = adapterFactory2.createCategoryAdapter(categories, getActivity());
                setListAdapter(listAdapter);
            }
        } else if (listAdapter instanceof CategoryAdapter) {
            ((CategoryAdapter) listAdapter).addAll(categories);
        }
        // While a request is pending the list stays hidden, even if a loader result has arrived.
        if (!loading) {
            setListShown(true);
        }
    }

    @Override
    public IconTextItem create(ModelEntityFactory factory) {
        return factory.createEntityFromResource(R.string.label_category_title, true);
    }

    /**
     * Enables the set-budget button once any row is clicked.
     */
    private class CategoryItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            setBudgetButton.setEnabled(true);
        }
    }

    /**
     * Does nothing unless a row is checked. Otherwise it records the confirm action and passes the
     * checked row's Category to the listener.
     */
    private class SetBudgetClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            int position = getListView().getCheckedItemPosition();
            if (isValidPosition(position)) {
                analyticsTracker.trackState(
                        budgetFactory.createPageData(
                                R.string.bts_budget_category,
                                R.string.state_budget_category
                        )
                );
                // The item is read from the list view's adapter at the checked position and cast
                // to Category.
                selectCategory((Category) getListView().getAdapter().getItem(position));
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_category;
    }
}
