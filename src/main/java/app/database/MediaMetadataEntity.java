/*
 * Holds one media_metadata row: a fixed key, a replaceable metadata string and a fixed creation
 * time in milliseconds. Equality and hashing cover all three fields, so two entities that differ
 * only in timestamp are not equal.
 */
package app.database;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlin.jvm.internal.Intrinsics;

public final class MediaMetadataEntity{
     
	private final String key;
    
	private String metadata;
    
	private final long createdDate;
    
    public MediaMetadataEntity(final String key,final String metadata,final long timestamp) {
    	this.key=key;
    	this.metadata=metadata;
    	this.createdDate=timestamp;
    }
    
    /**
     * Stamped with the current time.
     */
    public MediaMetadataEntity(final String key,final String metadata) {
    	// Mask 4 selects only the timestamp default, so the passed 0L is ignored, createdDate
    	// becomes System.currentTimeMillis(), and metadata is kept.
    	this(key, metadata, 0L, 4, null);
    }

    // Default-argument constructor: bit 1 of the mask defaults metadata to null, bit 2 defaults createdDate to now
    public MediaMetadataEntity(final String key,final String metadata,final long timestamp,int mask, DefaultConstructorMarker constructor) {
    	this(key,  ((mask & 2) != 0) ? null : metadata,  ((mask & 4) != 0) ? System.currentTimeMillis() : timestamp);
    }
	
	public final long getCreatedDate() {
		return this.createdDate;
	}
	
	public final String getKey() {
		return this.key;
	}
	
	public final String getMetadata() {
		return this.metadata;
	}
	
	/**
	 * The only mutable field; changing it alters equals and hashCode, so an entity should not be
	 * changed while it sits in a hash-based set or map.
	 */
	public final void setMetadata(final String metadata) {
		this.metadata=metadata;
	}
	
	public final boolean equals(Object obj) {
		if (this == obj) {
			return true ;
		}
		if (!(obj instanceof MediaMetadataEntity)) {
			return false;
		}
		final MediaMetadataEntity mediametadata = (MediaMetadataEntity) obj;
		if (!Intrinsics.areEqual(this.key, mediametadata.key)) {
			return false;
		}
		if (!Intrinsics.areEqual(this.metadata, mediametadata.metadata)) {
			return false;
		}
		if (this.createdDate != mediametadata.createdDate) {
			return false;
		}
		return true;
	}
	public final int hashCode() {
		// Combines the fields in declaration order with the 31 multiplier; a null metadata
		// contributes 0, consistent with equals.
		return (((this.key.hashCode() * 31) + (this.metadata == null ? 0 : this.metadata.hashCode()))
				* 31)
				+ Long.hashCode(this.createdDate);
	}
	
	public final java.lang.String toString() {
		// Labels the key as k, matching its column name in media_metadata.
		return "MediaMetadataEntity(k=" + this.key + ", metadata=" + this.metadata + ", createdDate="
				+ this.createdDate + ")";
	}
}
