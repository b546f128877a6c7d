/*
 * Holds a picture's name, data and detailed text as a plain mutable bean with no checks. Every
 * field starts as null. toString prints all three in single quotes, writing the word null for
 * unset fields.
 */
package com.vivo.ic.multiwebview.model;

public class PictureDataModel {

    private String name;
    private String data;
    private String detailed;

    public String getData() {
        return data;
    }

    public String getDetailed() {
        return detailed;
    }

    public String getName() {
        return name;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDetailed(String detailed) {
        this.detailed = detailed;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // Values are not escaped, so quotes inside them appear unchanged.
        return "PictureDataModel{" +
                "name='" + name + '\'' +
                ", data='" + data + '\'' +
                ", detailed='" + detailed + '\'' +
                '}';
    }
}
