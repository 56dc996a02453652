package utils;

/**
 * One station of the list: its title, category, image URL and stream or playlist URL.
 */
public class Radio {

    private String name;
    private String category;
    private String image;
    private String url;

    public Radio(String name, String category, String image, String url) {
        this.name = name;
        this.category = category;
        this.image = image;
        this.url = url;
    }

    public String getTitle() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getUrlSource() {
        return url;
    }
}
