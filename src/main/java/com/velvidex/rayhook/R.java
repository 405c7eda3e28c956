package com.velvidex.rayhook;

public final class R {
    private R() {
    }
}
