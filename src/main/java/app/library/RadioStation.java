/*
 * A Playable subtype that carries a radio station's broadcast details, contact data, stream links
 * and a RadioRdsData value, plus list-section fields. Every constructor path ends in the
 * 21-argument constructor, either directly or through the mask constructor that the no-argument
 * form uses, and so always finishes with kind set to 2. Apart from kind, the inherited fields keep
 * their Playable defaults. The setters touch only the station's own fields, and toString prints
 * only those.
 */
package app.library;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Station entry built on Playable. Its station fields are separate from the inherited ones:
 * stationName and stationStreamUrl do not fill the inherited title or streamUrl.
 */
public final class RadioStation extends Playable {

    private String broadcastLanguage;
    private String broadcastGenre;
    private String encoding;
    private String callsign;
    private String stationName;
    private boolean darStation;
    private boolean localStation;
    private String contactEmail;
    private String stationStreamUrl;
    private String band;
    private String dial;
    private String slogan;
    private String contactPhone;
    /**
     * Separate from the inherited id and mediaId; setting one leaves the others untouched.
     */
    private long stationId;
    private String playlistUrl;
    private String stationDescription;
    private String logoUrl;
    private String websiteUrl;
    /**
     * Section-list fields set once by the constructor. Unlike in Artist, they play no part in
     * equality here.
     */
    private boolean header;
    private int sectionFirstPosition;

    public RadioStation() {
        // Mask 2097151 is 2^21 - 1, which sets bits 0 to 20, so all 21 arguments take their
        // defaults. The null passed for rdsData is replaced by a new RadioRdsData before the main
        // constructor's null check sees it.
        this(null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, false, false, 0, null, false, 0, 2097151, null);
    }

    /**
     * The implicit Playable() call runs first, so all inherited fields start at their defaults
     * (kind 0, cursorIndex -2) before the station fields are set.
     */
    public RadioStation(
            String broadcastLanguage,
            String broadcastGenre,
            String playlistUrl,
            String encoding,
            String band,
            String dial,
            String callsign,
            String slogan,
            String stationDescription,
            String contactEmail,
            String contactPhone,
            String stationName,
            String stationStreamUrl,
            String logoUrl,
            String websiteUrl,
            boolean localStation,
            boolean darStation,
            long stationId,
            RadioRdsData rdsData,
            boolean header,
            int sectionFirstPosition) {
        // Runs after the implicit Playable() call, so a null rdsData fails when every inherited
        // field is already at its default and no station field has been assigned yet.
        Intrinsics.checkNotNullParameter(rdsData, "rdsData");
        this.broadcastLanguage = broadcastLanguage;
        this.broadcastGenre = broadcastGenre;
        this.playlistUrl = playlistUrl;
        this.encoding = encoding;
        this.band = band;
        this.dial = dial;
        this.callsign = callsign;
        this.slogan = slogan;
        this.stationDescription = stationDescription;
        this.contactEmail = contactEmail;
        this.contactPhone = contactPhone;
        this.stationName = stationName;
        this.stationStreamUrl = stationStreamUrl;
        this.logoUrl = logoUrl;
        this.websiteUrl = websiteUrl;
        this.localStation = localStation;
        this.darStation = darStation;
        this.stationId = stationId;
        this.rdsData = rdsData;
        this.header = header;
        this.sectionFirstPosition = sectionFirstPosition;
        // Without this, kind stays at the 0 left by Playable(), and equals and hashCode would
        // treat stations as order-keyed entries. With kind 2, equals and hashCode use kind and the
        // inherited duration; stationId plays no part.
        super.setKind(2);
    }

    // Bits set in mask select the default for the matching argument.
    public RadioStation(String broadcastLanguage, String broadcastGenre, String playlistUrl, String encoding, String band, String dial, String callsign, String slogan, String stationDescription,
            String contactEmail, String contactPhone, String stationName, String stationStreamUrl, String logoUrl, String websiteUrl, boolean localStation, boolean darStation, long stationId,
            RadioRdsData rdsData, boolean header, int sectionFirstPosition, int mask, DefaultConstructorMarker marker) {
        // Bit n matches argument n, from broadcastLanguage at bit 0 to sectionFirstPosition at bit
        // 20. For example, mask 262144 (bit 18) alone replaces only rdsData, with one built using
        // mask 8191, which sets the low 13 bits, while every other argument is used as passed.
        // Bits 21 and up are never tested.
        this((mask & 1) != 0 ? null : broadcastLanguage,
                (mask & 2) != 0 ? null : broadcastGenre,
                (mask & 4) != 0 ? null : playlistUrl,
                (mask & 8) != 0 ? null : encoding,
                (mask & 16) != 0 ? null : band,
                (mask & 32) != 0 ? null : dial,
                (mask & 64) != 0 ? null : callsign,
                (mask & 128) != 0 ? null : slogan,
                (mask & 256) != 0 ? null : stationDescription,
                (mask & 512) != 0 ? null : contactEmail,
                (mask & 1024) != 0 ? null : contactPhone,
                (mask & 2048) != 0 ? null : stationName,
                (mask & 4096) != 0 ? null : stationStreamUrl,
                (mask & 8192) != 0 ? null : logoUrl,
                (mask & 16384) != 0 ? null : websiteUrl,
                (mask & 32768) != 0 ? false : localStation,
                (mask & 65536) != 0 ? false : darStation,
                (mask & 131072) != 0 ? 0 : stationId,
                (mask & 262144) != 0 ? new RadioRdsData(null, null, null, null, null, null, null, null, null, null, null, null, null, 8191, null) : rdsData,
                (mask & 524288) != 0 ? false : header,
                (mask & 1048576) != 0 ? 0 : sectionFirstPosition);
    }

    public final String getBand() {
        return band;
    }

    public final void setBand(String band) {
        this.band = band;
    }

    public final String getDial() {
        return dial;
    }

    public final void setDial(String dial) {
        this.dial = dial;
    }

    public final String getSlogan() {
        return slogan;
    }

    public final void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    /**
     * Final and set only by the constructor, with no setter, so the reference stays fixed after
     * construction. clone shares the object it points to.
     */
    private final RadioRdsData rdsData;

    public final RadioRdsData getRdsData() {
        return rdsData;
    }

    @Override
    public String toString() {
        // Lists the station fields under their own keys, such as pls for playlistUrl, and leaves
        // out every inherited Playable field, including kind.
        return "Playable_RadioStation{language='" + broadcastLanguage + "', genre='" + broadcastGenre + "', pls='" + playlistUrl + "', encoding='" + encoding + "', band='" + band + "', dial='" +
                dial + "', callsign='" + callsign + "', slogan='" + slogan + "', description='" + stationDescription + "', contact_email='" + contactEmail + "', contact_phone='" + contactPhone + "', stationname='" + stationName + "', streamurl='" + stationStreamUrl + "', imageurl='" + logoUrl + "', websiteurl='" + websiteUrl + "', localstation=" + localStation + ", dar_station=" + darStation + ", stationid=" + stationId + ", rdsData=" + rdsData + ", header=" + header + ", sectionFirstPosition=" + sectionFirstPosition + '}';
    }

    public final String getCallsign() {
        return callsign;
    }

    public final void setCallsign(String callsign) {
        this.callsign = callsign;
    }

    public final long getStationId() {
        return stationId;
    }

    /**
     * Changing stationId leaves equals and hashCode untouched. While the inherited duration stays
     * at 0, each such station hashes to 1023 until setDuration is called.
     */
    public final void setStationId(long stationId) {
        this.stationId = stationId;
    }

    public final String getStationName() {
        return stationName;
    }

    public final void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public final String getBroadcastLanguage() {
        return broadcastLanguage;
    }

    public final void setBroadcastLanguage(String broadcastLanguage) {
        this.broadcastLanguage = broadcastLanguage;
    }

    public final boolean isDarStation() {
        return darStation;
    }

    public final void setDarStation(boolean darStation) {
        this.darStation = darStation;
    }

    public final boolean isLocalStation() {
        return localStation;
    }

    public final void setLocalStation(boolean localStation) {
        this.localStation = localStation;
    }

    public final String getLogoUrl() {
        return logoUrl;
    }

    public final void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public final String getContactEmail() {
        return contactEmail;
    }

    public final void setContactEmail(String contactEmail) {
        this.contactEmail = contactEmail;
    }

    public final String getWebsiteUrl() {
        return websiteUrl;
    }

    public final void setWebsiteUrl(String websiteUrl) {
        this.websiteUrl = websiteUrl;
    }

    public final String getContactPhone() {
        return contactPhone;
    }

    public final void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public final String getEncoding() {
        return encoding;
    }

    public final void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public final String getBroadcastGenre() {
        return broadcastGenre;
    }

    public final void setBroadcastGenre(String broadcastGenre) {
        this.broadcastGenre = broadcastGenre;
    }

    public final String getStationDescription() {
        return stationDescription;
    }

    public final void setStationDescription(String stationDescription) {
        this.stationDescription = stationDescription;
    }

    public final String getStationStreamUrl() {
        return stationStreamUrl;
    }

    public final void setPlaylistUrl(String playlistUrl) {
        this.playlistUrl = playlistUrl;
    }

    public final void setStationStreamUrl(String stationStreamUrl) {
        this.stationStreamUrl = stationStreamUrl;
    }
}
