/*
 * Stand-in for the PDF viewer library (com.github.barteksc.pdfviewer), whose served fork draws
 * through native pdfium libraries that cannot load on this JVM: only the members that PDFViewAlt
 * calls. It counts pages with PDFBox and draws plainly.
 */
package com.github.barteksc.pdfviewer.listener;

import android.view.MotionEvent;

public interface OnTapListener
{
    boolean onTap( MotionEvent e );
}
