/*
 * Checks that PlsParser reads PLS playlist text into entries indexed by their FileN number less
 * one, and that it needs a count line.
 */
package app.media

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PlsParserTest {
    @Test
    fun entriesAreKeyedByTheirNumberLessOne() {
        val pls = "[playlist]\nnumberofentries=2\nFile1=http://a/1\nTitle1=One\nFile2=http://a/2\nLength2=-1\n"
        val entries = PlsParser(pls).parse()!!
        assertEquals(2, entries.size())
        assertEquals("http://a/1", entries.get(0).file)
        assertEquals("One", entries.get(0).title)
        // Entry 2 has no Title2 line, so its title is empty; its Length2 value of -1 is kept as
        // text.
        assertEquals("", entries.get(1).title)
        assertEquals("-1", entries.get(1).length)
    }

    @Test
    fun aFileWithWindowsLineEndsAndACapitalisedCountIsRead() {
        // Carriage returns and a count key in mixed case must both be accepted.
        val pls = "[playlist]\r\nNumberOfEntries=1\r\nFile1=http://a/1\r\nTitle1=One\r\n"
        val entries = PlsParser(pls).parse()!!
        assertEquals(1, entries.size())
        assertEquals("http://a/1", entries.get(0).file)
        assertEquals("One", entries.get(0).title)
    }

    @Test
    fun noCountLineGivesNull() {
        // Without a numberofentries line, parse returns null even though a File1 line is present.
        assertNull(PlsParser("File1=http://a/1\n").parse())
    }
}
