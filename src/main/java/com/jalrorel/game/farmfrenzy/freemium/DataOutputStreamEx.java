package com.jalrorel.game.farmfrenzy.freemium;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * DataOutputStream that also writes null strings, string arrays and XInt; DataInputStreamEx reads
 * them back.
 */
public class DataOutputStreamEx extends DataOutputStream {

	public DataOutputStreamEx(OutputStream out) {
		super(out);
	}

	/**
	 * A flag for null, then the string as writeUTF writes it.
	 */
	public void writeXUTF(String s) throws IOException {
		writeBoolean(s != null);
		if (s != null) writeUTF(s);
	}

	/**
	 * The length (-1 for null), then each string as writeXUTF writes it.
	 */
	public void writeXUTFs(String[] strings) throws IOException {
		writeInt(strings == null ? -1 : strings.length);
		if (strings != null)
			for (int i = 0; i < strings.length; i++) writeXUTF(strings[i]);
	}

	public void writeXInt(XInt x) throws IOException {
		writeInt(x.get());
	}
}
