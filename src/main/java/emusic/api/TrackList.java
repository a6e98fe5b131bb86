/*
 * Gives indexed access to the track elements of an album info response. Each getter takes a
 * position in the wrapped NodeList and returns one attribute of that track element. Valid
 * positions run from 0 to getCount() - 1.
 */
package emusic.api;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TrackList{
/**
 * The live DOM list passed in by Album.getTrackList; it is kept as given and not copied.
 */
final NodeList nodes;

    public TrackList(NodeList n){
	nodes = n;
}
    
    public int getCount(){
	return nodes.getLength();
}

	/**
	 * An index outside 0..getCount()-1 makes item return null, and the cast then fails when
	 * getAttribute is called.
	 */
	public String getAudioBitrate(int index){
		return ((Element)nodes.item(index)).getAttribute("bitrate");
	}
	
	public String getMD5(int index){
		return ((Element)nodes.item(index)).getAttribute("md5");
	}

	public String getAudioFormat(int index){
		return ((Element)nodes.item(index)).getAttribute("format");
	}

	public String getTrackLength(int index){
		return ((Element)nodes.item(index)).getAttribute("length");
	}

	public String getFileSize(int index){
		return ((Element)nodes.item(index)).getAttribute("filesize");
	}

	public String getTrackName(int index){
		return ((Element)nodes.item(index)).getAttribute("name");
}
	public String getTrackNumber(int index){
		return ((Element)nodes.item(index)).getAttribute("number");
	}

	public String getTrackID(int index){
		return ((Element)nodes.item(index)).getAttribute("id");
}
	/**
	 * Boolean.valueOf is true only for "true", ignoring case, so a missing attribute (an empty
	 * string) reads as false; the other boolean getters follow the same rule.
	 */
	public boolean getIsExplicit(int index){
		return Boolean.valueOf(((Element)nodes.item(index)).getAttribute("explicit"));
}
	public boolean getIsPremium(int index){
		return Boolean.valueOf(((Element)nodes.item(index)).getAttribute("premium"));
}
	public boolean getIsFree(int index){
		return Boolean.valueOf(((Element)nodes.item(index)).getAttribute("free"));
}
	public boolean getIsDownloadable(int index){
		return Boolean.valueOf(((Element)nodes.item(index)).getAttribute("downloadable"));
}	
}
