/*
 * Wraps an object in a java.lang.reflect.Proxy that exposes every interface in its class hierarchy
 * and routes each call through the inner handler. The handler runs the real method only when its
 * limit is zero or less, or when AppHelper.checkViewFlag accepts the target's hash and limit;
 * otherwise the call is dropped and returns null. After a forwarded call the handler may send an
 * Analytics2 event. The shorter createProxy overloads pass DEFAULT_INTERVAL as the limit and null
 * for the context and statistics.
 */
package com.tormelin.common;

import android.content.Context;
import android.text.TextUtils;

import com.tormelin.Analytics2;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.util.AppHelper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 代理工厂
 */
public class ProxyFactory<O> {
    private static final int DEFAULT_INTERVAL = 1000;

    public O createProxy(Context context, O t, int flag,
                         String statEvent, String statParam) {
        // A null target, or any failure while building the proxy (logged through Logger), makes
        // this return null, so callers must check the result.
        if (t != null) {
            try {
                return (O) Proxy.newProxyInstance(t.getClass()
                                .getClassLoader(), allInterfaces(t.getClass()),
                        new MethodInvocationHandler(context, t, flag,
                                statEvent, statParam));
            } catch (Throwable e) {
                Logger.d(e);
            }
        }
        return null;
    }

    /**
     * Walks the class and each superclass, collecting the interfaces each one declares. The
     * LinkedHashSet drops repeats and keeps first-seen order: B extends A implements X, with A
     * implements X, Y, gives [X, Y].
     */
    private static Class<?>[] allInterfaces(Class<?> c) {
        Set<Class<?>> set = new LinkedHashSet<Class<?>>();
        for (; c != null; c = c.getSuperclass()) {
            Collections.addAll(set, c.getInterfaces());
        }
        return set.toArray(new Class<?>[0]);
    }

    public O createProxy(Context context, O t, String statEvent,
                         String statParam) {
        return createProxy(context, t, DEFAULT_INTERVAL, statEvent,
                statParam);
    }

    public O createProxy(O t) {
        return createProxy(null, t, DEFAULT_INTERVAL, null, null);
    }

    public O createProxy(O t, int flag) {
        return createProxy(null, t, flag, null, null);
    }

    private class MethodInvocationHandler implements InvocationHandler {
        private Object target;
        /**
         * Taken once at construction, so every throttling check keys on the target's hash at proxy
         * creation time; a null target gives 0.
         */
        private int targetHash;
        private int limit;
        private Context context;
        private String statEvent, statParam;

        public MethodInvocationHandler(Object target) {
            this(null, target, DEFAULT_INTERVAL, null, null);
        }

        public MethodInvocationHandler(Object target, int limit) {
            this(null, target, limit, null, null);
        }

        public MethodInvocationHandler(Context context, Object target,
                                       String statEvent, String statParam) {
            this(context, target, DEFAULT_INTERVAL, statEvent, statParam);
        }

        public MethodInvocationHandler(Context context, Object target,
                                       int limit, String statEvent, String statParam) {
            this.target = target;
            this.targetHash = target != null ? target.hashCode() : 0;
            this.limit = limit;
            this.context = context;
            this.statEvent = statEvent;
            this.statParam = statParam;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args)
                throws Throwable {
            Object result = null;
            // When this check rejects the call, result stays null. A limit of zero or less skips
            // the check entirely.
            if (limit <= 0
                    || AppHelper.checkViewFlag(targetHash, limit)) {
                try {
                    result = method.invoke(target, args);
                } catch (InvocationTargetException e) {
                    // Unwrapping rethrows the target method's own exception instead of the
                    // reflection wrapper.
                    throw e.getCause();
                }
                // The event is sent only after the method returned normally, and only when the
                // context, event and parameter are all present.
                if (context != null && !TextUtils.isEmpty(statEvent)
                        && !TextUtils.isEmpty(statParam)) {
                    Analytics2.onEvent(context, statEvent, statParam);
                }
            }
            return result;
        }
    }
}
