package utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.LinkedList;
import java.util.List;

public class PlsParser {
    private BufferedReader reader = null;

    /**
     * Opens the connection on the calling thread; if that fails, reader stays null and getUrls
     * returns null.
     */
    public PlsParser(String url) {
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
         * URLs keep their order in the file. A second call returns an empty list because the
         * stream is already read and closed.
         */
        public List<String> getUrls() {
            if (reader != null) {
                LinkedList<String> urls = new LinkedList<>();

                String line = "";
                // a read error is logged and the URLs read before it are returned; the stream is
                // closed either way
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
                    result = trimmed.substring(trimmed.indexOf("http")); //some plsParsers return file1=http:// some return File1=http://
                } else {
                    // Lines such as "NumberOfEntries=2" have no "http", so they give "" and are
                    // dropped.
                    result = "";
                }
            }

            return result;
        }
}
