package fr.brarator.habitat77.models;

/**
 * A news item; photo is the picture's path on the web service.
 */
public class NewsModel {

    private String title;
    private String date;
    private String text;
    private String photo;

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getText() {
        return text;
    }

    public String getPhoto() {
        return photo;
    }
}
