// Stand-in for the xiaojinzi Component router library (com.xiaojinzi.component):
// marks an interface whose <Name>RouterApiGenerated class Router.withApi returns.
package com.xiaojinzi.component.anno.router;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface RouterApiAnno {
}
