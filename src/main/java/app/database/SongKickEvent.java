/*
 * Holds one event row of SongKickEventMetroArea as a mutable object with 23 fields. EventDaoImpl
 * reads every field through the getters when binding an insert, and builds instances with the full
 * constructor when reading rows. The masking constructor and the no-argument constructor replace
 * selected arguments with 0, null or false. Equality and hashing cover all 23 fields, and toString
 * prints them all under the table name.
 */
package app.database;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Five fields, eventPopularity, eventAgeRestriction, eventType, eventEnded and performer4, have
 * getters but no setters, so they are fixed once constructed; all others can be changed
 * afterwards.
 */
public final class SongKickEvent {
      /**
       * Bound as a plain long into the eventId column; the no-argument constructor leaves it 0.
       */
      private long eventId;

      /**
       * EventDaoImpl.deleteStale keeps only rows whose QD equals its argument, and getTimestamp
       * reports the largest QD per metroAreaId. This value therefore decides whether a stored row
       * survives the next deleteStale.
       */
      private long QD;

      /**
       * getEvents and getTimestamp select rows by this value with =, so a null here makes the
       * stored row unreachable through either query.
       */
      private String metroAreaId;

      private String eventDisplayName;

      /**
       * Kept as text; getEvents orders rows by comparing these strings, not parsed dates.
       */
      private String eventStartDate;

      /**
       * Not part of the getEvents ordering, so two events with equal eventStartDate come back in
       * no fixed order whatever their times.
       */
      private String eventStartTime;

      private String eventPopularity;

      private String eventAgeRestriction;

      private String eventType;

      private String eventUri;

      private boolean eventEnded;

      /**
       * Declared ahead of the coordinates, while the constructor, the database column list and
       * toString put it after locationCity. The field order itself affects nothing, because each
       * value is assigned by name.
       */
      private String locationImageURL;

      /**
       * Latitude and longitude are strings, so they are stored and returned without numeric
       * parsing or range checks.
       */
      private String locationLatitude;

      private String locationLongitude;

      private String locationCity;

      private String venueDisplayName;

      /**
       * Like eventId and QD this long has no null state; it defaults to 0 when its mask bit is
       * set.
       */
      private long venueId;

      private String venueFormatted;

      /**
       * Plain text column; no query in EventDaoImpl filters on it.
       */
      private String status;

      /**
       * performer1 to performer4 are independent slots, none required. equals compares them slot
       * by slot, so the same names in a different order make two events unequal.
       */
      private String performer1;

      private String performer2;

      private String performer3;

      private String performer4;

      /**
       * Assigns every argument to the field of the same name with no checks, so any String may be
       * null. EventDaoImpl.getEvents passes the cursor values in exactly this parameter order.
       */
      public SongKickEvent(final long eventId, final long QD, final String metroAreaId, final String
      eventDisplayName, final String eventStartDate, final String eventStartTime, final String
      eventPopularity, final String eventAgeRestriction, final String eventType, final String
      eventUri, final boolean eventEnded, final String locationLatitude, final String
      locationLongitude, final String locationCity, final String locationImageURL,
                        final String
                        venueDisplayName, final long venueId, final String venueFormatted,
                        final String status, final String performer1, final String performer2,
                        final String performer3, final String performer4) {
            this.eventId = eventId;
            this.QD = QD;
            this.metroAreaId = metroAreaId;
            this.eventDisplayName = eventDisplayName;
            this.eventStartDate = eventStartDate;
            this.eventStartTime = eventStartTime;
            this.eventPopularity = eventPopularity;
            this.eventAgeRestriction = eventAgeRestriction;
            this.eventType = eventType;
            this.eventUri = eventUri;
            this.eventEnded = eventEnded;
            this.locationImageURL = locationImageURL;
            this.locationLatitude = locationLatitude;
            this.locationLongitude = locationLongitude;
            this.locationCity = locationCity;
            this.venueDisplayName = venueDisplayName;
            this.venueId = venueId;
            this.venueFormatted = venueFormatted;
            this.status = status;
            this.performer1 = performer1;
            this.performer2 = performer2;
            this.performer3 = performer3;
            this.performer4 = performer4;
      }

      // Default-arguments constructor: each set bit in mask replaces the matching parameter with its default.
      public SongKickEvent(long eventId, long QD, String metroAreaId, String eventDisplayName,
                           String eventStartDate, String eventStartTime, String eventPopularity,
                           String eventAgeRestriction, String eventType, String eventUri, boolean eventEnded,
                           String locationLatitude, String locationLongitude, String locationCity,
                           String locationImageURL, String venueDisplayName, long venueId,
                           String venueFormatted, String status, String performer1, String performer2,
                           String performer3, String performer4, int mask, DefaultConstructorMarker marker) {
            // The bit worth 2^k governs the k-th parameter counted from 0, from eventId at 1 to
            // performer4 at 4194304. Example: mask 12 sets the bits worth 4 and 8, so metroAreaId
            // and eventDisplayName become null while the other 21 arguments pass through
            // unchanged.
            this((mask & 1) != 0 ? 0L : eventId, (mask & 2) != 0 ? 0L : QD,
                    (mask & 4) != 0 ? null : metroAreaId, (mask & 8) != 0 ? null : eventDisplayName,
                    (mask & 16) != 0 ? null : eventStartDate, (mask & 32) != 0 ? null : eventStartTime,
                    (mask & 64) != 0 ? null : eventPopularity, (mask & 128) != 0 ? null : eventAgeRestriction,
                    (mask & 256) != 0 ? null : eventType, (mask & 512) != 0 ? null : eventUri,
                    (mask & 1024) != 0 ? false : eventEnded, (mask & 2048) != 0 ? null : locationLatitude,
                    (mask & 4096) != 0 ? null : locationLongitude, (mask & 8192) != 0 ? null : locationCity,
                    (mask & 16384) != 0 ? null : locationImageURL, (mask & 32768) != 0 ? null : venueDisplayName,
                    (mask & 65536) != 0 ? 0L : venueId, (mask & 131072) != 0 ? null : venueFormatted,
                    (mask & 262144) != 0 ? null : status, (mask & 524288) != 0 ? null : performer1,
                    (mask & 1048576) != 0 ? null : performer2, (mask & 2097152) != 0 ? null : performer3,
                    (mask & 4194304) != 0 ? null : performer4);
      }

      /**
       * Read by the insertion adapter for placeholder 4; may return null.
       */
      public final String getEventDisplayName() {
            return this.eventDisplayName;
      }

      public final long getEventId() {
            return this.eventId;
      }

      public final void setEventId(long eventId) {
            this.eventId = eventId;
      }

      public final long getQD() {
            return this.QD;
      }

      /**
       * Changing QD before insertAll decides whether the stored row survives a later deleteStale
       * call.
       */
      public final void setQD(long QD) {
            this.QD = QD;
      }

      public final String getMetroAreaId() {
            return this.metroAreaId;
      }

      public final void setMetroAreaId(String metroAreaId) {
            this.metroAreaId = metroAreaId;
      }


      public final void setEventDisplayName(String eventDisplayName) {
            this.eventDisplayName = eventDisplayName;
      }

      public final String getEventStartDate() {
            return this.eventStartDate;
      }

      public final void setEventStartDate(String eventStartDate) {
            this.eventStartDate = eventStartDate;
      }

      public final String getEventStartTime() {
            return this.eventStartTime;
      }

      public final void setEventStartTime(String eventStartTime) {
            this.eventStartTime = eventStartTime;
      }

      public final String getEventPopularity() {
            return this.eventPopularity;
      }

      public final String getEventAgeRestriction() {
            return this.eventAgeRestriction;
      }

      public final String getEventType() {
            return this.eventType;
      }

      public final String getEventUri() {
            return this.eventUri;
      }

      public final void setEventUri(String eventUri) {
            this.eventUri = eventUri;
      }

      /**
       * Uses the get prefix rather than is; the insertion adapter calls it to bind placeholder 11.
       */
      public final boolean getEventEnded() {
            return this.eventEnded;
      }

      public final String getLocationImageURL() {
            return this.locationImageURL;
      }

      public final void setLocationImageURL(String locationImageURL) {
            this.locationImageURL = locationImageURL;
      }

      public final String getLocationLatitude() {
            return this.locationLatitude;
      }

      public final String getLocationLongitude() {
            return this.locationLongitude;
      }

      public final String getLocationCity() {
            return this.locationCity;
      }

      public final String getVenueDisplayName() {
            return this.venueDisplayName;
      }

      public final void setVenueDisplayName(String venueDisplayName) {
            this.venueDisplayName = venueDisplayName;
      }

      /**
       * Never null; an event built without a venue id reports 0.
       */
      public final long getVenueId() {
            return this.venueId;
      }

      public final void setVenueId(long venueId) {
            this.venueId = venueId;
      }

      public final String getVenueFormatted() {
            return this.venueFormatted;
      }

      public final void setVenueFormatted(String venueFormatted) {
            this.venueFormatted = venueFormatted;
      }

      public final String getStatus() {
            return this.status;
      }

      public final void setStatus(String status) {
            this.status = status;
      }

      public final String getPerformer1() {
            return this.performer1;
      }

      public final void setPerformer1(String performer1) {
            this.performer1 = performer1;
      }

      public final String getPerformer2() {
            return this.performer2;
      }

      public final void setPerformer2(String performer2) {
            this.performer2 = performer2;
      }

      public final String getPerformer3() {
            return this.performer3;
      }

      public final void setPerformer3(String performer3) {
            this.performer3 = performer3;
      }

      /**
       * performer4 can only be set through a constructor; the adapter binds it last, at
       * placeholder 23.
       */
      public final String getPerformer4() {
            return this.performer4;
      }

      /**
       * Sets all 23 mask bits, since 8388607 is 2^23 − 1, so every field takes its default: 0 for
       * the three longs, false for eventEnded and null for each String. The null marker only
       * selects the masking constructor's signature.
       */
      public SongKickEvent() {
            this(0L, 0L, (String)null, (String)null, (String)null, (String)null, (String)null, (String)null, (String)null, (String)null, false, (String)null, (String)null, (String)null, (String)null, (String)null, 0L, (String)null, (String)null, (String)null, (String)null, (String)null, (String)null, 8388607, (DefaultConstructorMarker)null);
      }

      /**
       * Prints under the table name SongKickEventMetroArea rather than the class name, with null
       * fields shown as the text null and fields in constructor order.
       */
      public String toString() {
            return "SongKickEventMetroArea(eventId=" + this.eventId + ", QD=" + this.QD + ", metroAreaId=" + this.metroAreaId + ", eventDisplayName=" + this.eventDisplayName + ", eventStartDate=" + this.eventStartDate + ", eventStartTime=" + this.eventStartTime + ", eventPopularity=" + this.eventPopularity + ", eventAgeRestriction=" + this.eventAgeRestriction + ", eventType=" + this.eventType + ", eventUri=" + this.eventUri + ", eventEnded=" + this.eventEnded + ", locationLatitude=" + this.locationLatitude + ", locationLongitude=" + this.locationLongitude + ", locationCity=" + this.locationCity + ", locationImageURL=" + this.locationImageURL + ", venueDisplayName=" + this.venueDisplayName + ", venueId=" + this.venueId + ", venueFormatted=" + this.venueFormatted + ", status=" + this.status + ", performer1=" + this.performer1 + ", performer2=" + this.performer2 + ", performer3=" + this.performer3 + ", performer4=" + this.performer4 + ")";
      }

      /**
       * Folds each field in as result * 31 + fieldHash, using 0 for a null String and 1 or 0 for
       * eventEnded. Example: an instance from the no-argument constructor hashes to 0, because
       * Long.hashCode(0) is 0 and every other term is 0. Setters change hashed fields, so an
       * instance must not be mutated while it is held in a hash-based collection.
       */
      public int hashCode() {
            int result = Long.hashCode(this.eventId);
            result = result * 31 + Long.hashCode(this.QD);
            result = result * 31 + (this.metroAreaId != null ? this.metroAreaId.hashCode() : 0);
            result = result * 31 + (this.eventDisplayName != null ? this.eventDisplayName.hashCode() : 0);
            result = result * 31 + (this.eventStartDate != null ? this.eventStartDate.hashCode() : 0);
            result = result * 31 + (this.eventStartTime != null ? this.eventStartTime.hashCode() : 0);
            result = result * 31 + (this.eventPopularity != null ? this.eventPopularity.hashCode() : 0);
            result = result * 31 + (this.eventAgeRestriction != null ? this.eventAgeRestriction.hashCode() : 0);
            result = result * 31 + (this.eventType != null ? this.eventType.hashCode() : 0);
            result = result * 31 + (this.eventUri != null ? this.eventUri.hashCode() : 0);
            result = result * 31 + (this.eventEnded ? 1 : 0);
            result = result * 31 + (this.locationLatitude != null ? this.locationLatitude.hashCode() : 0);
            result = result * 31 + (this.locationLongitude != null ? this.locationLongitude.hashCode() : 0);
            result = result * 31 + (this.locationCity != null ? this.locationCity.hashCode() : 0);
            result = result * 31 + (this.locationImageURL != null ? this.locationImageURL.hashCode() : 0);
            result = result * 31 + (this.venueDisplayName != null ? this.venueDisplayName.hashCode() : 0);
            result = result * 31 + Long.hashCode(this.venueId);
            result = result * 31 + (this.venueFormatted != null ? this.venueFormatted.hashCode() : 0);
            result = result * 31 + (this.status != null ? this.status.hashCode() : 0);
            result = result * 31 + (this.performer1 != null ? this.performer1.hashCode() : 0);
            result = result * 31 + (this.performer2 != null ? this.performer2.hashCode() : 0);
            result = result * 31 + (this.performer3 != null ? this.performer3.hashCode() : 0);
            result = result * 31 + (this.performer4 != null ? this.performer4.hashCode() : 0);
            return result;
      }

      /**
       * Two events are equal only when all 23 fields match: longs and the boolean by value,
       * Strings through Intrinsics.areEqual, which treats two nulls as equal and otherwise calls
       * equals. A non-SongKickEvent, including null, is never equal.
       */
      public boolean equals(Object other) {
            // The same reference is equal at once, without comparing fields.
            if (this != other) {
                  if (other instanceof SongKickEvent) {
                        SongKickEvent event = (SongKickEvent)other;
                        // The two longs are compared first, so most unequal pairs are rejected
                        // before any String comparison; the first differing field returns false.
                        if (this.eventId != event.eventId) {
                              return false;
                        }

                        if (this.QD != event.QD) {
                              return false;
                        }

                        if (!Intrinsics.areEqual(this.metroAreaId, event.metroAreaId)) {
                              return false;
                        }

                        if (!Intrinsics.areEqual(this.eventDisplayName, event.eventDisplayName)) {
                              return false;
                        }

                        if (!Intrinsics.areEqual(this.eventStartDate, event.eventStartDate)) {
                              return false;
                        }

                        if (!Intrinsics.areEqual(this.eventStartTime, event.eventStartTime)) {
                              return false;
                        }

                        if (!Intrinsics.areEqual(this.eventPopularity, event.eventPopularity)) {
                              return false;
                        }

                        if (!Intrinsics.areEqual(this.eventAgeRestriction, event.eventAgeRestriction)) {
                              return false;
                        }

                        if (!Intrinsics.areEqual(this.eventType, event.eventType)) {
                              return false;
                        }

                        if (!Intrinsics.areEqual(this.eventUri, event.eventUri)) {
                              return false;
                        }
                        if (this.eventEnded != event.eventEnded) {
                              return false;
                        }
                        if (!Intrinsics.areEqual(this.locationLatitude, event.locationLatitude)) {
                              return false;
                        }
                        if (!Intrinsics.areEqual(this.locationLongitude, event.locationLongitude)) {
                              return false;
                        }
                        if (!Intrinsics.areEqual(this.locationCity, event.locationCity)) {
                              return false;
                        }
                        if (!Intrinsics.areEqual(this.locationImageURL, event.locationImageURL)) {
                              return false;
                        }
                        if (!Intrinsics.areEqual(this.venueDisplayName, event.venueDisplayName)) {
                              return false;
                        }
                        if (this.venueId != event.venueId) {
                              return false;
                        }
                        if (!Intrinsics.areEqual(this.venueFormatted, event.venueFormatted)) {
                              return false;
                        }
                        if (!Intrinsics.areEqual(this.status, event.status)) {
                              return false;
                        }
                        if (!Intrinsics.areEqual(this.performer1, event.performer1)) {
                              return false;
                        }
                        if (!Intrinsics.areEqual(this.performer2, event.performer2)) {
                              return false;
                        }
                        if (!Intrinsics.areEqual(this.performer3, event.performer3)) {
                              return false;
                        }
                        if (!Intrinsics.areEqual(this.performer4, event.performer4)) {
                              return false;
                        }
                  } else {
                        return false;
                  }

            }
            return true;
      }

      /**
       * Changes only this object; the stored row keeps its old coordinates until the event is
       * inserted again and replaces it.
       */
      public final void setLocationLatitude(String locationLatitude) {
            this.locationLatitude = locationLatitude;
      }

      public final void setLocationLongitude(String locationLongitude) {
            this.locationLongitude = locationLongitude;
      }

      public final void setLocationCity(String locationCity) {
            this.locationCity = locationCity;
      }
}
