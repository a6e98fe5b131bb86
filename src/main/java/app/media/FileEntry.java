/*
 * Holds one listed entry's name, last-modified text, file flag, playable, selected and audio flags
 * and a file count, exposing some through getters and all through toString.
 */
package app.media;

public final class FileEntry  {
    private String fileName,lastModified;
    private boolean isFile;
    private boolean playable,selected,audio;


    private int fileCount;

    public boolean isAudio() {
        return audio;
    }

    public boolean isFile() {
        return isFile;
    }

    public int getFileCount() {
        return fileCount;
    }

    public boolean isPlayable() {
        return playable;
    }




    @Override
    public String toString() {
        // The labels differ from the field names: fname, lastm, isfile and numoffiles.
        return "Filer{" +
                "fname='" + fileName + '\'' +
                ", lastm='" + lastModified + '\'' +
                ", isfile=" + isFile +
                ", playable=" + playable +
                ", selected=" + selected +
                ", audio=" + audio +
                ", numoffiles=" + fileCount +
                '}';
    }
}
