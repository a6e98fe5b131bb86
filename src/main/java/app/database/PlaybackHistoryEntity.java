/*
 * Holds one playback history record: a row id, a media type, track and album ids, a channel name,
 * a url, the time played and a play count. Constructors follow a default-argument pattern in which
 * a bit mask picks defaults, and the no-argument form applies them all. Setters update album,
 * media type, count, time and track after creation, while id, channelName and url are set only at
 * construction. equals and hashCode cover all eight fields.
 */
package app.database;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlin.jvm.internal.Intrinsics;

public final class PlaybackHistoryEntity {
    
    private long albumId;
    
    private String channelName;
    

    /**
     * Row id; 0 when defaulted.
     */
    private long id;
    
    private String mediaType;

    private long playcount;
    
    /**
     * Milliseconds since the epoch when left to its default.
     */
    private long playtime;

    private long trackId;
    
    private String url;
    
    public PlaybackHistoryEntity(){
    	// Mask 255 sets all eight bits, so every field takes its default: ids and counts 0,
    	// strings null, and playtime the current time.
    	this(0,null,0,0,null,null,0,0,255,null);
	}
    
    public PlaybackHistoryEntity(long id,String mediatype,long trackid,long albumid,String channel,String url,long playtime,long playcount){
    	this.id=id;
    	this.mediaType=mediatype;
    	this.trackId=trackid;
    	this.albumId=albumid;
    	this.channelName=channel;
    	this.url=url;
    	this.playtime=playtime;
    	this.playcount=playcount;
    }
    
    // Default-argument constructor: each mask bit selects the default for one field; playtime defaults to now
    public PlaybackHistoryEntity(long id,String mediatype,long trackid,long albumid,String channel,String url,long playtime,long playcount,int mask,DefaultConstructorMarker constructor){
    	// Example: mask 192 (64 + 128) keeps the first six arguments, stamps playtime with the
    	// current time and resets playcount to 0.
    	this(((mask&1)!=0) ? 0 :id,
    			(mask&2)!=0?null:mediatype, 
    			(mask&4)!=0?0:trackid,
    			(mask&8)!=0?0:albumid,
    			(mask&16)!=0?null:channel,
    			(mask&32)!=0?null:url,
    			(mask&64)!=0?System.currentTimeMillis():playtime,
    			(mask&128)!=0?0:playcount);
    }
    
    public final long getAlbumId(){
    	return this.albumId;
    }
    
    public final String getChannelName(){
    	return this.channelName;
    }
    
    public final long getId(){
    	return this.id;
    }
    
    public final String getMediaType(){
    	return mediaType;
    }
    
    public final long getPlaycount(){
    	return this.playcount;
    }
    
    public final long getPlaytime(){
    	return this.playtime;
    }
    
    public final long getTrackId(){
    	return this.trackId;
    }
    
    public final String getUrl(){
    	return this.url;
    }
    
    public final void setAlbumId(long albumid){
    	this.albumId=albumid;
    }
    
    public final void setMediaType(String mediatype){
    	this.mediaType=mediatype;
    }
    
    public final void setPlaycount(long playcount){
    	this.playcount=playcount;
    }
    
    public final void setPlaytime(long playtime){
    	this.playtime=playtime;
    }
    
    public final void setTrackId(long trackid){
    	this.trackId=trackid;
    }
    
    
    /**
     * Compares all eight fields one by one; strings are compared null-safely through
     * Intrinsics.areEqual.
     */
    public final boolean equals(Object obj){
    	if (this==obj){
    		return true;
    	}
    	if (!(obj instanceof PlaybackHistoryEntity)){
    		return false;
    	}
    	if (id != ((PlaybackHistoryEntity)(obj)).id){
    		return false;
    	}
    	if (!Intrinsics.areEqual(mediaType, ((PlaybackHistoryEntity)(obj)).mediaType)){
    		return false;
    	}
    	if (trackId != ((PlaybackHistoryEntity)(obj)).trackId){
    		return false;
    	}
    	if (albumId != ((PlaybackHistoryEntity)(obj)).albumId){
    		return false;
    	}
    	if (!Intrinsics.areEqual(channelName, ((PlaybackHistoryEntity)(obj)).channelName)){
    		return false;
    	}
    	if (!Intrinsics.areEqual(url, ((PlaybackHistoryEntity)(obj)).url)){
    		return false;
    	}
    	if (playtime != ((PlaybackHistoryEntity)(obj)).playtime){
    		return false;
    	}
    	if (playcount != ((PlaybackHistoryEntity)(obj)).playcount){
    		return false;
    	}
    	return true;
    }
    
    public final int hashCode(){
    	// Mixes the same eight fields as equals with the 31 multiplier, null strings contributing
    	// 0, so equal objects always hash equally.
    	return (((((((((((((Long.hashCode(id) * 31) + (mediaType == null ? 0 : mediaType.hashCode()))
		* 31) + Long.hashCode(trackId))
		* 31) + Long.hashCode(albumId))
		* 31) + (channelName == null ? 0 : channelName.hashCode()))
		* 31) + (url == null ? 0 : url.hashCode()))
		* 31) + Long.hashCode(playtime))
		* 31) + Long.hashCode(playcount);
    }
    
    public final String toString(){
    	return "PlaybackHistory(id=" + id + ", mediaType=" + mediaType + ", trackId=" + trackId + ", albumId=" + albumId + ", channelName=" + channelName + ", url=" + url + ", playtime=" + playtime + ", playcount=" + playcount + ")";
    }
}
