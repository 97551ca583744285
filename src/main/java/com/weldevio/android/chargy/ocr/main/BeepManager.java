/*
 * Plays a short beep from a raw sound resource through a MediaPlayer on the music stream. The
 * one-argument constructor goes through updatePrefs and loads beep_ios at volume 0.4. The
 * two-argument constructor goes through updatePrefs2 and loads beep_donut at 0.8, and ignores any
 * exception that path throws. The volume is a static field set just before the player is built, so
 * it is shared by all instances. playBeepSoundAndVibrate only starts the player if one was built.
 */
package com.weldevio.android.chargy.ocr.main;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;

import com.weldevio.android.chargy.R;

import java.io.IOException;

public final class BeepManager {

	private static final String TAG = BeepManager.class.getSimpleName();

	private static float BEEP_VOLUME = 0.4f;	
	private final Activity activity;
	private MediaPlayer mediaPlayer;
	private boolean playBeep;
	public BeepManager(Activity activity) {
		this.activity = activity;
		this.mediaPlayer = null;
		updatePrefs();			
	}
	
	public BeepManager(Activity activity, boolean testBeep) {
		this.activity = activity;
		this.mediaPlayer = null;
		
		try{
			updatePrefs2();			
		}
		catch(Exception e){
			
		}
	}	
	

	/**
	 * Returns null when the resource cannot be read or prepared, which leaves
	 * playBeepSoundAndVibrate silent. prepare runs synchronously, so the player is ready to start
	 * on return.
	 */
	private static MediaPlayer buildMediaPlayer(Context activity) {
		MediaPlayer mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		// When the beep has finished playing, rewind to queue up another one.
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer player) {
				player.seekTo(0);
			}
		});

		AssetFileDescriptor file = activity.getResources().openRawResourceFd(
				R.raw.beep_ios);
		try {
			mediaPlayer.setDataSource(file.getFileDescriptor(),
					file.getStartOffset(), file.getLength());
			file.close();
			mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
			mediaPlayer.prepare();
		} catch (IOException ioe) {
			
			mediaPlayer = null;
		}
		return mediaPlayer;
	}

	private static MediaPlayer buildMediaPlayer2(Context activity) {
		MediaPlayer mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		// When the beep has finished playing, rewind to queue up another one.
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer player) {
				player.seekTo(0);
			}
		});

		AssetFileDescriptor file = activity.getResources().openRawResourceFd(
				R.raw.beep_donut);
		try {
			mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
			file.close();
			mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
			mediaPlayer.prepare();
		} catch (IOException ioe) {
			
			mediaPlayer = null;
		}
		
		return mediaPlayer;
	}
	
	/**
	 * Both the stored preference (false when absent) and a normal ringer mode are needed; silent
	 * or vibrate mode turns the beep off.
	 */
	private static boolean shouldBeep(SharedPreferences prefs, Context activity) {
		boolean shouldPlayBeep = prefs.getBoolean("preferences_play_beep", false);
		if (shouldPlayBeep) {
			// See if sound settings overrides this
			AudioManager audioService = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
			if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
				shouldPlayBeep = false;
			}
		}
		return shouldPlayBeep;
	}

	public final void playBeepSoundAndVibrate() {
		if(playBeep && mediaPlayer != null)
			mediaPlayer.start();
	}
	
	/**
	 * Builds a player only when none exists, so later calls change BEEP_VOLUME but not the volume
	 * of the player already built.
	 */
	public final void updatePrefs() {
		
		BEEP_VOLUME = 0.40f;
		
		PreferenceManager.getDefaultSharedPreferences(activity);
		this.playBeep = true;		
		if (playBeep && mediaPlayer == null) {
			// Play on the music stream.
			activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = buildMediaPlayer(activity);
		}		
	}
	
	/**
	 * Same as updatePrefs, but with the louder volume and the other sound resource.
	 */
	public final void updatePrefs2() {
		
		BEEP_VOLUME = 0.8f;
		
		PreferenceManager.getDefaultSharedPreferences(activity);
		this.playBeep = true;		
		if (playBeep && mediaPlayer == null) {
			// Play on the music stream.
			activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = buildMediaPlayer2(activity);
		}		
	}	
}
