// Stand-in for the xiaojinzi Component router library (com.xiaojinzi.component):
// work run after a navigation has started its screen.
package com.xiaojinzi.component.support;

public interface Action {
    void run();
}
