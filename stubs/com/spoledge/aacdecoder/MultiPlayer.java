/*
 * Stand-in for the AAC decoder library's MultiPlayer (not served; a decoder and an audio device
 * are not rebuilt here). It really opens the stream and reads it on its own thread, and tells its
 * callback what happened: playerStarted once bytes arrive, playerException when the stream can't be
 * opened or read, playerStopped when stopped or at the stream's end. It decodes and sounds
 * nothing, so the decoding time it reports to playerStopped is 0.
 */
package com.spoledge.aacdecoder;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class MultiPlayer {

    private final PlayerCallback callback;
    private boolean responseCodeCheckEnabled = true;
    private volatile boolean stopped;
    private volatile URLConnection connection;

    public MultiPlayer(PlayerCallback callback, int audioBufferCapacityMs, int decodeBufferCapacityMs) {
        this.callback = callback;
    }

    public void setResponseCodeCheckEnabled(boolean enabled) {
        responseCodeCheckEnabled = enabled;
    }

    public void playAsync(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                play(url);
            }
        }, "MultiPlayer").start();
    }

    private void play(String url) {
        boolean started = false;
        try {
            connection = new URL(url).openConnection();
            if (responseCodeCheckEnabled && connection instanceof HttpURLConnection) {
                int code = ((HttpURLConnection) connection).getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    throw new IOException("Unexpected response code " + code);
                }
            }
            InputStream in = connection.getInputStream();
            byte[] buffer = new byte[4096];
            while (!stopped && in.read(buffer) != -1) {
                if (!started && !stopped) {
                    started = true;
                    callback.playerStarted();
                }
            }
            in.close();
        } catch (IOException e) {
            if (!stopped) {
                callback.playerException(e);
                return;
            }
        }
        callback.playerStopped(0);
    }

    /**
     * Returns at once; the reading thread ends and calls playerStopped.
     */
    public void stop() {
        stopped = true;
        if (connection instanceof HttpURLConnection) {
            ((HttpURLConnection) connection).disconnect();
        }
    }
}
