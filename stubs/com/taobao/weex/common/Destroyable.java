package com.taobao.weex.common;

/**
 * Stand-in for the uni-app host's Destroyable: a module the host destroys with its page.
 */
public interface Destroyable {
    void destroy();
}
