/*
 * Exercises the scanner extension through a TestHost, with Robolectric shadows in place of the
 * camera, permissions and package features. setUp registers one back-facing camera before each
 * test. startScan switches on the camera feature, calls startScan with a full options object and
 * builds the scanner activity from the intent that call started. showCode draws a barcode with
 * ZXing into a preview frame and hands it to the activity's camera, so tests can check the events
 * recorded, whether the activity finishes and what isScanning reports.
 */
package com.elsarix.extension.scanner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elsarix.extension.scanner.zbar.ZBarScannerActivity;
import com.elsarix.host.TestHost;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith( RobolectricTestRunner.class )
public class ScannerTest
{
    private TestHost host;


    @Before
    public void setUp()
    {
        host = new TestHost( new ScannerExtension() );
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers camera id 0 as back-facing so the "back" camera that the scan options ask for
        // exists.
        ShadowCamera.addCameraInfo( 0, back );
    }


    private String call( String name, String args ) throws Exception
    {
        return String.valueOf( host.call( name, args ) );
    }

    /** Starts a scan and builds the scanner activity from the intent that it sends. */
    private ActivityController<ZBarScannerActivity> startScan( boolean singleResult, String symbologies ) throws Exception
    {
        // The feature must be set before the call. commonFunctionsAndCameraAccess shows
        // isSupported is false without it.
        shadowOf( host.activity.getPackageManager() ).setSystemFeature( PackageManager.FEATURE_CAMERA_ANY, true );
        // The argument text holds two items: the options object and a {"bitmapData":[4, 4]}
        // object. The test later expects the overlay image to have a drawable.
        assertEquals( "true", call( "startScan", "{\"singleResult\":" + singleResult + ", \"heading\":\"Scan\", \"message\":\"Hold a code in view\", \"cancelLabel\":\"Stop\", "
                + "\"textColour\":16777215, \"backgroundColour\":255, \"symbologies\":" + symbologies + ", \"x_density\":1, \"y_density\":1, "
                + "\"scanCropRect\":{\"x\":0, \"y\":0, \"width\":0, \"height\":0}, \"camera\":\"back\", \"torchMode\":\"off\"}, {\"bitmapData\":[4, 4]}" ) );
        // The call only records an activity started for result, so the test builds the scanner
        // activity itself from that intent.
        Intent intent = shadowOf( host.activity ).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity( ZBarScannerActivity.class, intent ).setup();
    }

    /** An NV21 preview frame of the camera's preview size showing the code, black on white, across the frame when turned. */
    private void showCode( ZBarScannerActivity activity, BarcodeFormat format, String contents, boolean turned ) throws Exception
    {
        // Reads the activity's private _camera field to reach the camera it opened and its preview
        // size.
        Camera camera = ReflectionHelpers.getField( activity, "_camera" );
        Camera.Size size = camera.getParameters().getPreviewSize();
        // NV21 holds a full-size luma plane followed by a half-size chroma plane, width * height *
        // 3 / 2 bytes. A 640 by 480 preview, for example, takes 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // 128 leaves the chroma bytes neutral. The luma bytes are overwritten below.
        Arrays.fill( frame, (byte) 128 );
        // When turned, the code is encoded with width and height swapped and read back transposed,
        // so a linear barcode's bars lie the other way in the frame.
        BitMatrix code = turned ? new MultiFormatWriter().encode( contents, format, size.height, size.width ) : new MultiFormatWriter().encode( contents, format, size.width, size.height );
        for (int y = 0; y < size.height; y++)
            for (int x = 0; x < size.width; x++)
                frame[y * size.width + x] = (turned ? code.get( y, x ) : code.get( x, y )) ? (byte) 0 : (byte) 255;
        // Delivers the frame to the preview callback the activity registered. Idling lets any
        // events it posts come through.
        shadowOf( camera ).invokePreviewCallback( frame );
        TestHost.idle();
    }


    @Test
    public void commonFunctionsAndCameraAccess() throws Exception
    {
        // Reports false until the camera feature is declared on the next line.
        assertEquals( "false", call( "isSupported", "" ) );
        shadowOf( host.activity.getPackageManager() ).setSystemFeature( PackageManager.FEATURE_CAMERA_ANY, true );
        assertEquals( "true", call( "isSupported", "" ) );
        assertEquals( ScannerContext.VERSION, call( "version", "" ) );
        assertEquals( "Android", call( "implementation", "" ) );
        assertEquals( "false", call( "vV2", "\"key\", 1" ) );
        assertFalse( ((ScannerContext) host.context).v );
        assertEquals( "zxing", call( "getScannerAlgorithm", "" ) );
        assertEquals( "3.5.4", call( "getScannerVersion", "" ) );

        // Starts as not_determined with no access.
        assertEquals( "not_determined", call( "authorisationStatus", "" ) );
        assertEquals( "false", call( "hasAccess", "" ) );
        // Returns true once it has asked, and the test checks the request named only CAMERA. The
        // status changes only after the shadow application grants it.
        assertEquals( "true", call( "requestAccess", "" ) );
        assertArrayEquals( new String[] { Manifest.permission.CAMERA }, shadowOf( host.activity ).getLastRequestedPermission().requestedPermissions );
        shadowOf( host.activity.getApplication() ).grantPermissions( Manifest.permission.CAMERA );
        assertEquals( "authorised", call( "authorisationStatus", "" ) );
        assertEquals( "true", call( "hasAccess", "" ) );
    }


    @Test
    public void qrCodeInAFrameIsReportedAndEndsASingleResultScan() throws Exception
    {
        assertEquals( "false", call( "isScanning", "" ) );
        // A single-result scan limited to symbology 64.
        ActivityController<ZBarScannerActivity> controller = startScan( true, "[64]" );
        ZBarScannerActivity activity = controller.get();
        assertEquals( "true", call( "isScanning", "" ) );
        assertEquals( "Scan", ((TextView) activity.findViewById( R.id.heading )).getText().toString() );
        // The options give textColour 16777215 (0xFFFFFF). The test expects 0xFFFFFFFF, the same
        // colour with full alpha.
        assertEquals( 0xFFFFFFFF, ((TextView) activity.findViewById( R.id.message )).getCurrentTextColor() );
        assertEquals( "Stop", ((Button) activity.findViewById( R.id.cancel )).getText().toString() );
        assertNotNull( ((ImageView) activity.findViewById( R.id.overlay )).getDrawable() );

        showCode( activity, BarcodeFormat.QR_CODE, "hello scanner", false );
        // The decoded text is reported with type 64 for the QR code.
        assertEquals( "scanner:code:found {\"data\":\"hello scanner\",\"type\":64}", host.lastEvent() );
        // A single-result scan finishes its activity on the first code and stops scanning.
        assertTrue( activity.isFinishing() );
        assertEquals( "false", call( "isScanning", "" ) );

        // A new scan on the result: the first activity going doesn't end it.
        ActivityController<ZBarScannerActivity> second = startScan( true, "[64]" );
        // Destroying the first activity after the second scan began leaves isScanning true.
        controller.pause().stop().destroy();
        TestHost.idle();
        assertEquals( "true", call( "isScanning", "" ) );
        assertFalse( second.get().isFinishing() );

        // Turned, the activity is made again and the scan goes on until stopped.
        second.recreate();
        TestHost.idle();
        assertEquals( "true", call( "isScanning", "" ) );
        assertFalse( second.get().isFinishing() );
        // The recreated activity still decodes and, being single-result, finishes on its first
        // code.
        showCode( second.get(), BarcodeFormat.QR_CODE, "again", false );
        assertEquals( "scanner:code:found {\"data\":\"again\",\"type\":64}", host.lastEvent() );
        assertTrue( second.get().isFinishing() );
        second.pause().stop().destroy();
        // isScanning turns false only once the finishing activity is destroyed.
        assertEquals( "false", call( "isScanning", "" ) );
    }


    @Test
    public void onlyAskedSymbologiesAreReportedUntilCancelOrStop() throws Exception
    {
        // A multi-result scan asking only for 64, so the EAN-13 code shown next records no event.
        ActivityController<ZBarScannerActivity> controller = startScan( false, "[64]" );
        showCode( controller.get(), BarcodeFormat.EAN_13, "5901234123457", false );
        assertTrue( host.events.isEmpty() );
        controller.get().findViewById( R.id.cancel ).performClick();
        TestHost.idle();
        // The cancelled event has no payload, which leaves a trailing space after the code.
        assertEquals( "scanner:scan:cancelled ", host.lastEvent() );
        assertTrue( controller.get().isFinishing() );
        controller.pause().stop().destroy();

        // A symbology the scanner doesn't know asks for nothing.
        controller = startScan( false, "[999]" );
        showCode( controller.get(), BarcodeFormat.QR_CODE, "hello scanner", false );
        // The QR code records nothing new: the last event is still the earlier cancel.
        assertEquals( "scanner:scan:cancelled ", host.lastEvent() );
        // stopScan returns true while a scan runs.
        assertEquals( "true", call( "stopScan", "" ) );
        controller.pause().stop().destroy();

        // Asks for two symbologies. The test expects the EAN-13 code reported as type 13.
        controller = startScan( false, "[13, 64]" );
        showCode( controller.get(), BarcodeFormat.EAN_13, "5901234123457", false );
        assertEquals( "scanner:code:found {\"data\":\"5901234123457\",\"type\":13}", host.lastEvent() );
        // A multi-result scan keeps its activity open after a code.
        assertFalse( controller.get().isFinishing() );
        // A barcode lying across the frame.
        host.events.clear();
        showCode( controller.get(), BarcodeFormat.EAN_13, "4006381333931", true );
        assertEquals( "scanner:code:found {\"data\":\"4006381333931\",\"type\":13}", host.lastEvent() );

        assertEquals( "true", call( "stopScan", "" ) );
        // stopScan finishes the activity and ends the scan, so a second stopScan returns false.
        assertTrue( controller.get().isFinishing() );
        assertEquals( "false", call( "isScanning", "" ) );
        assertEquals( "false", call( "stopScan", "" ) );
    }
}
