/*
 * A class loader that asks an external loader first and falls back to normal parent delegation for
 * names it cannot find.
 */
package com.lordalia.ysdk.core;

import com.lordalia.ysdk.utils.LOG;

/**
 * title: 自定义加载器----重写loadClass方法，优先从插件类加载器加载
 */

public class InjectClassLoader extends ClassLoader {
    private ClassLoader externalClassLoader;

    public InjectClassLoader(ClassLoader parent, ClassLoader externalClassLoader) {
        super(parent);
        this.externalClassLoader = externalClassLoader;
    }

    @Override
    public Class<?> loadClass(String name) throws ClassNotFoundException {
        Class<?> targetClazz = null;

        // A ClassNotFoundException from the external loader is only logged, so lookup continues
        // with the parent chain.
        if (externalClassLoader != null) {
            try {
                targetClazz = externalClassLoader.loadClass(name);
            } catch (ClassNotFoundException e) {
                LOG.i("wj", "插件类加载器找不到类->" + name + " 错误信息" + e.getMessage());
            }
            if (targetClazz != null) {
                return targetClazz;
            }
        }
        // Standard delegation, which throws ClassNotFoundException instead of returning null when
        // no loader finds the class.
        Class<?> systemClazz = super.loadClass(name);

        if (systemClazz == null) {
            LOG.i("wj", "系统类加载器也没有加载到类->" + name);
        }
        return systemClazz;
    }

}
