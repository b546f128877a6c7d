/*
 * Holds one noise-control option: an icon resource, a title, a subtitle and a key, plus an
 * optional list of child options of the same type, so options can nest into a tree. Each field is
 * a plain mutable value set through setters, and the child list stays null until it is set.
 */
package com.vivo.tws.settings.home.bean;

import java.util.List;

public class NoiseConfigBean {
    private int iconRes;
    private String title;
    private String subtitle;
    private List<NoiseConfigBean> sceneNoise;
    /**
     * Boxed, so it may be null; the constructor sets it.
     */
    private Integer key;

    public NoiseConfigBean(Integer key) {
        this.key = key;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public List<NoiseConfigBean> getSceneNoise() {
        return sceneNoise;
    }

    public void setSceneNoise(List<NoiseConfigBean> sceneNoise) {
        this.sceneNoise = sceneNoise;
    }

    public Integer getKey() {
        return key;
    }

    public void setKey(Integer key) {
        this.key = key;
    }
}
