/*
 * Holds an int version, a download URL string and a description. Because the version is an int,
 * comparing two versions is numeric, so 12 is greater than 9.
 */
package com.example.admin.auction.bean;

public class VersionInfo {

    private int version;
    private String download_url;
    private String version_description;

    public int getVersion() {
        return version;
    }

    public String getDownload_url() {
        return download_url;
    }

    public String getVersion_description() {
        return version_description;
    }
}
