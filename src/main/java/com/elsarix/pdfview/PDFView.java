/*
 * Wraps a page-swiping PDF pager in a layout that also holds a toolbar, with a done button and a
 * title, and a status line showing the current page over the total. Construction inflates the
 * layout, finds the pager and registers this view as its page-change listener. fromFile then loads
 * a path into the pager, and each later page selection reaches onPageSelected, which refreshes the
 * status text. Callers see one-based page numbers while the pager counts from zero. dispose
 * detaches the page and click listeners and closes the pager's adapter.
 */
package com.elsarix.pdfview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elsarix.extension.pdfreader.R;
import com.elsarix.pdfview.view.PDFViewPager;
import com.elsarix.pdfview.view.adapter.PDFPagerAdapter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class PDFView
        extends RelativeLayout
        implements ViewPager.OnPageChangeListener, IPDFView
{
    private static final String TAG = PDFView.class.getSimpleName();


    //
    //  Properties
    //

    private File                    _file           = null;
    /**
     * Notified when the done button is pressed; while null, presses are ignored.
     */
    private PDFViewListener         _listener       = null;

    private LinearLayout            _toolbar;
    private Button                  _done;
    private PDFViewPager            _pdfViewPager;
    private TextView                _statusText;



    //
    //  Constructors
    //

    public PDFView( Context context )
    {
        super( context );
        init();
    }


    public PDFView( Context context, AttributeSet attrs )
    {
        super( context, attrs );
        init();
    }


    public PDFView( Context context, AttributeSet attrs, int defStyle )
    {
        super( context, attrs, defStyle );
        init();
    }



    //
    //  Interface
    //

    public static boolean isSupported()
    {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }



    //
    //  IMethods
    //

    @Override
    public void fromFile( File file, PDFViewSettings settings )
            throws FileNotFoundException, IOException
    {
        Log.d( TAG, String.format( "fromFile( %s )", file.getAbsolutePath() ) );
        _file = file;
        // Loading happens only when the pager was found in init; the settings argument is not read
        // here.
        if (_pdfViewPager != null)
        {
            _pdfViewPager.load( _file.getAbsolutePath() );
            // Refreshed at once so the status shows the new document's count without waiting for a
            // page change.
            updateStatusText();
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
        _pdfViewPager.removeOnPageChangeListener( this );
        ((PDFPagerAdapter)(_pdfViewPager.getAdapter())).close();
        _listener = null;
        _file = null;
    }


    @Override
    public void showDoneButton( boolean enable )
    {
        if (enable) {
            _done.setVisibility( VISIBLE );
        } else {
            _done.setVisibility( View.GONE );
        }
    }


    @Override
    public void showTitle( boolean enable )
    {
        if (enable) {
            _toolbar.findViewById( R.id.title ).setVisibility( VISIBLE );
        } else {
            _toolbar.findViewById( R.id.title ).setVisibility( View.GONE );
        }
    }

    @Override
    public int currentPage()
    {
        // The pager item is zero-based, so item 0 is reported as page 1.
        return _pdfViewPager.getCurrentItem() + 1;
    }


    @Override
    public int totalPages()
    {
        return _pdfViewPager.getAdapter().getCount();
    }


    @Override
    public boolean setPage( int page)
    {
        // One-based, as PDFViewAlt: zero or a page past the end returns false and does not move.
        if (page <= totalPages() && page > 0)
        {
            // For example, setPage(3) on a five-page document selects item 2; the pager's
            // selection callback then updates the status text.
            _pdfViewPager.setCurrentItem( page - 1 );
            return true;
        }
        return false;
    }

    /**
     * show, hide and resetView have no effect in this view.
     */
    @Override
    public void show(boolean resetState)
    {

    }

    @Override
    public void hide()
    {

    }

    @Override
    public void resetView()
    {

    }

    public void setScrollDirection(int nScrollDirection){

    }


    //
    //  Impl
    //

    private void init()
    {
        // Initialise the interface
        inflate( getContext(), R.layout.pdfview, this );

        // Setup the toolbar
        _toolbar = (LinearLayout) findViewById( R.id.toolbar );

        // setup the pdf view
        _pdfViewPager = (PDFViewPager) findViewById( R.id.pdfViewPager );
        // Registered before any document loads, so every swipe reaches onPageSelected.
        _pdfViewPager.addOnPageChangeListener( this );

        _done = (Button)_toolbar.findViewById( R.id.done );
        _done.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v )
            {
                // Checked because no listener may have been set, or dispose may have cleared it.
                if (_listener != null)
                {
                    _listener.onDoneButtonClicked();
                }
            }
        } );

        _statusText = (TextView) findViewById( R.id.status );

    }





    private void updateStatusText()
    {
        if (_statusText != null) {
            // Converts the zero-based item: item 0 of a five-page document shows "1 / 5".
            _statusText.setText( String.format( "%d / %d",
                    _pdfViewPager.getCurrentItem() + 1,
                    _pdfViewPager.getAdapter().getCount()
            ) );
        }
    }




    //
    //  ViewPager.OnPageChangeListener methods

    @Override
    public void onPageScrolled( int position, float positionOffset, int positionOffsetPixels )
    {
    }

    /**
     * Page selection is the only event after loading that changes the status text.
     */
    @Override
    public void onPageSelected( int position )
    {
        updateStatusText();
    }

    @Override
    public void onPageScrollStateChanged( int state )
    {
    }

}
