/*
 * Stateless list helpers for entities: removing items by id, sorting ListItem lists by creation
 * time or sort date, and dropping expired collection requests. The subtract and sort methods copy
 * their input and return a new list, while removeExpired changes the list it is given.
 */
package com.quamera.betalingsservice.util;

import com.google.inject.Inject;
import com.quamera.betalingsservice.model.Identifiable;
import com.quamera.betalingsservice.model.db.CollectionRequestModel;
import com.quamera.betalingsservice.model.entity.ListItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class EntityListUtils {

    @Inject
    public EntityListUtils() {

    }

    /**
     * Returns a copy of list minus items whose id appears in list2; neither input is modified.
     * Each list2 entry removes at most one match, so with list [a, a] and list2 [a] one a remains.
     * A list2 entry with a null id removes nothing.
     */
    public <T extends Identifiable> List<T> subtractById(List<T> list, List<T> list2) {
        List<T> result = new ArrayList<>(list);
        for (T item : list2) {
            Iterator<T> resultIterator = result.iterator();
            while (resultIterator.hasNext()) {
                T itemInResult = resultIterator.next();
                String idFromList = item.getId();
                if (idFromList != null && idFromList.equals(itemInResult.getId())) {
                    resultIterator.remove();
                    break;
                }
            }
        }
        return result;
    }

    public List<ListItem> sortByCreationAscending(List<ListItem> data) {
        List<ListItem> sortedResult = new ArrayList<>(data);
        Collections.sort(sortedResult, new Comparator<ListItem>() {
            @Override
            public int compare(ListItem lhs, ListItem rhs) {
                // If either item has no creation time the pair compares equal, so those items are
                // not moved relative to that neighbour; Collections.sort is stable.
                if (lhs.getSortCreationTime() != null && rhs.getSortCreationTime() != null) {
                    return lhs.getSortCreationTime().compareTo(rhs.getSortCreationTime());
                }
                return 0;
            }
        });
        return sortedResult;
    }

    public List<ListItem> sortByCreationDescending(List<ListItem> data) {
        List<ListItem> sortedResult = new ArrayList<>(data);
        Collections.sort(sortedResult, new Comparator<ListItem>() {
            @Override
            public int compare(ListItem lhs, ListItem rhs) {
                // The operands are swapped compared with the ascending version, which puts the
                // newest items first; a missing time again compares equal.
                if (lhs.getSortCreationTime() != null && rhs.getSortCreationTime() != null) {
                    return rhs.getSortCreationTime().compareTo(lhs.getSortCreationTime());
                }
                return 0;
            }
        });
        return sortedResult;
    }

    /**
     * Newest sort date first; items without a sort date go last.
     */
    public List<ListItem> orderListItems(List<ListItem> data) {
        List<ListItem> sortedResult = new ArrayList<>(data);
        Collections.sort(sortedResult, new Comparator<ListItem>() {
            @Override
            public int compare(ListItem lhs, ListItem rhs) {
                if (lhs.getSortDate() != null && rhs.getSortDate() != null) {
                    return rhs.getSortDate().compareTo(lhs.getSortDate());
                }
                // Both null gives 0 through ==, a null lhs returns 1 so it sorts after rhs, and a
                // null rhs returns -1.
                return lhs.getSortDate() == rhs.getSortDate() ? 0 : lhs.getSortDate() == null ? 1 : -1;
            }
        });
        return sortedResult;
    }

    /**
     * Removes the expired requests from the given list and returns it.
     */
    public List<CollectionRequestModel> removeExpired(List<CollectionRequestModel> list) {
        // Creation dates and timeouts are in seconds, so the clock is converted from milliseconds
        // to match.
        long currentTimeInSeconds = System.currentTimeMillis() / 1000L;
        for (Iterator<CollectionRequestModel> iterator = list.iterator(); iterator.hasNext(); ) {
            CollectionRequestModel item = iterator.next();
            long expirationDateSec = item.getCreatedDate() + item.getExpiryTimeoutSeconds();
            // Strict comparison: an item created at 1000 with a 60-second timeout is kept at 1060
            // and removed from 1061 on; the caller's list itself is modified.
            if (currentTimeInSeconds > expirationDateSec) {
                iterator.remove();
            }
        }
        return list;
    }
}
