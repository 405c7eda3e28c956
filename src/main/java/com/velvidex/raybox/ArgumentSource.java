/*
 * Single-method contract for any object that can hand back an argument array.
 */
package com.velvidex.raybox;

public interface ArgumentSource {
    Object[] getArgs();
}
