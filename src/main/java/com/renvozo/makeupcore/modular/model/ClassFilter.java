/*
 * Keeps the classes given at construction and reports whether a class is exactly one of them,
 * compared by identity, so subclasses never match.
 */
package com.renvozo.makeupcore.modular.model;

public class ClassFilter {

    private Class[] mClasses;

    public ClassFilter(Class... classes) {
        mClasses = classes;
    }

    public boolean matches(Class cls) {
        boolean result = false;
        // This is null only when a null array is passed in explicitly.
        if (mClasses == null) {
            return false;
        }
        for (Class clazz : mClasses) {
            if (cls == clazz) {
                result = true;
                break;
            }
        }
        return result;
    }
}
