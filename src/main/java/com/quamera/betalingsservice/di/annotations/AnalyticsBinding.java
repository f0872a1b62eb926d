/*
 * Guice qualifier, readable at runtime, that tags a field, parameter or method so injection uses a
 * separate binding of that type.
 */
package com.quamera.betalingsservice.di.annotations;

import com.google.inject.BindingAnnotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@BindingAnnotation
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD, ElementType.PARAMETER, ElementType.METHOD })
public @interface AnalyticsBinding {
}
