/*
 * Plays short sounds by index from a SoundPool, with a cooldown per sound. init loads each name
 * plus .ogg into the pool and starts a Manager thread that counts the time array down every 100
 * ms. play fires a sound only when its entry has reached 0, then sets the entry to that sound's
 * maxTime. The caller's thread and the Manager both write the time array, and stopAll and
 * updateVolume treat a non-zero entry as a sound still sounding.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

import java.io.IOException;
import java.util.HashMap;

public class SoundPoolManager {
    private int[] sID;
    /**
     * Remaining cooldown in ms for each sound; 0 means it can be played.
     */
    private volatile int[] time;
    private int[] streamID;
    private String [] oggNames;
    private boolean enabled = true;
    /**
     * Cooldown in ms for each sound, indexed like the names and kept by reference.
     */
    private int[] maxTime;
    
    private SoundPool soundPool;
	private HashMap<Integer, Integer> soundPoolMap;
	private AudioManager  mgr;
	private float  volume;
	private Manager manager;
	
    public SoundPoolManager(String []oggNames, int[] maxTime) { //need maxTime
    	mgr = (AudioManager)AppCtrl.context.getSystemService(Context.AUDIO_SERVICE); 
    	// Starts at the music stream's current fraction of its maximum, e.g. 6 of 15 gives 0.4.
    	volume = (mgr.getStreamVolume(AudioManager.STREAM_MUSIC) / (float)mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
    	
    	sID = new int[oggNames.length];
    	time = new int[oggNames.length];
    	streamID = new int[oggNames.length];
    	this.oggNames = new String[oggNames.length];
    	
    	for(int i = 0; i < oggNames.length; i++){
    		Integer.valueOf(i);	
    		this.oggNames[i] = new String(oggNames[i]);
    		sID[i] = i;
    	}
    	
    	this.maxTime = maxTime;
    }

    public void reInit() {
        init();
    }
    
    public void init(){
    	if(enabled){
    		// Releases any earlier pool and thread first, so reInit does not leave a second
    		// Manager running.
    		release();
    		// At most 8 streams play at the same time.
    		soundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 100);
    		soundPoolMap = new HashMap<Integer, Integer>();

    		if ( sID != null ) {
    			for( int i = 0; i < sID.length; ++i ) {

    				AssetFileDescriptor afd = AppCtrl.getResourceAsAssetFileDescriptor(oggNames[i] + ".ogg");
    				Integer ind = soundPool.load(afd, 1);
    				if(afd != null){
    					try { afd.close(); } catch (IOException e) { }
    				}
    				soundPoolMap.put(i, ind);
    				// After init each sound is blocked for 1000 ms, which is ten Manager ticks.
    				time[i] = 1000;
    				gameMIDlet.Game.redrawInInit0(false);
    			}
    		}

    		manager = new Manager();
    		manager.setRunning(true);
    		manager.start();
    	}
    }
    
    public void release(){
    	if(soundPool != null){
    		soundPool.release();
    		soundPool = null;
    	}
    	
    	if(soundPoolMap != null){
    		soundPoolMap.clear();
    		soundPoolMap = null;
    	}
    	
    	if(manager != null){
    		// The thread ends after its current sleep; nothing waits for it.
    		manager.setRunning(false);	
    		manager = null;
    	}
    }
    
    public void play(int nSound) {
    	if(soundPool != null){
    		Integer ID = soundPoolMap.get(nSound);
    		// Ignored during the cooldown, e.g. with maxTime 500 a repeat call within about 500 ms
    		// is dropped. Loop 0 plays the sound once at normal rate.
    		if(ID != null && time[nSound] == 0){
    			streamID[nSound] = soundPool.play(ID, volume, volume, 1, 0, 1f);
    			time[nSound] = maxTime[nSound];
    		}
    	}
    }
    
    public void changeVolume(boolean isIncrease){ 	
    	// Steps by 0.1 and clamps to 0..1, then applies the value to sounds still within their
    	// cooldown.
    	if(isIncrease) volume += 0.1;
		else volume -= 0.1;
		
		if(volume > 1) volume = 1;
		if(volume < 0) volume = 0;
		
		updateVolume();
    }
    
    public void updateVolume(){
    	for(int i = 0; i < sID.length; i++){
    		if(time[i] > 0 && soundPool != null){
    			soundPool.setVolume(streamID[i], volume, volume);
    		}
    	}
    }
    
    public void stopAll(){
    	for(int i = 0; i < sID.length; i++){
    		if(time[i] > 0){
        		if(soundPool != null) soundPool.stop(streamID[i]);
        		// Clearing the cooldown lets a stopped sound play again at once.
        		time[i] = 0;
        	}
    	}
    }
    
    public void setEnabled(boolean state){
    	enabled = state;
    }
    
    // counts down the remaining block time of each sound
    class Manager extends Thread{
    	private volatile boolean isRun;
    	public void setRunning(boolean isRun){
    		this.isRun = isRun;
    	}
    	public void run(){
    		int delay = 100;
    		while(isRun){
    			for(int i = 0; i < time.length; i++){
        			// Worked: 250 becomes 150, then 50, then -50, which is clamped to 0 after
        			// three ticks.
        			if(time[i] > 0) time[i] -= delay;
        			if(time[i] < 0) time[i] = 0; 
    			}
    			
    			try { 
        			sleep(delay); 
        		} catch (InterruptedException e) { }
    		}
    	}
    }
}
