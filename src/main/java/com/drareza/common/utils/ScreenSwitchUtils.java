/*
 * Drives an activity's requested orientation from the accelerometer and from a manual toggle. The
 * listener turns each reading into a 0–359 tilt angle and posts it to mHandler as message 888,
 * which maps the angle to one of four orientations, updates isPortrait and notifies the
 * OnOrientationChangeListener. toggleScreen flips isPortrait by hand, stops that listener and
 * starts listener1, which waits until the device is held in the chosen orientation before handing
 * back to automatic mode. start must come before toggleScreen or any sensor message, since both
 * use mActivity; stop unregisters both listeners and drops queued messages.
 */
package com.drareza.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;

public class ScreenSwitchUtils {
	private SensorManager sm;
	private OrientationSensorListener listener;
	private Sensor sensor;
	private Activity mActivity;
	private static volatile ScreenSwitchUtils mInstance;
	private boolean isPortrait = true;
	private SensorManager sm1;
	private OrientationSensorListener1 listener1;
	private Sensor sensor1;
	private static final String TAG = "ScreenSwitchUtils";
	public interface OnOrientationChangeListener {
		void onOrientationChang(boolean isPortrait);
	}

	/**
	 * Double-checked locking on the volatile field builds a single instance; only the application
	 * context is used, to fetch the sensor service.
	 */
	public static  ScreenSwitchUtils init(Context mCx) {
		if (mInstance == null) {
			synchronized (ScreenSwitchUtils.class) {
				if (mInstance == null) {
					mInstance = new ScreenSwitchUtils(mCx
							.getApplicationContext());
				}
			}
		}
		return mInstance;
	}

	private ScreenSwitchUtils(Context mCx) {
		sm = (SensorManager) mCx.getSystemService(Context.SENSOR_SERVICE);
		sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// mHandler is declared further down, but instance field initializers run before the
		// constructor body, so it is already set here.
		listener = new OrientationSensorListener(mHandler);

		sm1 = (SensorManager) mCx.getSystemService(Context.SENSOR_SERVICE);
		sensor1 = sm1.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		listener1 = new OrientationSensorListener1();
	}

	public void start(Activity mActivity) {
		this.mActivity = mActivity;
		sm.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_UI);
	}

	public void stop() {
		sm.unregisterListener(listener);
		sm1.unregisterListener(listener1);
		// Dropping queued 888 messages keeps the handler from using mActivity after it becomes
		// null.
		mHandler.removeCallbacksAndMessages(null);
		mActivity = null;
	}

	public void toggleScreen() {
		// Automatic switching is suspended so the current tilt does not undo the manual choice at
		// once; listener1 re-enables it once the device is held to match.
		sm.unregisterListener(listener);
		sm1.registerListener(listener1, sensor1, SensorManager.SENSOR_DELAY_UI);
		if (isPortrait) {// 如果是竖屏，则直接改成横屏
			isPortrait = false;
			mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			if (onOrientationChangeListener != null) {
				onOrientationChangeListener
						.onOrientationChang(isPortrait);
			}
		} else {// 如果是横屏，则直接改成竖向
			isPortrait = true;
			mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			if (onOrientationChangeListener != null) {
				onOrientationChangeListener
						.onOrientationChang(isPortrait);
			}
		}
	}

	public boolean isPortrait() {
		return isPortrait;
	}

	public static void setFullScreen(Activity activity) {
		activity.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	public static void cancelFullScreen(Activity activity) {
		// setFlags changes only bits inside the mask, so this clears FLAG_FULLSCREEN;
		// FLAG_FORCE_NOT_FULLSCREEN lies outside the mask and is not set.
		activity.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	public class OrientationSensorListener1 implements SensorEventListener {
		public static final int ORIENTATION_UNKNOWN = -1;
		private static final int _DATA_X = 0;
		private static final int _DATA_Y = 1;
		private static final int _DATA_Z = 2;

		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		public void onSensorChanged(SensorEvent event) {

			float[] values = event.values;
			int orientation = ORIENTATION_UNKNOWN;
			float X = -values[_DATA_X];
			float Y = -values[_DATA_Y];
			float Z = -values[_DATA_Z];
			// The angle is used only when 4·(X²+Y²) ≥ Z²; flatter readings keep -1, which matches
			// no range below.
			float magnitude = X * X + Y * Y;
			// Don't trust the angle if the magnitude is small compared to the z
			// value
			if (magnitude * 4 >= Z * Z) {
				float OneEightyOverPi = 57.29577957855f;
				float angle = (float) Math.atan2(-Y, X) * OneEightyOverPi;
				orientation = 90 - (int) Math.round(angle);
				// normalize to 0 - 359 range
				while (orientation >= 360) {
					orientation -= 360;
				}
				while (orientation < 0) {
					orientation += 360;
				}
			}
			// Checks only the two ranges toggleScreen can request: landscape 226–314 while
			// isPortrait is false, portrait 316–359 or 1–44 while it is true; a match restores
			// listener and removes this one.
			if (orientation > 225 && orientation < 315) {// 横屏
				if (!isPortrait) {
					sm.registerListener(listener, sensor,
							SensorManager.SENSOR_DELAY_UI);
					sm1.unregisterListener(listener1);
				}
			} else if ((orientation > 315 && orientation < 360)
					|| (orientation > 0 && orientation < 45)) {// 竖屏
				if (isPortrait) {
					sm.registerListener(listener, sensor,
							SensorManager.SENSOR_DELAY_UI);
					sm1.unregisterListener(listener1);
				}
			}
		}

	}

	/**
	 * Handler() binds to the Looper of the thread that builds the instance, so init must run on a
	 * thread that has one, such as the main thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			int orientation = msg.arg1;
			// The exact boundaries 0, 45, 135, 225 and 315, and -1, match no branch and change
			// nothing; each branch acts only when isPortrait disagrees with it, so repeated
			// readings in one range request nothing more.
			if (msg.what == 888) {
				// 46–134 gives reverse landscape and 136–224 gives reverse portrait; 226–314 and
				// 316–359 or 1–44 give the normal forms.
				if (orientation > 45 && orientation < 135) {// 横屏
					Log.e("huanann", "1234567");
					if (isPortrait) {
						mActivity
								.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
						isPortrait = false;
						if (onOrientationChangeListener != null) {
							onOrientationChangeListener
									.onOrientationChang(isPortrait);
						}
					}

				} else if (orientation > 135 && orientation < 225) {// 竖屏
					Log.e("huanann", "7654321");
					if (!isPortrait) {
						mActivity
								.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
						isPortrait = true;
						if (onOrientationChangeListener != null) {
							onOrientationChangeListener
									.onOrientationChang(isPortrait);
						}
					}
				} else if (orientation > 225 && orientation < 315) {// 横屏
					if (isPortrait) {
						mActivity
								.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						isPortrait = false;
						if (onOrientationChangeListener != null) {
							onOrientationChangeListener
									.onOrientationChang(isPortrait);
						}
					}
				} else if ((orientation > 315 && orientation < 360)
						|| (orientation > 0 && orientation < 45)) {// 竖屏
					if (!isPortrait) {
						mActivity
								.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						isPortrait = true;
						if (onOrientationChangeListener != null) {
							onOrientationChangeListener
									.onOrientationChang(isPortrait);
						}
					}
				}
			}
		}
	};

	public class OrientationSensorListener implements SensorEventListener {

		public static final int ORIENTATION_UNKNOWN = -1;
		private static final int _DATA_X = 0;
		private static final int _DATA_Y = 1;
		private static final int _DATA_Z = 2;
		private Handler rotateHandler;

		public OrientationSensorListener(Handler handler) {
			rotateHandler = handler;
		}

		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		public void onSensorChanged(SensorEvent event) {
			float[] values = event.values;
			int orientation = ORIENTATION_UNKNOWN;
			float X = -values[_DATA_X];
			float Y = -values[_DATA_Y];
			float Z = -values[_DATA_Z];
			float magnitude = X * X + Y * Y;
			// Don't trust the angle if the magnitude is small compared to the z
			// value
			if (magnitude * 4 >= Z * Z) {
				float OneEightyOverPi = 57.29577957855f;
				float angle = (float) Math.atan2(-Y, X) * OneEightyOverPi;
				// Example: raw x 9.8, y 0.5 gives X -9.8, Y -0.5, atan2(0.5, -9.8) ≈ 177°, 90 -
				// 177 = -87, normalized 273, which the handler maps to LANDSCAPE; raw x -1, y 9.8
				// gives about 84°, orientation 6, portrait.
				orientation = 90 - (int) Math.round(angle);
				// normalize to 0 - 359 range
				while (orientation >= 360) {
					orientation -= 360;
				}
				while (orientation < 0) {
					orientation += 360;
				}
			}
			if (rotateHandler != null) {
				rotateHandler.obtainMessage(888, orientation, 0).sendToTarget();
			}
		}
	}

	private OnOrientationChangeListener onOrientationChangeListener;

	public void setOnOrientationChangeListener(
			OnOrientationChangeListener onOrientationChangeListener) {
		this.onOrientationChangeListener = onOrientationChangeListener;
	}

}
