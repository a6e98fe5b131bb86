/*
 * Looks up one album of one artist through the eMusic XML API and exposes its attributes. The
 * constructor runs the album search at once and keeps the matched album element and its id, or
 * leaves both null. Every attribute getter reads from that stored element. getTrackList and
 * getSamplesLinks each make a further request: one for the album info, keyed by id, and one for
 * the sample playlist URL held in the element. byArtist first resolves the artist name to an id
 * through Artist and then builds the Album from that id.
 */
package emusic.api;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.io.IOUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class Album{

	   /**
	    * The album element matched by the search, or null when no name matched or the search
	    * failed; each element-based getter checks it before reading.
	    */
	   private Element element;
	   private String id ;
	   private final String apikey;
	   private final String album;
	   private final String artistid;

	   /**
	    * The search runs inside the constructor and any exception it throws is dropped, so a
	    * failed request or parse simply leaves id and element null. album must not be null,
	    * because it is trimmed before the try.
	    */
	   public Album(final String album, final String artistid, final String api){
		   this.apikey = api;
		   this.album = album.trim();
		   this.artistid = artistid;
		   try {
			get();
		} catch (Exception e) {

		}
	}


    public String getSampleStream(){
    	return element != null ?  element.getAttribute("sample") : null;
    }
    

	/**
	 * Downloads the playlist named by the sample attribute, joins its lines, and returns one
	 * stream URL per #EXTINF entry. It returns null when no album matched.
	 */
	public String[] getSamplesLinks() throws Exception{
		if(element != null)	{
			String link =  element.getAttribute("sample");	
				   URL url = new URL(link);
				   URLConnection conn = url.openConnection();
				   InputStream is=conn.getInputStream();
				BufferedReader rd = new BufferedReader(new InputStreamReader(is));
				StringBuilder sb = new StringBuilder();
				String lines;
				try {
				while ((lines = rd.readLine()) != null) {
				 sb.append(lines);
				}
				} finally {
				IOUtils.closeQuietly(is);
				IOUtils.closeQuietly(rd);
				}
				// playlist entries: keep the part from each stream URL on
				String[] split = sb.toString().split("#EXTINF:");
				// The text before the first #EXTINF, such as a playlist header, is dropped when it
				// holds no URL; a playlist with no entries then yields an empty array.
				if(split[0].indexOf("http") < 0)
					split = Arrays.copyOfRange(split, 1, split.length);
				for(int sz=0;sz<split.length;sz++){
					String entry = split[sz]; 
					split[sz] = "h"+entry.substring(entry.indexOf("http")+1);
				}
				return split;
		}
		return null;
	}
	
	/**
	 * Works only after a match, since it needs id. It fetches the album info XML for that id and
	 * wraps every track element, in document order, in a TrackList.
	 */
	public TrackList getTrackList() throws Exception{
		if(id != null)	{
			String INFO = "http://api.emusic.com/album/info?apiKey=";
			String urlish = INFO + apikey + "&albumId=" + id;
				   URL url = new URL(urlish);
				   URLConnection conn = url.openConnection();
				   InputStream is=conn.getInputStream();
				BufferedReader rd = new BufferedReader(new InputStreamReader(is));
				StringBuilder sb = new StringBuilder();
				String lines;
				try {
				while ((lines = rd.readLine()) != null) {
				 sb.append(lines);
				}
				} finally {
				IOUtils.closeQuietly(is);
				}
				// External entities are switched off and entity references are left unexpanded, so
				// the parse uses only the response text.
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				dbf.setExpandEntityReferences(false);
				DocumentBuilder db = dbf.newDocumentBuilder();
				InputSource iss=new InputSource();
				iss.setCharacterStream(new StringReader(sb.toString()));
				Document doc=db.parse(iss);	
			return new TrackList(doc.getElementsByTagName("track"));
		}
		return null;
	}

	/**
	 * Reads the first label child of the matched album; item(0) is null when there is no such
	 * child, so the cast and the call expect that child to exist.
	 */
	public String getLabelID(){
		return element != null ?  ((Element)element.getElementsByTagName("label").item(0)).getAttribute("id") : null;
	}

	public String getLabelName(){
		return element != null ?  ((Element)element.getElementsByTagName("label").item(0)).getAttribute("name") : null;
	}

	/**
	 * The genre getters work like the label getters and need at least one genre child.
	 */
	public String getGenreName(){
		return element != null ?  ((Element)element.getElementsByTagName("genre").item(0)).getAttribute("name") : null;
	}

	public String getGenreID(){
		return element != null ?  ((Element)element.getElementsByTagName("genre").item(0)).getAttribute("id") : null;
	}

	/**
	 * Returns "0" both when no album matched and when the ratings or communityRating element is
	 * missing, because the try catches the failed lookup.
	 */
	public String getRating(){
		String s;
		if(element != null){
			s = "0";
			// missing rating elements fall back to "0"
			try{
				s = ((Element)((Element)element.getElementsByTagName("ratings").item(0))
						.getElementsByTagName("communityRating").item(0)).getAttribute("average");
			} catch(Exception e){
			}
		} else {
			s = "0";
		}
		return s;
	}

	public String getImage(){
		return element != null ?  element.getAttribute("image") : null;
	}

	public String getReleasedDate(){
		return element != null ?  element.getAttribute("released") : null;
	}

    /**
     * released is split on hyphens, so 2009-03-17 gives 2009 here, 03 for the month and 17 for the
     * day; the month and day getters need all three parts to be present.
     */
    public String getReleasedYear(){
	return element != null ?  element.getAttribute("released").split("-")[0] : null;
	}
	
	public String getReleasedMonth(){
	return element != null ?  element.getAttribute("released").split("-")[1] : null;
	}

	public String getReleasedDay(){
	return element != null ?  element.getAttribute("released").split("-")[2] : null;
	}
	
	public String getAlbumId(){
		return id;
	}

	/**
	 * Lists up to 100 albums for the artist id and compares each name with the wanted title,
	 * ignoring case. The loop does not stop at a hit, so when several albums share the title the
	 * last one wins. A null artistid is sent as the text null.
	 */
	private void get() throws IOException, ParserConfigurationException, SAXException{

		final String SEARCH = "http://api.emusic.com/album/search?apiKey=";	
				   			String urlish = SEARCH + apikey + "&perPage=100&artistId=" + String.valueOf(artistid);

				   			URL url = new URL(urlish);
				   			URLConnection conn = url.openConnection();
				   			InputStream isr=conn.getInputStream();
			        		BufferedReader rd = new BufferedReader(new InputStreamReader(isr, "UTF-8"));
			        		StringBuilder sb = new StringBuilder();
			        		String lines;
			        		try {
			        		while ((lines = rd.readLine()) != null) {
			        		 sb.append(lines);
			        		}
			        		} finally {
			        		IOUtils.closeQuietly(isr);
							IOUtils.closeQuietly(rd);
			        		}

							DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
							dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
							dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
							dbf.setExpandEntityReferences(false);
							DocumentBuilder db = dbf.newDocumentBuilder();
			        		InputSource is=new InputSource();
			        		is.setCharacterStream(new StringReader(sb.toString()));
			        		Document doc=db.parse(is);	

			        		NodeList nodes = doc.getElementsByTagName("album");
			        		for(int i = 0; i < nodes.getLength(); i++){
			        		Element candidate = (Element)nodes.item(i);
			        		final String name = candidate.getAttribute("name");
			        		if(name.toLowerCase().equals(album.toLowerCase())){
			        		// DOM getAttribute returns an empty string for a missing attribute, so
			        		// a matched album without an id sets id to "" rather than null.
			        		id = candidate.getAttribute("id");
			        		element = candidate;
			        		}
							}
							if(id == null)
							element = null;
}

/**
 * The artist lookup swallows its own errors, so an unknown artist reaches the Album search with a
 * null artist id and ends with no match.
 */
public Album byArtist(String artist, String album, String api) {
        return new Album(album, new Artist(artist, api).getArtistId(), api);
    }

}
