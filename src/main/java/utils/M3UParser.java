package utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.LinkedList;
import java.util.List;

public class M3UParser {

    private BufferedReader reader = null;

    /**
     * The connection opens here, on the calling thread; if opening fails, reader stays null.
     */
    public M3UParser(String url) {
        InputStreamReader isReader = null;
        try {
            URL streamUrl = new URL(url);
            URLConnection con = streamUrl.openConnection();
            isReader = new InputStreamReader(con.getInputStream());
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(isReader != null) {
            reader = new BufferedReader(isReader);
        }
    }

    /**
     * Returns null if the playlist could not be opened, or an empty list if no line holds a URL.
     * The stream is read once and closed, so a second call returns an empty list.
     */
    public List<String> getUrls() {
        if (reader != null) {
            LinkedList<String> urls = new LinkedList<>();

            String line = "";
            // a read error is logged and the URLs read before it are returned; the stream is closed
            // either way
            try {
                while ((line = reader.readLine()) != null) {
                    String url = parseLine(line);
                    if (url != null && !url.equals("")) {
                        urls.add(url);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return urls;
        }
        else {
            return null;
        }
    }

    private String parseLine(String line) {
        String result = null;

        if(line != null) {
            String trimmed = line.trim();
            if (trimmed.indexOf("http") >= 0) {
                result = trimmed.substring(trimmed.indexOf("http"));
            } else {
                // Lines without "http" give "", which getUrls drops.
                result = "";
            }
        }

        return result;
    }
}
