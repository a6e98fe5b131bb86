/*
 * Plain holder for one file-list entry's values; toString prints most of them but leaves out path
 * and ishidden.
 */
package app.obdevan.and.zplayer;

public class Filer {
	public String fname;
	public String path;
	public String lastm;
	public boolean ishidden;
	public boolean isfile;
	public boolean playable;
	public boolean selected;
	public boolean audio;
	public int	numoffiles;

	@Override
	public String toString() {
		return "Filer{" +
				"fname='" + fname + '\'' +
				", lastm='" + lastm + '\'' +
				", isfile=" + isfile +
				", playable=" + playable +
				", selected=" + selected +
				", audio=" + audio +
				", numoffiles=" + numoffiles +
				'}';
	}
}
