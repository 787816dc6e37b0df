/*
 * An orientation algorithm: a sensor listener that is registered with options and later
 * unregistered, each call reporting success.
 */
package com.elsarix.extension.devicemotion.controller.algorithms;

import android.hardware.SensorEventListener;

import com.elsarix.extension.devicemotion.controller.DeviceMotionOptions;

public interface IAlgorithm extends SensorEventListener
{
	boolean register( DeviceMotionOptions options );

	boolean unregister();
}
