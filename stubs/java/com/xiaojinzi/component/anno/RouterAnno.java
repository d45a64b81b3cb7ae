// Stand-in for the xiaojinzi Component router library (com.xiaojinzi.component):
// marks a screen's static start(RouterRequest) as the target of host/path.
package com.xiaojinzi.component.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD, ElementType.TYPE})
public @interface RouterAnno {
    String host() default "";

    String path();
}
