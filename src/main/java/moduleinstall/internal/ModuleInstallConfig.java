/*
 * Declares a final subclass of BaseConfig that adds no members.
 */
package moduleinstall.internal;

public final class ModuleInstallConfig extends BaseConfig {}
