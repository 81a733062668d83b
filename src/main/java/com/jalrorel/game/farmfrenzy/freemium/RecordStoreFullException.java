package com.jalrorel.game.farmfrenzy.freemium;

/**
 * Subclass of RecordStoreException; catching the base type also catches this.
 */
public class RecordStoreFullException extends RecordStoreException {
    
    /**
     * constructor wtih exception message
     */
    public RecordStoreFullException( String _strMessage ) {
        super( _strMessage );
    }
    
    /**
     * constructor for empty exception
     */
    public RecordStoreFullException() {
        super();
    }
}
