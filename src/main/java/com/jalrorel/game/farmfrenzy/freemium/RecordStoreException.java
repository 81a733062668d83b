package com.jalrorel.game.farmfrenzy.freemium;

/**
 * This is the generic exception thrown by RecordStore methods. It indicates
 * that a general exception occured in the record store operation.
 */
public class RecordStoreException extends Exception {
    
    /**
     * constructor wtih exception message
     */
    public RecordStoreException( String _strMessage ) {
        // Base type of every RecordStore exception, so one catch covers all of them.
        super( _strMessage );
    }
    
    /**
     * constructor for empty exception
     */
    public RecordStoreException() {
        super();
    }
}
