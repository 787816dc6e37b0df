/*
 * Native side of the barcode scanner extension: it publishes the named functions the caller can
 * invoke and runs the scan lifecycle. startScan checks for a camera, records that a scan is in
 * progress and launches ZBarScannerActivity with the options as intent extras. stopScan broadcasts
 * a stop action to that activity. The in-progress flag and overlay bitmap are static, so every
 * instance shares them and they outlive a single context. A ScannerController is created lazily
 * and released on dispose.
 */
package com.elsarix.extension.scanner;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.scanner.functions.ImplementationFunction;
import com.elsarix.extension.scanner.functions.IsSupportedFunction;
import com.elsarix.extension.scanner.functions.ScannerGetScannerAlgorithmFunction;
import com.elsarix.extension.scanner.functions.ScannerGetScannerVersionFunction;
import com.elsarix.extension.scanner.functions.ScannerIsScanningFunction;
import com.elsarix.extension.scanner.functions.ScannerStartScanFunction;
import com.elsarix.extension.scanner.functions.ScannerStopScanFunction;
import com.elsarix.extension.scanner.functions.VDKFunction;
import com.elsarix.extension.scanner.functions.VersionFunction;
import com.elsarix.extension.scanner.functions.authorisation.AuthorisationStatusFunction;
import com.elsarix.extension.scanner.functions.authorisation.HasAccessFunction;
import com.elsarix.extension.scanner.functions.authorisation.RequestAccessFunction;
import com.elsarix.extension.scanner.util.FREUtils;
import com.elsarix.extension.scanner.zbar.ZBarScannerActivity;

import java.util.HashMap;
import java.util.Map;

public class ScannerContext
	extends FREContext
	implements IExtensionContext
{

    public static String	TAG			= ScannerContext.class.getSimpleName();
    public static String	VERSION     = "1.22";
    public static String	IMPLEMENTATION     = "Android";
    

    //
    //  VARIABLES
    //
    
    public boolean	v = false;

    
    private static Bitmap   _overlay    = null;
    /**
     * Static and shared by all contexts; startScan sets it, stopScan clears it, and isScanning
     * reads it.
     */
    private static Boolean  scanInProgress = false;


    private ScannerController   _controller = null;

    

    //
    //  EXTENSION
    //
    
    
    public ScannerContext ()
    {
    }
    
    
    
    @Override
    public void dispose ()
    {
    	FREUtils.log(ScannerContext.TAG, "dispose()");
    	if (_controller != null)
    	{
    		_controller.dispose();
    		_controller = null;
    	}
    	// If a scan is still flagged as running, this broadcasts the stop action so the scanner
    	// activity does not outlive the context.
    	stopScan();
    }
    
    

    @Override
    public Map<String, FREFunction> getFunctions ()
    {
        // Each key is the name the caller uses to invoke the function, and each call of
        // getFunctions creates fresh instances.
        Map<String, FREFunction> functionMap = new HashMap<>();
        functionMap.put( "isSupported",              new IsSupportedFunction() );
        functionMap.put( "version",                  new VersionFunction() );
        functionMap.put( "implementation",           new ImplementationFunction() );
        functionMap.put( "vV2",                      new VDKFunction() );

        functionMap.put( "authorisationStatus",     new AuthorisationStatusFunction() );
        functionMap.put( "hasAccess",               new HasAccessFunction() );
        functionMap.put( "requestAccess",           new RequestAccessFunction() );

        functionMap.put( "isScanning",              new ScannerIsScanningFunction() );
        functionMap.put( "startScan",               new ScannerStartScanFunction() );
        functionMap.put( "stopScan",                new ScannerStopScanFunction() );

        functionMap.put( "getScannerAlgorithm",     new ScannerGetScannerAlgorithmFunction() );
        functionMap.put( "getScannerVersion",       new ScannerGetScannerVersionFunction() );

        return functionMap;
    }



    //
    //  Scanner Management
    //


    public Boolean isScanning ()
    {
        return scanInProgress;
    }

    public Boolean startScan(Boolean singleResultOption, String heading, String message, String cancelLabel,
                             int textColour, int backgroundColour, int[] symbologies,
                             int x_density, int y_density, Rect scanCropRect, String camera,
                             String torchMode, Bitmap overlay)
    {
    	// Without a camera nothing is launched, the flag stays unchanged and false is returned.
    	if (isCameraAvailable())
    	{
            // Set before launching so that isScanning reports true at once, even before the
            // activity starts.
            scanInProgress = true;

            Intent scannerIntent = new Intent(getActivity(), ZBarScannerActivity.class);
            scannerIntent.putExtra( "singleResult", singleResultOption );
            scannerIntent.putExtra( "heading", heading );
            scannerIntent.putExtra( "message", message );
            scannerIntent.putExtra( "cancelLabel", cancelLabel );
            scannerIntent.putExtra( "textColour", textColour );
            scannerIntent.putExtra( "backgroundColour", backgroundColour );
            scannerIntent.putExtra( "x_density", x_density );
            scannerIntent.putExtra( "y_density", y_density );
            scannerIntent.putExtra( "symbologies", symbologies );
            scannerIntent.putExtra( "scanCropRect", scanCropRect );
            scannerIntent.putExtra( "camera", camera );
            scannerIntent.putExtra( "torchMode", torchMode );

            // The bitmap is not put in the intent; it is kept in a static field and exposed
            // through getOverlay.
            _overlay = overlay;

            // Launched from the host activity with request code 0, so its result arrives in that
            // activity, not here.
            getActivity().startActivityForResult( scannerIntent, 0 );

            return true;
    	}
    	
    	return false;
    }

    
    public Boolean stopScan()
    {
        // Returns false and sends nothing when no scan is flagged, so repeated calls broadcast at
        // most once.
        if (isScanning())
        {
            scanInProgress = false;

            Intent stopIntent = new Intent( ZBarScannerActivity.ACTION_STOP_SCAN );
            getActivity().sendBroadcast( stopIntent );

            return true;
        }

        return false;
    }


    @SuppressLint("InlinedApi")
    public boolean isCameraAvailable ()
    {
        PackageManager pm = getActivity().getPackageManager();
        // From API 17, FEATURE_CAMERA_ANY also counts devices with only a front camera; older
        // versions can only check FEATURE_CAMERA, which means a back-facing camera.
        return ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? pm.hasSystemFeature( PackageManager.FEATURE_CAMERA_ANY ) : pm.hasSystemFeature( PackageManager.FEATURE_CAMERA ));
    }


    public static Bitmap getOverlay ()
    {
        return _overlay;
    }

    public ScannerController controller ()
    {
        // Created on first use and reused until dispose drops it, after which the next call builds
        // a new one.
        if (_controller == null)
        {
            _controller = new ScannerController( this );
        }
        return _controller;
    }

    @Override
    public void dispatchEvent (String code, String data)
    {
        // Forwards each event to the caller as an asynchronous status event under the given code.
        dispatchStatusEventAsync( code, data );
    }
}
