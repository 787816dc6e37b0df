/*
 * Robolectric tests that drive the device motion extension through a TestHost. Calls go in as
 * argument strings, results come back as strings, and dispatched events are read from
 * host.lastEvent() as a code, a space, then the data. Each test adds its own shadow sensors, so it
 * decides which hardware exists. Sensor events are pushed through ShadowSensorManager, and
 * TestHost.idle() lets queued work run before the assertions.
 */
package com.elsarix.extension.devicemotion;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.Surface;

import com.elsarix.extension.devicemotion.controller.DeviceMotionController;
import com.elsarix.extension.devicemotion.controller.DeviceMotionOptions;
import com.elsarix.extension.devicemotion.controller.filters.LowPassFilter;
import com.elsarix.host.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith( RobolectricTestRunner.class )
public class DeviceMotionTest
{
    private static final float  PI          = (float) Math.PI;

    /**
     * A new TestHost per test, so sensors and registrations do not carry over between tests.
     */
    private TestHost            host;
    private ShadowSensorManager sensors;


    @Before
    public void setUp()
    {
        host = new TestHost( new DeviceMotionExtension() );
        sensors = shadowOf( (SensorManager) host.activity.getSystemService( Context.SENSOR_SERVICE ) );
    }


    private Sensor addSensor( int type )
    {
        // The shadow sensor only becomes visible to the extension once it is added to the manager.
        Sensor sensor = ShadowSensor.newInstance( type );
        sensors.addSensor( sensor );
        return sensor;
    }

    private void send( Sensor sensor, long timestamp, float... values )
    {
        // The event goes to every registered listener with a nanosecond timestamp, then idling
        // lets the resulting dispatch reach the host.
        sensors.sendSensorEventToListeners( SensorEventBuilder.newBuilder().setSensor( sensor ).setValues( values ).setTimestamp( timestamp ).build() );
        TestHost.idle();
    }

    private String register( String algorithm, String format, boolean autoOrient ) throws Exception
    {
        // Rate 0 and the reference frame are fixed. For example, ("native", "quaternion", false)
        // sends
        // {"algorithm":"native","format":"quaternion","rate":0,"referenceFrame":"y_magneticnorth_z_vertical","autoOrient":false}.
        return host.call( "register", String.format( "{\"algorithm\":\"%s\",\"format\":\"%s\",\"rate\":0,\"referenceFrame\":\"y_magneticnorth_z_vertical\",\"autoOrient\":%b}", algorithm, format, autoOrient ) ).toString();
    }

    /** The values of the last event, which must carry the code. */
    private float[] lastValues( String code )
    {
        String[] last = host.lastEvent().split( " " );
        assertEquals( code, last[0] );
        // The data part holds floats separated by semicolons, such as "0;0;0" for euler.
        String[] parts = last[1].split( ";" );
        float[] values = new float[parts.length];
        for (int i = 0; i < parts.length; i++)
        {
            values[i] = Float.parseFloat( parts[i] );
        }
        return values;
    }


    @Test
    public void supportFollowsTheSensorsAndFormats() throws Exception
    {
        // With no sensors nothing is supported.
        assertFalse( DeviceMotionController.isSupported( host.activity ) );
        assertEquals( "false", host.call( "isAlgorithmSupported", "\"native\", \"quaternion\"" ).toString() );

        // A rotation vector alone allows native quaternion, but native euler also needs the
        // gravity sensor.
        addSensor( Sensor.TYPE_ROTATION_VECTOR );
        assertTrue( DeviceMotionController.isSupported( host.activity ) );
        assertEquals( "true", host.call( "isAlgorithmSupported", "\"native\", \"quaternion\"" ).toString() );
        assertEquals( "false", host.call( "isAlgorithmSupported", "\"native\", \"euler\"" ).toString() );
        addSensor( Sensor.TYPE_GRAVITY );
        assertEquals( "true", host.call( "isAlgorithmSupported", "\"native\", \"euler:raw\"" ).toString() );
        // Native rotationmatrix stays refused even with both sensors present.
        assertEquals( "false", host.call( "isAlgorithmSupported", "\"native\", \"rotationmatrix\"" ).toString() );
        // Fusion needs the gyroscope, accelerometer and magnetometer together.
        assertEquals( "false", host.call( "isAlgorithmSupported", "\"fusion\", \"quaternion\"" ).toString() );

        addSensor( Sensor.TYPE_GYROSCOPE );
        addSensor( Sensor.TYPE_ACCELEROMETER );
        addSensor( Sensor.TYPE_MAGNETIC_FIELD );
        assertEquals( "true", host.call( "isAlgorithmSupported", "\"fusion\", \"rotationmatrix\"" ).toString() );
        assertEquals( "false", host.call( "isAlgorithmSupported", "\"other\", \"euler\"" ).toString() );

        assertEquals( DeviceMotionOptions.FORMAT_EULER_RAW, DeviceMotionOptions.formatFromString( "euler:raw" ) );
        assertEquals( DeviceMotionOptions.FORMAT_ROTATIONMATRIX, DeviceMotionOptions.formatFromString( "rotationmatrix" ) );
        // An unknown format string falls back to quaternion.
        assertEquals( DeviceMotionOptions.FORMAT_QUATERNION, DeviceMotionOptions.formatFromString( "unknown" ) );
    }


    @Test
    public void nativeQuaternionIsFlippedAndFollowsTheScreen() throws Exception
    {
        Sensor rotationVector = addSensor( Sensor.TYPE_ROTATION_VECTOR );
        // A refused register keeps nothing: the next one is served.
        assertEquals( "false", register( "native", "rotationmatrix", false ) );
        // Nothing is registered after the refusal, so unregister reports false.
        assertEquals( "false", host.call( "unregister", "" ).toString() );
        assertEquals( "true", register( "native", "quaternion", false ) );
        float h = (float) Math.sqrt( 0.5 );
        // With h = √0.5, (0, 0, h, h) is a quarter turn about z; the assertion fixes the order and
        // signs in which the extension reports it.
        send( rotationVector, 1, 0, 0, h, h );
        assertArrayEquals( new float[] { h, 0, 0, h }, lastValues( "devicemotion:update:quaternion" ), 1e-5f );

        // A second register while one is active is refused with an already:registered event whose
        // data is empty.
        assertEquals( "false", register( "native", "quaternion", false ) );
        assertEquals( "devicemotion:already:registered ", host.lastEvent() );

        // An accuracy change on the live listener is forwarded as accuracy:changed with the
        // accuracy as JSON.
        sensors.getListeners().get( 0 ).onAccuracyChanged( rotationVector, 2 );
        TestHost.idle();
        assertEquals( "accuracy:changed {\"accuracy\":2}", host.lastEvent() );

        // unregister succeeds once, then reports false, and the sensor listener is gone.
        assertEquals( "true", host.call( "unregister", "" ).toString() );
        assertEquals( "false", host.call( "unregister", "" ).toString() );
        assertTrue( sensors.getListeners().isEmpty() );

        // With the display at ROTATION_90 and autoOrient on, the same quarter-turn reading comes
        // out as the identity (1, 0, 0, 0).
        shadowOf( host.activity.getWindowManager().getDefaultDisplay() ).setRotation( Surface.ROTATION_90 );
        assertEquals( "true", register( "native", "quaternion", true ) );
        send( rotationVector, 2, 0, 0, h, h );
        assertArrayEquals( new float[] { 1, 0, 0, 0 }, lastValues( "devicemotion:update:quaternion" ), 1e-5f );

        host.call( "unregister", "" );
        // An unknown algorithm is refused at registration.
        assertEquals( "false", register( "other", "quaternion", false ) );
    }


    @Test
    public void nativeEulerCorrectsAFaceDownDevice() throws Exception
    {
        Sensor rotationVector = addSensor( Sensor.TYPE_ROTATION_VECTOR );
        Sensor gravity = addSensor( Sensor.TYPE_GRAVITY );
        assertEquals( "true", register( "native", "euler", false ) );
        // Gravity along -z means face down, and the rotation vector (0, 1, 0, 0) is a half turn
        // about y; euler then reads (π, π, 0).
        send( gravity, 1, 0, 0, -9.81f );
        send( rotationVector, 2, 0, 1, 0, 0 );
        assertArrayEquals( new float[] { PI, PI, 0 }, lastValues( "devicemotion:update:euler" ), 1e-4f );
    }


    @Test
    public void fusionGivesTheOrientationOfAFlatDeviceAndIntegratesTheGyroscope() throws Exception
    {
        Sensor accelerometer = addSensor( Sensor.TYPE_ACCELEROMETER );
        Sensor magnetometer = addSensor( Sensor.TYPE_MAGNETIC_FIELD );
        Sensor gyroscope = addSensor( Sensor.TYPE_GYROSCOPE );

        // Lying flat, pointing north.
        assertEquals( "true", register( "fusion", "euler:raw", false ) );
        // Gravity on +z with a field that is horizontal along +y and points downward: the device
        // lies flat with north on +y.
        send( accelerometer, 1, 0, 0, 9.81f );
        send( magnetometer, 1, 0, 22, -40 );
        // The update is read after the gyroscope sample, whose timestamp starts the integration at
        // 1 s.
        send( gyroscope, 1000000000L, 0, 0, 0 );
        assertArrayEquals( new float[] { 0, 0, 0 }, lastValues( "devicemotion:update:euler" ), 1e-4f );

        // A second at a quarter turn a second anticlockwise: the gyroscope's 90 degrees blended
        // with the magnetometer's north.
        send( gyroscope, 2000000000L, 0, 0, PI / 2 );
        // -1.5424 rad is about -88.4°, short of -π/2 (-1.5708) because the blend pulls toward the
        // magnetometer's heading of 0.
        assertEquals( -1.5424f, lastValues( "devicemotion:update:euler" )[0], 1e-3f );

        // Turned 90 degrees clockwise about the vertical: north lies along -x.
        host.call( "unregister", "" );
        assertEquals( "true", register( "fusion", "euler:raw", false ) );
        send( accelerometer, 3, 0, 0, 9.81f );
        // The field (-22, 0, -40) puts horizontal north on -x, so the first angle reads π/2.
        send( magnetometer, 3, -22, 0, -40 );
        send( gyroscope, 3000000000L, 0, 0, 0 );
        assertArrayEquals( new float[] { PI / 2, 0, 0 }, lastValues( "devicemotion:update:euler" ), 1e-4f );

        host.call( "unregister", "" );
        assertEquals( "true", register( "fusion", "quaternion", false ) );
        send( accelerometer, 4, 0, 0, 9.81f );
        send( magnetometer, 4, -22, 0, -40 );
        send( gyroscope, 4000000000L, 0, 0, 0 );
        float h = (float) Math.sqrt( 0.5 );
        // The quaternion for the same π/2 heading as the euler case above.
        assertArrayEquals( new float[] { h, 0, 0, -h }, lastValues( "devicemotion:update:quaternion" ), 1e-4f );

        host.call( "unregister", "" );
        assertEquals( "true", register( "fusion", "rotationmatrix", false ) );
        send( accelerometer, 5, 0, 0, 9.81f );
        send( magnetometer, 5, 0, 22, -40 );
        send( gyroscope, 5000000000L, 0, 0, 0 );
        // A flat device pointing north gives the 4x4 identity as 16 values.
        assertArrayEquals( new float[] { 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1 }, lastValues( "devicemotion:update:rotationmatrix" ), 1e-4f );
    }


    @Test
    @Config( instrumentedPackages = "com.elsarix.extension.devicemotion.controller.filters" )
    public void lowPassFilterTimesSamplesAfterDaysOfUptime()
    {
        // Ten days after boot, two samples 33 ms apart: alpha is 0.297 / 0.330 = 0.9.
        ShadowSystemClock.advanceBy( Duration.ofDays( 10 ) );
        float[] output = { 0 };
        // The first sample is 0 into an output of 0, so the output stays 0.
        LowPassFilter.lowPass( new float[] { 0 }, output );
        ShadowSystemClock.advanceBy( Duration.ofMillis( 33 ) );
        LowPassFilter.lowPass( new float[] { 1 }, output );
        // 0.9 * 0 + (1 - 0.9) * 1 = 0.1: the new sample is weighted by 1 - alpha.
        assertEquals( 0.1f, output[0], 1e-4f );
    }


    @Test
    public void licenceCheckRefusesAndClearsV() throws Exception
    {
        ((DeviceMotionContext) host.context).v = true;
        // A made-up key makes vV2 return false, and v, set to true beforehand, is cleared.
        assertEquals( "false", host.call( "vV2", "\"key\", 1" ).toString() );
        assertFalse( ((DeviceMotionContext) host.context).v );
    }
}
