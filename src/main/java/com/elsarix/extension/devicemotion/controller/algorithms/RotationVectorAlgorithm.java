/*
 * Turns Android rotation-vector readings into Euler-angle, quaternion or rotation-matrix update
 * events for the extension context. isSupported checks the needed sensors for a format string.
 * register stores the options and subscribes this object as listener to a rotation-vector sensor
 * chosen by the reference frame, plus the gravity sensor for Euler output. onSensorChanged then
 * converts each rotation reading according to formatId. It can compensate for the current display
 * rotation, and it dispatches the result. Gravity readings only update _gravity, which the Euler
 * path uses to detect a face-down device. unregister removes every listener registration of this
 * object.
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
import com.elsarix.extension.devicemotion.events.AccuracyEvent;
import com.elsarix.extension.devicemotion.events.DeviceMotionEvent;

public class RotationVectorAlgorithm implements IAlgorithm
{
	public static final String TAG = RotationVectorAlgorithm.class.getSimpleName();
	
	
	
	
	private IExtensionContext 	_extContext;
	private DeviceMotionOptions	_options;
	
	/**
	 * 4x4 buffers reused on every event: the first holds the raw matrix from the vector, the
	 * second the (possibly remapped) matrix read by getOrientation or dispatched.
	 */
	private final float[] 		_rotationMatrixFromVector = new float[16];
	private final float[] 		_rotationMatrix = new float[16];
	
	private float[]		_valuesFiltered	= new float[]	{ 0.0f,0.0f,0.0f,0.0f };
	
	/**
	 * Holds the latest quaternion as (w, x, y, z); the auto-orient path replaces it with a new
	 * array from multipleQuat.
	 */
	private float[] _q = new float[] { 0.0f, 0.0f, 0.0f, 0.0f };
	
	/**
	 * Until a gravity event arrives, z stays 0, so the face-down correction in the Euler path is
	 * not applied.
	 */
	private float[]	_gravity = {0.0f, 0.0f, 0.0f};
	
	
	public RotationVectorAlgorithm ( IExtensionContext context )
	{
		_extContext = context;
		
		//Default, just in case there is a never triggered event
		_gravity[2] = 0.0f;
		_gravity[1] = 0.0f;
		_gravity[0] = 0.0f;
		
	}
	
	
	/**
	 * Sees whether the options specified are supported
	 * @param context
	 * @param format
	 * @return
	 */
	public static boolean isSupported( Context context, String format )
	{
		SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		
		// Starts false, so formats with no case, such as "rotationmatrix", report unsupported.
		Boolean supported = false;
		
		int formatInt = DeviceMotionOptions.formatFromString(format);
		
		switch(formatInt)
		{
			case DeviceMotionOptions.FORMAT_QUATERNION:
				if (sensorManager.getDefaultSensor( Sensor.TYPE_ROTATION_VECTOR ) != null)
					supported =  true;
				break;
				
			// Deliberate fall-through: raw and filtered Euler both need the rotation vector plus
			// the gravity sensor used for the face-down check.
			case DeviceMotionOptions.FORMAT_EULER_RAW:
				
			case DeviceMotionOptions.FORMAT_EULER:
				if (sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR) != null  && 
					sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY) != null )
					supported =  true;
				break;
			default:
				break;
				
		}

		return supported;
	}
	
	
	/**
	 * 
	 * @param options
	 * @return
	 */
	@Override
	public boolean register( DeviceMotionOptions options )
	{
		LogUtil.d( DeviceMotionExtension.ID, TAG, "register( %s )", options.toString() );
		try
		{
			// Rejecting here means no listener is attached, and _options and _sensorManager stay
			// unset.
			if ( ! isSupported(_extContext.getActivity(), options.format) )
			{
				return false;
			}
			
			_options = options;
			_sensorManager = (SensorManager) _extContext.getActivity().getSystemService(Context.SENSOR_SERVICE);
			
			switch(_options.formatId)
			{
				// The Euler cases have no break, so after adding the gravity listener they fall
				// into the quaternion case and also register the rotation-vector sensor.
				case DeviceMotionOptions.FORMAT_EULER_RAW:
				case DeviceMotionOptions.FORMAT_EULER:
					Sensor gravitySensor = _sensorManager.getDefaultSensor( Sensor.TYPE_GRAVITY );
					_sensorManager.registerListener( this, gravitySensor, _options.rate );
				case DeviceMotionOptions.FORMAT_QUATERNION:
					Sensor rotationVectorSensor;
					// A null referenceFrame makes the string switch throw, which the catch below
					// turns into a false result; any unrecognised frame uses the
					// magnetic-north-referenced rotation vector.
					switch(_options.referenceFrame ){
						case DeviceMotionOptions.Y_ARBITRARY_Z_VERTICAL:
							// The game rotation vector leaves heading arbitrary, matching a Y axis
							// that is not tied to magnetic north.
							rotationVectorSensor = _sensorManager.getDefaultSensor(Sensor.TYPE_GAME_ROTATION_VECTOR );
						break;
						case DeviceMotionOptions.Y_MAGNETICNORTH_Z_VERTICAL:
						default:
							rotationVectorSensor = _sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
						break;
					}
					_sensorManager.registerListener( this, rotationVectorSensor, _options.rate);
					break;
				default:
			}
			return true;
		}
		catch (Exception e)
		{
			// Exceptions are reported to the extension context rather than propagated, and
			// register returns false.
			FREUtils.handleException( DeviceMotionExtension.context, e );
			return false;
		}
	}
	
	
	/**
	 * 
	 * @return
	 */
	@Override
	public boolean unregister()
	{
		LogUtil.d( DeviceMotionExtension.ID, TAG, "unregister()" );
		// One unregisterListener(this) call removes both the gravity and rotation-vector
		// registrations; nulling the manager makes a repeated unregister a no-op that still
		// returns true.
		if (_sensorManager != null)
		{
			_sensorManager.unregisterListener( this );
			_sensorManager = null;
		}
		return true;
	}
	
	
	
	
	/* ==================================================================================================== */
	/* #region SensorEventListener interface implementation */
	/* ==================================================================================================== */
	
	
	private SensorManager _sensorManager;
	
	
	
	@Override
	public void onAccuracyChanged( Sensor sensor, int accuracy )
	{
		LogUtil.d( DeviceMotionExtension.ID, TAG, "onAccuracyChanged( [%d], %d )", sensor.getType(), accuracy );
		// Forwards accuracy changes from either subscribed sensor as the same event, without
		// saying which sensor changed.
		if (_extContext != null)
			_extContext.dispatchEvent( AccuracyEvent.CHANGED, AccuracyEvent.formatAccuracyForEvent( accuracy ) );
	}
	
	
	@Override
	public void onSensorChanged(SensorEvent event)
	{
		try
		{
			if (_extContext == null)
				LogUtil.d( DeviceMotionExtension.ID, TAG, "ERROR::No Valid Context Found" );
			else
			{
				// All three rotation-vector types are converted in the same way, so the choice
				// made in register does not affect the conversion below.
				switch ( event.sensor.getType() )
				{
				case Sensor.TYPE_ROTATION_VECTOR:
				case Sensor.TYPE_GAME_ROTATION_VECTOR:
				case Sensor.TYPE_GEOMAGNETIC_ROTATION_VECTOR:
					
					switch (_options.formatId)
					{
						case DeviceMotionOptions.FORMAT_EULER_RAW: //No Filtering
						case DeviceMotionOptions.FORMAT_EULER:
							/*
							 * The following uses a rotation matrix as an intermediate step to get the euler angles, 
							 * so it is subject to gimbal lock
							 */
							
							float[] rotation = new float[3];
							// Writing into a separate buffer lets the remap step use different
							// input and output arrays; when no remap is needed the matrix is
							// copied so getOrientation always reads _rotationMatrix.
							SensorManager.getRotationMatrixFromVector(_rotationMatrixFromVector, event.values);
							if (_options.autoOrient == true)
							{
				    	 		// Remaps axes to the current screen rotation so the angles follow
				    	 		// the displayed orientation; ROTATION_0 and unknown values keep
				    	 		// the device axes.
				    	 		switch (_extContext.getActivity().getWindowManager().getDefaultDisplay().getRotation()) 
					    		{
					    			case Surface.ROTATION_90:
					    				SensorManager.remapCoordinateSystem(_rotationMatrixFromVector, SensorManager.AXIS_Y, SensorManager.AXIS_MINUS_X, _rotationMatrix);
					    				break;
					    			case Surface.ROTATION_180:
										SensorManager.remapCoordinateSystem(_rotationMatrixFromVector, SensorManager.AXIS_MINUS_X, SensorManager.AXIS_MINUS_Y,_rotationMatrix);
					    				break;
					    			case Surface.ROTATION_270:
					    				SensorManager.remapCoordinateSystem(_rotationMatrixFromVector, SensorManager.AXIS_MINUS_Y, SensorManager.AXIS_X, _rotationMatrix);
					    				break;
					    			default:
					    				System.arraycopy(_rotationMatrixFromVector, 0, _rotationMatrix, 0, _rotationMatrixFromVector.length);
					    				break;
					    		}
				    		}
							else
							{
								System.arraycopy(_rotationMatrixFromVector, 0, _rotationMatrix, 0, _rotationMatrixFromVector.length);
							}
							// Fills rotation with azimuth, pitch and roll in radians, in that
							// order.
							SensorManager.getOrientation(_rotationMatrix, rotation);
							
							// Pitch sign is inverted before the face-down correction and before
							// dispatch.
							rotation[1] = -rotation[1];
							
							//Correct the angles when the device is facing downwards
							if (_gravity[2] < 0.0) {
								// When gravity z is negative the device faces down, so roll and
								// azimuth are shifted by pi and wrapped back into range, and pitch
								// is mirrored about pi. Example: roll -1.0 becomes -4.14, below
								// -pi, so 2*pi is added to give 2.14; pitch 0.2 becomes 2.94.
								rotation[2] -= Math.PI;
								if (rotation[2] < -Math.PI) rotation[2] += (Math.PI*2.0);
								rotation[1] = (float)(Math.PI - rotation[1]);
								rotation[0] -= Math.PI;
								if (rotation[0] < -Math.PI) rotation[0] += (Math.PI*2.0);
							}
							
							_extContext.dispatchEvent( DeviceMotionEvent.UPDATE_EULER, DeviceMotionEvent.formatEulerForEvent( rotation ) );
							break;

						case DeviceMotionOptions.FORMAT_QUATERNION: //No Filtering
							// Fills _q in (w, x, y, z) order from the event's rotation vector.
							SensorManager.getQuaternionFromVector(_q, event.values);
							if (_options.autoOrient == true)
							{
								// The screen rotation becomes an angle about z: 90 gives -pi/2,
								// 180 gives pi, 270 gives pi/2, otherwise 0.
								double rot = 0.0;
	                         	
								switch (_extContext.getActivity().getWindowManager().getDefaultDisplay().getRotation()) 
					    		{
					    			case Surface.ROTATION_90:
					    				rot = -Math.PI/2.0;
					    				break;
					    			case Surface.ROTATION_180:
					    				rot = Math.PI;
					    				break;
					    			case Surface.ROTATION_270:
					    				rot = Math.PI/2.0;
					    				break;
					    			default:
					    				break;
					    		}
                         		
                         		//Get quaternion representing rotation about the z axis
                         		float[] deltaQuat = new float[]{(float)Math.cos(rot/2.0), 0.0f, 0.0f, (float)Math.sin(rot/2.0)};
                         		// For ROTATION_90, deltaQuat is (cos(-pi/4), 0, 0, sin(-pi/4)) =
                         		// (0.707, 0, 0, -0.707), applied on the right of _q; with rot 0 it
                         		// is (1, 0, 0, 0) and _q is unchanged.
                         		_q = multipleQuat(_q, deltaQuat);
                         	}
                         	
                         	//Flip the y and z directions
                         	_q[1] = -_q[1];
                         	_q[2] = -_q[2];
                         	
                         	_extContext.dispatchEvent( DeviceMotionEvent.UPDATE_QUATERNION, DeviceMotionEvent.formatQuaternionForEvent( _q ) );
							break;
							
							
						case DeviceMotionOptions.FORMAT_ROTATIONMATRIX: //No Filtering
							
							// Unlike the Euler path, the remap here passes the same array as input
							// and output.
							SensorManager.getRotationMatrixFromVector(_rotationMatrix, event.values);
							if (_options.autoOrient == true)
							{
				    	 		switch (_extContext.getActivity().getWindowManager().getDefaultDisplay().getRotation()) 
					    		{
					    			case Surface.ROTATION_90:
					    				SensorManager.remapCoordinateSystem(_rotationMatrix, SensorManager.AXIS_Y, SensorManager.AXIS_MINUS_X, _rotationMatrix);
					    				break;
					    			case Surface.ROTATION_180:
										SensorManager.remapCoordinateSystem(_rotationMatrix, SensorManager.AXIS_MINUS_X, SensorManager.AXIS_MINUS_Y, _rotationMatrix);
					    				break;
					    			case Surface.ROTATION_270:
					    				SensorManager.remapCoordinateSystem(_rotationMatrix, SensorManager.AXIS_MINUS_Y, SensorManager.AXIS_X, _rotationMatrix);
					    				break;
					    			default:
					    				//We want the system default
					    				break;
					    		}
				    		}
							
							// With auto-orient off, or at ROTATION_0, the unremapped 4x4 matrix is
							// dispatched.
							_extContext.dispatchEvent( DeviceMotionEvent.UPDATE_ROTATIONMATRIX, DeviceMotionEvent.formatRotationMatrixForEvent( _rotationMatrix ) );
							
							break;						
					}
					break;
					//Needed for the Euler
				case Sensor.TYPE_GRAVITY:
					// Only stored, never dispatched; the Euler path reads z on later rotation
					// events to decide the face-down correction.
					_gravity[0] = event.values[0];
					_gravity[1] = event.values[1];
					_gravity[2] = event.values[2];

				break;
					

				default:
					break;
				}
			}
		}
		catch( Exception e )
		{
			FREUtils.handleException( DeviceMotionExtension.context, e );
		}
	}
	
	
	/* ==================================================================================================== */
	/* #endregion */
	/* ==================================================================================================== */
	
	
	/**
	 * 
	 * @param q1 first quaternion ( w, x, y, z )
	 * @param q2 second quaternion ( w, x, y, z )
	 * @return array representing the resultant quaternion
	 */
	float[] multipleQuat( float[] q1, float[] q2)
	{
		// Hamilton product q1 * q2 with w first, returned in a new array so neither input is
		// modified; e.g. any q1 times (1, 0, 0, 0) gives q1 back.
		float[] result = {
			q1[0] * q2[0] - q1[1] * q2[1] - q1[2] * q2[2] - q1[3] * q2[3],  // new w
			q1[1] * q2[0] + q1[0] * q2[1] - q1[3] * q2[2] + q1[2] * q2[3], // new x
			q1[2] * q2[0] + q1[3] * q2[1] + q1[0] * q2[2] - q1[1] * q2[3], // new y 
		    q1[3] * q2[0] - q1[2] * q2[1] + q1[1] * q2[2] + q1[0] * q2[3] // new z
		};
           
		return result;
	}
}
