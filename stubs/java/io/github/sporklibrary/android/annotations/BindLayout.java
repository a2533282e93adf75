// Stand-in for Spork's io.github.sporklibrary.android.annotations.BindLayout (spork-android 3.x): the layout an Activity gets as content view.
package io.github.sporklibrary.android.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** On an Activity: {@code Spork.bind} calls {@code setContentView(value)} before binding views. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface BindLayout {
    int value();
}
