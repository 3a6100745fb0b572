/*
 * Builds a file record and a resource record with DataOutputStream, cuts each to a given length,
 * and checks that FileEntry.read and ResourceEntry.read keep the fields read before the cut.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Arrays;

import org.junit.Test;

public class RecordEntryTest
{
	/**
	 * A file record (name, length, lastModified, active) followed by a resource record (name,
	 * timestamp), cut to the first keep bytes.
	 */
	static DataInputStream[] records(int fileKeep, int resourceKeep) throws Exception
	{
		ByteArrayOutputStream file = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(file);
		// The full file record is 23 bytes: name 2 + 8, length 4, lastModified 8, active 1.
		out.writeUTF("main.prc");
		out.writeInt(4096);
		out.writeLong(123456789L);
		out.writeBoolean(true);
		ByteArrayOutputStream resource = new ByteArrayOutputStream();
		out = new DataOutputStream(resource);
		// The full resource record is 15 bytes: name 2 + 5, timestamp 8.
		out.writeUTF("extra");
		out.writeLong(987654321L);
		return new DataInputStream[] {cut(file.toByteArray(), fileKeep), cut(resource.toByteArray(), resourceKeep)};
	}

	static DataInputStream cut(byte[] bytes, int keep)
	{
		// Math.min stops copyOf from padding with zero bytes, so the stream ends where the record
		// does.
		return new DataInputStream(new ByteArrayInputStream(Arrays.copyOf(bytes, Math.min(keep, bytes.length))));
	}

	@Test
	public void fullRecordsReadAllFields() throws Exception
	{
		// 100 exceeds both lengths, so neither record is cut.
		DataInputStream[] in = records(100, 100);
		FileEntry file = FileEntry.read(in[0]);
		assertEquals("main.prc", file.name);
		assertEquals(4096, file.length);
		assertEquals(123456789L, file.lastModified);
		assertTrue(file.active);
		ResourceEntry resource = ResourceEntry.read(in[1]);
		assertEquals("extra", resource.name);
		assertEquals(987654321L, resource.timestamp);
	}

	@Test
	public void truncatedRecordsKeepTheFieldsReadSoFar() throws Exception
	{
		// file: name (10 bytes) and length (4) complete, lastModified cut; resource: name (7) only
		DataInputStream[] in = records(17, 10);
		FileEntry file = FileEntry.read(in[0]);
		assertEquals("main.prc", file.name);
		assertEquals(4096, file.length);
		// The three bytes left of lastModified are not assembled into a value: it and active keep
		// their defaults, and read is expected to return rather than throw.
		assertEquals(0, file.lastModified);
		assertFalse(file.active);
		ResourceEntry resource = ResourceEntry.read(in[1]);
		assertEquals("extra", resource.name);
		assertEquals(0, resource.timestamp);
	}
}
