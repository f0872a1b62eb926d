/*
 * Picks which input item should report an error, from maps of item to validation state. findKey
 * walks a map in its iteration order, marks each item selected or not, and stores the item's error
 * code as its position. It stops at the first rejected item. selectKey runs findKey on both maps
 * and prefers the result from the first map.
 */
package com.quamera.betalingsservice.validation;

import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.ui.holder.SelectableItem;
import com.quamera.betalingsservice.model.entity.CounterState;
import com.quamera.betalingsservice.util.ResourceHelper;

import java.util.Iterator;
import java.util.Map;

public class ValidationErrorSelector {

    @Inject
    private ResourceHelper errorCodeResolver;

    @Inject
    public ValidationErrorSelector() {
    }

    // Marks each item in turn and returns the first one whose state is not accepted
    private SelectableItem findKey(Map<SelectableItem, CounterState> errors, boolean checkEmpty) {
        if (errors != null) {
            Iterator iterator = errors.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                SelectableItem selectableItem = (SelectableItem) entry.getKey();
                CounterState errorState = (CounterState) entry.getValue();
                int code = errorState.getCount();
                // When checkEmpty is set, a disabled state whose code equals the empty-string
                // error code still counts as active, so empty fields are never picked from
                // emptyErrors.
                boolean isActive = errorState.isEnabled() || (checkEmpty && isEmptyStringCode(code));
                selectableItem.setSelected(isActive);
                selectableItem.setPosition(code);
                // Items after the first rejected one are left unmarked.
                if (!isActive)
                    return selectableItem;
            }
            return null;
        }
        return null;
    }

    private boolean isEmptyStringCode(int code) {
        return code == errorCodeResolver.getIntegerValue(R.integer.error_empty_string_code);
    }

    public SelectableItem selectKey(Map<SelectableItem, CounterState> regErrors, Map<SelectableItem, CounterState> emptyErrors) {
        SelectableItem key = findKey(regErrors, false);
        // Runs even when key is already found, so the items in emptyErrors are still marked.
        SelectableItem emptyKey = findKey(emptyErrors, true);
        return key == null ? emptyKey : key;
    }
}
