/*
 * Computes the value with create on the first getValue call, under the instance's lock; a null
 * result is not kept, so create runs again on the next call.
 */
package com.velvidex.raybox;

// 线程安全的懒加载基类
public abstract class Lazy<T> {
    public T value;

    // 子类实现初始化逻辑
    public abstract T create();

    public final T getValue() {
        synchronized(this) {
            if (value == null) {
                value = create();
            }
            return value;
        }
    }
}
