// Stand-in for the xiaojinzi Component router library (com.xiaojinzi.component):
// on a router-api interface (host) or method (path).
package com.xiaojinzi.component.anno.router;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface PathAnno {
    String value();
}
