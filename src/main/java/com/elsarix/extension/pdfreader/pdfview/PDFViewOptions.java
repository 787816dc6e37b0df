/*
 * A plain holder of the settings for opening a PDF view: the file and password, which interface
 * items to show, the email text, and layout modes carried as ints plus a cache-policy string.
 */
package com.elsarix.extension.pdfreader.pdfview;

public class PDFViewOptions
{
    public String   filepath;
    public String   password;
    public boolean  showEmail;
    public boolean  showBookmarks;
    public boolean  showThumbnails;
    public boolean  showExport;
    public boolean  showPrint;
    public boolean  showDoneButton;
    public boolean  showTitle;
    public boolean  showSearch;
    public String   emailSubject;
    public String   emailContent;
    public int      orientation;
    public int      fitMode;
    public int      scrollDirection;
    public boolean  shouldOverrideLinks;
    public String   cachePolicy;
}
