/*
 * Holds the metadata for one media file known both locally and on a server, and classifies it as
 * image, audio, unknown or no file from its path. Setting the path recomputes the type, so the
 * type follows the path unless setFileType is called afterwards. Download state is a three-way
 * status, and the boolean setter can only move it between present and absent.
 */
package com.welrorix.tarasolsuite.Recoder;

public class MediaFileInfo {

    private String path;
    private String localPath;
    private String uid;
    private String description = "";
    private String displayName;
    private String note = "";
    private String serverUrl;
    private String modifiedDate;
    /**
     * Starts as NotExists, and Downloading is reachable only through setExistence.
     */
    private ExistStatus existence = ExistStatus.NotExists;
    private FileType fileType = FileType.NotFile;
    private int progress;
    private long size;

    public enum ExistStatus {
        Exists,
        NotExists,
        Downloading
    }
    public enum FileType {
        NotFile,
        Unknown,
        Audio,
        Image
    }


    public MediaFileInfo() {

    }

    public String getLocalPath() {
        return localPath;
    }
    public String getDisplayName() {
        return displayName;
    }
    public ExistStatus getExistence() {
        return existence;
    }
    public FileType getFileType() {
        return fileType;
    }
    public String getUid() {
        return uid;
    }
    public String getNote() {
        return note;
    }
    public String getDescription() {
        return description;
    }
    public String getPath() {
        return path;
    }
    public String getServerUrl() {
        return serverUrl;
    }
    public String getModifiedDate() {
        return modifiedDate;
    }


    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
    public void setExistence(ExistStatus _existence) {
        this.existence = _existence;
    }
    /**
     * Maps true to Exists and false to NotExists, so it also replaces a Downloading status.
     */
    public void setExists(boolean exist) {
        if (exist) existence = ExistStatus.Exists;
        else existence = ExistStatus.NotExists;
    }
    public void setFileType(FileType fileType) {
        this.fileType = fileType;
    }
    public void setUid(String uid) {
        this.uid = uid;
    }
    public void setProgress(int progress) {
        this.progress = progress;
    }
    public void setNote(String note) {
        this.note = note;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    /**
     * Reclassifies fileType from the new path on every call. A later setFileType call overrides
     * that result until the path is set again.
     */
    public void setPath(String path) {
        this.path = path;
        detectFileType();
    }
    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }
    public void setSize(long size) {
        this.size = size;
    }
    public void setModifiedDate(String modifiedDate) {
        this.modifiedDate = modifiedDate;
    }



    /**
     * Matches the trimmed, lower-cased path by suffix only, so case and surrounding blanks don't
     * matter. " Song.MP3 " becomes "song.mp3" and gives Audio, while "clip.mp4" matches neither
     * list and gives Unknown.
     */
    private void detectFileType() {
        // Null, empty or blank paths mean there is no file at all, which is kept distinct from a
        // file of unknown kind.
        if (path == null || path.trim().isEmpty()) {
            fileType = FileType.NotFile;
            return;
        }

        String pathLower = path.trim().toLowerCase();

        if (pathLower.endsWith(".jpg")
                || pathLower.endsWith(".png")
                || pathLower.endsWith(".jpeg")
                || pathLower.endsWith(".bmp")
                || pathLower.endsWith(".jfif")) {
            fileType = FileType.Image;

        } else if (pathLower.endsWith(".mp3")
                || pathLower.endsWith(".m4a")
                || pathLower.endsWith(".m4p")
                || pathLower.endsWith(".aac")
                || pathLower.endsWith(".amr")
                || pathLower.endsWith(".opus")
                || pathLower.endsWith(".sln")) {
            fileType = FileType.Audio;

        } else {
            fileType = FileType.Unknown;
        }
    }

}
