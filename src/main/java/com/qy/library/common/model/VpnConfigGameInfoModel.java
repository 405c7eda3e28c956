/*
 * Holds three integers for one game entry behind plain getters and setters; with no constructor,
 * each is 0 until set, and no value is range-checked.
 */
package com.qy.library.common.model;

public class VpnConfigGameInfoModel {

    private int game_id;
    private int game_strategy;
    private int platform_id;

    public int getGame_id() {
        return this.game_id;
    }

    public int getGame_strategy() {
        return this.game_strategy;
    }

    public int getPlatform_id() {
        return this.platform_id;
    }

    public void setGame_id(int game_id) {
        this.game_id = game_id;
    }

    public void setGame_strategy(int game_strategy) {
        this.game_strategy = game_strategy;
    }

    public void setPlatform_id(int platform_id) {
        this.platform_id = platform_id;
    }
}
