package com.jalrorel.game.farmfrenzy.freemium;

/**
 * Thrown by calls made with no open outstanding, including one close too many.
 */
public class RecordStoreNotOpenException extends RecordStoreException {
    
    /**
     * constructor wtih exception message
     */
    public RecordStoreNotOpenException( String _strMessage ) {
        super( _strMessage );
    }
    
    /**
     * constructor for empty exception
     */
    public RecordStoreNotOpenException() {
        super();
    }
}
