/*
 * Downloads a podcast RSS feed with jsoup and fills a PodcastDO with channel fields and, if asked,
 * one PodcastEpisodeDO per item. getdata reads the channel, where each missing field is skipped or
 * given a fallback. processInputs parses items in parallel on a thread pool. The episode tasks
 * share only `podcast.latestpubdate`, which they update under a lock on this object.
 */
package app.obdevan.and.zplayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.safety.Whitelist;
import org.jsoup.select.Elements;

public class PodcastUtils {
	/**
	 * The selectors use jsoup's "ns|tag" syntax to match namespaced iTunes elements.
	 */
	private final String i_summary = "itunes|summary";
	private final String i_description = "description";
	private final String i_title = "title";
	private final String i_author="itunes|author";
	private final String i_duration = "itunes|duration";
	private final String i_pubdate = "pubDate";
	private final String i_enclosure = "enclosure";
	private final String i_explicit = "itunes|explicit";
	private final String i_copyright ="copyright";
	private final String i_image ="itunes|image";
	private final String i_category = "itunes|category";
	private final String podcasturl;
	public PodcastDO podcast;
	
	/**
	 * Strips all markup. jsoup escapes & as &amp;, so it is turned back; "<b>A &amp; B</b>"
	 * becomes "A & B".
	 */
	private String clean(String in){
		String out1 = Jsoup.clean(in, Whitelist.none());
		return out1.replaceAll("&amp;", "&");
	}
	
	public PodcastUtils(String url) {
		podcasturl = url;
		podcast = new PodcastDO();
		podcast.latestpubdate = 0;
		podcast.episodes = new ArrayList<PodcastEpisodeDO>();
	}
	
	public PodcastUtils getdata() throws Exception {
		return getdata(true);
	}
	
	/**
	 * Fetches with a 10 second timeout and follows redirects; network or parse failures are thrown
	 * to the caller, while missing fields are swallowed one by one.
	 */
	public PodcastUtils getdata(boolean loadepisodes) throws Exception {
		podcast.querydate = UTL.getQueryDate();
		Document doc = Jsoup
				.connect(podcasturl)
				.timeout(10000)
				.followRedirects(true)
				.ignoreContentType(true)
				.get();
		try {
			podcast.owner = doc.select(i_author).first().text();
		} catch (Exception e) {
			// Reached when no author element exists; text() of the empty selection is then used.
			podcast.owner = doc.select(i_author).text(); 
		}
		try {
			podcast.title = clean(doc.select(i_title).first().text());
		} catch (Exception e) {}
		

		try {
			podcast.description = clean(doc.select(i_summary).first().text());
		} catch (Exception e) {
			try {
				podcast.description = clean(doc.select(i_description).first().text());
			} catch (Exception e1) {}
		}
		
		try {
			Elements ele = doc.select(i_category);
			podcast.genre = clean(ele.first().attr("text"));
		} catch (Exception e) {
			// When no category exists, first() returns null, the call throws, and the genre falls
			// back to the owner.
			podcast.genre = podcast.owner;
		}
		
		try {
			podcast.copyright = doc.select(i_copyright).text();
		} catch (Exception e) {}

		try {
			podcast.imgurl = doc.select(i_image).first().attr("href");
		} catch (Exception e) {}
		
		if (loadepisodes) {
			podcast.episodes=processInputs(doc.select("item"));
		}
		
		return this;
	}
	
	/**
	 * Treats anything not marked video as audio: "video/mp4" gives false, "audio/mpeg" or "" gives
	 * true, and a null type throws inside the try and stays true.
	 */
	private boolean isAudio(String mime){
		boolean val = true;
		try {
			mime = mime.toLowerCase();
			val = mime.contains("audio") || !mime.contains("video");
		} catch (Exception e) {}
		return val;
	}
	
	/**
	 * Runs one task per item on a pool sized to the CPU count. Futures are kept in submit order,
	 * so the episodes keep the feed's order. get() blocks until each task ends and rethrows a task
	 * failure as ExecutionException.
	 */
	public ArrayList<PodcastEpisodeDO> processInputs(final Elements inputs) throws InterruptedException, ExecutionException {
        int threads = Runtime.getRuntime().availableProcessors();

        ExecutorService service = Executors.newFixedThreadPool(threads);
        ArrayList<Future<PodcastEpisodeDO>> futures = new ArrayList<Future<PodcastEpisodeDO>>();
        for (final Element item : inputs) {
            Callable<PodcastEpisodeDO> callable = new Callable<PodcastEpisodeDO>() {
              public PodcastEpisodeDO call() throws Exception {
            	  // Formats are built inside each task because SimpleDateFormat is not
            	  // thread-safe.
            	  final SimpleDateFormat d_in = new SimpleDateFormat(
							"EEE, d MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
				  final SimpleDateFormat d_out = new SimpleDateFormat(
							"EEE, d MMM, ''yy");
            	  final PodcastEpisodeDO out = new PodcastEpisodeDO();

					try {
						Date d = d_in.parse(item.select(i_pubdate).text());
						out.publishdate = d.getTime();
						// Tasks run at the same time, so the compare and set on the shared latest
						// date must happen together under one lock.
						synchronized (PodcastUtils.this) {
							if (podcast.latestpubdate < out.publishdate) {
								podcast.latestpubdate = out.publishdate;
							}
						}
						out.datetext = d_out.format(d);
					} catch (Exception e) {
						try {
							out.datetext = item.select(i_pubdate).text();
						} catch (Exception e1) {}
					}

					out.title = clean(item.select(i_title).text());

					out.author = item.select(i_author).text();

					out.link = item.select(i_enclosure).attr("url");

					try {
						String len = item.select(i_duration).text();
						// A bare number is taken as seconds: "125" becomes 125000 ms for
						// millisToTime, while "2:05" is kept as it is.
						if (!len.contains(":")) {
							len = UTL.millisToTime(Integer.parseInt(len) * 1000);
						}
						out.duration = len;
					} catch (Exception e) {
					}

					try {
						out.explicit = item.select(i_explicit).text()
								.contains("yes");
					} catch (Exception e) {
						out.explicit = false;
					}

					try {
						out.filesize = Integer.valueOf(item.select(i_enclosure)
								.attr("length"));
					} catch (Exception e) {
						// -1 marks a missing or non-numeric length attribute.
						out.filesize = -1;
					}

					out.isaudio = isAudio(item.select(i_enclosure).attr("type"));

					out.fancytext = out.datetext + " <font color='grey'> - </font>"
							+ (out.isaudio ? " Audio " : " Video ")
							+ (out.explicit ? "[E]" : "");

					try {
						Elements inf = item.select(i_summary);
						out.info = (inf != null ? inf.text() : "");
						if (out.info.length() < 1) {
							out.info = item.select(i_description).text();
						}
						out.info = clean(out.info);
						// A summary keeps the first 180 characters; a text of 10 characters or
						// fewer leaves summary unset.
						if (out.info.length() > 180) {
							out.summary = out.info.substring(0, 180);
						} else if (out.info.length() > 10) {
							out.summary = out.info;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					try {
						out.descriptionhtml = item.select("description").html();
					} catch (Throwable t) {
					}

					if (out.link == null) {
						return null;
					} else {
						return out;
					}
              }
            };
            futures.add(service.submit(callable));
          }

        service.shutdown();

        ArrayList<PodcastEpisodeDO> outputs = new ArrayList<PodcastEpisodeDO>();
        for (Future<PodcastEpisodeDO> future : futures) {
            outputs.add(future.get());
        }
        return outputs;
    }
}
