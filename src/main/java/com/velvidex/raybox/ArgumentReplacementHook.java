package com.velvidex.raybox;

/**
 * A named node of a hook tree (TreeParent), replacing the guest's package arguments.
 */
public class ArgumentReplacementHook extends ArgumentHook {
    public ArgumentReplacementHook(String methodName) {
        super(methodName);
    }
}
