/*
 * Declares what a PDF view offers: loading a file with settings, showing and hiding it, paging,
 * toggling the done button and title, a listener, and disposal.
 */
package com.elsarix.pdfview;

import android.view.ViewGroup;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * A PDF view that PDFViewController drives. Pages are one-based.
 */
public interface IPDFView
{
    /**
     * Both exceptions are declared, so callers must handle a missing or unreadable file.
     */
    void fromFile( File file, PDFViewSettings settings ) throws FileNotFoundException, IOException;

    void setListener( PDFViewListener listener );

    void setLayoutParams( ViewGroup.LayoutParams params );

    void dispose();

    void showDoneButton( boolean enable );

    void showTitle( boolean enable );

    int currentPage();

    int totalPages();

    boolean setPage( int page );

    void show( boolean resetState );

    void hide();

    void resetView();
}
