package unnamed;

/**
 * Settings of the application.
 */
final class Config
{
	/**
	 * Skip within a file by reading, for streams whose skip() does not move.
	 */
	static boolean skipByReading = false;
	static String mainPrcName = "main";
	static String extraPrcName = "extra";
	/**
	 * When set, the extra dictionary file must lie beside the main one.
	 */
	static String extraDictId = "";
	/**
	 * Version of the dictionary on the device; the catalogue does not offer it again.
	 */
	static int localVersion = 3;
	/**
	 * Free memory in bytes that text layout keeps in reserve.
	 */
	static int memoryReserve = 32 * 1024;
	/**
	 * Set at start from the display.
	 */
	static int screenWidth;
	static int defaultFontSize = 11;
	static int secondaryFontSize = 9;
	static int tertiaryFontSize = 13;
}
