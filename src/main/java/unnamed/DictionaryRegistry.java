package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * The catalogue of downloadable dictionaries, read from the resource /catalogue.dat on first use.
 * The direction picker releases the list (removeAllElements) when it is left, so an emptied list
 * is read again on the next getInstance.
 */
final class DictionaryRegistry
{
	private static final String RESOURCE = "/catalogue.dat";
	private static DictionaryRegistry instance;

	/**
	 * The catalogue's LocalizedInfo blocks; empty when the resource cannot be read.
	 */
	Vector dictionaries = new Vector();

	private void load()
	{
		InputStream stream = getClass().getResourceAsStream(RESOURCE);
		if (null == stream)
		{
			System.out.println("Catalogue " + RESOURCE + " not found");
			return;
		}
		DataInputStream in = new DataInputStream(stream);
		try
		{
			DocumentData data = new DocumentData();
			data.read(in);
			dictionaries = data.blocks;
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				in.close();
			}
			catch (IOException e)
			{
			}
		}
	}

	static synchronized DictionaryRegistry getInstance()
	{
		if (null == instance)
		{
			instance = new DictionaryRegistry();
		}
		if (instance.dictionaries.isEmpty())
		{
			instance.load();
		}
		return instance;
	}

	/**
	 * Groups the digits in threes with commas: 12500 gives "12,500".
	 */
	static String formatCount(int count)
	{
		String digits = String.valueOf(Math.abs((long)count));
		StringBuffer out = new StringBuffer(digits.length() + 4);
		if (count < 0)
		{
			out.append('-');
		}
		for (int i = 0; i < digits.length(); i++)
		{
			if (i > 0 && (digits.length() - i) % 3 == 0)
			{
				out.append(',');
			}
			out.append(digits.charAt(i));
		}
		return out.toString();
	}
}
