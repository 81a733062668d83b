package com.jalrorel.game.farmfrenzy.freemium;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * DataInputStream that reads what DataOutputStreamEx writes, plus whole streams and text lines.
 */
public class DataInputStreamEx extends DataInputStream {

	public DataInputStreamEx(InputStream in) {
		super(in);
	}

	public String readXUTF() throws IOException {
		return readBoolean() ? readUTF() : null;
	}

	public String[] readXUTFs() throws IOException {
		int n = readInt();
		if (n < 0) return null;
		String[] strings = new String[n];
		for (int i = 0; i < n; i++) strings[i] = readXUTF();
		return strings;
	}

	public XInt readXInt() throws IOException {
		return new XInt(readInt());
	}

	/**
	 * All bytes left in the stream.
	 */
	public byte[] readStreamToEnd() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = read(buf)) > 0) bytes.write(buf, 0, n);
		return bytes.toByteArray();
	}

	/**
	 * The next UTF-8 line without its LF or CR LF; null at the end of the stream.
	 */
	public String readLineToEnd() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		int c;
		while ((c = read()) != -1 && c != '\n') bytes.write(c);
		if (c == -1 && bytes.size() == 0) return null;
		String line = bytes.toString("UTF-8");
		return line.endsWith("\r") ? line.substring(0, line.length() - 1) : line;
	}
}
