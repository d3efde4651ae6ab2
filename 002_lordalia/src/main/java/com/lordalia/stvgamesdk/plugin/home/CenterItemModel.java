/*
 * Holds the data for one row that a list item view displays: text fields, an int icon, optional
 * extra labels and the click listener the row's view is wired to. The constructors fill the icon,
 * texts and listener. Every other field starts at Java's default (null, 0 or false) until its
 * setter is called. Instances are mutable and carry no logic beyond one empty focus callback.
 */
package com.lordalia.stvgamesdk.plugin.home;

import android.view.View;

public class CenterItemModel {

    private String title;
    private String desc;
    private CenterItemType itemType;
    private int icon;
    private String rightDesc;
    private View.OnClickListener onClickListener;
    private boolean defaultFocuse;

    /**
     * hotIcon, recomm, recommImg and tag are set by neither constructor and stay 0 or null unless
     * their setters are called.
     */
    private int hotIcon;
    private String recomm;
    private String recommImg;
    private String tag;

    public int getHotIcon() {
        return hotIcon;
    }

    public void setHotIcon(int hotIcon) {
        this.hotIcon = hotIcon;
    }

    public String getRecomm() {
        return recomm;
    }

    public void setRecomm(String recomm) {
        this.recomm = recomm;
    }

    public String getRecommImg() {
        return recommImg;
    }

    public void setRecommImg(String recommImg) {
        this.recommImg = recommImg;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getRightDesc() {
        return rightDesc;
    }

    public void setRightDesc(String rightDesc) {
        this.rightDesc = rightDesc;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public CenterItemType getItemType() {
        return itemType;
    }

    public void setItemType(CenterItemType itemType) {
        this.itemType = itemType;
    }

    /**
     * Keeps the arguments as given, with no copy or check, so any of them may be null.
     */
    public CenterItemModel(int icon, String title, String desc, String rightDesc, View.OnClickListener clickListener) {
        this.icon = icon;
        this.title = title;
        this.desc = desc;
        this.rightDesc = rightDesc;
        this.onClickListener = clickListener;
    }

    /**
     * Delegates with rightDesc as null, for rows that have no right-hand description.
     */
    public CenterItemModel(int icon, String title, String desc, View.OnClickListener clickListener) {
        this(icon, title, desc, null, clickListener);
    }


    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public boolean isDefaultFocuse() {
        return defaultFocuse;
    }

    public void setDefaultFocuse(boolean defaultFocuse) {
        this.defaultFocuse = defaultFocuse;
    }

    /**
     * Empty here; neither the class nor the method is final, so a subclass can override it to
     * react to the hasFocus value it is given.
     */
    public void onFocusChange(boolean hasFocus) {

    }
}
