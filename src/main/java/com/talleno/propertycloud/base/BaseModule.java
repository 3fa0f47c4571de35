package com.talleno.propertycloud.base;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Modules keep the objects they build only weakly, keyed by class name, so a later call reuses the
 * instance while something still holds it and builds a new one once it has been collected.
 */
public class BaseModule {
    // 查找实例，用于保存到弱引用Map sInstanceSet
    private static final Map<String, WeakReference<Object>> sInstanceSet = new HashMap<>();

    /*保存弱引用*/
    protected <T> void weakReferenceInstance(T object, Class<T> target) {
        // The map is static, so all modules share one entry per class name. Storing again replaces
        // the previous reference.
        sInstanceSet.put(target.getName(), new WeakReference<Object>(object));
    }

    protected <T> T getReferenceInstance(Class<T> target) {
        WeakReference<Object> instance = sInstanceSet.get(target.getName());
        // Null both when nothing was stored and when the instance has been collected; the caller
        // then builds a new one.
        Object object = instance != null ? instance.get() : null;
        return object != null ? target.cast(object) : null;
    }
}
