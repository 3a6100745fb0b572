/*
 * Reads records from a .prc file through the file connection API. open skips the fixed header,
 * loads the record table into parallel arrays of ids, offsets and sizes, groups consecutive
 * records by resource type, then rewinds. readRecord finds a record by type and id, moves the
 * stream there and copies the record's bytes into a RecordBuffer. The position field tracks the
 * stream offset, so forward seeks skip ahead and backward seeks rewind, using mark and reset when
 * supported or by reopening the file.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.file.FileConnection;

import lib.text.base.DictionaryException;
import lib.text.base.RecordBuffer;
import lib.text.base.ResourceReader;
import lib.text.base.StreamUtil;

public final class PrcReader implements ResourceReader
{
	private boolean opened = false;

	private int fileSize;

	private DataInputStream stream;
	private FileConnection connection;
	private String path;
	private long position;

	private int recordCount;

	/**
	 * resourceTypes[k] is the type of the k-th run of same-type records and resourceIndexes[k] is
	 * its first record index; a run ends where the next one begins, or at recordCount.
	 */
	private int[] resourceTypes;

	private int[] resourceIndexes;

	private int[] recordIds;

	private int[] recordOffsets;

	private int[] recordSizes;

	public final void open(String base, String prcName)
	{
		if (!base.endsWith("/"))
			base += "/";

		path = new StringBuffer()
			.append(base)
			.append(prcName)
			.append(".prc")
			.toString();
		
		try
		{
			connection = (FileConnection)javax.microedition.io.Connector.open(path,
					javax.microedition.io.Connector.READ);

			stream = connection.openDataInputStream();

			fileSize = (int) connection.fileSize();

			// Marking the whole file lets rewind return to the start with reset.
			if (stream.markSupported())
				stream.mark(fileSize);

			final long HeaderSize = 76;

			if (!skipBytes(stream, HeaderSize))
				throw new DictionaryException(516);

			recordCount = StreamUtil.readWord(stream);

			recordIds = new int[recordCount];
			recordOffsets = new int[recordCount];
			recordSizes = new int[recordCount];

			Vector resourceTypes = new Vector(MaxResourceTypeCount);
			Vector resourceIndexes = new Vector(MaxResourceTypeCount);
			int currentType = -1;

			for (int i = 0; i < recordCount; i++)
			{
				int recordResType = StreamUtil.readDword(stream);
				// A new group starts whenever the type changes, so a type that appears in two
				// separate runs gets two groups.
				if (i == 0 || recordResType != currentType)
				{
					resourceTypes.addElement(new Integer(recordResType));
					currentType = recordResType;
					resourceIndexes.addElement(new Integer(i));
				}

				recordIds[i] = StreamUtil.readWord(stream);

				recordOffsets[i] = StreamUtil.readDword(stream);

				// Sizes come from the next record's offset, and the last record runs to the end of
				// the file; e.g. offsets 100 and 250 in a 400-byte file give sizes 150 and 150.
				if (i > 0)
					recordSizes[i-1] = recordOffsets[i] - recordOffsets[i-1];
			}

			recordSizes[recordCount-1] = fileSize - recordOffsets[recordCount-1];

			this.resourceTypes = new int[resourceTypes.size()];
			this.resourceIndexes = new int[resourceTypes.size()];
			for (int i = 0; i < this.resourceTypes.length; i++)
			{
				this.resourceTypes[i] = ((Integer)resourceTypes.elementAt(i)).intValue();
				this.resourceIndexes[i] = ((Integer)resourceIndexes.elementAt(i)).intValue();
			}
			
			rewind();
		}
		catch (SecurityException e1)
		{
			e1.printStackTrace();
			throw new DictionaryException(516);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			throw new DictionaryException(516);
		}

		opened = true;
	}

	public final void readRecord(RecordBuffer obj, String name, int recordIndex)
	{
		if (!opened)
			throw new DictionaryException(515);

		// four-character resource type packed big-endian into an int
		int resType = ((name.charAt(0)&0x00FF)<<24)+
			((name.charAt(1)&0x00FF)<<16)+
			((name.charAt(2)&0x00FF)<<8)+
			(name.charAt(3)&0x00FF);

		try
		{
			for (int i = 0; i < resourceTypes.length; i++)
				if (resourceTypes[i] == resType)
				{
					int firstRes = resourceIndexes[i],
						lastRes = (i < resourceTypes.length-1) ?
							resourceIndexes[i+1] : recordCount,
						j;
					
					for (j = firstRes; j < lastRes; j++)
					{
						if (recordIds[j] != recordIndex)
							continue;
						
						int position = recordOffsets[j];
						// Forward targets are reached by skipping; a target at or behind the
						// current position rewinds and skips from zero.
						if (this.position < position)
						{
							if (!skipBytes(stream, position - this.position))
								throw new DictionaryException(516);
						}
						else
						{
							rewind();
							
							if (!skipBytes(stream, position))
								throw new DictionaryException(516);
						}
						
						// With a null buffer the call only seeks.
						if (obj == null)
							return;
						
						obj.length = recordSizes[j];

						// The buffer is reused when it is large enough, so data may be longer than
						// length.
						if (obj.data == null || obj.length > obj.data.length)
							obj.data = new byte[obj.length];

						int total = 0;
						// Reads in chunks of at most 1024 bytes until the record is complete or
						// the stream ends; a short read fails only after position has been
						// updated.
						for (int count = -1; (count = stream.read(obj.data, total, 
								Math.min(recordSizes[j] - total, 1024))) != -1;)
						{
							total += count;
							if (total >= recordSizes[j])
								break;
						}
						
						this.position += total;
						
						if (total != recordSizes[j])
							throw new DictionaryException(516);
	
						return;
					}
				}
			
			// Reached when no group of this type holds the id.
			throw new DictionaryException(516);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			throw new DictionaryException(516);
		}
	}

	private void rewind() throws IOException {
		try {
			// When reset is unavailable, the file is closed and reopened, which also puts the
			// stream back at offset 0.
			if (stream.markSupported()) {
	
				stream.reset();
			} else {
	
				try {
					if (connection != null)
						connection.close();
				} catch (IOException ex) {
				}
	
				try {
					if (stream != null)
						stream.close();
				} catch (IOException ex) {
				}
	
				try {
					connection = (FileConnection) javax.microedition.io.Connector
							.open(path, javax.microedition.io.Connector.READ);
	
					stream = connection.openDataInputStream();
				} catch (IOException ex) {
					ex.printStackTrace();
					throw new DictionaryException(516);
				}
			}

			position = 0;
		} catch (SecurityException ex) {
			ex.printStackTrace();
			throw new DictionaryException(516);
		}
	}

	public final void close2()
	{
		if (stream == null)
			return;
		
		try
		{
			stream.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		if (connection == null)
			return;

		try
		{
			connection.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	private boolean skipBytes(InputStream stream, long count) throws IOException {
		
		// Both modes add the bytes consumed to the position field, so later seeks stay in step;
		// the stream parameter shadows the field of the same name.
		if (!Config.skipByReading) {
			
			do {
				
				long skipped = stream.skip(count);
				position += skipped;
				// A skip of zero bytes is treated as reaching the end of the file.
				if (skipped == 0)
					return false;
		
				count -= skipped;
			} while (count > 0);
			
		} else {
			
			// read into a scratch buffer instead of calling skip()
			long skipped = 0;
			do {
		
				// Large counts are handled in int-sized steps, and each step reads at most 1024
				// bytes at a time; e.g. skipping 3000 bytes reads 1024, 1024 and 952.
				int toSkip = count > Integer.MAX_VALUE ? 
						Integer.MAX_VALUE  :
							(int) count;
				int actuallySkipped = 0;
				int read;
				byte[] buffer = new byte[Math.min(toSkip, 1024)];
				// The end of the stream before count bytes is reported as failure.
				while ((read = stream.read(buffer, 0, Math.min(toSkip - actuallySkipped, 1024))) >= 0
						&& (actuallySkipped += read) < toSkip)
					;
				if (read < 0) {
					position += skipped + actuallySkipped;
					return false;
				}
				
				skipped += toSkip;
				count -= toSkip;
	
			} while (count > 0);
			
			position += skipped;
		}
		
		return true;
	}
	
	private static final int MaxResourceTypeCount = 10;
}
