// Stand-in for the xiaojinzi Component router library (com.xiaojinzi.component):
// names the extra key of a router-api method parameter.
package com.xiaojinzi.component.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.PARAMETER)
public @interface ParameterAnno {
    String value();
}
