/*
 * Fetches eMusic chart data for artists, albums and tracks as JSON. The constructor appends the
 * API key and the JSON format flag to the three base URLs. Each chart method adds its optional
 * paging parameters and hands the URL to fetchJSONObject. That method keeps each response in a
 * local file named after the URL and reuses the file for up to a week before it fetches again.
 */
package emusic.api;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Writer;
import java.net.URL;
import java.util.NoSuchElementException;
import java.util.Scanner;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

public class EMusicClient {

	/**
	 * 604800000 ms = 7 × 24 × 60 × 60 × 1000, one week. It is compared against the cache file's
	 * last-modified time.
	 */
	private final int CACHEDECAY = 604800000; //week 

	private final String PERPAGE = "&perPage=";
	private final String PAGE = "&page=";
	/**
	 * These bases are completed once by the constructor, so each request URL starts with the key
	 * and &format=json.
	 */
	private String arturlbase = "http://api.emusic.com/artist/charts?apiKey=";
	private String alburlbase = "http://api.emusic.com/album/charts?apiKey=";
	private String trkurlbase = "http://api.emusic.com/track/charts?apiKey=";

	public EMusicClient(String api){
		final String RQFORMAT = "&format=json";
		arturlbase = arturlbase.concat(api).concat(RQFORMAT);
		alburlbase = alburlbase.concat(api).concat(RQFORMAT);
		trkurlbase = trkurlbase.concat(api).concat(RQFORMAT);
	}

	public void getArtistTopAlbums(String artist){
	}

	/**
	 * A limit or page of 0 leaves that parameter out. For example, limit 10 and page 2 add
	 * &perPage=10&page=2 to the base URL.
	 */
	public JSONObject getTopArtistChart(int limit, int page) throws Exception{
		String url = arturlbase;
		if(limit != 0)
			url = url.concat(PERPAGE + limit);
		if(page != 0)
			url = url.concat(PAGE + page); 					
		return fetchJSONObject(url);
	}

	public JSONObject getTopTrackChart(int limit, int page) throws Exception{
		String url = trkurlbase;
		if(limit != 0)
			url = url.concat(PERPAGE + limit);
		if(page != 0)
			url = url.concat(PAGE + page); 					
		return fetchJSONObject(url);
	}

	public JSONObject getTopAlbumsChart(int limit, int page) throws Exception{
		String url = alburlbase;
		if(limit != 0)
			url = url.concat(PERPAGE + limit);
		if(page != 0)
			url = url.concat(PAGE + page); 					
		return fetchJSONObject(url);
	}

	/**
	 * The cache file name is the URL's hashCode plus .json, relative to the working directory, so
	 * a name such as -123456.json is possible. A given URL always maps to the same file.
	 */
	private JSONObject fetchJSONObject(String url) throws Exception{
		String filename = "" + url.hashCode() + ".json"; 
		File f = new File(filename);
		if (f.exists()){
			// A stale file is deleted and the code falls through to a fresh download; a fresh file
			// is parsed and returned without any request.
			if(f.lastModified()+CACHEDECAY < System.currentTimeMillis()){
					f.delete();
				}
			else{
					FileInputStream cached = new FileInputStream(f);
					try{
						return new JSONObject(convertStreamToString(cached));
					}
					finally{
						IOUtils.closeQuietly(cached);
					}
			}
		}
		BufferedReader reader = null;
		final StringBuilder builder = new StringBuilder();
		// The file is created before the request and is deleted again if reading fails.
		final Writer output = new BufferedWriter(new FileWriter(filename));
		boolean complete = false;
		try{
			reader = new BufferedReader(new InputStreamReader(new URL(url).openStream(),"UTF-8"));
			String line;
			// Each line is trimmed and appended without a separator, to both the builder and the
			// file, so the cached copy holds exactly the text that is parsed.
			while((line = reader.readLine()) != null){
				builder.append(line.trim());
				output.write(line.trim());
			}
			// Set only after the whole stream is read, so the finally block deletes a partly
			// written cache file.
			complete = true;
		}
		finally{
			IOUtils.closeQuietly(output);
			IOUtils.closeQuietly(reader);
			if(!complete)
				f.delete();
		}
		JSONObject object = new JSONObject(builder.toString());

		return object;
	}

	/**
	 * The \A delimiter makes the whole stream a single token. An empty stream raises
	 * NoSuchElementException, which yields "{}". Scanner here decodes with the platform default
	 * charset.
	 */
	public String convertStreamToString(InputStream is) {
		String s = "{}";
		try{
			s = new Scanner(is).useDelimiter("\\A").next();
		} catch(NoSuchElementException e){

		}
		return s;
	}

	@Override
	public String toString() {
		return "EMusicClient [CACHE DECAY TIME=1 week]";
	}
}
