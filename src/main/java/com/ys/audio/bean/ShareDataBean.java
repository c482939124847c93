package com.ys.audio.bean;

/**
 * One entry of a share sheet (title, icon and what sharing it does, shareType) or the content of
 * one share (title, text, links, cover and author).
 */
public class ShareDataBean {
    private String title;
    private int icon;
    private int shareType;
    private String shareTitle;
    private String shareContent;
    private String shareIcon;
    private String shareLink;
    private String shareMusicLink;
    private String author;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareIcon() {
        return shareIcon;
    }

    public void setShareIcon(String shareIcon) {
        this.shareIcon = shareIcon;
    }

    public String getShareLink() {
        return shareLink;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }

    public String getShareMusicLink() {
        return shareMusicLink;
    }

    public void setShareMusicLink(String shareMusicLink) {
        this.shareMusicLink = shareMusicLink;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }
}
