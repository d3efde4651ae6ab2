package com.lordalia.stvgamesdk.plugin.core;

import java.lang.reflect.Field;

/**
 * 反射读写对象的私有字段，例如 new Smith&lt;Context&gt;(activity, "mBase").get()。
 * 字段从对象的类开始向父类逐级查找，找到后缓存。
 */
public class Smith<T> {

    private final Object target;
    private final String fieldName;
    private Field field;

    public Smith(Object target, String fieldName) {
        this.target = target;
        this.fieldName = fieldName;
    }

    private Field field() throws NoSuchFieldException {
        if (field == null) {
            Class<?> clazz = target.getClass();
            while (clazz != null) {
                try {
                    Field f = clazz.getDeclaredField(fieldName);
                    f.setAccessible(true);
                    field = f;
                    return field;
                } catch (NoSuchFieldException e) {
                    clazz = clazz.getSuperclass();
                }
            }
            throw new NoSuchFieldException(fieldName + " in " + target.getClass().getName());
        }
        return field;
    }

    @SuppressWarnings("unchecked")
    public T get() throws NoSuchFieldException, IllegalAccessException {
        return (T) field().get(target);
    }

    public void set(T value) throws NoSuchFieldException, IllegalAccessException {
        field().set(target, value);
    }
}
