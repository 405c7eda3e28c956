package com.velvidex.raybox.utils.replace;

import java.lang.reflect.Method;

/**
 * A MethodProxy that logs all the arguments.  The method dispatches to
 * {@link MethodProxy#invoke(Object, Method, Object[])} after the arguments have been logged
 * and the return value of that call is then returned.
 */
public class ArgLoggingHandler extends MethodProxy {

    public ArgLoggingHandler(String methodName) {
        super(methodName);
    }

    /**
     * A dispatch mechanism in which the logging occurs before the actual invoke happens.
     *
     * @param who the object that receives the method call
     * @param method the method whose invocation was intercepted
     * @param args the arguments passed to the method
     * @return the result of the superclass invoke call
     */
    @Override
    public boolean invoke(Object who, Method method, Object... args) {
        // first dump the arguments as they are passed to the method
        logArgs(args);
        // The args array passed on is the same one given to logArgs, and the boolean from the
        // superclass call is returned unchanged.
        return super.invoke(who, method, args);
    }
}
