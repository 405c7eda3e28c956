/*
 * Single-method interface; each implementer defines what release() does.
 */
package com.google.android.gms.common.api;

public interface OOOOOooooOO_2 {
    void release();
}
