/*
 * Shows a PDF through the barteksc PDFView library inside a layout with an overlay toolbar (done
 * button and file-name title) and a page status line. fromFile configures and loads the document
 * from the settings and keeps the file, settings and last page, so show can reload it either where
 * the reader left off or from the first page. The library reports back through onPageChanged,
 * onError and onTap: after the first page change, each change updates the status and hides the
 * toolbar, while clicks on the PDF view toggle it. User-driven toolbar changes pass through a
 * Handler that delays them by INTERACTION_DELAY milliseconds and drops any request still pending,
 * so only the latest takes effect.
 */
package com.elsarix.pdfview;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elsarix.extension.pdfreader.R;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnTapListener;
import com.github.barteksc.pdfviewer.util.FitPolicy;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class PDFViewAlt
        extends RelativeLayout
        implements OnPageChangeListener, OnErrorListener, OnTapListener, IPDFView, View.OnClickListener
{
    private static final String TAG = PDFViewAlt.class.getSimpleName();


    //
    //  Constants
    //

    private static final int        INTERACTION_DELAY = 200;


    //
    //  Properties
    //

    private File                    _file;
    /**
     * Kept with _file so show can reload the same document with the same options.
     */
    private PDFViewSettings         _settings;
    private PDFViewListener         _listener       = null;

    private RelativeLayout          _toolbar;
    private com.github.barteksc.pdfviewer.PDFView _pdfView;
    private Button                  _done;
    private TextView                _title;
    private TextView                _statusText;

    /**
     * Tells the page callback that follows a load apart from later, user-driven page changes;
     * fromFile resets it.
     */
    private boolean _hasShownFirstPage                = false;
    /**
     * Zero-based page from the last page callback, passed as the default page when fromFile loads
     * again.
     */
    private int     _lastPage                       = 0;
    /**
     * False when neither the done button nor the title is enabled; _showToolbar then does nothing.
     */
    private boolean _toolbarActive                  = true;
    /**
     * The state the last executed show or hide left behind, which toggleToolbar reads.
     */
    private boolean _toolbarHidden                  = false;
    private long    _toolbarChangeTime              = 0L;




    public PDFViewAlt( Context context )
    {
        super( context );
        init();
    }


    public PDFViewAlt( Context context, AttributeSet attrs )
    {
        super( context, attrs );
        init();
    }


    public PDFViewAlt( Context context, AttributeSet attrs, int defStyle )
    {
        super( context, attrs, defStyle );
        init();
    }

    //
    //  Interface
    //

    public static boolean isSupported()
    {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }



    //
    //  IMethods
    //

    @Override
    public void fromFile( File file, PDFViewSettings settings )
            throws FileNotFoundException, IOException
    {
        Log.d( TAG, String.format( "fromFile( %s (%s) )", file.getName(), file.getAbsolutePath() ) );

        // save the file and settings for later
        _file = file;
        _settings = settings;

        if (_pdfView != null)
        {
            _hasShownFirstPage = false;
            // The toolbar has something to show only if at least one of its two items is enabled.
            _toolbarActive = (settings.showDoneButton || settings.showTitle);

            // fitMode 0 gives BOTH, 1 gives WIDTH, 2 gives HEIGHT, and any other value keeps BOTH.
            FitPolicy fitPolicy = FitPolicy.BOTH;
            if (settings.fitMode == 0) fitPolicy = FitPolicy.BOTH;
            if (settings.fitMode == 2) fitPolicy = FitPolicy.HEIGHT;
            if (settings.fitMode == 1) fitPolicy = FitPolicy.WIDTH;


            // The default page reopens at _lastPage, and this view receives the page, error and
            // tap callbacks.
            _pdfView
                    .fromFile( file )
                    .defaultPage( _lastPage )
                    .enableSwipe( true )
                    .enableDoubletap( true )
                    .swipeHorizontal( settings.scrollDirection != 1 )
                    .pageFitPolicy(fitPolicy)
                    .pageFling(true)
                    .pageSnap(true)
                    .autoSpacing(true)
                    .onPageChange( this )
                    .onError( this )
                    .onTap( this )
                    .load();

            _title.setText( file.getName() );
            showDoneButton( _settings.showDoneButton );
            showTitle( _settings.showTitle );

            // Just set to page 1 on initialisation (page index is zero-based)
            updateStatusText( 0, 0 );

            // Called directly rather than through the delayed handler, so the toolbar state is
            // settled as soon as loading starts.
            if (_toolbarActive) {
                _showToolbar();
            } else {
                _hideToolbar();
            }
        }
    }


    @Override
    public void setListener( PDFViewListener listener )
    {
        _listener = listener;
    }


    @Override
    public void dispose()
    {
        if (_done != null)
        {
            _done.setOnClickListener( null );
        }
        _listener = null;
    }


    @Override
    public void showDoneButton( boolean enable )
    {
        if (_done != null) {
            if (enable) {
                _done.setVisibility( VISIBLE );
            } else {
                _done.setVisibility( View.GONE );
            }
        }
    }


    @Override
    public void showTitle( boolean enable )
    {
        if (_title != null) {
            if (enable)
            {
                _title.setVisibility( VISIBLE );
            }
            else
            {
                _title.setVisibility( View.GONE );
            }
        }
    }

    @Override
    public int currentPage()
    {
        // The library's page index is zero-based.
        return _pdfView.getCurrentPage() + 1;
    }


    @Override
    public int totalPages()
    {
        return _pdfView.getPageCount();
    }


    @Override
    public boolean setPage( int page)
    {
        if (page <= totalPages() && page > 0)
        {
            // For example, setPage(1) jumps to index 0.
            _pdfView.jumpTo(page - 1);
            return true;
        }
        return false;
    }

    @Override
    public void show(boolean resetState)
    {
        // Reloads the whole document: resetState true starts at the first page, false at the page
        // from the last callback. Before any fromFile call _file is null, and the resulting
        // exception is caught and logged rather than thrown.
        if (_pdfView != null)
        {
            try
            {
                if (resetState)
                {
                    _lastPage  = 0;
                }
                fromFile( _file, _settings );
            }
            catch (Exception e)
            {
                Log.d( TAG, "show()", e );
            }
        }
    }

    @Override
    public void hide()
    {
        if (_pdfView != null)
        {

        }
    }

    @Override
    public void resetView()
    {
        if (_pdfView != null)
        {
            _pdfView.resetZoom();
        }
    }


    //
    //  Impl
    //

    private void init()
    {
        // Initialise the interface
        inflate( getContext(), R.layout.pdfviewalt, this );

        _pdfView = (com.github.barteksc.pdfviewer.PDFView) findViewById( R.id.pdfView );
        // Alpha 0x00 makes the background fully transparent.
        _pdfView.setBackgroundColor( 0x00FFFFFF );

        // Setup the toolbar
        _toolbar = (RelativeLayout) findViewById( R.id.toolbar );
        // White with partial alpha, so the page shows faintly through the toolbar.
        _toolbar.setBackgroundColor( 0xCCFFFFFF );

        _done = (Button)_toolbar.findViewById( R.id.done );
        _done.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v )
            {
                if (_listener != null)
                {
                    _listener.onDoneButtonClicked();
                }
            }
        } );


        _title = (TextView) _toolbar.findViewById( R.id.title );


        _statusText = (TextView) findViewById( R.id.status );

        // Clicks on the PDF view reach onClick below and toggle the toolbar.
        _pdfView.setOnClickListener( this );
    }



    private void updateStatusText( int pageNumber, int pageCount )
    {
        if (_statusText != null) {
            // For example, (2, 10) shows "3 / 10".
            _statusText.setText( String.format( "%d / %d", pageNumber + 1, pageCount ) );
        }
    }

    private void toggleToolbar()
    {
        // _toolbarHidden changes only when a delayed request runs, so two clicks within
        // INTERACTION_DELAY see the same state and the second replaces the first's pending
        // request.
        if (_toolbarHidden)
        {
            showToolbar();
        }
        else
        {
            hideToolbar();
        }
    }


    private void showToolbar()
    {
        Log.d( TAG, "showToolbar()" );
        // Passing null removes every pending callback, show and hide alike, so the newest request
        // replaces any pending one.
        handler.removeCallbacksAndMessages( null );
        handler.postDelayed( delayedShowToolbar, INTERACTION_DELAY );

    }



    private void hideToolbar()
    {
        Log.d( TAG, "hideToolbar()" );
        handler.removeCallbacksAndMessages( null );
        handler.postDelayed( delayedHideToolbar, INTERACTION_DELAY );
    }

    private void _showToolbar()
    {
        Log.d( TAG, "_showToolbar()" );
        // With an inactive toolbar, show requests leave both visibility and _toolbarHidden
        // untouched.
        if (_toolbarActive) {
            _toolbarHidden = false;
            // The time and visibility change only on a real switch from GONE; an INVISIBLE toolbar
            // is left as is.
            if (_toolbar.getVisibility() == View.GONE) {
                _toolbarChangeTime = System.currentTimeMillis();
                _toolbar.setVisibility( View.VISIBLE );
            }
        }
    }

    private void _hideToolbar()
    {
        Log.d( TAG, "_hideToolbar()" );
        // Hiding always marks the toolbar hidden, whether or not it is active.
        _toolbarHidden = true;
        if ( _toolbar.getVisibility() == View.VISIBLE )
        {
            _toolbarChangeTime = System.currentTimeMillis();
            _toolbar.setVisibility( View.GONE );
        }
    }




    //
    //  OnPageChangeListener methods

    @Override
    public void onPageChanged( int page, int pageCount )
    {
        Log.d( TAG, String.format( "onPageChanged( %d, %d )", page, pageCount ) );

        // Kept so a later reload through show(false) returns to this page.
        _lastPage = page;
        updateStatusText( page, pageCount );

        // The first callback after a load is just the initial page, so the toolbar stays; later
        // changes hide it after the delay.
        if (_hasShownFirstPage) {
            hideToolbar();
        } else {
            _hasShownFirstPage = true;
        }
    }




    //
    //  OnErrorListener methods

    @Override
    public void onError( Throwable t )
    {
        // Errors are only logged; the status text and toolbar stay as they were.
        Log.d( TAG, "onError()", t );
    }





    //
    //  OnTapListener methods


    @Override
    public boolean onTap( MotionEvent e )
    {

        // The tap is not consumed here.
        return false;
    }





    //
    //  View.OnClickListener methods

    @Override
    public void onClick( View v )
    {
        Log.d( TAG, "onClick()" );
        // The toggle is delayed through the handler like every other user-driven toolbar change.
        toggleToolbar();
    }





    //
    //  Handlers

    private Handler handler = new Handler();

    /**
     * The handler was created on the constructing thread's Looper, so these runnables run on that
     * thread.
     */
    private Runnable delayedHideToolbar = new Runnable() {
        @Override
        public void run()
        {
            _hideToolbar();
        }
    };

    private Runnable delayedShowToolbar = new Runnable() {
        @Override
        public void run()
        {
            _showToolbar();
        }
    };
}
