/*
 * Lists the user's card in a swipe-to-refresh RecyclerView and forwards the add-card and FAQ
 * buttons to the host activity. Each onResume or pull-to-refresh calls loadCards, which drops the
 * adapter, sets reloading and sends the cards request. Any event for that key clears reloading,
 * handles errors and restarts the CardLoader, and onLoadFinished then builds the adapter or
 * replaces its items. The reloading flag is the shared state that stops onLoadFinished from
 * building an adapter or hiding the spinner while a request is outstanding. Tapping a row other
 * than the header opens the card details screen.
 */
package com.quamera.betalingsservice.ui.fragment;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.croitorivan.cacheableobserver.event.Event;
import com.croitorivan.cacheableobserver.observer.Observer;
import com.croitorivan.cacheableobserver.util.EventContext;
import com.google.inject.Inject;
import com.google.inject.Injector;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.db.loader.CardLoader;
import com.quamera.betalingsservice.di.factory.ListViewAdapterFactory;
import com.quamera.betalingsservice.factory.ActivityLifeModifierFactory;
import com.quamera.betalingsservice.factory.ModelEntityFactory;
import com.quamera.betalingsservice.model.db.Card;
import com.quamera.betalingsservice.model.entity.CardsManagementConfigurator;
import com.quamera.betalingsservice.model.entity.IconTextItem;
import com.quamera.betalingsservice.model.entity.analytics.StringMapPair;
import com.quamera.betalingsservice.decoration.PaddingDecoration;
import com.quamera.betalingsservice.decoration.SkipFirstDividerDecoration;
import com.quamera.betalingsservice.textfield.SwipeRefreshController;
import com.quamera.betalingsservice.payments.adapter.CardManagementAdapter;
import com.quamera.betalingsservice.rest.ErrorEvent;
import com.quamera.betalingsservice.ui.activity.CardDetailsActivity;
import com.quamera.betalingsservice.util.ErrorHelper;
import com.quamera.betalingsservice.touch.TapGestureListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import roboguice.RoboGuice;
import roboguice.inject.InjectView;

public class CardManagementFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        LoaderManager.LoaderCallbacks<Card>, Observer, TapGestureListener.TapListener {

    /**
     * Error code compared with the code extracted from a cards error event. A match shows the
     * blocked-profile dialog instead of the generic error.
     */
    private static final String ERROR_PROFILE_BLOCKED = "1030";
    private static final String CONFIGURATOR_KEY = "CardManagementConfigurator";
    /**
     * Loader id that onEvent uses to restart the CardLoader.
     */
    private static final int LOAD_CARDS_LOADER_ID = 103;
    /**
     * Taps at this position are ignored by onItemClick.
     */
    private static final int HEADER_POSITION = 0;
    /**
     * isSingleItem compares the adapter's item count with this value, and its result is passed to
     * setContentVisible.
     */
    private static final int NO_ITEMS = 1;

    @InjectView(R.id.cards_recycler_view)
    private RecyclerView cardsRecyclerView;
    @InjectView(R.id.btn_add_a_card)
    private Button addCardButton;
    @InjectView(R.id.btn_check_faq)
    private Button faqButton;
    @InjectView(R.id.card_management_swipe_container)
    private SwipeRefreshLayout cardsSwipeContainer;
    @InjectView(R.id.empty_swipe_container)
    private SwipeRefreshLayout emptySwipeContainer;
    @InjectView(R.id.iv_empty_view_logo)
    private ImageView emptyLogo;

    /**
     * Read from the arguments in onCreate. It supplies the parent flow for analytics and
     * navigation and the toolbar title, and trackScreen already reads it inside onCreate.
     */
    private CardsManagementConfigurator configurator;
    // Set while a cards request is running; cleared when its event arrives
    private boolean reloading;
    /**
     * Stays null if the host activity does not implement Listener. Every use checks for null.
     */
    private Listener listener;
    /**
     * Created in onViewCreated. loadCards, showLoading and hideLoading all use it, so they work
     * only after the view exists.
     */
    private SwipeRefreshController swipeHelper;
    private List<EventContext> observerKeys;
    @Inject
    private ListViewAdapterFactory adapterFactory;
    @Inject
    private ActivityLifeModifierFactory activityLifeModifierFactory;

    /**
     * Returns false when no adapter is set, which is the case right after loadCards clears it.
     */
    private boolean isSingleItem(){
        return (cardsRecyclerView.getAdapter() != null) && (cardsRecyclerView.getAdapter().getItemCount() == NO_ITEMS);
    }

    public static CardManagementFragment newInstance(CardsManagementConfigurator configurator) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(CONFIGURATOR_KEY, configurator);
        CardManagementFragment fragment = new CardManagementFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Clearing the adapter here means the next onLoadFinished with reloading false builds a fresh
     * adapter instead of replacing items. Setting reloading first keeps a loader result that
     * arrives in between from doing so.
     */
    private void loadCards() {
        reloading = true;
        showLoading();
        cardsRecyclerView.setAdapter(null);
        swipeHelper.hideScrollChild();
        runOperation(getRestOperationRunner().getCards(getEventContext(R.string.event_key_get_cards)));
    }

    /**
     * A host that is not a Listener makes the cast throw. The exception is caught and logged, and
     * listener stays null.
     */
    @Override
    protected void bindHostCallbacks() {
        super.bindHostCallbacks();
        try {
            listener = (Listener) getActivity();
        } catch (Exception e) {
            Log.e("Sam", e.getLocalizedMessage());
        }
    }

    /**
     * Drives only the swipe spinner and does not call the base implementation.
     */
    @Override
    public void showLoading() {
        swipeHelper.setRefreshing(true);
    }

    @Override
    public void hideLoading() {
        swipeHelper.setRefreshing(false);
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
     * The adapter is cast to CardManagementAdapter to read the tapped card. Navigation goes ahead
     * only when a Listener host is bound and the row is not the header.
     */
    @Override
    public void onItemClick(View view, int position) {
        if (listener != null && position != HEADER_POSITION) {
            Card card = ((CardManagementAdapter)cardsRecyclerView.getAdapter()).getItem(position);
            CardDetailsActivity.start(getActivity(), card, configurator.getParentFlow());
            trackAction(R.string.bts_rowtap_action_card);
        }
    }

    @Override
    public void onLoaderReset(Loader<Card> loader) {
    }

    /**
     * The loader yields at most one card, so the list holds zero or one entry. For example, a null
     * card gives an empty list: the empty logo is shown and, if reloading is false, a new adapter
     * is built from that empty list.
     */
    @Override
    public void onLoadFinished(Loader<Card> loader, Card card) {
        List<Card> cards = new ArrayList<>();
            if(card != null){
                cards.add(card);
            }
            RecyclerView.Adapter adapter = cardsRecyclerView.getAdapter();
            if (adapter == null) {
                if (!reloading) {
                    adapter = adapterFactory.createCardManagementAdapter(cards, getActivity());
                    cardsRecyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            } else if (adapter instanceof CardManagementAdapter) {
                CardManagementAdapter cardAdapter = (CardManagementAdapter)adapter;
                cardAdapter.replaceItems(cards);
                cardAdapter.notifyDataSetChanged();
            }
        // The empty logo is updated even while reloading, but the spinner and content visibility
        // wait until reloading is false.
        boolean isEmpty = cards.size() == 0;
        setVisible2(emptyLogo, isEmpty);
        if (!reloading) {
            hideLoading();
            swipeHelper.setContentVisible(isSingleItem());
        }
    }

    /**
     * Records a manage-card action through trackState, with the parent flow's analytics name as
     * the source option.
     */
    public void trackAction(int action) {
        StringMapPair pageData = getScreenFactory().createPageData(
                action,
                R.string.state_manage_card
        );
        ((Map) pageData.getValue()).put(
                getString(R.string.prop_source_option),
                getString(configurator.getParentFlow().getAnalyticsResId())
        );
        getAnalytics().trackState(pageData);
    }

    /**
     * Records the screen state through trackEvent, starting from empty page data rather than
     * action data.
     */
    public void trackScreen(int state) {
        StringMapPair pageData = getScreenFactory().createEmptyData(
                state
        );
        ((Map) pageData.getValue()).put(
                getString(R.string.prop_source_option),
                getString(configurator.getParentFlow().getAnalyticsResId())
        );
        getAnalytics().trackEvent(pageData);
    }

    /**
     * Only the get-cards key is observed. It is set here, before onResume registers the observer.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        observerKeys = new ArrayList<>();
        observerKeys.add(getEventContext(R.string.event_key_get_cards));
    }

    /**
     * trackScreen reads configurator, so the arguments must contain it when this runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            configurator = getArguments().getParcelable(CONFIGURATOR_KEY);
        }
        trackScreen(R.string.state_manage_card);
    }

    /**
     * The id and args are ignored, and each call returns a CardLoader from the activity's
     * injector.
     */
    @Override
    public Loader<Card> onCreateLoader(int id, Bundle args) {
        return RoboGuice.getInjector(getActivity()).getInstance(CardLoader.class);
    }

    /**
     * Every event, whether success or error, clears reloading and restarts the loader. The list
     * therefore always ends up showing whatever the loader returns, even after a failed request.
     */
    @Override
    public void onEvent(Event event) {
        reloading = false;
        if (isHandledEvent(event)) {
            ErrorHelper errorHelper = getErrorHelper();
            ErrorEvent errorEvent = (ErrorEvent) event;
            // Calls equals on getErrorCode's result, so that result must be non-null.
            if (errorHelper.getErrorCode(errorEvent.getData()).equals(ERROR_PROFILE_BLOCKED)) {
                showDialog(getDialogFactory().simpleTitleDialog(
                        getMessageFactory().generalErrorMessage(R.string.dialog_arizona_debtor_blocked_body),
                        R.string.dialog_arizona_debtor_blocked_title));
            } else {
                onError(errorEvent);
            }
        }
        // restartLoader discards the previous CardLoader and builds a new one through
        // onCreateLoader, which triggers onLoadFinished again.
        getLoaderManager().restartLoader(LOAD_CARDS_LOADER_ID, null, this);
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterObserver(this);
    }

    /**
     * Registering before loadCards ensures the request's result is observed.
     */
    @Override
    public void onResume() {
        super.onResume();
        registerObserver(this);
        loadCards();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Injector dependencyInjector = RoboGuice.getInjector(getActivity());
        applyPageInfo();
        cardsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        PaddingDecoration paddingDecoration = dependencyInjector.getInstance(PaddingDecoration.class);
        cardsRecyclerView.addItemDecoration(paddingDecoration);
        // Adds a list divider drawn by SkipFirstDividerDecoration.
        cardsRecyclerView.addItemDecoration(new SkipFirstDividerDecoration(getActivity(), R.drawable.cards_list_divider));
        cardsRecyclerView.addOnItemTouchListener(new TapGestureListener(getActivity(), this));
        addCardButton.setOnClickListener(new AddCardClickListener());
        faqButton.setOnClickListener(new FaqClickListener());
        // Built last because showLoading and hideLoading need it. onResume, which comes after
        // this, is the first caller.
        swipeHelper = new SwipeRefreshController(cardsSwipeContainer, emptySwipeContainer);
        swipeHelper.applyColors(getStringResolver().getColorCompat(R.color.primary_color));
        swipeHelper.setRefreshListener(this);
    }

    /**
     * The pull gesture runs the same flow as onResume.
     */
    @Override
    public void onRefresh() {
        loadCards();
    }

    @Override
    public IconTextItem create(ModelEntityFactory factory) {
        return factory.createEntityFromResource(configurator.getToolbarTitleId(), true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_card_management;
    }

    /**
     * Must be implemented by the host activity for the add-card and FAQ buttons and row taps to
     * act.
     */
    public interface Listener {

        void onFaqClicked();

        void onAddCardClicked();
    }

    /**
     * The analytics action is recorded even when no Listener is bound.
     */
    private class AddCardClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (listener != null) {
                listener.onAddCardClicked();
            }
            trackAction(R.string.bts_add_card_action);
        }
    }

    private class FaqClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (listener != null) {
                listener.onFaqClicked();
            }
            trackAction(R.string.bts_show_faq_action_card);
        }
    }
}
