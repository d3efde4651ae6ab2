/*
 * Holds one image entry for scrolled image lists. An entry is either a remote image with its type,
 * URL, link and order, or a local drawable pair with a description for guide pages. It has no
 * logic beyond its constructors and plain accessors, so any field a constructor does not set keeps
 * the Java default of zero or null.
 */
package com.lordalia.stvgamesdk.plugin.bean;

public class ScrollImageBean {
    private int imageType;//图片类型
    private String imageURL;//图片URL
    private String linkURL;//链接URL
    private int Sort;//图片顺序
    // desc and drawable  用于引导页的图片
    private int drawableId;
    private int guideDrawableId;
    private String desc;

    public ScrollImageBean() {
    }

    public ScrollImageBean(String imageURL) {
        this.imageURL = imageURL;
    }
     /**
      * Local-image form: only drawableId is set, while imageURL, linkURL and desc stay null.
      */
     public ScrollImageBean(int drawableId) {
        this.drawableId = drawableId;
    }

    /**
     * Guide-page form: sets both drawable ids and the description, and guideDrawableId is the
     * second argument.
     */
    public ScrollImageBean(int drawableId, int guideDrawableId, String desc) {
        this.drawableId = drawableId;
        this.desc = desc;
        this.guideDrawableId = guideDrawableId;
    }

    public int getImageType() {
        return imageType;
    }

    public void setImageType(int imageType) {
        this.imageType = imageType;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getLinkURL() {
        return linkURL;
    }

    public void setLinkURL(String linkURL) {
        this.linkURL = linkURL;
    }

    public int getSort() {
        return Sort;
    }

    public void setSort(int sort) {
        Sort = sort;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getGuideDrawableId() {
        return guideDrawableId;
    }

    public void setGuideDrawableId(int guideDrawableId) {
        this.guideDrawableId = guideDrawableId;
    }
}
