package com.velvidex.raybox;

/**
 * A hook tree node that takes child hooks (TreeNodeFactory).
 */
public interface TreeParent {
    void addChild(ArgumentReplacementHook child);
}
