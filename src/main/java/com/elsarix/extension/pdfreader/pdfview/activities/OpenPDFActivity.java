/*
 * Opens a local PDF in whichever installed app the user picks, and reports what happens as status
 * events. onCreate reads the path and identifier from the launching intent, copies the file into a
 * content provider to get a shareable URI, and launches a chooser for it. onActivityResult runs
 * when that chooser or viewer returns. Each event carries the identifier, and events are sent only
 * while PDFReaderExtension.context is set.
 */
package com.elsarix.extension.pdfreader.pdfview.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.elsarix.core.utils.FileProviderUtils;
import com.elsarix.extension.pdfreader.PDFReaderExtension;
import com.elsarix.extension.pdfreader.events.PDFViewEvent;
import com.elsarix.extension.pdfreader.utils.Logger;

public class OpenPDFActivity
    extends Activity
{
	
	public static final String  EXTRA_FILEPATH		    = "filepath";
	public static final String  EXTRA_IDENTIFIER		= "identifier";
	
	
	public static final	String	TAG								= OpenPDFActivity.class.getSimpleName();
	/**
	 * Request code passed to startActivityForResult, so onActivityResult can tell the viewer's
	 * return apart from other results.
	 */
	private static final int	RC_OPENPDF						= 43435124;
	
	
	private String _filepath;
	private int _identifier;


	//
	// Overrides
	//

	@Override
	public void onCreate (Bundle savedInstanceState)
	{
		super.onCreate( savedInstanceState );

        _filepath = getIntent().getStringExtra( EXTRA_FILEPATH );
        // Falls back to -1 when the caller gave no identifier, and that -1 is then sent in every
        // event.
        _identifier = getIntent().getIntExtra( EXTRA_IDENTIFIER, -1 );
        Logger.d( TAG, "onCreate(): %s", _filepath );

        if (_filepath != null)
        {
            Uri viewUri = FileProviderUtils.copyFileToProvider( getApplicationContext(), _filepath );

            Intent shareIntent = new Intent( Intent.ACTION_VIEW );
            shareIntent.setData( viewUri );
            // The read grant lets the chosen app open the provider URI without needing its own
            // storage access.
            shareIntent.setFlags( Intent.FLAG_GRANT_READ_URI_PERMISSION );
            startActivityForResult( Intent.createChooser( shareIntent, "Open ..." ), RC_OPENPDF );

            //
            // Send shown event
            //
            if (PDFReaderExtension.context != null)
            {
                // Sent as soon as the chooser is launched, not when a viewer actually shows the
                // file.
                PDFReaderExtension.context.dispatchStatusEventAsync( "pdfview:shown", PDFViewEvent.formatForEvent( _identifier ) );
            }
        }
        else
        {
            //
            // Dispatch LOAD ERROR event
            //
            if (PDFReaderExtension.context != null)
            {
                PDFReaderExtension.context.dispatchStatusEventAsync(
                        "pdfview:load:error",
                        PDFViewEvent.formatForErrorEvent( _identifier, 1004, "Invalid file path" ) );
            }
            // With no path there is nothing to show, so the activity closes at once and no hidden
            // event follows.
            finish();
        }
    }


    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data)
    {
        Logger.d( TAG, "onActivityResult( %d, %d, ... )", requestCode, resultCode );

        if (requestCode == RC_OPENPDF)
        {
            //
            // Dispatch hidden event
            //
            if (PDFReaderExtension.context != null)
            {
                PDFReaderExtension.context.dispatchStatusEventAsync( "pdfview:hidden", PDFViewEvent.formatForEvent( _identifier ) );
            }
            finish();
        }
    }

}
