package com.vivo.vivotws.bean;

/**
 * One row of the feature list: its id, icon resource and name.
 */
public class TwsFeatureBean {

    private int id;
    private int icon;
    private String name;

    public void setId(int id) {
        this.id = id;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
