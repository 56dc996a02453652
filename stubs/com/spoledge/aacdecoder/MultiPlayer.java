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
            boolean started = false;
            while (!stopped && in.read(buffer) != -1) {
                if (!started) {
                    started = true;
                    started();
                }
            }
            in.close();
            end(null);
        } catch (IOException e) {
            end(e);
        }
    }

    private synchronized void started() {
        if (!stopped) {
            callback.playerStarted();
        }
    }

    /**
     * Reports the end once, so nothing comes from this player after stop() has returned.
     */
    private synchronized void end(Throwable failure) {
        if (stopped) {
            return;
        }
        stopped = true;
        if (failure == null) {
            callback.playerStopped(0);
        } else {
            callback.playerException(failure);
        }
    }

    public void stop() {
        end(null);
        if (connection instanceof HttpURLConnection) {
            ((HttpURLConnection) connection).disconnect();
        }
    }
}
