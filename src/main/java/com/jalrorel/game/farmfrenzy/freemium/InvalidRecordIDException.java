package com.jalrorel.game.farmfrenzy.freemium;

/**
 * RecordStoreException subtype for an invalid record id, created with or without a message.
 */
public class InvalidRecordIDException
    extends RecordStoreException
{
    public InvalidRecordIDException (String message)
    {
        super(message);
    }
    
    public InvalidRecordIDException ()
    {
        super();
    }
}
