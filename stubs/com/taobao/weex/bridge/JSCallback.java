package com.taobao.weex.bridge;

/**
 * Stand-in for the uni-app host's callback: what a module invokes it with goes back to JS.
 */
public interface JSCallback {
    void invoke(Object data);
}
