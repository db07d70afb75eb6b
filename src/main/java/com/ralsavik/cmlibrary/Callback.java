package com.ralsavik.cmlibrary;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * A method of a target object, looked up by name and called later with the arguments of the
 * moment (a "selector").
 */
public class Callback {

    private Object target;
    private Method method;

    public Callback(Object target, Method method) {

        this.target = target;
        this.method = method;
    }

    /**
     * Finds the public method with the given name and parameter types on the class or its
     * parents. Returns null, after logging, when there is none.
     */
    public static Method getMethod(Class<?> cls, String name, Class<?>... parameterTypes) {

        try {

            return cls.getMethod(name, parameterTypes);
        }
        catch (NoSuchMethodException e) {

            Log.e("Callback", "No method " + name + " on " + cls.getName(), e);
            return null;
        }
    }

    /**
     * Calls the method on the target with the given arguments. An exception thrown by the method
     * itself reaches the caller unchanged when it is unchecked.
     */
    public void execute(Object... args) {

        try {

            method.invoke(target, args);
        }
        catch (InvocationTargetException e) {

            if (e.getCause() instanceof RuntimeException) {

                throw (RuntimeException) e.getCause();
            }
            if (e.getCause() instanceof Error) {

                throw (Error) e.getCause();
            }
            throw new RuntimeException(e.getCause());
        }
        catch (IllegalAccessException e) {

            throw new RuntimeException(e);
        }
    }
}
