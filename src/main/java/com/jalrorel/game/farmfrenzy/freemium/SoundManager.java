/*
 * Plays game sounds through one MediaPlayer per asset path, addressed by array index. Each player
 * is prepared at construction, and play() only seeks to the start. The seek-complete callback then
 * starts playback, and the completion callback seeks back to count down loops. The static pause
 * flag and the last index and loop count are shared with the application status callbacks: onStop
 * pauses every player and blocks play, and onStart lifts the block and replays the remembered
 * sound. A vibrator handle taken at construction serves the static vibrate call.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Vibrator;

import java.io.IOException;

public final class SoundManager implements AppCtrl.ApplicationStatusListener {

    private final static String DEBUG_TAG = "SOUND_MANAGER";
    public static boolean SoundIsOn = false;

    /**
     * Static, so it is shared by every instance; onStop sets it and onStart clears it, and while
     * it is set both play methods ignore requests.
     */
    private static boolean bPause = false;
    /**
     * MediaPlayer that handles its own seek, completion and prepared events to do looping; loops
     * counts the plays still to come, and -1 means endless.
     */
    private class MediaPlayerAdequate extends MediaPlayer implements MediaPlayer.OnSeekCompleteListener,
            MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
        
        private static final String DEBUG_TAG = "M_P_A";
        public int loops = 1;
        public boolean stateReady = false;
        public boolean stateStoped = false;
        
        /**
         * Prepares synchronously from the asset's offset and length, so the caller may close the
         * descriptor once this returns; the listeners are set before prepare is called.
         */
        public MediaPlayerAdequate( AssetFileDescriptor afd ) throws IOException {
            super();
            setDataSource( afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength() );
            setOnSeekCompleteListener( this );
            setOnCompletionListener( this );
            setOnPreparedListener( this );
            prepare();
        }
        
        /**
         * Does not start playback itself: it seeks to 0 and onSeekComplete starts it. Ignored
         * until onPrepared has run, after release, and while paused.
         */
        public void play( int iLoopCount ) {
            if( stateReady &&
                    !bPause )
            {
                loops = iLoopCount;
                stateStoped = false;
                seekTo( 0 );
            }
        }
        
        @Override
        public void onSeekComplete( MediaPlayer mPlayer ) {
            
            // A stop that lands between the seek and this callback must not restart the sound.
            if( stateStoped )
                return;
            
            try {
                Thread.sleep( 50 );
            } catch( Exception e ) {}
            
            try {
                mPlayer.start();
            } catch( Exception e ) {}
            
            try {
                Thread.sleep( 50 );
            } catch( Exception e ) {}
        }
        
        @Override
        public void onCompletion( MediaPlayer mPlayer ) {
            
            // Worked: play(3) sets loops to 3; the first two completions drop it to 2 and then 1
            // and restart, and the third sees 1 and ends, giving three plays in all. With -1 it
            // restarts forever, and a stopped player never restarts.
            if( (loops > 1 || loops == -1) &&
                    !stateStoped )
            {
                if( loops > 1 ) {
                    loops--;
                }
                mPlayer.seekTo( 0 );
            }
        }
        
        @Override
        public void onPrepared( MediaPlayer mPlayer ) {
            
            stateReady = true;
        }
        
        @Override
        public void release() {
            // Cleared before the real release so later play calls on this player are ignored.
            stateReady = false;
            super.release();
        }
    }
    
    /**
     * Static record of the latest play request, which onStart uses to resume; any stop clears
     * both, whatever index it was given.
     */
    private static int iLastSoundIndex = -1;
    private static int iLastLoopCount = -1;
    
    public MediaPlayerAdequate[] players;
    
    /**
     * Tried in this order by createPlayer, and the first extension that has an asset wins.
     */
    private static String[] FILE_EXTENSIONS = { ".ogg", ".mp3", ".mid" };
    private static final boolean STOP_STARTED = false;
    
    private static Vibrator vibrator = null;
    public static boolean VibraIsOn = false;
    
    public SoundManager( String[] paths, int playerCount ) {
        
        this( null, null, paths, playerCount, false );
    }

    public SoundManager( MIDlet midlet, Canvas canvas, String[] paths,
            int playerCount, boolean stop_started ) {

        super();
        
        // Registers for onStart/onStop; destroy removes the registration.
        AppCtrl.addApplicationStatusListener( this );
        
        // One slot per path; a slot stays null when no extension yields a working player.
        players = new MediaPlayerAdequate[ paths.length ];
        for( int i = 0; i < paths.length; ++i ) {
        	players[ i ] = createPlayer( paths[ i ] );
        }
        
        // Overwrites the static vibrator, so the last instance built supplies the handle for
        // vibrate.
        vibrator = (Vibrator) AppCtrl.context.getSystemService( Context.VIBRATOR_SERVICE );
    }
    
    public void destroy() {
        
        // Unregisters first; afterwards players is null, so any status callback that still arrives
        // does nothing.
        AppCtrl.removeApplicationStatusListener( this );
        
        vibrator = null;

        if( players != null ) {
            for( int i = 0; i < players.length; ++i ) {
                if( players[ i ] != null ) {
                    players[ i ].release();
                    players[ i ] = null;
                }
            }
            players = null;
        }
    }

    public MediaPlayerAdequate createPlayer( String fileName ) {

        MediaPlayerAdequate mPlayer = null;
        
        // try each known extension until one resolves to an asset
        for( int i = 0; i < FILE_EXTENSIONS.length; ++i )
        {
            AssetFileDescriptor afd = null;
            
            try {
            	
                afd = AppCtrl.getResourceAsAssetFileDescriptor( fileName + FILE_EXTENSIONS[ i ] );
                if( afd != null ) {
                    
                    mPlayer = new MediaPlayerAdequate( afd );
                    break;
                }
            } catch( Exception e ) {
                
                // A player that fails to build is logged and the next extension is tried; null is
                // returned when none works.
                e.printStackTrace();
                
                mPlayer = null;
            } finally {
                // Closed on every path; by this point the player has already taken its data
                // source.
                if( afd != null ) {
                    try {
                        afd.close();
                    } catch( IOException e ) {}
                }
            }
        }
        
        return mPlayer;
    }
    
    public boolean isPlayed( int index ) {

        return players[ index ].isPlaying();
    }

    public int play( int index, int loopCount ) {

        // Records the request even when sound is off or paused, so onStart can replay it. Returns
        // index when playback was asked for or is already running (no restart, loop count
        // unchanged), and -1 when paused, sound is off or the slot is null.
        iLastSoundIndex = index;
        iLastLoopCount = loopCount;
        
        if( !bPause && SoundIsOn &&
                players[ index ] != null ) {
            
            if( players[ index ].isPlaying() ) {
                
                return index;
            }
            
            try {
                players[ index ].play( loopCount );
                
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            return index;
        }
        
        return -1;
    }

    public void stop( int index ) {
        
        iLastSoundIndex = -1;
        iLastLoopCount = -1;
        
        MediaPlayerAdequate player = players[ index ];
        if( player != null ) {
            
            // Marking the player stopped keeps pending seek or completion callbacks from
            // restarting it; it pauses rather than calling MediaPlayer.stop, so the player stays
            // prepared and a later play can seek to 0.
            player.stateStoped = true;
            if( players[ index ].isPlaying() ) {
                
                players[ index ].pause();
            }
        }
    }
    
    public void stop() {
        
        stopAll();
    }

    private void stopAll() {
        
        for( int i = 0; i < players.length; ++i ) {
            
            stop( i );
        }
    }
    
    public static void vibrate( int milliseconds ) {
        
        // Does nothing unless VibraIsOn is set and a vibrator was obtained.
        if( VibraIsOn && vibrator != null ) {
            vibrator.vibrate( milliseconds );
        }
    }
    
    @Override
    public void onStart() {
        
        if( players != null ) {
        
	        bPause = false;
	        if( iLastSoundIndex > -1 ) {
	            
	            // onStop paused this player, so play finds it not playing and starts the sound
	            // again from the beginning with its saved loop count.
	            SoundManager.this.play( iLastSoundIndex, iLastLoopCount );
	        }
        }
    }
    
    @Override
    public void onStop() {
        
        if( players != null ) {
        	
	        // Set before pausing; a play call made meanwhile is blocked but still recorded for
	        // onStart.
	        bPause = true;
	        for( int i = 0; i < players.length; ++i ) {
	            
	            if( players[ i ] != null ) {
	                
	                players[ i ].stateStoped = true;
	                if( players[ i ].isPlaying() ) {
	                    
	                    players[ i ].pause();
	                }
	            }
	        }
        }
    }
    
    void stop_() {
        
        this.stop();
    }
    void play_( int soundNum, int repeats ) {
        this.play( soundNum, repeats );
    }

    public boolean isPlayed() {
        return false;
    }

    public void setPriority( String name ) {

    }
}
