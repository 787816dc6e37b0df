/*
 * Mutable options handed to IPDFView.fromFile; the done button and title are shown by default.
 */
package com.elsarix.pdfview;

public class PDFViewSettings
{
    public boolean  showDoneButton  = true;
    public boolean  showTitle       = true;
    public int      scrollDirection;
    public int      fitMode;
}
