/*
 * Round-trips a DocumentData with two LocalizedInfo blocks through write and read over in-memory
 * data streams, and checks the language fallback of LocalizedInfo.lookup.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import org.junit.Test;

public class DocumentDataTest
{
	static RoutePair route(String source, String target)
	{
		return new RoutePair(new Location(source), new Location(target));
	}

	@Test
	public void writtenDocumentReadsBackWithItsBlocks() throws Exception
	{
		DocumentData doc = new DocumentData();
		doc.version = 7;
		doc.versionMajor = 2;
		doc.title = "Title";
		doc.source = "Source";
		doc.comment = "Comment";
		// note is set here but expected to be null after reading, so write must leave it out of
		// the stream.
		doc.note = "not written";
		LocalizedInfo en = new LocalizedInfo();
		en.version = 3;
		en.flags = 5;
		en.strings.put("English", "Dictionary");
		en.strings.put("German", "Wörterbuch");
		en.title = "English-German";
		en.locale = "en";
		en.entryCount = 1234;
		en.primarySection = route("English", "German");
		en.secondarySection = route("German", "English");
		// fr leaves strings, title and the secondary route unset, to check that absent fields come
		// back empty or null.
		LocalizedInfo fr = new LocalizedInfo();
		fr.entryCount = 9;
		fr.primarySection = route("French", "Spanish");
		doc.blocks = new Vector();
		doc.blocks.addElement(en);
		doc.blocks.addElement(fr);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		doc.write(new DataOutputStream(bytes));

		DocumentData read = new DocumentData();
		read.blocks = new Vector();
		// A leftover element in the target's blocks; the expected size of 2 means read must
		// replace or clear what was there.
		read.blocks.addElement("stale");
		read.read(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));

		assertEquals(7, read.version);
		assertEquals(2, read.versionMajor);
		assertEquals("Title", read.title);
		assertNull(read.author);
		assertEquals("Source", read.source);
		assertEquals("Comment", read.comment);
		assertNull(read.note);
		assertEquals(2, read.blocks.size());
		LocalizedInfo a = (LocalizedInfo)read.blocks.elementAt(0);
		assertEquals(3, a.version);
		assertEquals(5, a.flags);
		assertEquals(en.strings, a.strings);
		assertEquals("English-German", a.title);
		assertEquals("en", a.locale);
		assertEquals(1234, a.entryCount);
		// Read routes are new objects, so they are compared with matches rather than by identity.
		assertTrue(a.primarySection.matches(en.primarySection));
		assertTrue(a.secondarySection.matches(en.secondarySection));
		LocalizedInfo b = (LocalizedInfo)read.blocks.elementAt(1);
		assertTrue(b.strings.isEmpty());
		assertNull(b.title);
		assertEquals(9, b.entryCount);
		assertTrue(b.primarySection.matches(fr.primarySection));
		assertNull(b.secondarySection);
	}

	@Test
	public void lookupFallsBackToEnglishThenNull()
	{
		// A missing language falls back to the English string, and to null when there is no
		// English entry either: French gives null until English is added.
		LocalizedInfo info = new LocalizedInfo();
		info.strings.put("German", "Wörterbuch");
		assertEquals("Wörterbuch", info.lookup("German"));
		assertNull(info.lookup("French"));
		info.strings.put("English", "Dictionary");
		assertEquals("Dictionary", info.lookup("French"));
	}
}
