/*
 * Holds one parsed podcast episode, including its enclosure link, display texts and publish time.
 */
package app.obdevan.and.zplayer;

public class PodcastEpisodeDO {
	public String title;
	public String author;
	public String link;
	public String duration;
	public boolean explicit;
	public long filesize;
	public boolean isaudio;
	public String datetext;
	public String fancytext;
	public long publishdate;
	public String summary;
	public String info;
	public String descriptionhtml;
}
