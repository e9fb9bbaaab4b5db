/*
 * Immutable value for one attachment: url, thumbnail url and description, set once by the
 * constructor and only read afterwards.
 */
package com.alnolin.g5.android.location.attachmentviewer.model;

/**
 * One attachment: its url, the url of its thumbnail and a description.
 */
public class MediaAttachment {
    private final String url;
    private final String thumbnailUrl;
    private final String description;

    /**
     * Nothing here checks for null; the tests pass null thumbnails and descriptions.
     */
    public MediaAttachment(String url, String thumbnailUrl, String description) {
        this.url = url;
        this.thumbnailUrl = thumbnailUrl;
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getDescription() {
        return description;
    }
}
