// Stand-in for dexposed: method hooking can't rewrite methods on the JVM, so this keeps the installed hooks in a registry, and a stand-in method (e.g. of TUIKit) runs the hooks registered for it around its own body through callHooks.
package com.taobao.android.dexposed;

import android.app.ActivityThread;
import android.util.Log;

import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * How a hooked stand-in method runs its hooks: its whole body goes into callHooks, which runs
 * the before-hooks, then the body with the (possibly changed) arguments, then the after-hooks,
 * and returns the result (or throws what the body or a hook set):
 *
 * <pre>
 * public void setDataSource(List&lt;ContactItemBean&gt; data) {
 *     DexposedBridge.callHooks(ContactListView.class, "setDataSource", this, new Object[]{data}, args -&gt; {
 *         ... the method's own body, reading its arguments from args[0], args[1] ... ;
 *         return null;                       // or the method's return value
 *     });
 * }
 * </pre>
 * A method that returns a value casts callHooks' answer; super calls work inside the lambda.
 * Hooks are matched by declaring class, method name and argument count and types, as installed
 * with findAndHookMethod. The registry belongs to one app process: hooks installed under an
 * earlier Application (an earlier Robolectric test) are dropped when a new one is running.
 */
public final class DexposedBridge {

    private static final String TAG = "DexposedBridge";
    private static final Map<Member, List<XC_MethodHook>> hooks = new LinkedHashMap<>();
    private static Object owner;

    private DexposedBridge() {
    }

    /**
     * A hooked method's own body.
     */
    public interface Body {
        Object run(Object[] args) throws Throwable;
    }

    /**
     * Installs a hook: the last argument is the XC_MethodHook, the others are the parameter
     * types (Class objects or class names). Throws NoSuchMethodError when there is no such
     * method.
     */
    public static void findAndHookMethod(Class<?> clazz, String methodName, Object... parameterTypesAndCallback) {
        if (parameterTypesAndCallback.length == 0
                || !(parameterTypesAndCallback[parameterTypesAndCallback.length - 1] instanceof XC_MethodHook)) {
            throw new IllegalArgumentException("no callback defined");
        }
        XC_MethodHook callback = (XC_MethodHook) parameterTypesAndCallback[parameterTypesAndCallback.length - 1];
        Class<?>[] types = new Class<?>[parameterTypesAndCallback.length - 1];
        try {
            for (int i = 0; i < types.length; i++) {
                Object type = parameterTypesAndCallback[i];
                types[i] = type instanceof Class ? (Class<?>) type
                        : Class.forName((String) type, false, clazz.getClassLoader());
            }
            Method method = clazz.getDeclaredMethod(methodName, types);
            synchronized (hooks) {
                currentProcess();
                List<XC_MethodHook> list = hooks.get(method);
                if (list == null) {
                    list = new ArrayList<>();
                    hooks.put(method, list);
                }
                list.add(callback);
            }
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            throw new NoSuchMethodError(clazz.getName() + "#" + methodName + ": " + e.getMessage());
        }
    }

    /**
     * Runs the hooks installed on clazz's method methodName (matching args) around body: see the
     * class comment. Checked exceptions from the body or a hook come out wrapped in a
     * RuntimeException.
     */
    public static Object callHooks(Class<?> clazz, String methodName, Object thisObject, Object[] args, Body body) {
        Member method = null;
        List<XC_MethodHook> callbacks = new ArrayList<>();
        synchronized (hooks) {
            currentProcess();
            for (Map.Entry<Member, List<XC_MethodHook>> entry : hooks.entrySet()) {
                if (entry.getKey().getDeclaringClass() == clazz && entry.getKey().getName().equals(methodName)
                        && accepts((Method) entry.getKey(), args)) {
                    method = entry.getKey();
                    callbacks.addAll(entry.getValue());
                }
            }
        }
        XC_MethodHook.MethodHookParam param = new XC_MethodHook.MethodHookParam();
        param.method = method;
        param.thisObject = thisObject;
        param.args = args;
        // Before-hooks run last-installed first, after-hooks in the reverse order, as nesting.
        int before = callbacks.size() - 1;
        for (; before >= 0 && !param.returnEarly; before--) {
            try {
                callbacks.get(before).beforeHookedMethod(param);
            } catch (Throwable t) {
                // A failing hook is skipped; the method still runs.
                Log.e(TAG, "before hook of " + methodName + " failed", t);
            }
        }
        if (!param.returnEarly) {
            try {
                param.setResult(body.run(param.args));
            } catch (Throwable t) {
                param.setThrowable(t);
            }
        }
        for (int i = before + 1; i < callbacks.size(); i++) {
            Object result = param.getResult();
            Throwable throwable = param.getThrowable();
            try {
                callbacks.get(i).afterHookedMethod(param);
            } catch (Throwable t) {
                // A failing hook leaves the outcome as it was.
                Log.e(TAG, "after hook of " + methodName + " failed", t);
                if (throwable != null) {
                    param.setThrowable(throwable);
                } else {
                    param.setResult(result);
                }
            }
        }
        if (param.hasThrowable()) {
            Throwable t = param.getThrowable();
            if (t instanceof RuntimeException) {
                throw (RuntimeException) t;
            }
            if (t instanceof Error) {
                throw (Error) t;
            }
            throw new RuntimeException(t);
        }
        return param.getResult();
    }

    private static boolean accepts(Method method, Object[] args) {
        Class<?>[] types = method.getParameterTypes();
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            if (args[i] != null && !types[i].isPrimitive() && !types[i].isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    // Drops hooks installed by an earlier app process (an earlier Robolectric test).
    private static void currentProcess() {
        Object app = ActivityThread.currentApplication();
        if (app != owner) {
            hooks.clear();
            owner = app;
        }
    }
}
