// Stand-in for the xiaojinzi Component router library (com.xiaojinzi.component):
// intent flags of a router-api method.
package com.xiaojinzi.component.anno.router;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface FlagAnno {
    int[] value();
}
