/*
 * Runs a camera barcode scan as its own Android screen, set up entirely from the launching
 * intent's extras. onCreate reads the extras, builds ZXing hints from the requested ZBar symbol
 * numbers and registers the stop receiver. onResume opens the camera and onPause releases it,
 * while openCamera and surfaceCreated between them start the preview. Every preview frame passes
 * through onPreviewFrame, which maps a decoded format back to a ZBar number before dispatching it.
 * finishScan and onDestroy share the end of a scan through the static ScannerExtension.context,
 * and _finished records that the context has already been told to stop.
 */
package com.elsarix.extension.scanner.zbar;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elsarix.extension.scanner.R;
import com.elsarix.extension.scanner.ScannerContext;
import com.elsarix.extension.scanner.ScannerExtension;
import com.elsarix.extension.scanner.util.FREUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The scanner's screen: the camera preview under the overlay, heading, message and a cancel
 * button. Codes of the asked symbologies are decoded from the preview frames (with ZXing) inside
 * the crop rectangle and reported to AIR; it finishes after the first code when singleResult, on
 * cancel, or on the stop_scan broadcast.
 */
public class ZBarScannerActivity extends Activity implements Camera.PreviewCallback, SurfaceHolder.Callback
{
    /**
     * Tag for this screen's FREUtils.log lines.
     */
    public static final String  TAG                 = ZBarScannerActivity.class.getSimpleName();

    /**
     * Action the receiver registered in onCreate listens for; a broadcast with it ends the scan
     * through finishScan.
     */
    public static final String  ACTION_STOP_SCAN    = "com.elsarix.extension.scanner.zbar.stop_scan";

    /**
     * Status event codes sent to AIR. CODE_FOUND carries a JSON object with data and type, and
     * SCAN_CANCELLED carries an empty string.
     */
    public static final String  CODE_FOUND          = "scanner:code:found";
    public static final String  SCAN_CANCELLED      = "scanner:scan:cancelled";

    /**
     * ZBar's symbol numbers, as the extras give them, and the ZXing formats that read them.
     * ISBN-10 and ISBN-13 are printed as EAN-13.
     */
    private static final int[]              ZBAR_SYMBOLS    = { 8, 9, 10, 12, 13, 14, 25, 34, 35, 38, 39, 57, 64, 93, 128 };
    /**
     * Index-paired with ZBAR_SYMBOLS: entry i is the format for ZBAR_SYMBOLS[i], so both arrays
     * must keep the same length and order. EAN_13 appears at indices 2, 4 and 5, so three numbers
     * share one format.
     */
    private static final BarcodeFormat[]    ZXING_FORMATS   = {
            BarcodeFormat.EAN_8, BarcodeFormat.UPC_E, BarcodeFormat.EAN_13, BarcodeFormat.UPC_A,
            BarcodeFormat.EAN_13, BarcodeFormat.EAN_13, BarcodeFormat.ITF, BarcodeFormat.RSS_14,
            BarcodeFormat.RSS_EXPANDED, BarcodeFormat.CODABAR, BarcodeFormat.CODE_39, BarcodeFormat.PDF_417,
            BarcodeFormat.QR_CODE, BarcodeFormat.CODE_93, BarcodeFormat.CODE_128 };


    /**
     * Ends the scan after the first reported code; it is true when the extra is absent.
     */
    private boolean             _singleResult;
    /**
     * Requested ZBar symbol numbers; their order decides which number symbolOf reports when
     * several share a format.
     */
    private int[]               _symbologies;
    /**
     * Crop area in preview-frame pixels; null or empty means the whole frame.
     */
    private Rect                _scanCropRect;
    /**
     * Only the string "front" selects a front camera; any other value, or none, means back.
     */
    private String              _cameraFacing;
    /**
     * "on" maps to torch, "auto" to auto flash, and anything else to off.
     */
    private String              _torchMode;

    /**
     * One reader serves every frame: the hints set in onCreate stay, and reset() after each frame
     * clears per-frame state.
     */
    private final MultiFormatReader _reader     = new MultiFormatReader();
    /**
     * Non-null only between a successful openCamera and the release in onPause.
     */
    private Camera              _camera;
    private SurfaceHolder       _holder;
    /**
     * Set by finishScan; it stops frame decoding at once and tells onDestroy that the context was
     * already stopped.
     */
    private boolean             _finished;

    /**
     * Lets code outside this activity end the scan without a reference to it.
     */
    private final BroadcastReceiver _stopReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive( Context context, Intent intent )
        {
            FREUtils.log( TAG, "stop_scan" );
            finishScan();
        }
    };


    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        Intent intent = getIntent();
        // Missing extras fall back to the getters' defaults: true for singleResult, null for the
        // others.
        _singleResult   = intent.getBooleanExtra( "singleResult", true );
        _symbologies    = intent.getIntArrayExtra( "symbologies" );
        _scanCropRect   = intent.getParcelableExtra( "scanCropRect" );
        _cameraFacing   = intent.getStringExtra( "camera" );
        _torchMode      = intent.getStringExtra( "torchMode" );
        // x_density and y_density set ZBar's scan line spacing; ZXing has no counterpart, so they
        // are not read. ZBar scans both ways; a frame that gives nothing is decoded turned too.

        setContentView( R.layout.elsarix_scanner );
        // The extras carry RGB only; OR-ing in 0xFF000000 makes the colour fully opaque, so
        // 0x336699 becomes 0xFF336699. The defaults give white text on black.
        int textColour = 0xFF000000 | intent.getIntExtra( "textColour", 0xFFFFFF );
        int backgroundColour = 0xFF000000 | intent.getIntExtra( "backgroundColour", 0 );
        findViewById( R.id.header ).setBackgroundColor( backgroundColour );
        setText( R.id.heading, intent.getStringExtra( "heading" ), textColour );
        setText( R.id.message, intent.getStringExtra( "message" ), textColour );
        Button cancel = (Button) findViewById( R.id.cancel );
        cancel.setText( intent.getStringExtra( "cancelLabel" ) );
        cancel.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                // The cancel event is queued to AIR before finishScan stops the context and closes
                // the screen.
                dispatch( SCAN_CANCELLED, "" );
                finishScan();
            }
        } );

        // The overlay is static ScannerContext state; when it is null the layout's overlay view is
        // left as defined.
        Bitmap overlay = ScannerContext.getOverlay();
        if (overlay != null)
        {
            ((ImageView) findViewById( R.id.overlay )).setImageBitmap( overlay );
        }

        // POSSIBLE_FORMATS limits the readers to the requested formats, and TRY_HARDER makes ZXing
        // spend more time on each frame.
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>( DecodeHintType.class );
        hints.put( DecodeHintType.POSSIBLE_FORMATS, formats() );
        hints.put( DecodeHintType.TRY_HARDER, Boolean.TRUE );
        _reader.setHints( hints );

        // surfaceCreated starts the preview once the surface exists; openCamera covers a surface
        // that is already valid.
        _holder = ((SurfaceView) findViewById( R.id.preview )).getHolder();
        _holder.addCallback( this );

        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceiver( _stopReceiver, new IntentFilter( ACTION_STOP_SCAN ) );
    }


    @Override
    protected void onResume()
    {
        super.onResume();
        // The camera is reopened on every resume because onPause releases it.
        openCamera();
    }


    @Override
    protected void onPause()
    {
        super.onPause();
        if (_camera != null)
        {
            // The callback is cleared first so no frame reaches onPreviewFrame for a camera that
            // is being released.
            _camera.setPreviewCallback( null );
            _camera.stopPreview();
            _camera.release();
            // Set back to null so openCamera's search loop runs again on the next resume.
            _camera = null;
        }
    }


    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        unregisterReceiver( _stopReceiver );
        // A scan that ended itself was stopped then (a new one may have started since); one that
        // goes otherwise is over too, unless the activity is only made again (the device turned).
        if (!_finished && !isChangingConfigurations())
        {
            stopScan();
        }
    }


    private void setText( int id, String text, int colour )
    {
        TextView view = (TextView) findViewById( id );
        view.setText( text );
        view.setTextColor( colour );
    }


    /**
     * Maps each requested number to its format and skips duplicates, while unknown numbers add
     * nothing. For example, {10, 13, 64} gives [EAN_13, QR_CODE]. If nothing matches, the list is
     * empty and symbolOf returns 0 for every result, so nothing is reported.
     */
    private List<BarcodeFormat> formats()
    {
        List<BarcodeFormat> formats = new ArrayList<BarcodeFormat>();
        for (int symbol : _symbologies)
        {
            for (int i = 0; i < ZBAR_SYMBOLS.length; i++)
            {
                if (ZBAR_SYMBOLS[i] == symbol && !formats.contains( ZXING_FORMATS[i] ))
                    formats.add( ZXING_FORMATS[i] );
            }
        }
        return formats;
    }


    /**
     * The first asked ZBar symbol that the format reads.
     */
    private int symbolOf( BarcodeFormat format )
    {
        for (int symbol : _symbologies)
        {
            for (int i = 0; i < ZBAR_SYMBOLS.length; i++)
            {
                // The outer loop runs over the requested numbers, so with {13, 10} an EAN_13
                // result reports 13.
                if (ZBAR_SYMBOLS[i] == symbol && ZXING_FORMATS[i] == format)
                    return symbol;
            }
        }
        // 0 marks a format that no requested number reads; onPreviewFrame drops such results.
        return 0;
    }


    private void openCamera()
    {
        int facing = "front".equals( _cameraFacing ) ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        // The _camera == null test in the condition stops the loop at the first camera with the
        // wanted facing.
        for (int id = 0; id < Camera.getNumberOfCameras() && _camera == null; id++)
        {
            Camera.getCameraInfo( id, info );
            if (info.facing == facing)
            {
                _camera = Camera.open( id );
            }
        }
        // Without a matching camera no frames arrive, but cancel and stop_scan still end the
        // screen.
        if (_camera == null)
        {
            FREUtils.log( TAG, "no " + _cameraFacing + " camera" );
            return;
        }

        Camera.Parameters parameters = _camera.getParameters();
        String flashMode = "on".equals( _torchMode ) ? Camera.Parameters.FLASH_MODE_TORCH
                : "auto".equals( _torchMode ) ? Camera.Parameters.FLASH_MODE_AUTO
                : Camera.Parameters.FLASH_MODE_OFF;
        // getSupportedFlashModes is null on a camera without flash, so the mode is set only when
        // it is listed; otherwise the default stays.
        if (parameters.getSupportedFlashModes() != null && parameters.getSupportedFlashModes().contains( flashMode ))
        {
            parameters.setFlashMode( flashMode );
            _camera.setParameters( parameters );
        }
        // The callback is set before the preview starts, so the first frame already reaches
        // onPreviewFrame.
        _camera.setPreviewCallback( this );
        // After a pause and resume the surface can outlive the camera and surfaceCreated does not
        // fire again, so the preview is started here directly.
        if (_holder.getSurface() != null && _holder.getSurface().isValid())
        {
            surfaceCreated( _holder );
        }
    }


    @Override
    public void surfaceCreated( SurfaceHolder holder )
    {
        try
        {
            // The surface can appear before any camera is open, or when none was found; the
            // preview then starts from openCamera instead.
            if (_camera != null)
            {
                _camera.setPreviewDisplay( holder );
                _camera.startPreview();
            }
        }
        catch (Exception e)
        {
            FREUtils.log( TAG, "preview: " + e );
        }
    }

    /**
     * No action is needed; the preview keeps the camera's own preview size.
     */
    @Override
    public void surfaceChanged( SurfaceHolder holder, int format, int width, int height )
    {
    }

    /**
     * The camera is released in onPause, not when the surface goes.
     */
    @Override
    public void surfaceDestroyed( SurfaceHolder holder )
    {
    }


    /**
     * Decodes the NV21 frame's luminance inside the crop rectangle (the whole frame when it is
     * empty).
     */
    @Override
    public void onPreviewFrame( byte[] data, Camera camera )
    {
        // Frames can still arrive between finishScan and onPause, and this keeps a second code
        // from being reported.
        if (_finished)
        {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        Rect crop = new Rect( 0, 0, size.width, size.height );
        // Rect.intersect clips crop to the overlap and returns false when there is none, so such a
        // frame is skipped. For example, a 640x480 frame with crop (500,400,800,600) is decoded
        // over (500,400,640,480).
        if (_scanCropRect != null && !_scanCropRect.isEmpty() && !crop.intersect( _scanCropRect ))
        {
            return;
        }
        try
        {
            // The NV21 buffer starts with a width*height luminance plane, which this source reads
            // at the crop offsets; false means no horizontal mirroring.
            LuminanceSource source = new PlanarYUVLuminanceSource( data, size.width, size.height, crop.left, crop.top, crop.width(), crop.height(), false );
            Result result;
            try
            {
                result = _reader.decodeWithState( new BinaryBitmap( new HybridBinarizer( source ) ) );
            }
            catch (NotFoundException e)
            {
                // If the turned image also has no code, this NotFoundException reaches the outer
                // catch and the frame is dropped.
                result = _reader.decodeWithState( new BinaryBitmap( new HybridBinarizer( turned( source ) ) ) );
            }
            // Only symbols that were asked for are reported.
            int type = symbolOf( result.getBarcodeFormat() );
            if (type == 0)
            {
                return;
            }
            // For example, {"data":"…","type":13} for an EAN_13 result when 13 was requested.
            JSONObject code = new JSONObject();
            code.put( "data", result.getText() );
            code.put( "type", type );
            dispatch( CODE_FOUND, code.toString() );
            if (_singleResult)
            {
                finishScan();
            }
        }
        catch (Exception e)
        {
            // no code in this frame
        }
        finally
        {
            // Runs after every attempt, whether or not a code was found, so state from one frame
            // never carries into the next.
            _reader.reset();
        }
    }


    /**
     * The luminance turned a quarter clockwise.
     */
    private static LuminanceSource turned( LuminanceSource source )
    {
        // A width x height source becomes height x width. Pixel (x, y) goes to row x, column
        // height-1-y, so in a 3x2 image (0,0) lands at index 0*2+2-1-0 = 1, the top-right of the
        // turned image.
        int width = source.getWidth();
        int height = source.getHeight();
        // getMatrix gives only the cropped area, row by row, width*height bytes long.
        byte[] matrix = source.getMatrix();
        byte[] turned = new byte[matrix.length];
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++)
                turned[x * height + height - 1 - y] = matrix[y * width + x];
        // The turned bytes form a complete image of their own, so the offsets are 0 and the crop
        // is the whole array.
        return new PlanarYUVLuminanceSource( turned, height, width, 0, 0, height, width, false );
    }


    /**
     * Events are dropped when ScannerExtension.context is null.
     */
    private void dispatch( String code, String data )
    {
        if (ScannerExtension.context != null)
        {
            ScannerExtension.context.dispatchStatusEventAsync( code, data );
        }
    }


    /**
     * _finished is set first so onPreviewFrame and onDestroy see it before the context stops and
     * the screen closes.
     */
    private void finishScan()
    {
        _finished = true;
        stopScan();
        finish();
    }


    /**
     * Shared by finishScan and onDestroy; it does nothing while the static context is null.
     */
    private void stopScan()
    {
        if (ScannerExtension.context != null)
        {
            ((ScannerContext) ScannerExtension.context).stopScan();
        }
    }
}
