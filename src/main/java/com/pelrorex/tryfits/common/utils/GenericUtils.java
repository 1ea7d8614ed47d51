/*
 * Finds the class bound as a type argument somewhere in the owner's generic superclass chain and
 * creates an instance of it through reflection. It looks at each superclass in turn and stops at
 * the first one that binds a concrete class at the requested position.
 */
package com.pelrorex.tryfits.common.utils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Creates the presenter named by a screen's generic superclass, e.g. the P of
 * LoginActivity extends BaseActivity&lt;P&gt;.
 */
public class GenericUtils {

    /**
     * @param owner the object whose class (or a superclass) binds the type argument
     * @param index position of the type argument
     * @return a new instance made with the no-argument constructor, or null when no class is
     * bound at that position or it cannot be instantiated
     */
    public static Object createInstance(Object owner, int index) {
        Class<?> type = owner.getClass();
        // Walks up from the owner's own class and stops before Object. For LoginActivity extends
        // BaseActivity<LoginPresenter> with index 0, the first step already finds LoginPresenter
        // and returns a new one.
        while (type != null && type != Object.class) {
            Type superType = type.getGenericSuperclass();
            if (superType instanceof ParameterizedType) {
                Type[] arguments = ((ParameterizedType) superType).getActualTypeArguments();
                // A type variable or a parameterized type at that position is not a Class, so the
                // walk moves on to the next superclass. An index past the end does the same.
                if (index < arguments.length && arguments[index] instanceof Class) {
                    try {
                        // Needs an accessible no-argument constructor; otherwise one of the two
                        // exceptions below yields null at once, without trying higher
                        // superclasses.
                        return ((Class<?>) arguments[index]).newInstance();
                    } catch (InstantiationException e) {
                        return null;
                    } catch (IllegalAccessException e) {
                        return null;
                    }
                }
            }
            type = type.getSuperclass();
        }
        return null;
    }
}
