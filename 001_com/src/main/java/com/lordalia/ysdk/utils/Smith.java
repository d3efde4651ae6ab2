package com.lordalia.ysdk.utils;

import java.lang.reflect.Field;

/**
 * 读写对象的私有字段。字段在 target 的类及其父类中查找，第一次 get/set 时才去找。
 */
public class Smith<T> {
    private Object target;
    private String fieldName;
    private Field field;

    public Smith(Object target, String fieldName) {
        this.target = target;
        this.fieldName = fieldName;
    }

    private void prepare() throws NoSuchFieldException {
        if (field != null) {
            return;
        }
        Class<?> c = target.getClass();
        while (c != null) {
            try {
                Field f = c.getDeclaredField(fieldName);
                f.setAccessible(true);
                field = f;
                return;
            } catch (NoSuchFieldException e) {
                c = c.getSuperclass();
            }
        }
        throw new NoSuchFieldException(fieldName);
    }

    @SuppressWarnings("unchecked")
    public T get() throws NoSuchFieldException, IllegalAccessException {
        prepare();
        return (T) field.get(target);
    }

    public void set(T value) throws NoSuchFieldException, IllegalAccessException {
        prepare();
        field.set(target, value);
    }
}
