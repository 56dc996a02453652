/*
 * Stand-in for ExoPlayer's playback error (not served): only the type that Player's listener names.
 */
package com.google.android.exoplayer;

public class ExoPlaybackException extends Exception {
}
