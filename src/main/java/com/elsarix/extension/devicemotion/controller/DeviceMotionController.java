/*
 * Decides whether motion tracking is available and owns at most one active algorithm at a time,
 * built from the options' algorithm name. Callers can first query the static support checks.
 * register then creates a FusionAlgorithm or RotationVectorAlgorithm and delegates to it, and
 * unregister tears it down. _algorithm is the only state: it is non-null exactly while an
 * algorithm is registered.
 */
package com.elsarix.extension.devicemotion.controller;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.core.utils.LogUtil;
import com.elsarix.extension.devicemotion.DeviceMotionExtension;
import com.elsarix.extension.devicemotion.controller.algorithms.FusionAlgorithm;
import com.elsarix.extension.devicemotion.controller.algorithms.IAlgorithm;
import com.elsarix.extension.devicemotion.controller.algorithms.RotationVectorAlgorithm;
import com.elsarix.extension.devicemotion.events.DeviceMotionEvent;

public class DeviceMotionController
{
	public static final String TAG = DeviceMotionController.class.getSimpleName();
	
	
	///////////////////////////////////////////////////////////////////////////
	// RELATED OBJECTS
	private IExtensionContext		_extContext;
	/**
	 * Non-null only between a successful register and the next unregister; register reads it to
	 * reject a second registration.
	 */
	private IAlgorithm				_algorithm;		//	This object will be the algorithm used to actually get the data
	
	
	
	
	public DeviceMotionController( IExtensionContext extContext )
	{
		_extContext = extContext;
	}
	
	
	/**
	 * Motion is supported either through sensor fusion ( gyroscope, accelerometer and 
	 * magnetic field sensors ) or through the native rotation vector sensor.
	 *  
	 * @param context
	 * @return
	 */
	public static boolean isSupported( Context context )
	{
		// Assumes the context yields a sensor service; a null service would throw on the first
		// getDefaultSensor call.
		SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		
		// Fusion needs all three raw sensors, so a device without a gyroscope falls through to the
		// rotation-vector check below.
		if (	(sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE) != null) &&
				(sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null) && 
				(sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null) )
		{
			return true;
		}
		if (sensorManager.getDefaultSensor( Sensor.TYPE_ROTATION_VECTOR ) != null)
			return true;
		
		return false;
	}
	
	
	/**
	 * 
	 * @param context
	 * @param algorithm
	 * @param format
	 * @return
	 */
	public static boolean isAlgorithmSupported( Context context, String algorithm, String format )
	{
		boolean supported = false;
		// The algorithm name must be non-null, since equals is called on it; an unrecognised name
		// leaves supported false.
		if (algorithm.equals( DeviceMotionOptions.ALGORITHM_FUSION ))
		{
			supported = FusionAlgorithm.isSupported( context, format ).booleanValue();
		}
		else if (algorithm.equals( DeviceMotionOptions.ALGORITHM_NATIVE ))
		{
			supported = RotationVectorAlgorithm.isSupported( context, format );
		}
		return supported;
	}
	
	
	
	
	/**
	 * Register for sensor event updates
	 */
	public boolean register( DeviceMotionOptions options )
	{
		boolean success = false;
		
		LogUtil.d( DeviceMotionExtension.ID, TAG, "register( %s )", options.toString() );
		
		// A second register while one is active only reports ALREADY_REGISTERED (if the extension
		// context exists) and returns false, leaving the current algorithm in place.
		if ( _algorithm != null )
		{
			if (DeviceMotionExtension.context != null)
				DeviceMotionExtension.context.dispatchStatusEventAsync( DeviceMotionEvent.ALREADY_REGISTERED, "" );
		}
		else
		{
			// An algorithm string matching neither constant leaves _algorithm null, so register
			// returns false without dispatching anything.
			if (options.algorithm.equals(DeviceMotionOptions.ALGORITHM_FUSION))
				_algorithm = new FusionAlgorithm(_extContext);
			else if (options.algorithm.equals(DeviceMotionOptions.ALGORITHM_NATIVE))
				_algorithm = new RotationVectorAlgorithm(_extContext);
			
			if (_algorithm != null)
			{
				success = _algorithm.register( options );
				// Clearing the field on failure keeps the invariant, so a later register call can
				// try again instead of hitting ALREADY_REGISTERED.
				if (!success) _algorithm = null;
			}
		}
		
		return success;
	}
	
	
	
	
	/**
	 * Unregister
	 */
	public boolean unregister()
	{
		boolean success = false;
		LogUtil.d( DeviceMotionExtension.ID, TAG, "unregister()" );
		// Returns false when nothing is registered, so calling it twice yields true and then
		// false.
		if (_algorithm != null)
		{
			_algorithm.unregister();
			_algorithm = null;
			success = true;
		}
		return success;
	}
}
