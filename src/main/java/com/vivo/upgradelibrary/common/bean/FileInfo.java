/*
 * Plain holder for a file's md5, name, path and version strings.
 */
package com.vivo.upgradelibrary.common.bean;

public final class FileInfo {
    public String md5;
    public String name;
    public String path;
    public String version;
}
