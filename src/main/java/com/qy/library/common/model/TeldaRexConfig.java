package com.qy.library.common.model;

/** TeldaRex settings of the custom profile: the game area channel. */
public class TeldaRexConfig {

    private String game_area_channel;

    public TeldaRexConfig(String gameAreaChannel) {
        this.game_area_channel = gameAreaChannel;
    }
}
