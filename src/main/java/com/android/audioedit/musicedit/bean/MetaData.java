/*
 * Plain holder for nine tag strings, each behind a getter and setter that neither checks nor
 * converts. No field carries @SerializedName, so Gson uses the field names as JSON keys, and
 * renaming one stops previously saved tags from restoring into it.
 */
package com.android.audioedit.musicedit.bean;

/**
 * The editable tags of an audio file; saved and restored as Gson JSON by the tag editor.
 */
public class MetaData {
    /**
     * Every field is null until set, and Gson leaves a null field out of its JSON by default.
     */
    private String title;
    private String album;
    private String artist;
    /**
     * Year, track and disc number are strings, so whatever the user typed is kept as given, with
     * no parsing or range check.
     */
    private String year;
    private String trackNumber;
    private String discNumber;
    private String style;
    private String albumArtist;
    private String compose;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getTrackNumber() {
        return trackNumber;
    }

    public void setTrackNumber(String trackNumber) {
        this.trackNumber = trackNumber;
    }

    public String getDiscNumber() {
        return discNumber;
    }

    public void setDiscNumber(String discNumber) {
        this.discNumber = discNumber;
    }

    /**
     * The genre.
     */
    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getAlbumArtist() {
        return albumArtist;
    }

    public void setAlbumArtist(String albumArtist) {
        this.albumArtist = albumArtist;
    }

    /**
     * The composer.
     */
    public String getCompose() {
        return compose;
    }

    public void setCompose(String compose) {
        this.compose = compose;
    }
}
