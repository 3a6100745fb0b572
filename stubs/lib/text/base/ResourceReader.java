// Replacement for the dictionary library's lib.text.base.ResourceReader: reads typed records of a resource file.
package lib.text.base;

public interface ResourceReader
{
	/**
	 * Opens prcName + ".prc" in the folder URL base.
	 */
	void open(String base, String prcName);

	/**
	 * Reads the record of the four-letter type name with the given index into obj.
	 */
	void readRecord(RecordBuffer obj, String name, int recordIndex);

	void close2();
}
