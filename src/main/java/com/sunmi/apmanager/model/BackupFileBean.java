package com.sunmi.apmanager.model;

/**
 * A router configuration backup kept in the cloud (apCloudFileLists): id, upload time and file name.
 */
public class BackupFileBean {

    private String fileId;
    private String uploadTime;
    private String filename;

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(String uploadTime) {
        this.uploadTime = uploadTime;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }
}
