package com.elrorio.util;

import java.lang.reflect.Field;

import org.objenesis.ObjenesisStd;

/**
 * Creates an object of a licensed class without running its constructor, so
 * that a test begins behind the licence check; the caller sets what the
 * constructor would have set.
 */
public final class BehindCheck {

    private BehindCheck() {
    }

    public static <T> T create(Class<T> type) {
        return new ObjenesisStd().newInstance(type);
    }

    /** Sets a field declared by the object's class or one of its superclasses. */
    public static void set(Object object, String name, Object value) throws ReflectiveOperationException {
        for (Class<?> type = object.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                field.set(object, value);
                return;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
