package com.quamera.betalingsservice.textfield;

import android.text.method.DigitsKeyListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import com.google.inject.Inject;
import com.quamera.betalingsservice.model.entity.LengthRule;
import com.quamera.betalingsservice.util.StringHelper;

/**
 * Customized CPR number field.
 */
public class CprTextField  extends BaseTextField implements BaseTextField.TextChangeListener{

    /**
     * Key input is restricted to digits and the hyphen.
     */
    private static final String CPR_DIGITS = "0123456789-";
    public static final int STRING_WITH_HYPHEN_LENGTH = 7;
    public static final String EMPTY_STRING = "";
    private static final String HYPHEN = "-";

    @Inject
    private StringHelper textFormatter;

    private int fieldLength;

    private int previousLength;

    public CprTextField(final ViewGroup container, final int fieldLength) {
        super(container);
        this.fieldLength = fieldLength;
    }

    /**
     * This method is used to compare the previous length and new length of the CPR number.
     * The length difference is later used to add or remove the '-' symbol in the CPR number
     *
     * @param s     the text that will be changed
     * @param start the position to start changing
     * @param count the # chars to be replaced
     * @param after replacement text length
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // This records the length before each edit, which onTextChanged compares against the new
        // length.
        previousLength = s.length();
    }

    @Override
    public void initialize(LengthRule lengthRule) {
        super.initialize(lengthRule);

        getEditText().setKeyListener(DigitsKeyListener.getInstance(CPR_DIGITS));
        // This replaces the IME_ACTION_NEXT option set by the base constructor.
        getEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);

    }

    /**
     * fieldLength from the constructor is returned as the resource id for both labels.
     */
    @Override
    protected int getLabelResId() {
        return fieldLength;
    }

    @Override
    protected int getPlainLabelResId() {
        return fieldLength;
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        // The listener is detached while the text is rewritten, so setText neither re-enters this
        // method nor updates previousLength. It is re-attached at the end.
        getEditText().removeTextChangedListener(this);
        // Formatting is skipped only when the old text had exactly STRING_WITH_HYPHEN_LENGTH
        // characters and the new text is shorter. This means a deletion at that length is not
        // undone by reformatting.
        if (previousLength != STRING_WITH_HYPHEN_LENGTH || previousLength <= s.length()) {
            final String formattedCprNumber = textFormatter.formatCprNumber(s.toString());
            getEditText().setText(formattedCprNumber);
        }
        getEditText().setSelection(getEditText().getText().length());
        getEditText().addTextChangedListener(this);
    }

    @Override
    public String getNonEmptyText() {
        // Hyphens are stripped. Unlike the base class, empty input gives "" rather than null.
        return getEditText().getText().toString().replaceAll(HYPHEN, EMPTY_STRING);
    }
}
