// Stand-in for Spork's io.github.sporklibrary.android.annotations.BindClick (spork-android 3.x): a method run when one of these views is clicked.
package io.github.sporklibrary.android.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Makes the annotated method (no parameters) the click listener of each view whose id is listed.
 * An array, because some callers write {@code @BindClick({R.id.x})}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface BindClick {
    int[] value();
}
