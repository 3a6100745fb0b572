/*
 * Writes a small PRC file by hand onto the emulated card and checks that PrcReader finds records
 * by type and stored index, reads backward after forward, reports codes 515 and 516, and keeps
 * working on a file cut short.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import lib.text.base.DictionaryException;
import lib.text.base.RecordBuffer;

public class PrcReaderTest
{
	/**
	 * Stored indexes are out of order and the AAAA records are split by a BBBB record, so a lookup
	 * cannot rely on position.
	 */
	static final String[] TYPES = {"AAAA", "AAAA", "BBBB", "AAAA"};
	static final int[] INDEXES = {5, 2, 0, 9};
	static final String[] DATA = {"first", "second, the longest", "bb", "last, to the end"};

	@BeforeClass
	public static void device() throws Exception
	{
		File home = Files.createTempDirectory("home").toFile();
		File folder = new File(home, ".microemulator/filesystem/e/d");
		folder.mkdirs();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// A zero header of 76 bytes, then the record count as a short, then ten bytes per record:
		// four type bytes, a short index and an int offset.
		out.write(new byte[76]);
		out.writeShort(TYPES.length);
		// Data starts after the table at 76 + 2 + 10 * 4 = 118, so the records lie at 118, 123,
		// 142 and 144, and the file is 160 bytes.
		int offset = 76 + 2 + 10 * TYPES.length;
		for (int i = 0; i < TYPES.length; i++)
		{
			out.writeBytes(TYPES[i]);
			out.writeShort(INDEXES[i]);
			out.writeInt(offset);
			offset += DATA[i].length();
		}
		for (String data : DATA)
			out.writeBytes(data);
		Files.write(new File(folder, "t.prc").toPath(), bytes.toByteArray());
		// cut short inside the record before the last, so the last record's offset lies past the end
		Files.write(new File(folder, "u.prc").toPath(), Arrays.copyOf(bytes.toByteArray(), bytes.size() - DATA[3].length() - 1));
		Phone.start(home, false);
	}

	static PrcReader open()
	{
		PrcReader reader = new PrcReader();
		reader.open("file:///e/d/", "t");
		return reader;
	}

	static String read(PrcReader reader, RecordBuffer buffer, String type, int index)
	{
		reader.readRecord(buffer, type, index);
		// Only the first buffer.length bytes of data belong to the record just read.
		return new String(buffer.data, 0, buffer.length);
	}

	static void assertCode(int code, PrcReader reader, String type, int index)
	{
		try
		{
			reader.readRecord(new RecordBuffer(), type, index);
			fail("no exception for " + type + index);
		}
		catch (DictionaryException e)
		{
			assertEquals(code, e.getCode());
		}
	}

	@Test
	public void recordsAreFoundByTypeAndStoredIndexInEveryGroup()
	{
		PrcReader reader = open();
		RecordBuffer buffer = new RecordBuffer();
		assertEquals("second, the longest", read(reader, buffer, "AAAA", 2));
		assertEquals("bb", read(reader, buffer, "BBBB", 0));
		assertEquals("last, to the end", read(reader, buffer, "AAAA", 9));
		reader.close2();
	}

	@Test
	public void backwardReadAfterForwardGivesTheRightBytes()
	{
		PrcReader reader = open();
		RecordBuffer buffer = new RecordBuffer();
		assertEquals("last, to the end", read(reader, buffer, "AAAA", 9));
		assertEquals("first", read(reader, buffer, "AAAA", 5));
		assertEquals("second, the longest", read(reader, buffer, "AAAA", 2));
		reader.close2();
	}

	@Test
	public void readBeforeOpenIs515AndAMissingRecordIs516()
	{
		assertCode(515, new PrcReader(), "AAAA", 5);
		PrcReader reader = open();
		// Three misses: an index AAAA never stores, an index stored only under another type, and a
		// type absent from the file.
		assertCode(516, reader, "AAAA", 1);
		assertCode(516, reader, "BBBB", 5);
		assertCode(516, reader, "CCCC", 0);
		reader.close2();
	}

	/**
	 * The timeout fails the test rather than letting it hang; skipByReading is a static switch,
	 * reset to false in finally so later tests see it off.
	 */
	@Test(timeout = 10000)
	public void skippingByReadingPastTheEndOfACutFileIs516AndLaterReadsStillWork()
	{
		Config.skipByReading = true;
		try
		{
			PrcReader reader = new PrcReader();
			reader.open("file:///e/d/", "u");
			assertCode(516, reader, "AAAA", 9);
			assertEquals("second, the longest", read(reader, new RecordBuffer(), "AAAA", 2));
			reader.close2();
		}
		finally
		{
			Config.skipByReading = false;
		}
	}
}
