/*
 * Wraps a podcast's JSON object as a list row and carries display fields that callers set through
 * setters. The constructor stores only the JSON object and reads no field out of it, so title,
 * author and the rest stay null until a caller fills them. Equality and hashing use the JSON
 * object alone, so two wrappers of one object are equal even when their setter fields differ.
 */
package app.library;

import kotlin.jvm.internal.Intrinsics;
import org.json.JSONObject;

public final class FeaturedPodcast extends Row {

    private final JSONObject jsonObject;
    private String author;
    private String category;
    private String description;
    private String feedUrl;
    private String imageUrl;
    private String summary;
    private String language;
    private String lastUpdated;
    private String title;

    public FeaturedPodcast(JSONObject jsonObject) {
        // Mask 3 sets both Row bits, so the row starts at index 0 and unselected, as a plain Row()
        // would.
        super(0, false, 3, null);
        Intrinsics.checkNotNullParameter(jsonObject, "jsonObject");
        // Kept by reference, not copied, so later edits to the object show through getJsonObject.
        this.jsonObject = jsonObject;
    }

    public final JSONObject getJsonObject() {
        return jsonObject;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getLastUpdated() {
        return this.lastUpdated;
    }

    public final void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public final String getImageUrl() {
        return imageUrl;
    }

    public final void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public final String getAuthor() {
        return author;
    }

    public final void setAuthor(String author) {
        this.author = author;
    }

    public final String getLanguage() {
        return language;
    }

    public final void setLanguage(String language) {
        this.language = language;
    }

    public final String getFeedUrl() {
        return feedUrl;
    }

    public final void setFeedUrl(String feedUrl) {
        this.feedUrl = feedUrl;
    }

    public final String getSummary() {
        return summary;
    }

    public final void setSummary(String summary) {
        this.summary = summary;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final void setCategory(String category) {
        this.category = category;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FeaturedPodcast)) {
            return false;
        }
        return Intrinsics.areEqual(jsonObject, ((FeaturedPodcast) obj).jsonObject);
    }

    @Override
    public int hashCode() {
        return jsonObject.hashCode();
    }

    @Override
    public String toString() {
        return "FeaturedPodcast(jsonObject=" + jsonObject + ')';
    }
}
