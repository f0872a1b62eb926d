/*
 * Contract for storing and returning one value of type T.
 */
package com.quamera.betalingsservice.model.ui;

public interface DataHolder<T> {

    void setData(T data);

    T getData();
}
