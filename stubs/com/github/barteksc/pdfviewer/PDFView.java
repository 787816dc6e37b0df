/*
 * Stand-in for the PDF viewer library (com.github.barteksc.pdfviewer), whose served fork draws
 * through native pdfium libraries that cannot load on this JVM: only the members that PDFViewAlt
 * calls. It counts pages with PDFBox and draws plainly.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnTapListener;
import com.github.barteksc.pdfviewer.util.FitPolicy;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;

import java.io.File;

/**
 * Shows one page at a time, zero-based, as a plain white sheet with its number.
 */
public class PDFView extends RelativeLayout
{
    private int                     _currentPage;
    private int                     _pageCount;
    private OnPageChangeListener    _onPageChange;
    private final Paint             _paint          = new Paint( Paint.ANTI_ALIAS_FLAG );


    public PDFView( Context context, AttributeSet attrs )
    {
        super( context, attrs );
        setWillNotDraw( false );
    }


    public Configurator fromFile( File file )
    {
        return new Configurator( file );
    }


    public int getCurrentPage()
    {
        return _currentPage;
    }


    public int getPageCount()
    {
        return _pageCount;
    }


    public void jumpTo( int page )
    {
        if (_pageCount == 0)
        {
            return;
        }
        _currentPage = Math.max( 0, Math.min( page, _pageCount - 1 ) );
        invalidate();
        if (_onPageChange != null)
        {
            _onPageChange.onPageChanged( _currentPage, _pageCount );
        }
    }


    /**
     * This stand-in does not zoom, so there is nothing to reset.
     */
    public void resetZoom()
    {
    }


    @Override
    protected void onDraw( Canvas canvas )
    {
        int margin = getWidth() / 20;
        _paint.setColor( Color.WHITE );
        canvas.drawRect( margin, margin, getWidth() - margin, getHeight() - margin, _paint );
        _paint.setColor( Color.BLACK );
        _paint.setTextSize( 48 );
        canvas.drawText( _pageCount == 0 ? "-" : String.valueOf( _currentPage + 1 ), 2 * margin, 2 * margin + 48, _paint );
    }


    public class Configurator
    {
        private final File              _file;
        private int                     _defaultPage;
        private OnPageChangeListener    _pageChange;
        private OnErrorListener         _error;

        private Configurator( File file )
        {
            _file = file;
        }

        public Configurator defaultPage( int page ) { _defaultPage = page; return this; }

        public Configurator enableSwipe( boolean enable ) { return this; }

        public Configurator enableDoubletap( boolean enable ) { return this; }

        public Configurator swipeHorizontal( boolean horizontal ) { return this; }

        public Configurator pageFitPolicy( FitPolicy policy ) { return this; }

        public Configurator pageFling( boolean fling ) { return this; }

        public Configurator pageSnap( boolean snap ) { return this; }

        public Configurator autoSpacing( boolean autoSpacing ) { return this; }

        public Configurator onPageChange( OnPageChangeListener listener ) { _pageChange = listener; return this; }

        public Configurator onError( OnErrorListener listener ) { _error = listener; return this; }

        public Configurator onTap( OnTapListener listener ) { return this; }

        /**
         * Opens the file and then shows the default page; a file that isn't a PDF goes to the error
         * listener.
         */
        public void load()
        {
            _onPageChange = null;
            try (PDDocument document = Loader.loadPDF( _file ))
            {
                _pageCount = document.getNumberOfPages();
            }
            catch (Exception e)
            {
                _pageCount = 0;
                if (_error != null)
                {
                    _error.onError( e );
                }
                return;
            }
            _onPageChange = _pageChange;
            // The library reports the first page after loading, on the main thread.
            new Handler( Looper.getMainLooper() ).post( new Runnable()
            {
                @Override
                public void run() { jumpTo( _defaultPage ); }
            } );
        }
    }
}
