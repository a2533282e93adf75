// Stand-in for Spork's io.github.sporklibrary.android.annotations.BindView (spork-android 3.x): a field bound to the view with this id.
package io.github.sporklibrary.android.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Binds the annotated field to the view with the given id when {@code Spork.bind} runs. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface BindView {
    int value();
}
