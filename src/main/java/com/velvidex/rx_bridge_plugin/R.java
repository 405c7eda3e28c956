package com.velvidex.rx_bridge_plugin;

public final class R {
  private R() {}
}
