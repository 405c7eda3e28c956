/*
 * Final class that declares no fields, constructors or methods.
 */
package com.velvidex.raybox;

public final class UtilityHolder {
}
