/*
 * Wraps a ValueSupplier so the value it produces is stored once and returned to every later
 * caller, using double-checked locking on volatile fields.
 */
package com.renvozo.remote.support;

import com.renvozo.remote.function.ValueSupplier;

/**
 * 用于包装组件以便属性懒加载(Thread-safe lazy)
 **/
public class LazyProvider<T> implements ValueSupplier<T> {
    /**
     * 当前非初始状态 {@code UnInitialize} 所使用的统一代理
     * <p>该代理被所有懒加载器实例共享, 用以标识某种特定状态</p>
     */
    private static final Object UNINITIALIZED = new Object();

    /**
     * 缓存的值, 未初始化时为 UNINITIALIZED
     */
    private volatile Object value = UNINITIALIZED;

    /**
     * 初始化器, 初始化完成后置空
     */
    private volatile ValueSupplier<T> initializer;


    /**
     * @param initializer 初始化器
     */
    public LazyProvider(ValueSupplier<T> initializer) {
        this.initializer = initializer;
    }


    @Override
    public T get() {
        T result = (T) value;
        // A shared sentinel, not null, marks the empty state, so a supplier that returns null is
        // still cached. If the supplier throws, value stays unset and the next get tries again.
        if (result == UNINITIALIZED) {
            synchronized (this) {
                result = (T) value;
                if (result == UNINITIALIZED) {
                    value = result = initializer.get();
                    // 提升GC优先级
                    initializer = null;
                }
            }
        }
        return result;
    }
}
