package com.zenvanix.mom.listener;

/**
 * Playback events forwarded by MediaPlayerView.
 */
public interface PlayerListener {
    /**
     * Called as playback moves on; both values are in milliseconds.
     */
    void onPlayProgress(long position, long duration);

    /**
     * Reports a failure without details; the cause is not passed on.
     */
    void onPlayError();

    void onPlayPause();

    void onPlayStart();

    void onPlayPrepared();

    void onPlayComplete();
}
