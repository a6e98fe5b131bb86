/*
 * Holds one saved radio station's descriptive, contact and stream details plus a timestamp, as a
 * mutable value object compared by every field. Instances come from the full 18-argument
 * constructor, from the mask constructor, which swaps chosen arguments for defaults, or from the
 * no-argument constructor, which sets all mask bits. No field is null-checked, and equals,
 * hashCode and toString each read all fields, so any setter call changes both equality and hash.
 * RadioFavoriteDao in this package lists, looks up by stream URL, inserts and deletes objects of
 * this type.
 */
package app.database;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlin.jvm.internal.Intrinsics;

/**
 * Being final keeps equals and hashCode fixed. It also means the instanceof test in equals only
 * matches this exact type.
 */
public final class RadioFavorite {

    /**
     * Defaults to 0. It is the first field compared in equals and the seed of hashCode.
     */
    private long stationId;

    private String language;
    private String genre;
    private String radioBand;
    private String radioDial;
    private String callSign;
    private String slogan;
    private String description;
    private String contactEmail;
    private String contactPhone;
    private boolean localStation;
    private String stationName;
    /**
     * Nullable like every String field in this class. RadioFavoriteDao.findFavorite takes a stream
     * URL as its key, but nothing here requires the value to be present or unique.
     */
    private String streamUrl;
    private String imageUrl;
    private String websiteUrl;
    private boolean darStation;
    /**
     * Plain long with a default of 0, stored without any unit or range check.
     */
    private long timestamp;
    private String encoding;

    public final String getCallSign() {
        return this.callSign;
    }

    public final String getContactEmail() {
        return this.contactEmail;
    }

    public final String getContactPhone() {
        return this.contactPhone;
    }

    public final boolean isDarStation() {
        return this.darStation;
    }

    public final String getDescription() {
        return this.description;
    }

    public final String getEncoding() {
        return this.encoding;
    }

    public final String getGenre() {
        return this.genre;
    }

    public final String getImageUrl() {
        return this.imageUrl;
    }

    public final String getLanguage() {
        return this.language;
    }

    public final boolean isLocalStation() {
        return this.localStation;
    }

    public final String getRadioBand() {
        return this.radioBand;
    }

    public final String getRadioDial() {
        return this.radioDial;
    }

    public final String getSlogan() {
        return this.slogan;
    }

    public final long getStationId() {
        return this.stationId;
    }

    public final String getStationName() {
        return this.stationName;
    }

    public final String getStreamUrl() {
        return this.streamUrl;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final String getWebsiteUrl() {
        return this.websiteUrl;
    }

    public final void setCallSign(String callSign) {
        this.callSign = callSign;
    }

    public final void setContactEmail(String contactEmail) {
        this.contactEmail = contactEmail;
    }

    public final void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public final void setDarStation(boolean darStation) {
        this.darStation = darStation;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public final void setGenre(String genre) {
        this.genre = genre;
    }

    public final void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public final void setLanguage(String language) {
        this.language = language;
    }

    public final void setLocalStation(boolean localStation) {
        this.localStation = localStation;
    }

    public final void setRadioBand(String radioBand) {
        this.radioBand = radioBand;
    }

    public final void setRadioDial(String radioDial) {
        this.radioDial = radioDial;
    }

    public final void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    /**
     * stationId seeds hashCode. Changing it while the object sits in a HashSet or serves as a
     * HashMap key moves the object to another bucket, so later lookups miss it.
     */
    public final void setStationId(long stationId) {
        this.stationId = stationId;
    }

    public final void setStationName(String stationName) {
        this.stationName = stationName;
    }

    /**
     * Every field takes part in equals, so after this call the object no longer equals a copy
     * taken before the change.
     */
    public final void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }

    public final void setWebsiteUrl(String websiteUrl) {
        this.websiteUrl = websiteUrl;
    }

    /**
     * Stores every argument as given. No argument is null-checked, so any string field, including
     * streamUrl, may hold null.
     */
    public RadioFavorite(
            long stationId,
            String language,
            String genre,
            String radioBand,
            String radioDial,
            String callSign,
            String slogan,
            String description,
            String contactEmail,
            String contactPhone,
            boolean localStation,
            String stationName,
            String streamUrl,
            String imageUrl,
            String websiteUrl,
            boolean darStation,
            long timestamp,
            String encoding
    ) {
        this.stationId = stationId;
        this.language = language;
        this.genre = genre;
        this.radioBand = radioBand;
        this.radioDial = radioDial;
        this.callSign = callSign;
        this.slogan = slogan;
        this.description = description;
        this.contactEmail = contactEmail;
        this.contactPhone = contactPhone;
        this.localStation = localStation;
        this.stationName = stationName;
        this.streamUrl = streamUrl;
        this.imageUrl = imageUrl;
        this.websiteUrl = websiteUrl;
        this.darStation = darStation;
        this.timestamp = timestamp;
        this.encoding = encoding;
    }

    /**
     * Mask 262143 is 2^18 - 1, setting all 18 bits. Every field therefore gets its default: 0 for
     * stationId and timestamp, false for both booleans, and null for every string.
     */
    public RadioFavorite() {
        this(0, null, null, null, null, null, null, null, null, null, false, null, null, null, null, false, 0, null, 262143, null);
    }

    /**
     * Walks the fields in declaration order and stops at the first difference. Strings use
     * Intrinsics.areEqual, so two nulls count as equal, and primitives use !=. Two
     * default-constructed objects compare equal.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof RadioFavorite)) {
            // Also reached for a null argument, since null fails every instanceof test.
            return false;
        } else {
            RadioFavorite that = (RadioFavorite)other;
            // Comparing the long key first rejects most distinct stations before any string
            // comparison runs.
            if (this.stationId != that.stationId) {
                return false;
            } else if (!Intrinsics.areEqual(this.language, that.language)) {
                return false;
            } else if (!Intrinsics.areEqual(this.genre, that.genre)) {
                return false;
            } else if (!Intrinsics.areEqual(this.radioBand, that.radioBand)) {
                return false;
            } else if (!Intrinsics.areEqual(this.radioDial, that.radioDial)) {
                return false;
            } else if (!Intrinsics.areEqual(this.callSign, that.callSign)) {
                return false;
            } else if (!Intrinsics.areEqual(this.slogan, that.slogan)) {
                return false;
            } else if (!Intrinsics.areEqual(this.description, that.description)) {
                return false;
            } else if (!Intrinsics.areEqual(this.contactEmail, that.contactEmail)) {
                return false;
            } else if (!Intrinsics.areEqual(this.contactPhone, that.contactPhone)) {
                return false;
            } else if (this.localStation != that.localStation) {
                return false;
            } else if (!Intrinsics.areEqual(this.stationName, that.stationName)) {
                return false;
            } else if (!Intrinsics.areEqual(this.streamUrl, that.streamUrl)) {
                return false;
            } else if (!Intrinsics.areEqual(this.imageUrl, that.imageUrl)) {
                return false;
            } else if (!Intrinsics.areEqual(this.websiteUrl, that.websiteUrl)) {
                return false;
            } else if (this.darStation != that.darStation) {
                return false;
            } else if (this.timestamp != that.timestamp) {
                return false;
            } else {
                // Reaching here means all 17 earlier fields matched, so encoding alone decides the
                // result.
                return Intrinsics.areEqual(this.encoding, that.encoding);
            }
        }
    }

    /**
     * Mixes fields in the same order as equals, multiplying by 31 after each, and int overflow
     * wraps silently. Example: stationId 7 gives 7 * 31 = 217, and a null language then yields
     * (217 + 0) * 31 = 6727.
     */
    @Override
    public int hashCode() {
        // Booleans contribute 1 or 0.
        int result = Long.hashCode(this.stationId) * 31;
        result = (result + (this.language == null ? 0 : this.language.hashCode())) * 31;
        result = (result + (this.genre == null ? 0 : this.genre.hashCode())) * 31;
        result = (result + (this.radioBand == null ? 0 : this.radioBand.hashCode())) * 31;
        result = (result + (this.radioDial == null ? 0 : this.radioDial.hashCode())) * 31;
        result = (result + (this.callSign == null ? 0 : this.callSign.hashCode())) * 31;
        result = (result + (this.slogan == null ? 0 : this.slogan.hashCode())) * 31;
        result = (result + (this.description == null ? 0 : this.description.hashCode())) * 31;
        result = (result + (this.contactEmail == null ? 0 : this.contactEmail.hashCode())) * 31;
        result = (result + (this.contactPhone == null ? 0 : this.contactPhone.hashCode())) * 31;
        // localStation adds 1 when true and 0 when false, then the running total is multiplied by
        // 31 like every other field.
        result = (result + (this.localStation ? 1 : 0)) * 31;
        result = (result + (this.stationName == null ? 0 : this.stationName.hashCode())) * 31;
        result = (result + (this.streamUrl == null ? 0 : this.streamUrl.hashCode())) * 31;
        result = (result + (this.imageUrl == null ? 0 : this.imageUrl.hashCode())) * 31;
        result = (result + (this.websiteUrl == null ? 0 : this.websiteUrl.hashCode())) * 31;
        // darStation and timestamp share one expression. timestamp goes through Long.hashCode,
        // which XORs its high and low 32 bits.
        result = ((result + (this.darStation ? 1 : 0)) * 31 + Long.hashCode(this.timestamp)) * 31;
        // The last field is added with no trailing multiply, and the possibly negative sum is
        // returned.
        return result + (this.encoding == null ? 0 : this.encoding.hashCode());
    }

    @Override
    public String toString() {
        // Three labels differ from the field names: streamURL, imageURL and websiteURL use
        // uppercase URL. Null strings print as the word null.
        return "RadioFavorite(stationId=" + this.stationId + ", language=" + this.language + ", genre=" + this.genre + ", radioBand=" + this.radioBand + ", radioDial=" + this.radioDial + ", callSign=" + this.callSign + ", slogan=" + this.slogan + ", description=" + this.description + ", contactEmail=" + this.contactEmail + ", contactPhone=" + this.contactPhone + ", localStation=" + this.localStation + ", stationName=" + this.stationName + ", streamURL=" + this.streamUrl + ", imageURL=" + this.imageUrl + ", websiteURL=" + this.websiteUrl + ", darStation=" + this.darStation + ", timestamp=" + this.timestamp + ", encoding=" + this.encoding + ")";
    }

    // Each bit set in mask replaces the matching argument with its default value.
    public RadioFavorite(long stationId, String language, String genre, String radioBand, String radioDial, String callSign, String slogan, String description, String contactEmail, String contactPhone, boolean localStation, String stationName, String streamUrl, String imageUrl, String websiteUrl, boolean darStation, long timestamp, String encoding, int mask, DefaultConstructorMarker marker) {
        // Bit positions follow parameter order, with stationId at value 1 and encoding at 131072.
        // Example: mask 65537 = 65536 + 1 resets stationId and timestamp to 0 and keeps every
        // other argument. The marker is never read, and each string default is null.
        this((mask & 1) != 0 ? 0L : stationId,
                (mask & 2) != 0 ? null : language,
                (mask & 4) != 0 ? null : genre,
                (mask & 8) != 0 ? null : radioBand,
                (mask & 16) != 0 ? null : radioDial,
                (mask & 32) != 0 ? null : callSign,
                (mask & 64) != 0 ? null : slogan,
                (mask & 128) != 0 ? null : description,
                (mask & 256) != 0 ? null : contactEmail,
                (mask & 512) != 0 ? null : contactPhone,
                (mask & 1024) != 0 ? false : localStation,
                (mask & 2048) != 0 ? null : stationName,
                (mask & 4096) != 0 ? null : streamUrl,
                (mask & 8192) != 0 ? null : imageUrl,
                (mask & 16384) != 0 ? null : websiteUrl,
                (mask & 32768) != 0 ? false : darStation,
                (mask & 65536) != 0 ? 0L : timestamp,
                (mask & 131072) != 0 ? null : encoding);
    }
}
