/*
 * Parses PLS playlist text into a SparseArray of entries keyed by zero-based index. A first pass
 * finds the NumberOfEntries line and creates that many blank entries. A second pass fills in each
 * entry's File, Title and Length values by their number. Null content, or content without a count
 * line, gives null.
 */
package app.media

import android.util.SparseArray

class PlsParser(private val content: String?) {
    class PlsEntry(
        var file: String? = null,
        var title:String? = null,
        var length: String? = null
    )

    fun parse() : SparseArray<PlsEntry>? {
        var entries: SparseArray<PlsEntry>? = null
        if(content != null) {
            var numentries = 0
            var s = ("")
            val lines = content.lines()
            for(line in lines) {
                if(line.contains("numberofentries", ignoreCase = true)) {
                    s = line.substring(line.indexOf("=") + 1)
                    // every entry is described by lines of the file, so it cannot hold more entries than lines
                    numentries = s.toInt().coerceAtMost(lines.size)
                    entries = SparseArray<PlsEntry>(numentries)
                    for(i in 1 .. numentries) {
                        // Entries start with empty strings, so fields the text never sets read as
                        // "" rather than null.
                        entries.put(i - 1, PlsEntry("", "", ""))
                    }
                    break
                }
            }

            if(entries != null && numentries > 0) {
                /*
                Entry fields are File, Title and Length followed by the entry's 1-based number,
                e.g. File2=.., Title2=.., Length2=.. belong to the entry at key 1.
                 */
                for(line in lines) {
                    // A line with no "=", a non-numeric number, or a number with no entry throws.
                    // The exception is logged, and the remaining lines are still parsed.
                    try {
                        if(line.startsWith("File")) {
                            val eq = line.indexOf("=")
                            // For File2=a.mp3, key is "2", so the value goes to the entry at index
                            // 1.
                            val key = line.substring(4, eq)
                            val item = entries.get(key.toInt() - 1)
                            item.file = line.substring(eq + 1)
                        } else if(line.startsWith("Title")) {
                            val eq = line.indexOf("=")
                            val key = line.substring(5, eq)
                            val item = entries.get(key.toInt() - 1)
                            item.title = line.substring(eq + 1)
                        } else if(line.startsWith("Length")) {
                            val eq = line.indexOf("=")
                            val key = line.substring(6, eq)
                            val item = entries.get(key.toInt() - 1)
                            item.length = line.substring(eq + 1)
                        }
                    } catch(e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
        return entries
    }
}
