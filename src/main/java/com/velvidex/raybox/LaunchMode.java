/*
 * Four launch modes, declared in order: NONE, TASK, ACTIVITY, TOP.
 */
package com.velvidex.raybox;

public enum LaunchMode {
    NONE,
    TASK,
    ACTIVITY,
    TOP;



}
