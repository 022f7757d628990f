/*
 * Plays audio clips through one shared static MediaPlayer, from a local path or from a URL whose
 * file is first cached under Constants.FilePath.RECORD_TEMP_PATH. playNetSound derives the cache
 * file from the URL and hands off to playSound, either at once or after an asynchronous download.
 * pause, reset, isPlaying and release all act on that same player, and the isPause flag links
 * pause to reset.
 */
package com.drareza.common.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import com.squareup.okhttp.Request;
import com.drareza.Constants;

import java.io.File;

public class RecoderPlayer {
	private static MediaPlayer mMediaPlayer;
	private static boolean isPause;
	private static Context mCx;
	private static final String TAG = "RecoderPlayer";
	public static void playSound(String path) {
		if (mMediaPlayer == null) {
			mMediaPlayer = new MediaPlayer();
			// Resetting on error returns the player to its idle state so the next playSound can
			// give it a new source.
			mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					mMediaPlayer.reset();
					return false;
				}
			});
		} else {
			// A reused player must be reset first because setDataSource is accepted only in the
			// idle state.
			mMediaPlayer.reset();
		}
		try {
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mMediaPlayer.setDataSource(path);
			// prepare() blocks until the source is ready; any failure in this block is only
			// printed and nothing plays.
			mMediaPlayer.prepare();
			mMediaPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void playNetSound(String path) {
		final String fileName = getFileNameFromUrl(path);
		// Cached files are keyed only by the last path segment, so two URLs ending in the same
		// name share one file.
		File file = new File(Constants.FilePath.RECORD_TEMP_PATH,fileName);
		if(file.isFile() && file.exists()) {
			playSound(Constants.FilePath.RECORD_TEMP_PATH + fileName);
		} else {
			OkHttpClientManager.getDownloadDelegate().downloadAsyn(path, Constants.FilePath.RECORD_TEMP_PATH, fileName, new OkHttpClientManager.ResultCallback<String>() {
				@Override
				public void onError(Request request, Exception e) {
					e.printStackTrace();
				}
				
				@Override
				public void onResponse(String response) {
					playSound(Constants.FilePath.RECORD_TEMP_PATH + fileName);	
				}
			}, null);
		}
	}
	
	public static String getFileNameFromUrl(String url) {
		// Takes everything after the last '/': a/b/c.amr gives c.amr, and a string with no '/'
		// comes back whole because lastIndexOf gives -1.
		String fileName = url.substring(url.lastIndexOf("/")+1, url.length());
		Log.e(TAG, fileName);
		return fileName;
	}
	
	public static void pause() {
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
			isPause = true;
		}
	}

	public static void reset() {
		if (mMediaPlayer != null) {
			// Resumes only if pause() set isPause; a stopped or never-paused player is left alone.
			if (isPause) {
				mMediaPlayer.start();
				isPause = false;
			}
		}
	}

	public static void release() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	public static boolean isPlaying() {
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			return true;
		}
		return false;
	}
	
}
