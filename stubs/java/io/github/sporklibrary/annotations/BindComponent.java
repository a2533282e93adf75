// Stand-in for Spork's io.github.sporklibrary.annotations.BindComponent (spork 3.x): a field that gets an instance of a component class.
package io.github.sporklibrary.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The annotated field gets an instance of {@link #value()} (made with its no-argument
 * constructor): a new one per binding, or the process-wide one when the class is
 * {@code @ComponentScope(SINGLETON)}. FIELD only, so that Kotlin puts it on the backing field.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface BindComponent {
    Class<?> value();
}
