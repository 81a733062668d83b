package com.jalrorel.game.farmfrenzy.freemium;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A Connection that can also open its data as a plain InputStream or a DataInputStream; either may
 * throw IOException.
 */
public interface InputConnection extends Connection {
    DataInputStream openDataInputStream() throws IOException;
    InputStream openInputStream() throws IOException;
}
