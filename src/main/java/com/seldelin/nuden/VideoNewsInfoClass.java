package com.seldelin.nuden;

/**
 * One video of the video API, with its title, its thumbnail URL and the path of its
 * file, which the player opens.
 */
public class VideoNewsInfoClass {

    /**
     * Each field is null until set. GoldShowListFragment sets all three from the keys "title",
     * "thumb" and "filepath".
     */
    private String title;
    private String thumb;
    private String filePath;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
