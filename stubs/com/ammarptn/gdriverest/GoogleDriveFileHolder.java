// Stand-in for the GDrive-Rest-Android library (not served here): a file or folder on the Drive.
package com.ammarptn.gdriverest;

import com.google.api.client.util.DateTime;

public class GoogleDriveFileHolder {
    private String id;
    private String name;
    private long size;
    private DateTime modifiedTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public DateTime getModifiedTime() {
        return modifiedTime;
    }

    public void setModifiedTime(DateTime modifiedTime) {
        this.modifiedTime = modifiedTime;
    }
}
