// Stand-in for com.google.android.gms.common.util.concurrent.NumberedThreadFactory of the Play services SDK (not on
// Maven Central): makes threads named "<prefix>" followed by a running number.
package com.google.android.gms.common.util.concurrent;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NumberedThreadFactory implements ThreadFactory {
    private final String prefix;
    private final AtomicInteger count = new AtomicInteger();
    private final ThreadFactory base = Executors.defaultThreadFactory();

    public NumberedThreadFactory(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = base.newThread(runnable);
        thread.setName(prefix + "[" + count.getAndIncrement() + "]");
        return thread;
    }
}
