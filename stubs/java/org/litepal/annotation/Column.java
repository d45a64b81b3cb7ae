// Stand-in for the LitePal ORM (org.litepal): column options of an entity field.
package org.litepal.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    /** The field is not stored. */
    boolean ignore() default false;

    /** The column takes each value once (UNIQUE). */
    boolean unique() default false;
}
