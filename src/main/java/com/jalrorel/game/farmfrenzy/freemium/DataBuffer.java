/*
 * Fixed-capacity little-endian byte buffer with one cursor, ptr, shared by reads and writes, so
 * callers reposition with setPos between writing and reading. size records the furthest point any
 * write reached. Arrays are stored as an unsigned 16-bit count followed by the elements, with a
 * count of 0 standing for null. Strings are stored as their byte arrays.
 */
package com.jalrorel.game.farmfrenzy.freemium;

public class DataBuffer 
{
	private byte[] data;
	private int maxSize;
	
	/**
	 * Grows only when a write passes the old end, so overwriting earlier bytes leaves it
	 * unchanged.
	 */
	public int size;
	/**
	 * Index of the next byte to read or write; starts at 0.
	 */
	public int ptr;

	public DataBuffer(int mSize) 
	{
		size = 0;
		data = new byte[mSize];		
		maxSize = mSize;
	}

	public DataBuffer(byte b[]) 
	{
		// Uses the caller's array directly, so later writes change that array.
		data = b;
		size = b.length;
		maxSize = size;
	}
	
	/**
	 * Returns a copy of the first size bytes, or null when nothing has been written.
	 */
	public byte[] getData() 
	{
		if (size == 0) 
		{
			return null;
		} 
		else 
		{
			byte[] out = new byte[size];
			System.arraycopy(data, 0, out, 0, size);
			return out;
		}
	}
	
	public void setPos(int nPos) 
	{
		// Positions at or above capacity are ignored, leaving ptr where it was.
		if (nPos < maxSize) 
		{
			ptr = nPos;
		}
	}

	public int getSize() 
	{
		return size;
	}

	public int read() 
	{
		// Masking gives an unsigned value: the byte -1 reads as 255.
		return data[ptr++] & 0xFF;
	}

	public byte readByte() 
	{
		return (byte) read();
	}

	public boolean readBoolean() 
	{
		return read() != 0;
	}
	
	public short readShort() 
	{
		// Java evaluates the operands left to right, so the first byte read is the low one: bytes
		// 0x34,0x12 give 0x1234.
		return (short) ((read() | (read() << 8)));
	}

	public int readInt() 
	{
		return read() | (read() << 8) | (read() << 16) | (read() << 24) ;
	}

	public long readLong() 
	{
		long result0 = read();
		// The cast to long must come before the shift; shifting an int by 32 or more uses only the
		// low five bits of the count and would misplace the bytes.
		long result1 = (long) read() << 8;
		long result2 = (long) read() << 16;
		long result3 = (long) read() << 24;
		long result4 = (long) read() << 32;
		long result5 = (long) read() << 40;
		long result6 = (long) read() << 48;
		long result7 = (long) read() << 56;
		return result0 | result1 | result2 | result3 | result4 | result5 | result6 | result7;
	}

	public byte[] readArray() 
	{
		try {
			// The count is read as unsigned 0 to 65535. Any exception while reading, such as
			// running past the data, returns null and leaves ptr wherever it stopped.
			int count = (int) readShort() & 0xFFFF;
			if (count == 0) 
			{
				return null;
			} 
			else 
			{
				byte nn[] = new byte[count];
				for (int i = 0; i < count; i++) 
				{
					nn[i] = (byte) read();
				}
				return nn;
			}
		} 
		catch (Exception ex) 
		{
			return null;
		}
	}
	
	public short[] readShortArray() 
	{
		// Unlike readArray, exceptions here propagate to the caller.
		int count = (int) readShort() & 0xFFFF;
		if (count == 0) 
		{
			return null;
		} 
		else 
		{
			short[] nn = new short[count];
			for (int i = 0; i < count; i++) 
			{
				nn[i] = readShort();
			}
			return nn;
		}
	}

	public int[] readIntArray() 
	{
		int count = (int) readShort() & 0xFFFF;
		if (count == 0) 
		{
			return null;
		} 
		else 
		{
			int[] nn = new int[count];
			for (int i = 0; i < count; i++) 
			{
				nn[i] = readInt();
			}
			return nn;
		}
	}

	public String readString() 
	{
		// Decoded with the platform default charset, as write(String) encodes.
		byte[] bytes = readArray();
		// an empty string is stored as a zero-length array
		return bytes == null ? "" : new String(bytes);
	}

	public void write(byte b) 
	{
		// Bytes at or past capacity are dropped without any error.
		if (ptr < maxSize) 
		{
			data[ptr++] = b;
			if (ptr > size) 
			{
				size = ptr;
			}
		}
	}

	public void write(boolean b) 
	{
		if (b) 
		{
			write((byte)1);
		} 
		else 
		{
			write((byte)0);
		}
	}

	public void write(short value) 
	{
		// Low byte first, the order readShort expects.
		write((byte) (value & 0xFF));
		write((byte) ((value >> 8) & 0xFF));
	}

	public void write(int value) 
	{
		write((byte) (value & 0xFF));
		write((byte) ((value >> 8) & 0xFF));
		write((byte) ((value >> 16) & 0xFF));
		write((byte) ((value >> 24) & 0xFF));
	}
	
	public void write(long value) 
	{
		write((byte) (value & 0xFF));
		write((byte) ((value >> 8) & 0xFF));
		write((byte) ((value >> 16) & 0xFF));
		write((byte) ((value >> 24) & 0xFF));
		write((byte) ((value >> 32) & 0xFF));
		write((byte) ((value >> 40) & 0xFF));
		write((byte) ((value >> 48) & 0xFF));
		write((byte) ((value >> 56) & 0xFF));
	}

	public void write(byte[] value) 
	{
		if (value == null) 
		{
			write((short) 0);
		} 
		else 
		{
			// The length is cast to short: 40000 is stored as -25536 and reads back as 40000
			// through the 0xFFFF mask, but 65536 is stored as 0 and reads back as null. A null
			// array and an empty one are stored alike.
			write((short) value.length);
			for (int i = 0; i < value.length; i++) 
			{
				write((byte) value[i]);
			}
		}
	}
	
	public void write(short[] value) 
	{
		if (value == null) 
		{
			write((short) 0);
		} 
		else 
		{
			write((short) value.length);
			for (int i = 0; i < value.length; i++) 
			{
				write(value[i]);
			}
		}
	}

	public void write(int[] value) 
	{
		if (value == null) 
		{
			write((short) 0);
		} 
		else 
		{
			write((short) value.length);
			for (int i = 0; i < value.length; i++) 
			{
				write(value[i]);
			}
		}
	}
	
	public void write(String value) 
	{
		// Encodes with the platform default charset; an empty string writes a zero count, which
		// readString turns back into "".
		write(value.getBytes());
	}
}
