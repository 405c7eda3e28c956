/*
 * Declares an empty final class with no members or behaviour.
 */
package moduleinstall;

public final class ModuleInstallPlaceholder {}
