package co.zendelix;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiManager.WifiLock;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.io.IOException;

public class AudioEnabledApplication extends Application {
public MediaPlayer audioPlayer;
public int trackNumber = -1;
public boolean settingTrack = false;
private WifiLock wifiLock;
private int seek = 0;
private int pausedForCall = 0;
private boolean gotAudio = false;
private volatile boolean prepared = false;
private boolean listening = false;
	
	@Override
	public void onCreate() {
		super.onCreate();
		setUpAudioPlayer();
	}
	public int getSeek() { return seek; }

	public void phoneState()
	{
		TelephonyManager mgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		PhoneStateListener phoneStateListener = new PhoneStateListener() {
			@Override
			public void onCallStateChanged(int state, String incomingNumber) {
				if (audioPlayer != null) {
                    // Playback pauses while the phone rings or a call is active, and the position
                    // is saved in seek; pausedForCall == 1 marks that this listener caused the
                    // pause, so playback resumes when the phone returns to idle.
                    if (state == TelephonyManager.CALL_STATE_RINGING) { // Phone is ringing
                    	if (audioPlayer.isPlaying())
                        {
                        	seek = audioPlayer.getCurrentPosition();
                        	audioPlayer.pause();
                        	pausedForCall = 1;
                        }
                    } else if (state == TelephonyManager.CALL_STATE_IDLE) { // Phone is "IDLE" state
                    	if (pausedForCall == 1)
                        {
                        	audioPlayer.seekTo(seek);
                        	audioPlayer.start();
                        	pausedForCall = 0;
                        }
                    } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) { // phone is offhook
                        if (audioPlayer.isPlaying())
                        {
                        	seek = audioPlayer.getCurrentPosition();
                        	audioPlayer.pause();
                        	pausedForCall = 1;
                        }
                    }
                }
				super.onCallStateChanged(state, incomingNumber);
			}
        };
        // Only the first call to toggleAudio registers its listener; it serves for the life of the
        // application.
        if (mgr != null && !listening) {
        	mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        	listening = true;
        }
	}

	public void prepareAudio(String audioUrl, final int trackNumber)
	{
		// Asking for the track that is already loaded does nothing, which keeps its position and
		// preparation state.
		if (this.trackNumber != trackNumber)
		{
			audioPlayer.stop();
			audioPlayer.release();
			audioPlayer = new MediaPlayer();
			// Set up like the first player, so the new track also plays on while the phone sleeps.
			audioPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
			audioPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			this.trackNumber = trackNumber;
			//A newly prepared track starts at 0
			seek = 0;
			try {
				settingTrack = true;
				// prepared becomes true only in the async callback; until then toggleAudio delays
				// start until preparation finishes.
				prepared = false;
				audioPlayer.setDataSource(audioUrl);
				audioPlayer.prepareAsync();
				audioPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					public void onPrepared(MediaPlayer mp) {
						prepared = true;
					}
				});
				settingTrack = false;
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// settingTrack is still true only when setting the track failed: the new player then
				// holds no track, so the next request for one prepares it again.
				if (settingTrack) {
					settingTrack = false;
					this.trackNumber = -1;
				}
			}
		}
	}
	
	public boolean toggleAudio()
	{		
		phoneState();
		final boolean playing = audioPlayer.isPlaying();
		if (playing == false)
		{
			// If the track is not ready yet, the listener is replaced so that playback starts from
			// seek once preparation completes.
			if (prepared == false)
			{
				audioPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					public void onPrepared(MediaPlayer mp) {
						prepared = true;
			        	audioPlayer.seekTo(seek);
						audioPlayer.start();
					}
				});
			}
			else {
	        	audioPlayer.seekTo(seek);
				audioPlayer.start();
			}
		}
		else {
			pauseAudio();
		}
		// This returns the state before the toggle, so true means playback was just paused.
		return playing;
	}
	
	public void setUpAudioPlayer()
	{
		audioPlayer = new MediaPlayer();
        audioPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);//keep playing audio in background or if phone sleeps
        audioPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        
        WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
	    // The wifi lock is acquired once for the whole life of the application so streaming
	    // survives the screen turning off; it is never released here.
	    wifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL, "mylock");
	    wifiLock.acquire();
	}
	
	public void pauseAudio()
	{
		// The position is saved before pausing so that a later start can seekTo it.
		seek = audioPlayer.getCurrentPosition();
		audioPlayer.pause();
	}
	
	public boolean isPlayingThisTrack(int trackNumber)
	{
		if (this.trackNumber == trackNumber)
		{
			return audioPlayer.isPlaying();
		}
		else {
			return false;
		}
	}
	
	public int nowPlaying() {
		if (audioPlayer.isPlaying()) {
			// -1 means nothing is playing, the same value trackNumber starts with.
			return trackNumber;
		}
		else {
			return -1;
		}
	}
	
	public void toggleGotAudio()
	{
		gotAudio = !gotAudio;
	}
}
