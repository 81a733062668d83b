/*
 * Opens a connection by passing the address and access mode unchanged to Connector.open.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import java.io.IOException;

public final class Http {
    public static final Connection openConnection(String s, int mode) throws IOException {
        return Connector.open(s, mode);
    }
}
