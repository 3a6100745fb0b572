// Replacement for the dictionary library's lib.text.base.DictionaryException: a failure with an error code.
package lib.text.base;

public final class DictionaryException extends RuntimeException
{
	private final int code;

	public DictionaryException(int code)
	{
		super("dictionary error " + code);
		this.code = code;
	}

	public int getCode()
	{
		return code;
	}
}
