package com.quamera.betalingsservice.model.entity.analytics;

/**
 * getKey returns the first constructor argument and getValue the second, whatever the field names
 * say.
 */
public abstract class KeyValuePair<T, V> {
    //region Fields
    private T value;
    private V key;
    //endregion

    //region Constructor
    public KeyValuePair(T value, V key) {
        this.value = value;
        this.key = key;
    }
    //endregion

    //region Getters
    public V getValue() {
        return this.key;
    }

    public T getKey() {
        return this.value;
    }
    //endregion
}
