package com.quamera.betalingsservice.textfield;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.entity.LengthRule;
import com.quamera.betalingsservice.ui.holder.SelectableItem;
import com.quamera.betalingsservice.ui.utils.TypefaceCache;
import com.quamera.betalingsservice.ui.view.ValidatorLinearLayout;
import com.quamera.betalingsservice.util.ResourceHelper;

import roboguice.RoboGuice;

/**
 * Base class for text fields.
 */
public abstract class BaseTextField implements SelectableItem, TextWatcher {
    /**
     * This is appended to the label of a mandatory, unfocused field. updateHint never shows a hint
     * that is only this sign.
     */
    private static final String MANDATORY_SIGN = " *";
    private static final int HASH_CODE_CONSTANT = 31;

    @Inject
    private ResourceHelper stringProvider;

    @Inject
    private TypefaceCache fontProvider;

    private EditText editText;

    private TextInputLayout inputLayout;

    private final ValidatorLinearLayout container;

    /**
     * This stays at Integer.MAX_VALUE until initialize applies a LengthRule, and it only limits
     * input after applyFilters runs.
     */
    private int maxLength = Integer.MAX_VALUE;

    private boolean mandatory;

    private int errorCode;

    private Context context;

    private SparseArray<Integer> errorMessages;

    private TextChangeListener textChangeListener;

    private ValidityListener validityListener;

    protected abstract int getLabelResId();

    protected abstract int getPlainLabelResId();

    /**
     * container must be a ValidatorLinearLayout holding text_input_layout and text_input,
     * otherwise the casts fail. The watcher is registered here, so subclass TextWatcher callbacks
     * fire from construction on, before initialize.
     */
    public BaseTextField(ViewGroup container) {
        this.context = container.getContext();
        this.container = (ValidatorLinearLayout) container;
        this.inputLayout = (TextInputLayout) container.findViewById(R.id.text_input_layout);
        this.editText = (EditText) container.findViewById(R.id.text_input);
        editText.addTextChangedListener(this);
        editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        this.errorMessages = new SparseArray<>();
        // The callbacks can fire before initialize (setInputType re-sets the text), so the
        // subclasses' helpers are injected here already.
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
    }

    public void setValidityListener(ValidityListener validityListener) {
        this.validityListener = validityListener;
    }

    public void setTextChangeListener(TextChangeListener textChangeListener) {
        this.textChangeListener = textChangeListener;
    }

    /**
     * This overrides the IME_ACTION_NEXT default set in the constructor.
     */
    public void setImeOptions2(int options) {
        editText.setImeOptions(options);
    }

    public void setFieldId(int id) {
        editText.setId(id);
    }

    /**
     * The text is cleared and then appended, and each step fires the watcher callbacks. null is
     * written as an empty text.
     */
    public void setText2(final String text) {
        editText.getText().clear();
        editText.append(text == null ? "" : text);
        updateHint();
    }

    public void setInputType(final int type) {
        editText.setInputType(type);
    }

    public void setRequired(final boolean required) {
        this.mandatory = required;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    /**
     * Removes all white spaces before and after the input string.
     */
    public void trimText() {
        editText.setText(editText.getText().toString().trim());
    }

    /**
     * Updates the hint of the input layout. Also decides whether to add asterisk in the
     * hint.
     */
    protected final void updateHint() {
        // An empty field shows getHint, which may add the mandatory sign. A filled field shows the
        // plain label.
        String hint = TextUtils.isEmpty(getNonEmptyText()) ? getHint() : getPlainLabelText();
        // An empty hint, or one that is only the mandatory sign, leaves the previous hint in
        // place.
        if (!TextUtils.isEmpty(hint) && !hint.equals(MANDATORY_SIGN)) {
            inputLayout.setHint(hint);
        }
    }

    @Override
    public void setSelected(boolean isValid) {
        container.setIsValid(isValid);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any edit marks the container valid again, so a shown validation error clears as the user
        // types.
        setSelected(true);
        updateHint();
        if (null != textChangeListener) {
            textChangeListener.afterTextChanged(s);
        }
    }

    /**
     * Gets the error message resource mapped to the current error code.
     *
     * @return the resource id as int. In case there is a mapping of the current error code, this
     * value is returned. In case the code is not mapped, the R.string.error_default_unknown_error
     * is returned.
     */
    @Override
    public int getPosition() {
        // setPosition stores an error code, but this returns the string resource mapped to that
        // code. error_default_unknown_error is the default.
        return errorMessages.get(getErrorCode(),
                R.string.error_default_unknown_error);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // The field is also marked valid before each change, not only after it.
        setSelected(true);
        if (null != textChangeListener) {
            textChangeListener.beforeTextChanged(s, start, count, after);
        }

    }

    /**
     * Sets the error code used to look up the error message of this field.
     *
     * @param position the error code
     */
    @Override
    public void setPosition(int position) {
        this.errorCode = position;
    }

    /**
     * Gets the error message of the current field, tied to the current error. If no mapping available from the
     * current error code to an error message string, the default_unknown_error message is returned.
     *
     * @return the message as a CharSequence
     */
    @Override
    public CharSequence getTitle() {
        int fieldErrorMessageId = errorMessages.get(
                getErrorCode(), R.string.error_default_unknown_error);

        return getStringProvider().getFormattedString(fieldErrorMessageId);
    }

    /**
     * The previous map is emptied before it is dropped, so a map passed earlier is cleared too.
     * The new map is stored as given, not copied.
     */
    public void setErrorMap(SparseArray errorMessages) {
        this.errorMessages.clear();
        this.errorMessages = errorMessages;
    }

    /**
     * Initializes some settings for a text field, such as the maximum length, the field id and the
     * error messages.
     */
    public void initialize(LengthRule lengthRule) {
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);

        // Storing the maximum alone does not limit input; applyFilters below installs the limit.
        setMaxLength(lengthRule.getMaxLength());

        setFieldId(lengthRule.getFieldId());
        setErrorMap(lengthRule.getErrorMessages());


        editText.setOnFocusChangeListener(new FocusListener());

        updateHint();
        applyFilters();

        applyTypefaces();
    }

    private void applyTypefaces() {
        // The regular typeface goes only to a first child that is a TextInputLayout. The edit text
        // gets getBoldTypeface.
        View containerFirstChild = container.getChildAt(0);
        if (containerFirstChild instanceof TextInputLayout){
            ((TextInputLayout) containerFirstChild).setTypeface(getRegularTypeface());
        }
        editText.setTypeface(getBoldTypeface());
    }

    public CharSequence getText2() {
        return getEditable();
    }

    @Override
    public int hashCode() {
        // The hash combines the container and edit text hashes with the factor 31.
        return container.hashCode() * HASH_CODE_CONSTANT + editText.hashCode();
    }

    public EditText getEditText() {
        return editText;
    }

    protected int getErrorCode() {
        return errorCode;
    }

    public ViewGroup getContainer() {
        return container;
    }

    public TextInputLayout getInputLayout() {
        return inputLayout;
    }

    protected String getLabelText() {
        return stringProvider.getFormattedString(getLabelResId());
    }

    protected String getPlainLabelText() {
        return stringProvider.getFormattedString(getPlainLabelResId());
    }

    public int getMaxLength() {
        return maxLength;
    }

    protected ResourceHelper getStringProvider() {
        return stringProvider;
    }

    public String getNonEmptyText() {
        String value = getEditable().toString();
        // Empty text gives null, not "". Callers and updateHint must handle both cases.
        return value.isEmpty() ? null : value;
    }

    /**
     * Returns the text in the edit field without leading or trailing white space
     *
     * @return trimmed text
     */
    public String getTrimmedText() {
        return getEditable().toString().trim();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Do nothing by default
    }

    protected Typeface getBoldTypeface() {
        return fontProvider.getTypeface(stringProvider.getFormattedString(R.string.font_custom_bold));
    }

    protected Typeface getRegularTypeface() {
        return fontProvider.getTypeface(stringProvider.getFormattedString(R.string.font_custom_regular));
    }

    /**
     * @return whether the field is mandatory
     */
    public boolean isMandatory() {
        return mandatory;
    }

    private String getHint() {
        // A focused mandatory field shows the plain label without the asterisk.
        return isMandatory() && !getEditText().isFocused()
                ? getLabelText().concat(MANDATORY_SIGN)
                : getPlainLabelText();
    }

    private class FocusListener implements View.OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // The hint depends on focus, so it is refreshed on every focus change. The validity
            // listener receives hasFocus.
            updateHint();
            if (validityListener != null) {
                validityListener.onValidityChanged(hasFocus);
            }
        }
    }

    public void applyFilters() {
        // This replaces all filters already on the EditText with a single length filter.
        InputFilter[] filters = {new InputFilter.LengthFilter(maxLength)};
        editText.setFilters(filters);
    }

    private Editable getEditable() {
        return editText.getText();
    }

    /**
     * Callback invoked when the text field gains or loses focus.
     */
    public interface ValidityListener {

        void onValidityChanged(boolean state);
    }

    /**
     * Callback receiving the text changes forwarded from the {@link android.text.TextWatcher}
     * methods of the field.
     */
    public interface TextChangeListener {
        /**
         * This method is called after text is changed in a certain field.
         *
         * @param s the editable object after text changed
         */
        void afterTextChanged(Editable s);

        void beforeTextChanged(CharSequence s, int start, int count, int after);
    }
}
