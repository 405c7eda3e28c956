// Stand-in for the stack-frame helper of the coroutine library that calltrace.CallerLocator copies (the library's
// own one is private), under the name CallerLocator calls.
package calltrace;

public final class InstallHelper {
    /**
     * The frame where the snapshot was taken (its top frame's file and line), marked with the probe's name as its
     * class, so that it can be told apart in a stack trace.
     */
    public static StackTraceElement findCallerFrame(Throwable snapshot, String probeName) {
        StackTraceElement top = snapshot.getStackTrace()[0];
        return new StackTraceElement("calltrace." + probeName, top.getMethodName(), top.getFileName(),
                top.getLineNumber());
    }
}
