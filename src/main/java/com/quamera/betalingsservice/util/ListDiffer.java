/*
 * Compares an old list with a new one by id and sorts the items into added, changed and removed
 * lists. Old items go into a map that shrinks as new items match them; whatever is left in the map
 * at the end is reported as removed. Changed entries hold the incoming version, and isSoftEquals
 * decides whether a matched item changed.
 */
package com.quamera.betalingsservice.util;

import com.quamera.betalingsservice.model.BaseEntity;
import com.quamera.betalingsservice.model.Identifiable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ListDiffer<T extends BaseEntity & Identifiable> {

    /**
     * Calculates the difference between two lists based on Identifiable.getId()
     */
    public DiffResult<T> diff(List<T> list1, List<T> list2) {
        // Keyed by id; a duplicate id in list1 keeps only the last item with that id.
        HashMap<String, T> backup = new HashMap<>();
        DiffResult result = new DiffResult();

        // A null new list returns an empty result, so no items from list1 are reported as removed.
        if (list2 == null) {
            return result;
        }

        if (list1 == null) {
            result.getAdded().addAll(list2);
            return result;
        }

        for (T item : list1) {
            backup.put(item.getId(), item);
        }

        for (T incomingItem : list2) {
            if (!backup.containsKey(incomingItem.getId())) {
                result.getAdded().add(incomingItem);
                backup.remove(incomingItem.getId());
            }
            // A repeated id in list2 finds its key already removed by the first occurrence, so
            // that repeat is reported as added: with list1 [a] and list2 [a, a], the second a is
            // added.
            if (backup.containsKey(incomingItem.getId())) {
                T existingItem = backup.get(incomingItem.getId());
                if (!incomingItem.isSoftEquals(existingItem)) {
                    result.getChanged().add(incomingItem);
                }
                backup.remove(incomingItem.getId());
            }
        }
        result.removed.addAll(backup.values());
        return result;
    }

    public static class DiffResult<T> {

        private List<T> added = new ArrayList<>();
        private List<T> removed = new ArrayList<>();
        private List<T> changed = new ArrayList<>();

        public List<T> getAdded() {
            return added;
        }

        public List<T> getRemoved() {
            return removed;
        }

        public List<T> getChanged() {
            return changed;
        }
    }
}
