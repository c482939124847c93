package com.ys.audio.bean;

/**
 * One game entry of the game list.
 */
public class GameDataItem {
    public String gameName;
    public String gameIcon;
}
