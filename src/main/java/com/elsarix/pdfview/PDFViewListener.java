/*
 * Callback through which a PDF view reports a tap on its done button.
 */
package com.elsarix.pdfview;

public interface PDFViewListener
{
    void onDoneButtonClicked();
}
