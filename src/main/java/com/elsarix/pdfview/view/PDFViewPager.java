/*
 * Puts a PDF into a ViewPager by giving it a PDFPagerAdapter built for the file path.
 */
package com.elsarix.pdfview.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.elsarix.pdfview.view.adapter.PDFPagerAdapter;

import java.io.IOException;

/**
 * Pages through a PDF, one page a screen.
 */
public class PDFViewPager extends ViewPager
{
    public PDFViewPager( Context context, AttributeSet attrs )
    {
        super( context, attrs );
    }


    public void load( String path ) throws IOException
    {
        // Each load creates a new adapter; if opening the file throws, the exception propagates
        // and the previous adapter stays.
        setAdapter( new PDFPagerAdapter( getContext(), path ) );
    }
}
