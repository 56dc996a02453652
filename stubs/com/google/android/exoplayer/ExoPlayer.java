/*
 * Stand-in for ExoPlayer's player type (not served): only the Listener that Player implements.
 * Nothing in the app creates an ExoPlayer, so nothing calls the listener.
 */
package com.google.android.exoplayer;

public interface ExoPlayer {

    interface Listener {

        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onPlayWhenReadyCommitted();

        void onPlayerError(ExoPlaybackException error);
    }
}
