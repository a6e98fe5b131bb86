/*
 * Holds one podcast channel's fields plus its episode list and the newest episode's publish time.
 */
package app.obdevan.and.zplayer;

import java.util.ArrayList;

public class PodcastDO {
	public String owner;
	public String genre;
	public String title;
	public String description;
	public String copyright;
	public String imgurl;
	public boolean explicit;
	public int querydate;
	public ArrayList<PodcastEpisodeDO> episodes;
	public long latestpubdate; //Most recent episode
}
