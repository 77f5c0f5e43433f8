package com.taobao.weex;

import com.taobao.weex.common.Destroyable;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the uni-app host's engine: it keeps the native modules registered by name, where
 * the host looks them up when a page calls one.
 */
public class WXSDKEngine {
    private static final Map<String, Class<? extends WXModule>> modules = new HashMap<>();

    public static void registerModule(String name, Class<? extends WXModule> moduleClass) {
        modules.put(name, moduleClass);
    }

    public static Class<? extends WXModule> getModule(String name) {
        return modules.get(name);
    }

    public abstract static class DestroyableModule extends WXModule implements Destroyable {
    }
}
