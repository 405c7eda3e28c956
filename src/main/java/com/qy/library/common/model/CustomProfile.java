package com.qy.library.common.model;

import java.util.Map;

/** Custom settings passed through to the TeldaRex client ("customProfile" in the client config). */
public class CustomProfile {

    private Map<String, Object> teldarex_game_config;
    private TeldaRexConfig teldarex_config;

    public void setTeldarex_game_config(Map<String, Object> teldarex_game_config) {
        this.teldarex_game_config = teldarex_game_config;
    }

    public void setTeldarex_config(TeldaRexConfig teldarex_config) {
        this.teldarex_config = teldarex_config;
    }
}
