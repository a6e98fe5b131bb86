/*
 * Resolves an artist name to an eMusic artist id. The constructor normalizes the name and runs one
 * search request, then stores the id of the result whose name matches. Any failure leaves the id
 * null, and getArtistId then returns null.
 */
package emusic.api;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.io.IOUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class Artist {

	    /**
	     * Stays null until a search result's name equals the normalized name.
	     */
	    private String id = null;
	    private final String apikey;
	    private final String artist;

	    /**
	     * The name is lowercased and trimmed once here, so the comparison in get() only has to
	     * lowercase each result. Errors from the search are swallowed, and artist must not be
	     * null.
	     */
	    public Artist(final String artist, final String apikey){
		this.apikey = apikey;
		this.artist = artist.toLowerCase().trim();
		try {
			get();
		} catch (Exception e) {
		}
	}

	public String getArtistId(){
		return id;
	}


	private void get() throws IOException, ParserConfigurationException, SAXException{	
					final String SEARCH = "http://api.emusic.com/artist/search?apiKey=";	
				 // The term is URL-encoded as UTF-8, so a name with spaces is sent with + for each
				 // space; perPage=5 means only the first five results are checked.
				 final String urlish = SEARCH.concat(apikey).concat("&perPage=5&term=").concat(URLEncoder.encode(artist,"UTF-8"));
				 final URL url = new URL(urlish);
				 final URLConnection conn = url.openConnection();
				 final InputStream isr=conn.getInputStream();
		         final BufferedReader rd = new BufferedReader(new  InputStreamReader(isr, "UTF-8"));
			     final StringBuilder sb = new StringBuilder();
		         try {
		         String lines;
		         while ((lines = rd.readLine()) != null) {
		         sb.append(lines);
		         }
		         } finally {
		         IOUtils.closeQuietly(rd);
		         IOUtils.closeQuietly(isr);
		         }
		         final DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		         dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		         dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		         dbf.setExpandEntityReferences(false);
		         final DocumentBuilder db = dbf.newDocumentBuilder();
		         final InputSource is = new InputSource();
		         is.setCharacterStream(new StringReader(sb.toString()));
		         final Document doc = db.parse(is);	
				 final NodeList nodes = doc.getElementsByTagName("artist");
				 for(int i = 0; i < nodes.getLength(); i++){
				  Element element = (Element)nodes.item(i);
				  final String name = element.getAttribute("name");
				  // Matching ignores case but needs the exact name otherwise. It does not stop at
				  // a hit, so the last equal name wins.
				  if(name.toLowerCase().equals(artist))
				  id = element.getAttribute("id");
				 }
}
		
	public void getAlbums() throws Exception{
				}

}
