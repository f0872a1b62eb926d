/*
 * Lets the user enter a budget amount for one category, shows last year's total paid in that
 * category as a hint, and saves or deletes the budget through REST operations. onCreate reads the
 * category and configurator from the arguments, and onActivityCreated starts two loaders: one sums
 * last year's payments into the hint, and the other reads all budgets. A valid save click sets
 * awaitingSave and forces the budgets loader to reload. The reloaded list goes to saveBudget,
 * which sends the whole list as an update. The observed update or delete event then either shows
 * an error or finishes the host activity with RESULT_OK.
 */
package com.quamera.betalingsservice.ui.fragment;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.croitorivan.cacheableobserver.event.Event;
import com.croitorivan.cacheableobserver.observer.Observer;
import com.croitorivan.cacheableobserver.util.EventContext;
import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.amount.AmountNormalizer;
import com.quamera.betalingsservice.db.loader.BudgetPaymentsLoader;
import com.quamera.betalingsservice.db.loader.BudgetsLoader;
import com.quamera.betalingsservice.factory.ErrorMessageFactory;
import com.quamera.betalingsservice.factory.ModelEntityFactory;
import com.quamera.betalingsservice.model.entity.analytics.StringMapPair;
import com.quamera.betalingsservice.textfield.BaseTextField;
import com.quamera.betalingsservice.textfield.SizedTextField;
import com.quamera.betalingsservice.ui.holder.SelectableItem;
import com.quamera.betalingsservice.validation.InputValidatorProvider;
import com.quamera.betalingsservice.util.Callback;
import com.quamera.betalingsservice.util.CategoryResolver;
import com.quamera.betalingsservice.util.DateUtils;
import com.quamera.betalingsservice.util.MoneyFormatter;
import com.quamera.betalingsservice.util.ResourceHelper;
import com.quamera.betalingsservice.util.StringHelper;
import com.quamera.betalingsservice.model.db.Budget;
import com.quamera.betalingsservice.model.db.Category;
import com.quamera.betalingsservice.model.db.Payment;
import com.quamera.betalingsservice.model.entity.BudgetConfigurator;
import com.quamera.betalingsservice.model.entity.CounterState;
import com.quamera.betalingsservice.model.entity.DateRange;
import com.quamera.betalingsservice.model.entity.IconTextItem;
import com.quamera.betalingsservice.model.entity.LengthRule;
import com.quamera.betalingsservice.model.ws.request.WSBudgetSetterRequest;
import com.quamera.betalingsservice.rest.ErrorEvent;
import com.quamera.betalingsservice.rest.operation.impl.BudgetDeletingOperation;
import com.quamera.betalingsservice.ui.utils.TypefaceCache;
import com.quamera.betalingsservice.ui.view.CustomTextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import roboguice.RoboGuice;
import roboguice.inject.InjectView;

/**
 * Class for representing fragment where user can setup his
 * budget at given category.
 */
public class BudgetSetterFragment extends BaseFragment implements Observer {

    private static final String CONFIGURATOR = "configurator";
    
    /**
     * Category extra.
     */
    private static final String CATEGORY = "com.quamera.betalingsservice.CATEGORY";

    /**
     * Extra name passed as intent flag to parent activity.
     */
    public static final String EXTRA_FINISH_PARENT_ACTIVITY = "finish_parent";

	/**
     * Empty string constant.
     */
    private static final String EMPTY_STRING = "";

    /**
     * Fallback number used when the amount text is empty, both for parsing and for the default
     * field text.
     */
    private static final String INITIAL_BUDGET_VALUE = "0";

    private static final int BUDGET_VALUE_EDIT_TEXT_ID = 10;

    private static final int BUDGET_VALUE_EDIT_TEXT_MAX_LENGTH = 13;


    /**
     * Loader id for previous year budget.
     */
    private static final int LOADER_ID_BUDGET_VALUE_PREVIOUS_YEAR = 1;

    /**
     * Loader id for budgets retriever.
     */
    private static final int LOADER_ID_ALL_BUDGETS_RETRIEVER = 2;

    private static final double ZERO_AMOUNT_VALUE = 0d;

	private static final int NO_FLAGS = 0;

	@InjectView(R.id.tv_set_budget_for)
    private TextView titleView;

    @InjectView(R.id.set_budget_btn)
    private Button saveButton;

    @InjectView(R.id.set_budget_et)
    private ViewGroup amountContainer;

    @InjectView(R.id.tv_estimated_budget_label)
    private TextView estimatedLabel;

    /**
     * Created in setupAmountField only when a configurator is present, so code reached without one
     * must check it for null, as onResume does.
     */
    private BaseTextField amountField;

    /**
     * Host activity callbacks.
     */
    private Callback host;

    @InjectView(R.id.set_budget_hint)
    private CustomTextView hintView;
    
    @InjectView(R.id.tv_subtitle)
    private TextView subtitleView;

    /**
     * Value validators.
     */
    @Inject
    private ErrorMessageFactory inputFilterFactory;

    @Inject
    private MoneyFormatter currencyFormatter;

    @Inject
    private InputValidatorProvider budgetValidator;

    @Inject
    private DateUtils periodProvider;

    @Inject
    private StringHelper amountChecker;

    @Inject
    private AmountNormalizer amountNormalizer;

    @Inject
    private CategoryResolver categoryNameResolver;

    @Inject
    private TypefaceCache typefaceProvider;

    private Category category;

    /**
     * Validation result per input field, keyed by the field; the LinkedHashMap keeps insertion
     * order and each new check replaces the amount field's previous entry.
     */
    private Map<SelectableItem, CounterState> budgetMap;

    /**
     * Event keys for the update and delete operations; filled in onActivityCreated, so both
     * observer methods need that call to have run first.
     */
    private List<EventContext> observerKeys;

    /**
     * Flag which shows that a save was requested and budgets are being reloaded.
     */
    private boolean awaitingSave;

    /**
     * Supplies the button, title, subtitle, label, hint and toolbar resources; when it is null the
     * view is left unconfigured and no save listener is attached.
     */
    private BudgetConfigurator configurator;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_set_budget;
    }

    /**
     * Detects whether the entered budget value is valid.
     *
     * @return true if budget value is valid.
     */
    private boolean isBudgetValid() {
        // The currency text is stripped first, so only the typed number is validated.
        final CounterState budgetVal = budgetValidator.validateAlphanumeric(getRawAmountText());
        budgetMap.put(amountField, budgetVal);
        // Valid only when selectFirstKey finds nothing in the map, which here holds only the
        // amount field's state.
        return budgetValidator.selectFirstKey(budgetMap) == null;
    }

    /**
     * Instantiates fragment for changing budget.
     *
     * @param category       budget category.
     * @return instance of budget setter.
     */
    public static BudgetSetterFragment newInstance(final Category category, final BudgetConfigurator configurator) {
        final BudgetSetterFragment fragment = new BudgetSetterFragment();
        final Bundle arguments = new Bundle();
        arguments.putParcelable(CATEGORY, category);
        arguments.putParcelable(CONFIGURATOR, configurator);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Shows formatted budget amount in the hint.
     *
     * @param value value to format.
     */
    private void updateHint(final double value) {
    	// The hint is skipped when there is no configurator or its value id is the empty-string
    	// label.
    	if( configurator != null && configurator.getValueId() != R.string.label_empty_string) {
    		hintView.setText(getStringResolver().getFormattedString(
    				R.string.label_currency_amount_holder_krone,
    				currencyFormatter.formatMoney(value)));
    	}
    }

    /**
     * Saves current budget to service.
     *
     */
    private void saveBudget(final List<Budget> budgets) {
        // Finds the budget for this category by equals on the category; the first match wins.
        Budget budget = null;
        for (final Budget candidate : budgets) {
            if (candidate.getCategory().equals(category)) {
                budget = candidate;
                break;
            }
        }
        // When no budget exists for the category yet, a new one is appended, so the request always
        // carries every loaded budget plus this one.
        if (budget == null) {
            budget = new Budget();
            budgets.add(budget);
            budget.setCategory(category);
        }
        // The normalized amount is parsed as an int; the request then goes out under the
        // update-budgets event key this fragment observes.
        budget.setAmount(Integer.parseInt(getAmountValue().toString()));
        runOperation(getRestOperationRunner()
                .updateBudgetsOperation(new WSBudgetSetterRequest(budgets),
                        getEventContext(R.string.event_key_update_budgets_operation)));
    }

    /**
     * Reloads budgets.
     */
    private void reloadBudgets() {
        // The flag must be set before the reload, because BudgetsLoaderCallbacks calls saveBudget
        // only while it is true; the first load from onActivityCreated arrives with it false and
        // is ignored.
        awaitingSave = true;
        showLoading();
        // Marks the loader's content as changed so it reloads and delivers a fresh budget list to
        // onLoadFinished.
        getLoaderManager().getLoader(LOADER_ID_ALL_BUDGETS_RETRIEVER).onContentChanged();
    }

    /**
     * Tracks submit action in analytics.
     */
    private void trackSubmit() {
        final StringMapPair pair = getScreenFactory()
                .createPageData(R.string.bts_submit_action, R.string.state_edit_budget);
        // The page data value is used as a mutable map; the category id and the submit option are
        // added before the state is tracked.
        final Map<String, Object> actionProps = (Map<String, Object>) pair.getValue();
        final ResourceHelper helper = getStringResolver();
        actionProps.put(helper.getFormattedString(R.string.bts_budget_save_category), category.getId());
        actionProps.put(helper.getFormattedString(R.string.bts_prop_submit_option), helper.getFormattedString(R.string.bts_prop_budget));
        getAnalytics().trackState(pair);
    }

    /**
     * Updates save button state depending on budget validity.
     */
    private void updateSaveButton() {
        if (isBudgetValid()) {
            saveButton.setEnabled(true);
        } else {
            saveButton.setEnabled(false);
        }
    }

    /**
     * Creates and setups amount text field.
     */
    private void setupAmountField() {
    	 // The field is numeric and required, and the LengthRule caps it at 13 characters under
    	 // view id 10.
    	 amountField = new SizedTextField(amountContainer, R.string.label_budgets);
         amountField.setRequired(true);
         amountField.setInputType(InputType.TYPE_CLASS_NUMBER);
         amountField.setImeOptions2(EditorInfo.IME_ACTION_DONE);
         amountField.initialize(new LengthRule(inputFilterFactory.budgetErrors(),
        		 BUDGET_VALUE_EDIT_TEXT_MAX_LENGTH, BUDGET_VALUE_EDIT_TEXT_ID));
    	final EditText editText = amountField.getEditText();
    	// A configurator value other than the empty-string label is reformatted for display;
    	// otherwise the field starts with the holder text around "0".
    	if(configurator != null && !configurator.getValueBudget().equals(getString(R.string.label_empty_string))) {
    		editText.setText(formatAmount(configurator.getValueBudget()));
    	}else {
    		editText.setText(defaultAmountText());
    	}
        // place the cursor in front of the currency suffix
        editText.setSelection(editText.getText().length() - getStringResolver().getFormattedString(R.string.label_currency_amount_holder_krone, EMPTY_STRING).length());
        // The watcher is added after the initial text is set, so that text is not reformatted a
        // second time.
        editText.addTextChangedListener(new AmountTextWatcher(editText));
        final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, NO_FLAGS);
    }

    private String currencyPattern() {
        return getStringResolver().getFormattedString(R.string.label_currency_amount_pattern_krone);
    }

    /**
     * Deletes budget via api.
     */
    private void deleteBudget() {
        runOperation(getRestOperationRunner()
                .deleteBudgetOperation(category.getId(), getEventContext(R.string.event_key_delete_budgets_operation)));
    }

    /**
     * Fromats given amount to appropriate form for display.
     *
     * @param candidate amount candidate.
     * @return formatted string with amount or default string for display.
     */
    private String formatAmount(final String candidate) {
        // Removes the currency pattern and leaves the bare number; anything left over that is not
        // a number makes Double.parseDouble throw.
        final String value = candidate.replaceAll(currencyPattern(), EMPTY_STRING);
        double money = Double.parseDouble((value != null) && !value.equals(EMPTY_STRING) ? value : INITIAL_BUDGET_VALUE);
        // Zero, including an empty input that falls back to "0", shows the default text instead of
        // a formatted zero amount.
        return money != ZERO_AMOUNT_VALUE ? getStringResolver().getFormattedString(R.string.label_currency_amount_holder_krone, currencyFormatter.formatDecimal(money)) :
                defaultAmountText().toString();
    }

    private CharSequence getAmountValue() {
        return amountNormalizer.normalize(getRawAmountText());
    }

	private CharSequence getRawAmountText() {
        // Removes the holder text built with an empty amount, leaving only the digits the user
        // typed.
        return amountField.getNonEmptyText().replaceAll(getStringResolver().getFormattedString(R.string.label_currency_amount_holder_krone, EMPTY_STRING), EMPTY_STRING);
    }

    @Override
    protected void bindHostCallbacks() {
        super.bindHostCallbacks();
        host = (Callback) getActivity();
    }

    @Override
    protected void showLoading() {
        // The loading state is reported to the host through its onComplete callback.
        host.onComplete();
    }

    @Override
    protected void hideLoading() {
        // The hidden-loading state is reported to the host through its onError callback.
        host.onError();
    }

    @Override
    public List<EventContext> getObserverKeys() {
        return observerKeys;
    }

    @Override
    public boolean isMainObserverForKey(EventContext eventContext) {
        return observerKeys.contains(eventContext);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        observerKeys = new ArrayList<EventContext>();
        observerKeys.add(getEventContext(R.string.event_key_update_budgets_operation));
        observerKeys.add(getEventContext(R.string.event_key_delete_budgets_operation));
        // Both loaders receive the fragment arguments; the payments loader also builds its budget
        // from the category field.
        getLoaderManager().restartLoader(LOADER_ID_BUDGET_VALUE_PREVIOUS_YEAR, getArguments(), new PaymentsTotalLoaderCallbacks());
        getLoaderManager().restartLoader(LOADER_ID_ALL_BUDGETS_RETRIEVER, getArguments(), new BudgetsLoaderCallbacks());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Bundle extras = getArguments();
        // The configurator is read only when arguments exist; the category read below uses them
        // directly.
        if (extras != null) {
        	configurator = extras.getParcelable(CONFIGURATOR);
        }
         
        applyPageInfo();
        
        category = getArguments().getParcelable(CATEGORY);
        budgetMap = new LinkedHashMap<SelectableItem, CounterState>();
    }

    @Override
    public void onEvent(final Event event) {
        // Loading is hidden and awaitingSave is cleared for both success and error events.
        hideLoading();
        awaitingSave = false;
        if (isHandledEvent(event)) {
            onError((ErrorEvent) event);
        } else {
            final Activity activity = getActivity();
            final Intent resultIntent = new Intent();
            // A delete result tells the parent activity, through EXTRA_FINISH_PARENT_ACTIVITY, to
            // finish as well.
            if (event instanceof BudgetDeletingOperation) {
                //finish 'set budget' and parent activities
                resultIntent.putExtra(EXTRA_FINISH_PARENT_ACTIVITY, true);
            }
            // The activity can already be gone when the event arrives; in that case nothing is
            // finished.
            if (activity != null) {
                activity.setResult(Activity.RESULT_OK, resultIntent);
                activity.finish();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The observer is registered only between onResume and onPause.
        unregisterObserver(this);
    }


    private class AmountTextWatcher implements TextWatcher {

        /**
         * Holds the last text this watcher wrote, so the setText below does not trigger a second
         * round of formatting.
         */
        private String lastText = EMPTY_STRING;
        private EditText amountField;
        private int prefixLength;

        public AmountTextWatcher(final EditText amountField) {
            this.amountField = amountField;
            // Length of the holder string with no amount; the cursor is placed this many
            // characters before the end.
            this.prefixLength = getStringResolver().getFormattedString(R.string.label_currency_amount_holder_krone, EMPTY_STRING).length();
        }

        @Override
        public void onTextChanged(final CharSequence s, int start, int before, int count) {
        	if (!s.toString().equals(lastText)) {
                 // The listener is removed while setText runs, because otherwise setText would
                 // call onTextChanged again inside this call.
                 amountField.removeTextChangedListener(this);
                 String newAmount = formatAmount(s.toString());
                 lastText = newAmount;
                 amountField.setText(newAmount);
                 if (amountChecker.isNotEmpty(newAmount)) {
                     // Places the cursor right after the number, before the trailing holder text.
                     amountField.setSelection(newAmount.length() - prefixLength);
                 }
                 amountField.addTextChangedListener(this);
                 // Revalidates on every real change, so the button follows the current text.
                 updateSaveButton();
            }
        }

        @Override
        public void beforeTextChanged(final CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(final Editable s) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getAnalytics().trackEvent(getScreenFactory()
                .createEmptyData(R.string.state_edit_budget));
        registerObserver(this);
        // The field does not exist when no configurator was given.
        if (amountField != null) {
            updateSaveButton();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(configurator != null) {
            saveButton.setText(configurator.getBtnTitleId());
            // The button only gets its text, typeface and click listener when a configurator is
            // present.
            saveButton.setTypeface(typefaceProvider.getTypeface(getString2(R.string.font_custom_bold)));
            saveButton.setOnClickListener(new SubmitClickListener());
            if(category != null) {
            		final String categoryName = categoryNameResolver.getLocalizedName(category);
                titleView.setText(getStringResolver()
                    .getFormattedString(configurator.getTitleId(), amountChecker.capitalizeFirst(categoryName)));
                subtitleView.setText(configurator.getSubtitleId());
                estimatedLabel.setText(configurator.getTextId());
            }
            setupAmountField();
        }
    }

    /**
     * Class representing logic of processing click on save button.
     */
    private class SubmitClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            hideKeyboard();
            // Saving starts only after validation passes; trackSubmit runs before the budgets
            // reload.
            if (isBudgetValid()) {
                trackSubmit();
                reloadBudgets();
            }
        }
    }

    /**
     * Loader callback for loading budgets.
     */
    private class BudgetsLoaderCallbacks implements LoaderManager.LoaderCallbacks<List<Budget>> {

        @Override
        public void onLoadFinished(final Loader<List<Budget>> listLoader, final List<Budget> budgets) {
            // Loads that arrive without a pending save are dropped, so only a reload started by
            // reloadBudgets leads to an update request.
            if (awaitingSave) {
                saveBudget(budgets);
            }
        }

        @Override
        public Loader<List<Budget>> onCreateLoader(int id, Bundle args) {
            return RoboGuice.getInjector(getActivity()).getInstance(BudgetsLoader.class);
        }

        @Override
        public void onLoaderReset(Loader<List<Budget>> listLoader) {
        }
    }

    /**
     * Loader callback for retrieving total amount paid last year.
     */
    private class PaymentsTotalLoaderCallbacks implements LoaderManager.LoaderCallbacks<List<Payment>> {

        @Override
        public void onLoadFinished(Loader<List<Payment>> loader, List<Payment> payments) {
            // Sums the amounts of last year's payments; an empty list gives 0.
            double total = 0;
            for (final Payment payment : payments) {
                total += payment.getAmount();
            }
            updateHint(total);
        }

        @Override
        public Loader<List<Payment>> onCreateLoader(int id, Bundle args) {
            final BudgetPaymentsLoader loader = RoboGuice.getInjector(getActivity())
                    .getInstance(BudgetPaymentsLoader.class);
            final Budget budget = new Budget();
            budget.setCategory(category);
            loader.setBudget(budget);
            final Calendar calendar = periodProvider.newCalendar();
            // Rolling YEAR down by one changes only the year, so a calendar in year N gives the
            // range for year N-1.
            calendar.roll(Calendar.YEAR, false);
            final DateRange range = periodProvider.getYearRange(calendar.get(Calendar.YEAR));
            // The range uses the payments date pattern resource before it is passed to the loader.
            range.setDatePattern(getStringResolver()
                    .getFormattedString(R.string.payments_date_pattern));
            loader.setRange(range);
            return loader;
        }

        @Override
        public void onLoaderReset(Loader<List<Payment>> loader) {
        }
    }

    /**
     * Deletes the budget of this category.
     */
    public void onDeleteRequested() {
        // Sent under the delete event key, so onEvent finishes this activity and its parent after
        // a successful delete.
        deleteBudget();
    }

    /**
     * Creates toolbar title.
     *
     * @param factory Factory of IconTextItem.
     * @return icon text toolbar title item.
     */
    @Override
    public IconTextItem create(ModelEntityFactory factory) {
    	// Without a configurator, the toolbar title comes from the empty-string label resource.
    	return factory.createEntityFromResource((configurator != null?configurator.getToolbarId():R.string.label_empty_string), true);
    }

    public CharSequence defaultAmountText() {
        return getStringResolver().getFormattedString(R.string.label_currency_amount_holder_krone, INITIAL_BUDGET_VALUE);
    }

	@Override
	protected int getScreenName() {
		return R.string.state_edit_budget;
	}

}
