/*
 * Serializable record of a resource key: a name, an int version and a list of file strings, with a
 * toString for logging.
 */
package com.vivo.commonbase.bean;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class ResKeyInfo implements Serializable {
    private String name;
    private int version;
    private List<String> files;

    public List<String> getFiles() {
        return files;
    }

    public String getName() {
        return name;
    }

    public int getVersion() {
        return version;
    }

    public void setFiles(List<String> files) {
        this.files = files;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * files is printed through Arrays.toString of its array, or as null when the list is null, so
     * an empty list shows as [].
     */
    @Override
    public String toString() {
        return "ResKeyInfo{" +
                "name='" + name +
                ", version='" + version + '\'' +
                ", files=" + (files != null ?Arrays.toString(files.toArray()):null) +
                '}';
    }
}
