package com.jalrorel.game.farmfrenzy.freemium;

/**
 * Thrown when opening with create disabled and no info file exists.
 */
public class RecordStoreNotFoundException extends RecordStoreException {
    
    /**
     * constructor wtih exception message
     */
    public RecordStoreNotFoundException( String _strMessage ) {
        super( _strMessage );
    }
    
    /**
     * constructor for empty exception
     */
    public RecordStoreNotFoundException() {
        super();
    }
}
