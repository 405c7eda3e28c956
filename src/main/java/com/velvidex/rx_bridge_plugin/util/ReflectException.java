/*
 * Lets checked reflection failures be rethrown unchecked, keeping the original cause and an
 * optional message.
 */
package com.velvidex.rx_bridge_plugin.util;

/**
 * 包装由java反射API产生的各种异常的“运行时”异常
 */
public class ReflectException extends RuntimeException {

    public ReflectException(String message, Throwable cause) {
        super(message, cause);
    }

    public ReflectException(Throwable cause) {
        super(cause);
    }
}
