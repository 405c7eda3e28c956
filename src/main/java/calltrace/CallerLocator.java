/*
 * Returns stack frames found by InstallHelper.findCallerFrame. Each call passes a new Exception,
 * which captures the current stack, and the simple name of ProbeOne or ProbeTwo.
 */
package calltrace;

import org.jetbrains.annotations.NotNull;

public final class CallerLocator {

    @NotNull
    public final StackTraceElement getFirstClassCallerFrame() {
        return InstallHelper.findCallerFrame(new Exception(), ProbeOne.class.getSimpleName());
    }

    @NotNull
    public final StackTraceElement getSecondClassCallerFrame() {
        return InstallHelper.findCallerFrame(new Exception(), ProbeTwo.class.getSimpleName());
    }
}
