package app.obdevan.data;

/**
 * One row of a media list read for a browse client: its place in the cursor, its MediaStore id and
 * the texts and icon that describe it.
 */
public class MediaEntry {
    public int position;
    public String id;
    public String title;
    public String subtitle;
    public String description;
    public String iconUri;
}
