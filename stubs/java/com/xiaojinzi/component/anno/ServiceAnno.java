// Stand-in for the xiaojinzi Component router library (com.xiaojinzi.component):
// marks a class as the implementation of service interfaces (registered by the host's
// ServiceGenerated table).
package com.xiaojinzi.component.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface ServiceAnno {
    Class<?>[] value();

    boolean singleTon() default true;
}
