/*
 * Supplies a ViewPager with one ImageView per PDF page and renders each page only when the pager
 * asks for it. The constructor opens the file once for the renderer, which stays open until
 * close() is called. instantiateItem opens, renders and closes one page at a time.
 */
package com.elsarix.pdfview.view.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;

/**
 * The pages of a PDF, each rendered by the platform's PdfRenderer to the width of the screen.
 */
@TargetApi(21)
public class PDFPagerAdapter extends PagerAdapter
{
    private final Context       _context;
    private final PdfRenderer   _renderer;


    public PDFPagerAdapter( Context context, String path ) throws IOException
    {
        _context = context;
        // The file is opened read-only, and a missing or non-PDF file makes the constructor throw.
        _renderer = new PdfRenderer( ParcelFileDescriptor.open( new File( path ), ParcelFileDescriptor.MODE_READ_ONLY ) );
    }


    @Override
    public int getCount()
    {
        return _renderer.getPageCount();
    }


    @Override
    public Object instantiateItem( ViewGroup container, int position )
    {
        // PdfRenderer allows only one open page at a time, which is why the page is closed before
        // returning.
        PdfRenderer.Page page = _renderer.openPage( position );
        int width = _context.getResources().getDisplayMetrics().widthPixels;
        // The height keeps the page's aspect at screen width, at least 1 pixel: a 1080-pixel
        // screen and a 612x792 page give 1080*792/612 = 1397.
        Bitmap bitmap = Bitmap.createBitmap( width, Math.max( 1, width * page.getHeight() / page.getWidth() ), Bitmap.Config.ARGB_8888 );
        // render only draws page content onto the bitmap, so the white fill gives the page its
        // background.
        bitmap.eraseColor( Color.WHITE );
        page.render( bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY );
        page.close();

        ImageView view = new ImageView( _context );
        view.setImageBitmap( bitmap );
        container.addView( view );
        return view;
    }


    @Override
    public void destroyItem( ViewGroup container, int position, Object object )
    {
        // Only the view is removed; its bitmap is not reused.
        container.removeView( (View) object );
    }


    @Override
    public boolean isViewFromObject( View view, Object object )
    {
        return view == object;
    }


    public void close()
    {
        _renderer.close();
    }
}
