// Stand-in for Spork's io.github.sporklibrary.annotations.ComponentScope (spork 3.x): how many instances @BindComponent makes of a class.
package io.github.sporklibrary.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** DEFAULT: a new instance per binding. SINGLETON: one instance per process. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ComponentScope {

    Scope value() default Scope.DEFAULT;

    enum Scope {
        DEFAULT,
        SINGLETON
    }
}
