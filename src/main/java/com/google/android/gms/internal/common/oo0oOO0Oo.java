/*
 * Memberless type; OOOOOooooOO_2 stores and hands out values of it.
 */
package com.google.android.gms.internal.common;

public interface oo0oOO0Oo {
}
