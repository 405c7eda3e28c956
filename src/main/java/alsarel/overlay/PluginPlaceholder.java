/*
 * Empty final class with no members or behaviour.
 */
package alsarel.overlay;

public final class PluginPlaceholder {
}
