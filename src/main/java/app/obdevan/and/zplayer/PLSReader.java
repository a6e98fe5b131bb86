/*
 * Parses PLS playlist text into rows holding the file path at index 0 and the title at index 1.
 * The File constructor reads the whole file into a string; process does the parsing, and the array
 * is sized by the NumberOfEntries line. File and Title lines that come before that line, or that
 * carry an out-of-range index, are dropped.
 */
package app.obdevan.and.zplayer;

import java.io.File;
import java.io.FileInputStream;
import java.util.Locale;

import org.apache.commons.io.IOUtils;

public class PLSReader {

	private String[][] entries;
	public int numentries = 0;
	private String plsstring;

	public PLSReader(File file) throws Exception {
		entries = new String[numentries][2];
		FileInputStream stream = new FileInputStream(file);
		plsstring = IOUtils.toString(stream);
		IOUtils.closeQuietly(stream);
	}

	public PLSReader(String plsstring) throws Exception {
		entries = new String[numentries][2];
		this.plsstring = plsstring;
	}

	public String[][] process() {
		String[] pls = this.plsstring.split("\r?\n");
		for (String s : pls) {
			if (s.toLowerCase(Locale.ROOT).contains("numberofentries")) {
				int declared = Integer.parseInt(s.substring(
						s.indexOf("=") + 1, s.length()).trim());
				// The declared count is clamped to the line count; for example, NumberOfEntries=50
				// in a 10-line text gives 10 rows.
				numentries = Math.max(0, Math.min(declared, pls.length));
				entries = new String[numentries][2];
			} else if (s.trim().startsWith("File")) {
				int idx = Integer.parseInt(s.substring(
						s.indexOf("File") + 4, s.indexOf("=")));
				if (idx < 1 || idx > entries.length) {
					continue;
				}
				// The index is 1-based, so "File2=a.mp3" fills entries[1][0]; unlike the title,
				// the path is trimmed.
				entries[idx - 1][0] = s.substring(s.indexOf("=") + 1).trim();
			} else if (s.contains("Title")) {
				int idx = Integer.parseInt(s.substring(
						s.indexOf("Title") + 5, s.indexOf("=")));
				if (idx < 1 || idx > entries.length) {
					continue;
				}
				entries[idx - 1][1] = s.substring(s
						.indexOf("=") + 1);
			}
		}
		return entries;
	}
}
