package com.teltavex.craptv.interfaces;

/**
 * Lets MainActivity stop and restart the Home player (search, logout, return from background).
 */
public interface BackpressListener {

    void closePlayer();

    void initiatePlayer();
}
