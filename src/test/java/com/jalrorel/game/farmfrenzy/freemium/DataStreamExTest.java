/*
 * Round-trips values through DataOutputStreamEx and DataInputStreamEx, including null strings,
 * null array elements, empty strings and null arrays. The reader must consume exactly what was
 * written and then reach end of stream. A second test checks line reading and reading the rest of
 * a stream.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.Test;

public class DataStreamExTest {

	@Test
	public void whatTheWriterWritesTheReaderReadsBack() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStreamEx out = new DataOutputStreamEx(bytes);
		// A non-Latin word checks that multi-byte characters survive the round trip.
		out.writeXUTF("Ферма");
		out.writeXUTF(null);
		out.writeXUTFs(new String[] { "a", null, "" });
		out.writeXUTFs(null);
		out.writeXInt(new XInt(-7));
		out.writeInt(42);

		DataInputStreamEx in = new DataInputStreamEx(new ByteArrayInputStream(bytes.toByteArray()));
		assertEquals("Ферма", in.readXUTF());
		assertNull(in.readXUTF());
		assertArrayEquals(new String[] { "a", null, "" }, in.readXUTFs());
		assertNull(in.readXUTFs());
		assertEquals(-7, in.readXInt().get());
		assertEquals(42, in.readInt());
		// -1 here shows that the reader used every written byte, with none left over.
		assertEquals(-1, in.read());
	}

	@Test
	public void linesEndAtNullAndTheRestIsReadWhole() throws IOException {
		// Lines end in "\r\n" and "\n", and the last has no terminator; the bare "\n" gives an
		// empty line, which must differ from the null at end of stream.
		DataInputStreamEx in = new DataInputStreamEx(new ByteArrayInputStream("k: v\r\n\nlast".getBytes("UTF-8")));
		assertEquals("k: v", in.readLineToEnd());
		assertEquals("", in.readLineToEnd());
		assertEquals("last", in.readLineToEnd());
		assertNull(in.readLineToEnd());

		// Byte values cycle through the byte range, and reading one byte first checks that
		// readStreamToEnd returns only what remains: 19999 bytes.
		byte[] big = new byte[20000];
		for (int i = 0; i < big.length; i++) big[i] = (byte) i;
		in = new DataInputStreamEx(new ByteArrayInputStream(big));
		in.readByte();
		byte[] rest = in.readStreamToEnd();
		assertEquals(big.length - 1, rest.length);
		// Matching the last byte shows the tail was not cut off.
		assertEquals(big[big.length - 1], rest[rest.length - 1]);
	}
}
