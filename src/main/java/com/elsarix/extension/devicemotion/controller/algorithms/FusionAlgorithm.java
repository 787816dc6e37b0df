/*
 * Drives orientation from three sensors. register checks for the accelerometer, magnetometer and
 * gyroscope and subscribes to all three at the options' rate. onSensorChanged keeps smoothed
 * accelerometer and magnetometer readings, and each gyroscope event updates the fused quaternion
 * and dispatches it. register must come first, because smoothing and dispatch read the stored
 * options.
 */
package com.elsarix.extension.devicemotion.controller.algorithms;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.view.Surface;

import com.elsarix.core.utils.FREUtils;
import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.core.utils.LogUtil;
import com.elsarix.extension.devicemotion.DeviceMotionExtension;
import com.elsarix.extension.devicemotion.controller.DeviceMotionOptions;
import com.elsarix.extension.devicemotion.controller.filters.LowPassFilter;
import com.elsarix.extension.devicemotion.events.AccuracyEvent;
import com.elsarix.extension.devicemotion.events.DeviceMotionEvent;

/**
 * Sensor fusion: the accelerometer and magnetometer give the absolute orientation, the gyroscope's
 * rates are integrated between its events, and a complementary filter blends the two. Each
 * gyroscope event sends an update in the chosen format.
 */
public class FusionAlgorithm implements IAlgorithm
{
	public static final String TAG = FusionAlgorithm.class.getSimpleName();

	/**
	 * The share of the integrated gyroscope orientation in each blend; the rest is the
	 * accelerometer and magnetometer orientation.
	 */
	public static final float	FILTER_COEFFICIENT	= 0.98f;

	/**
	 * Sensor timestamps are in nanoseconds, so 20,000,000 ns between events becomes 0.02 s.
	 */
	private static final float	NS2S				= 1.0f / 1000000000.0f;


	private IExtensionContext 	_extContext;
	private DeviceMotionOptions	_options;
	private SensorManager		_sensorManager;

	/**
	 * Latest smoothed readings. Their flags turn true with the first reading, and nothing here
	 * sets them back.
	 */
	private float[]				_accel				= new float[3];
	private float[]				_magnet				= new float[3];
	private boolean				_hasAccel;
	private boolean				_hasMagnet;

	/**
	 * The fused orientation (w, x, y, z); null until the accelerometer and magnetometer have both
	 * reported.
	 */
	private float[]				_q;
	/**
	 * Timestamp of the gyroscope event that last updated _q. It is only read once _q exists, so
	 * its initial value is never used.
	 */
	private long				_gyroTimestamp;

	/**
	 * Reused by each update so that no matrix is allocated per event; 16 entries make the
	 * SensorManager calls work in 4x4 form.
	 */
	private final float[]		_rotationMatrix			= new float[16];
	private final float[]		_remappedMatrix			= new float[16];


	public FusionAlgorithm( IExtensionContext context )
	{
		_extContext = context;
	}


	/**
	 * Every format is supported when the gyroscope, accelerometer and magnetometer are all there.
	 */
	public static Boolean isSupported( Context context, String format )
	{
		SensorManager sensorManager = (SensorManager) context.getSystemService( Context.SENSOR_SERVICE );
		return (sensorManager.getDefaultSensor( Sensor.TYPE_GYROSCOPE ) != null)
				&& (sensorManager.getDefaultSensor( Sensor.TYPE_ACCELEROMETER ) != null)
				&& (sensorManager.getDefaultSensor( Sensor.TYPE_MAGNETIC_FIELD ) != null);
	}


	@Override
	public boolean register( DeviceMotionOptions options )
	{
		LogUtil.d( DeviceMotionExtension.ID, TAG, "register( %s )", options.toString() );
		try
		{
			if (!isSupported( _extContext.getActivity(), options.format ))
			{
				return false;
			}
			// The options are stored before any listener is registered, since the callbacks read
			// them.
			_options = options;
			_sensorManager = (SensorManager) _extContext.getActivity().getSystemService( Context.SENSOR_SERVICE );
			// One listener takes all three sensors at one rate, and onSensorChanged tells them
			// apart by sensor type.
			_sensorManager.registerListener( this, _sensorManager.getDefaultSensor( Sensor.TYPE_ACCELEROMETER ), _options.rate );
			_sensorManager.registerListener( this, _sensorManager.getDefaultSensor( Sensor.TYPE_MAGNETIC_FIELD ), _options.rate );
			_sensorManager.registerListener( this, _sensorManager.getDefaultSensor( Sensor.TYPE_GYROSCOPE ), _options.rate );
			return true;
		}
		catch (Exception e)
		{
			// Any exception is logged against the static context, which may be null, and reported
			// as false.
			FREUtils.handleException( DeviceMotionExtension.context, e );
			return false;
		}
	}


	@Override
	public boolean unregister()
	{
		LogUtil.d( DeviceMotionExtension.ID, TAG, "unregister()" );
		if (_sensorManager != null)
		{
			// Unregistering this listener drops all three sensors, and nulling the manager makes a
			// second call do nothing. The readings, quaternion and timestamp are kept.
			_sensorManager.unregisterListener( this );
			_sensorManager = null;
		}
		return true;
	}


	@Override
	public void onAccuracyChanged( Sensor sensor, int accuracy )
	{
		// An accuracy change from any of the three sensors is forwarded, without saying which
		// sensor it came from.
		LogUtil.d( DeviceMotionExtension.ID, TAG, "onAccuracyChanged( [%d], %d )", sensor.getType(), accuracy );
		if (_extContext != null)
			_extContext.dispatchEvent( AccuracyEvent.CHANGED, AccuracyEvent.formatAccuracyForEvent( accuracy ) );
	}


	@Override
	public void onSensorChanged( SensorEvent event )
	{
		try
		{
			switch (event.sensor.getType())
			{
				case Sensor.TYPE_ACCELEROMETER:
					_hasAccel = smooth( event.values, _accel, _hasAccel );
					break;

				case Sensor.TYPE_MAGNETIC_FIELD:
					_hasMagnet = smooth( event.values, _magnet, _hasMagnet );
					break;

				case Sensor.TYPE_GYROSCOPE:
					onGyroscope( event );
					break;
			}
		}
		catch (Exception e)
		{
			FREUtils.handleException( DeviceMotionExtension.context, e );
		}
	}


	/**
	 * Keeps the reading, through the low pass filter once there is one, except for raw euler.
	 */
	private boolean smooth( float[] values, float[] output, boolean hasOutput )
	{
		// A sensor's first reading is copied as is, so filtering starts from a real value rather
		// than the zeroed array. The raw euler format copies every reading.
		if (hasOutput && _options.formatId != DeviceMotionOptions.FORMAT_EULER_RAW)
			LowPassFilter.lowPass( values, output );
		else
			System.arraycopy( values, 0, output, 0, 3 );
		return true;
	}


	private void onGyroscope( SensorEvent event )
	{
		// No update is sent until the accelerometer and magnetometer have both reported and
		// getRotationMatrix succeeds.
		float[] accMagQ = accMagOrientation();
		if (accMagQ == null)
			return;

		if (_q == null)
		{
			// The first orientation comes from the accelerometer and magnetometer alone.
			_q = accMagQ;
		}
		else
		{
			// Integrate the body rates over the time since the last gyroscope event.
			float dt = (event.timestamp - _gyroTimestamp) * NS2S;
			float wx = event.values[0], wy = event.values[1], wz = event.values[2];
			float omega = (float) Math.sqrt( wx * wx + wy * wy + wz * wz );
			float[] gyroQ = _q;
			// A near-zero rate would divide by zero, and a dt that isn't positive gives no forward
			// step, so _q is then used unchanged.
			if (omega > 1.0e-9f && dt > 0)
			{
				// Builds the half-angle quaternion (cos(θ/2), axis·sin(θ/2)) with θ = omega·dt,
				// where s divides by omega to make the axis unit length. For example, wz = π/2
				// rad/s over 0.02 s gives θ ≈ 0.0314 and (0.99988, 0, 0, 0.0157). Multiplying on
				// the right applies the turn in the device's own frame.
				float s = (float) Math.sin( omega * dt / 2.0 ) / omega;
				gyroQ = multiplyQuat( _q, new float[] { (float) Math.cos( omega * dt / 2.0 ), wx * s, wy * s, wz * s } );
			}

			// Blend, taking the accelerometer and magnetometer quaternion on the same side.
			float sign = (dot( gyroQ, accMagQ ) < 0) ? -1.0f : 1.0f;
			// q and -q are the same rotation. Aligning the signs keeps the blend from pulling
			// toward the opposite sign, where components would partly cancel.
			float[] q = new float[4];
			for (int i = 0; i < 4; i++)
				q[i] = FILTER_COEFFICIENT * gyroQ[i] + (1.0f - FILTER_COEFFICIENT) * sign * accMagQ[i];
			// A linear blend of unit quaternions is shorter than 1, so it is rescaled. For
			// example, (1,0,0,0) blended with (0,1,0,0) gives (0.98, 0.02, 0, 0), which becomes
			// about (0.9998, 0.0204, 0, 0).
			_q = normalise( q );
		}
		// Set on every gyroscope event that has an orientation, seeding included, so the next dt
		// spans just one event.
		_gyroTimestamp = event.timestamp;

		dispatchUpdate();
	}


	/**
	 * The orientation that gravity and the magnetic field give, as a quaternion (w, x, y, z).
	 */
	private float[] accMagOrientation()
	{
		float[] R = new float[9];
		if (!_hasAccel || !_hasMagnet || !SensorManager.getRotationMatrix( R, null, _accel, _magnet ))
			return null;

		// Each component's size comes from the diagonal R[0], R[4], R[8], and x, y, z take their
		// sign from off-diagonal differences, so w is never negative. max(0, …) stops rounding
		// from feeding sqrt a negative number. The identity matrix gives (1, 0, 0, 0).
		float w = (float) Math.sqrt( Math.max( 0, 1 + R[0] + R[4] + R[8] ) ) / 2;
		float x = (float) Math.copySign( Math.sqrt( Math.max( 0, 1 + R[0] - R[4] - R[8] ) ) / 2, R[7] - R[5] );
		float y = (float) Math.copySign( Math.sqrt( Math.max( 0, 1 - R[0] + R[4] - R[8] ) ) / 2, R[2] - R[6] );
		float z = (float) Math.copySign( Math.sqrt( Math.max( 0, 1 - R[0] - R[4] + R[8] ) ) / 2, R[3] - R[1] );
		return normalise( new float[] { w, x, y, z } );
	}


	private void dispatchUpdate()
	{
		// With autoOrient off, rotation is ROTATION_0, so no output is turned to match the
		// display.
		int rotation = _options.autoOrient ? _extContext.getActivity().getWindowManager().getDefaultDisplay().getRotation() : Surface.ROTATION_0;

		if (_options.formatId == DeviceMotionOptions.FORMAT_QUATERNION)
		{
			float[] q = _q;
			if (_options.autoOrient)
			{
				// The display rotation becomes a turn about z. For example, ROTATION_90 gives
				// -π/2, whose quaternion is about (0.7071, 0, 0, -0.7071).
				double rot = (rotation == Surface.ROTATION_90) ? -Math.PI / 2.0
						: (rotation == Surface.ROTATION_180) ? Math.PI
						: (rotation == Surface.ROTATION_270) ? Math.PI / 2.0 : 0.0;
				q = multiplyQuat( q, new float[] { (float) Math.cos( rot / 2.0 ), 0.0f, 0.0f, (float) Math.sin( rot / 2.0 ) } );
			}
			// Flip the y and z directions, as the rotation vector algorithm does.
			_extContext.dispatchEvent( DeviceMotionEvent.UPDATE_QUATERNION,
					DeviceMotionEvent.formatQuaternionForEvent( new float[] { q[0], -q[1], -q[2], q[3] } ) );
			return;
		}

		// getRotationMatrixFromVector takes (x, y, z, w), so the stored (w, x, y, z) is reordered.
		SensorManager.getRotationMatrixFromVector( _rotationMatrix, new float[] { _q[1], _q[2], _q[3], _q[0] } );
		// Swaps screen axes to match the display rotation; ROTATION_0 and any other value leave
		// the matrix as it is.
		switch (rotation)
		{
			case Surface.ROTATION_90:
				SensorManager.remapCoordinateSystem( _rotationMatrix, SensorManager.AXIS_Y, SensorManager.AXIS_MINUS_X, _remappedMatrix );
				break;
			case Surface.ROTATION_180:
				SensorManager.remapCoordinateSystem( _rotationMatrix, SensorManager.AXIS_MINUS_X, SensorManager.AXIS_MINUS_Y, _remappedMatrix );
				break;
			case Surface.ROTATION_270:
				SensorManager.remapCoordinateSystem( _rotationMatrix, SensorManager.AXIS_MINUS_Y, SensorManager.AXIS_X, _remappedMatrix );
				break;
			default:
				System.arraycopy( _rotationMatrix, 0, _remappedMatrix, 0, _rotationMatrix.length );
				break;
		}

		if (_options.formatId == DeviceMotionOptions.FORMAT_ROTATIONMATRIX)
		{
			_extContext.dispatchEvent( DeviceMotionEvent.UPDATE_ROTATIONMATRIX, DeviceMotionEvent.formatRotationMatrixForEvent( _remappedMatrix ) );
			return;
		}

		float[] euler = new float[3];
		// getOrientation writes azimuth, pitch and roll in radians, and pitch is then negated.
		SensorManager.getOrientation( _remappedMatrix, euler );
		euler[1] = -euler[1];
		// Face down (gravity along -z): the same correction as the rotation vector algorithm's.
		if (_accel[2] < 0.0)
		{
			// Roll and azimuth shift by π and wrap back into range: roll -3.0 becomes -6.14, then
			// 0.14. Pitch is mirrored as π - pitch.
			euler[2] -= Math.PI;
			if (euler[2] < -Math.PI) euler[2] += (Math.PI * 2.0);
			euler[1] = (float) (Math.PI - euler[1]);
			euler[0] -= Math.PI;
			if (euler[0] < -Math.PI) euler[0] += (Math.PI * 2.0);
		}
		// Every format other than quaternion and rotation matrix ends here with euler angles.
		_extContext.dispatchEvent( DeviceMotionEvent.UPDATE_EULER, DeviceMotionEvent.formatEulerForEvent( euler ) );
	}


	/**
	 * Hamilton product q1 * q2, both (w, x, y, z).
	 */
	private static float[] multiplyQuat( float[] q1, float[] q2 )
	{
		// Order matters, because q1 * q2 differs from q2 * q1 in general.
		return new float[] {
			q1[0] * q2[0] - q1[1] * q2[1] - q1[2] * q2[2] - q1[3] * q2[3],
			q1[0] * q2[1] + q1[1] * q2[0] + q1[2] * q2[3] - q1[3] * q2[2],
			q1[0] * q2[2] - q1[1] * q2[3] + q1[2] * q2[0] + q1[3] * q2[1],
			q1[0] * q2[3] + q1[1] * q2[2] - q1[2] * q2[1] + q1[3] * q2[0]
		};
	}


	private static float dot( float[] a, float[] b )
	{
		return a[0] * b[0] + a[1] * b[1] + a[2] * b[2] + a[3] * b[3];
	}


	private static float[] normalise( float[] q )
	{
		// Scales to unit length; a zero quaternion would give NaN components.
		float n = (float) Math.sqrt( dot( q, q ) );
		return new float[] { q[0] / n, q[1] / n, q[2] / n, q[3] / n };
	}
}
