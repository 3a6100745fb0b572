package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * State of the running application: the found dictionary, the message to show, the flow being
 * laid out and where it stands.
 */
final class Session
{
	static TextFlow activeFlow;
	static final Pager pager = new Pager();

	private static int scrollPosition;
	private static int state;
	private static String prcPath;
	private static String prcUrl;
	private static DictionaryMenu message;
	private static String messageText;
	private static String messageTitle;
	private static int skipCount;
	private static String pendingLink;

	static void setScrollPosition(int position)
	{
		scrollPosition = position;
	}

	static void setState(int value)
	{
		state = value;
	}

	static int getState()
	{
		return state;
	}

	static void setPrcPath(String path)
	{
		prcPath = path;
	}

	static String getPrcPath()
	{
		return prcPath;
	}

	static void setPrcUrl(String url)
	{
		prcUrl = url;
	}

	static String getPrcUrl()
	{
		return prcUrl;
	}

	/**
	 * The MIDlet property Extended-Mode: true widens the search for the dictionary.
	 */
	static boolean isExtendedMode()
	{
		MainMidlet midlet = MainMidlet.getMidlet();
		return midlet != null && "true".equals(midlet.getAppProperty("Extended-Mode"));
	}

	/**
	 * Stores state, url and path in the record store "session".
	 */
	static void commit()
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try
		{
			out.writeInt(state);
			out.writeUTF(prcUrl == null ? "" : prcUrl);
			out.writeUTF(prcPath == null ? "" : prcPath);
			store("session", bytes.toByteArray());
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Writes data as the one record of the named store.
	 */
	private static void store(String name, byte[] data)
	{
		try
		{
			RecordStore rs = RecordStore.openRecordStore(name, true);
			try
			{
				if (rs.getNumRecords() == 0)
					rs.addRecord(data, 0, data.length);
				else
					rs.setRecord(1, data, 0, data.length);
			}
			finally
			{
				rs.closeRecordStore();
			}
		}
		catch (RecordStoreException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * The file-system roots, such as "e/".
	 */
	static Vector getRoots()
	{
		Vector roots = new Vector();
		Enumeration e = FileSystemRegistry.listRoots();
		while (e.hasMoreElements())
			roots.addElement(e.nextElement());
		return roots;
	}

	/**
	 * The message screen shows either a menu or a plain text; setting one clears the other.
	 */
	static void setMessage(DictionaryMenu menu)
	{
		message = menu;
		messageText = null;
	}

	static DictionaryMenu getMessage()
	{
		return message;
	}

	static void setMessageText(String text)
	{
		messageText = text;
		message = null;
	}

	static String getMessageText()
	{
		return messageText;
	}

	static void setMessageTitle(String title)
	{
		messageTitle = title;
	}

	static String getMessageTitle()
	{
		return messageTitle;
	}

	/**
	 * Chunks of the article laid out in an earlier pass, passed over in the next.
	 */
	static void setSkipCount(int count)
	{
		skipCount = count;
	}

	static int getSkipCount()
	{
		return skipCount;
	}

	/**
	 * The label a followed link points to; the article is shown from there.
	 */
	static void setPendingLink(String label)
	{
		pendingLink = label;
	}

	static String getPendingLink()
	{
		return pendingLink;
	}

	static void putOffsets(int index, int[] offsets)
	{
		pager.put(index, offsets);
	}

	static boolean getOffsets(int index, int[] offsets)
	{
		return pager.get(index, offsets);
	}

	/**
	 * Stores the page offsets in the record store "offsets".
	 */
	static void saveOffsets()
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try
		{
			pager.write(new DataOutputStream(bytes));
			store("offsets", bytes.toByteArray());
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
}
