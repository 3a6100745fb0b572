/*
 * Writes a document header of two version ints and four strings to a data stream, then a
 * count-prefixed list of LocalizedInfo blocks, and reads the same layout back. Decoding each block
 * is left to LocalizedInfo.read. read must consume the header fields in the order write emits
 * them: version, versionMajor, title, author, source, comment.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import lib.gui.core.StreamUtils;

public final class DocumentData {
	int versionMajor;
	int version;
	String title;
	String author;
	Vector blocks;
	String source;
	String comment;
	String note;

	/**
	 * Each block goes out as version, flags, a one-byte map count followed by UTF key/value pairs,
	 * title, locale, entryCount and the primary section. The optional secondary section comes
	 * last.
	 */
	public final void write(DataOutputStream out) throws IOException {
		out.writeInt(this.version);
		out.writeInt(this.versionMajor);
		StreamUtils.writeString(out, this.title);
		StreamUtils.writeString(out, this.author);
		StreamUtils.writeString(out, this.source);
		StreamUtils.writeString(out, this.comment);
		out.writeInt(blocks.size());
		for (int i = 0; i < blocks.size(); i++) {
			LocalizedInfo elem = (LocalizedInfo) blocks.elementAt(i);
			out.writeInt(elem.version);
			out.writeInt(elem.flags);
			out.writeByte(elem.strings.size());
			Enumeration keys = elem.strings.keys();
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				out.writeUTF(key);
				out.writeUTF((String) elem.strings.get(key));
			}
			StreamUtils.writeString(out, elem.title);
			StreamUtils.writeString(out, elem.locale);
			out.writeInt(elem.entryCount);
			elem.primarySection.write(out);
			// Optional second content block is preceded by a presence flag
			if (elem.secondarySection != null) {
				out.writeBoolean(true);
				elem.secondarySection.write(out);
			} else {
				out.writeBoolean(false);
			}
		}
	}

	public final void read(DataInputStream in) throws IOException {
		this.version = in.readInt();
		this.versionMajor = in.readInt();
		this.title = StreamUtils.readString(in);
		this.author = StreamUtils.readString(in);
		this.source = StreamUtils.readString(in);
		this.comment = StreamUtils.readString(in);
		int blocksCount = in.readInt();
		// An existing Vector is cleared and reused, so each read replaces the blocks already held
		// instead of appending to them.
		if (this.blocks == null) {
			this.blocks = new Vector(blocksCount);
		} else {
			this.blocks.removeAllElements();
		}
		for (int i = 0; i < blocksCount; i++) {
			LocalizedInfo elem = new LocalizedInfo();
			elem.read(in);
			this.blocks.addElement(elem);
		}
	}
}
