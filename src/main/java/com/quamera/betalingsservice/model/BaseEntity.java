/*
 * Abstract Parcelable base for model entities. It offers null-tolerant helpers for subclass equals
 * and hashCode: a null hashes to 0, and two nulls compare equal.
 */
package com.quamera.betalingsservice.model;

import android.os.Parcelable;

import java.util.Objects;

public abstract class BaseEntity implements Parcelable {

    public BaseEntity() {
    }


    public int getObjectHashCode(final Object object) {
        return isNotNull(object) ? object.hashCode() : 0;
    }


    public boolean isEqualObjects(final Object firstObject, final Object secondObject) {
        return Objects.equals(firstObject, secondObject);
    }


    public boolean isSoftEquals(Object baseEntity) {
        // Only delegates to equals, so it is exactly as strict as each subclass makes it.
        return this.equals(baseEntity);
    }


    public boolean isNotNull(final Object object) {
        return object != null;
    }
}
