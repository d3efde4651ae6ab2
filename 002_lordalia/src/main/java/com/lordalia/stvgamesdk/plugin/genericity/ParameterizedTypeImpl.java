package com.lordalia.stvgamesdk.plugin.genericity;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;

/**
 * A parameterized type built at run time, e.g. new ParameterizedTypeImpl(List.class, new Class[]{Foo.class})
 * stands for List&lt;Foo&gt;, so Gson can parse generic containers whose element class is only known
 * at run time. The type has no owner type.
 */
public class ParameterizedTypeImpl implements ParameterizedType {

    private final Class raw;
    private final Type[] args;

    public ParameterizedTypeImpl(Class raw, Type[] args) {
        this.raw = raw;
        this.args = args != null ? args : new Type[0];
    }

    @Override
    public Type[] getActualTypeArguments() {
        return args.clone();
    }

    @Override
    public Type getRawType() {
        return raw;
    }

    @Override
    public Type getOwnerType() {
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ParameterizedType)) {
            return false;
        }
        ParameterizedType that = (ParameterizedType) o;
        return raw.equals(that.getRawType())
                && that.getOwnerType() == null
                && Arrays.equals(args, that.getActualTypeArguments());
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(args) ^ raw.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(raw.getName());
        if (args.length > 0) {
            sb.append('<');
            for (int i = 0; i < args.length; i++) {
                if (i > 0) {
                    sb.append(", ");
                }
                sb.append(args[i] instanceof Class ? ((Class) args[i]).getName() : args[i].toString());
            }
            sb.append('>');
        }
        return sb.toString();
    }
}
