/*
 * Runs PlsParser and M3UParser over HTTP against a local StreamServer, without Robolectric: URL
 * order, skipped lines, a connection cut midway and an unreachable playlist.
 */
package com.calmeria.radiorussia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

import utils.M3UParser;
import utils.PlsParser;

public class PlaylistParserTest {

    private final StreamServer server;

    public PlaylistParserTest() throws Exception {
        server = new StreamServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void theUrlsStayInOrderAndLinesWithoutHttpAreDropped() {
        // Only lines carrying http URLs are kept, whatever the case of the File key; the m3u's
        // blank line goes and the spaces round its second URL are trimmed.
        server.playlist("/radio.pls", "[playlist]\nNumberOfEntries=2\nFile1=http://one/a\nTitle1=One\n"
                + "file2=http://two/b\nLength2=-1\nVersion=2\n");
        server.playlist("/radio.m3u", "#EXTM3U\n#EXTINF:-1,One\nhttp://one/a\n\n  http://two/b  \n");

        assertEquals(Arrays.asList("http://one/a", "http://two/b"), new PlsParser(server.url("/radio.pls")).getUrls());
        assertEquals(Arrays.asList("http://one/a", "http://two/b"), new M3UParser(server.url("/radio.m3u")).getUrls());
    }

    /**
     * The timeout fails the test if a dropped connection hangs the read.
     */
    @Test(timeout = 10000)
    public void aConnectionThatDropsGivesTheUrlsReadBeforeIt() {
        assertEquals(Arrays.asList("http://one/a"), new PlsParser(server.url("/dropped.pls")).getUrls());
        assertEquals(Arrays.asList("http://one/a"), new M3UParser(server.url("/dropped.m3u")).getUrls());
    }

    @Test
    public void anUnreachablePlaylistGivesNull() {
        // A 404 gives null, not an empty list.
        assertNull(new PlsParser(server.url("/missing.pls")).getUrls());
        assertNull(new M3UParser(server.url("/missing.m3u")).getUrls());
    }
}
