/*
 * Scrapes Last.fm artist image pages. getImages loads the artist's "+images" page and the first
 * linked pagination page, and returns a link and a thumbnail URL for each picture. getAhrefUrl
 * loads one such link through getURL and pulls out the image src.
 */
package app.obdevan.and.zplayer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class LastFMFallback {
	/**
	 * readLine drops line breaks, so the returned text is all lines joined with no separator.
	 */
	static String getURL(String address) throws IOException {
		BufferedReader reader = null;
		StringBuilder stuff = new StringBuilder();
		InputStream is = new URL(address).openStream();
		try {
			reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));

			String line = null;
			while ((line = reader.readLine()) != null) {
				stuff.append(line);
			}
		} finally {
			if (reader != null) reader.close();
			if (is != null) is.close();
		}
		return stuff.toString();
	}

	String getAhrefUrl(String ahref) throws Exception {
		Document doc = Jsoup.parse(LastFMFallback.getURL(ahref));
		// Takes the src of the img inside elements of class "the-image"; Jsoup returns an empty
		// string when nothing matches.
		Elements link = doc.getElementsByClass("the-image");
		return link.select("img").attr("src");
	}

	LastFMFallbackMeta[] getImages(String artist) throws Exception {
		String url = "http://www.last.fm/music/" + URLEncoder.encode(artist, "UTF-8") + "/+images";

		// ignoreHttpErrors lets an error page still be parsed, yielding no pictures instead of an
		// exception.
		Document doc = Jsoup.connect(url).ignoreContentType(true).timeout(8000).ignoreHttpErrors(true).get();

		Elements eles = doc.select("ul#pictures").select("li");

		Elements pages = doc.select("div.whittle-pagination").select("a");

		String base = "http://www.last.fm";
		if (pages != null) {

			// only the first linked page is fetched
			for (Element page : pages) {
				if (page.hasAttr("href")) {

					// Pagination hrefs are site-relative, so base is prefixed; the extra page's
					// items are appended after the first page's.
					Document docp = Jsoup.connect(base + page.attr("href")).ignoreContentType(true).timeout(4000).ignoreHttpErrors(true).get();
					Elements elesp = docp.select("ul#pictures").select("li");
					eles.addAll(elesp);

					break;
				}
			}
		}
		// Sized after the merge, so it holds the pictures from both pages.
		LastFMFallbackMeta[] resids = new LastFMFallbackMeta[eles.size()];
		int n = 0;
		for (Element ele : eles) {

			resids[n] = new LastFMFallbackMeta();

			// Picture links are also site-relative and get the same base.
			resids[n].ahref = base + ele.select("a").attr("href");
			resids[n].thumurl = ele.select("img").attr("src");
			n++;
		}
		return resids;
	}

	class LastFMFallbackMeta {
		String ahref;
		String thumurl;
	}
}
