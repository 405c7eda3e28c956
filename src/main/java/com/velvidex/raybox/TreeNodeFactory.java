/*
 * Adds child to parent, then returns a new ArgumentReplacementHook built from name rather than the
 * added child.
 */
package com.velvidex.raybox;

public final class TreeNodeFactory {
    public static ArgumentReplacementHook attachNewNode(TreeParent parent, ArgumentReplacementHook child, String name) {
        parent.addChild(child);
        return new ArgumentReplacementHook(name);
    }
}
