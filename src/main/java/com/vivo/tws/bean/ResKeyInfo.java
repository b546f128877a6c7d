/*
 * Serializable pair of a resource name and its list of file names, which the plain getters and
 * setters keep by reference. toString prints a null file list as null and otherwise in
 * Arrays.toString form.
 */
package com.vivo.tws.bean;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class ResKeyInfo implements Serializable {
    private List<String> files;
    private String name;

    public List<String> getFiles() {
        return this.files;
    }

    public String getName() {
        return this.name;
    }

    public void setFiles(List<String> files) {
        this.files = files;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "ResKeyInfo{name='" + this.name + '\'' + ", files=" + (this.files != null ? Arrays.toString(this.files.toArray()) : null) + '}';
    }
}
