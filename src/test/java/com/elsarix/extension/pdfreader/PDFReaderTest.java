/*
 * Drives the PDF reader extension through a TestHost under Robolectric, calling its functions by
 * name with argument text and checking the returned values, the status events the host records and
 * the views placed in the activity. Each test gets a fresh host in setUp. Tests that need remote
 * files start a local HttpServer on a free port, and tearDown stops it. Remote loads finish later,
 * so waitFor polls the recorded events while idling the host. container picks up the view the
 * extension added last to the activity's content frame.
 */
package com.elsarix.extension.pdfreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elsarix.extension.pdfreader.pdfview.activities.OpenPDFActivity;
import com.elsarix.extension.pdfreader.pdfview.layout.RotateLayout;
import com.elsarix.host.TestHost;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith( RobolectricTestRunner.class )
public class PDFReaderTest
{
    /**
     * Resolved against the working directory when the class loads, so the tests expect to run
     * where examples/three-pages.pdf exists. The download test also serves these same bytes over
     * HTTP.
     */
    private static final String PDF = new File( "examples/three-pages.pdf" ).getAbsolutePath();

    private TestHost    host;
    /**
     * Set only by the tests that serve files and null otherwise, which is why tearDown checks it
     * before stopping.
     */
    private HttpServer  server;


    @Before
    public void setUp()
    {
        host = new TestHost( new PDFReaderExtension() );
    }

    @After
    public void tearDown()
    {
        // A delay of 0 stops at once without waiting for exchanges still in progress.
        if (server != null) server.stop( 0 );
    }


    /**
     * Builds the options JSON by concatenation, inserting filepath and cachePolicy unescaped, so
     * they must hold no quotes or backslashes. All extra buttons are off and the done button and
     * title are on. Orientation is the only number that varies.
     */
    private static String options( String filepath, String cachePolicy, int orientation )
    {
        return "{\"filepath\":\"" + filepath + "\", \"password\":\"\", \"showEmail\":false, \"showBookmarks\":false, \"showThumbnails\":false, \"showExport\":false, \"showPrint\":false, "
                + "\"showDoneButton\":true, \"showTitle\":true, \"showSearch\":false, \"emailSubject\":\"\", \"emailContent\":\"\", \"orientation\":" + orientation + ", "
                + "\"fitMode\":1, \"scrollDirection\":1, \"shouldOverrideLinks\":false, \"cachePolicy\":\"" + cachePolicy + "\"}";
    }

    private String call( String name, String args ) throws Exception
    {
        // String.valueOf turns a null result into "null", so every assertion compares plain text
        // such as "true", "-1" or "3".
        return String.valueOf( host.call( name, args ) );
    }

    private void waitFor( String code ) throws Exception
    {
        // Checks every 10 ms for up to 10 seconds. A timeout returns quietly, so the assertions
        // that follow are what fail if the event never came.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep( 10 ))
        {
            // Idling lets main-thread work posted by background downloads run, including the
            // posting of events.
            TestHost.idle();
            // Prefix match, so a caller can wait for one view's event by including its identifier,
            // as in "pdfview:load:complete {\"identifier\":2}".
            if (host.events.stream().anyMatch( e -> e.startsWith( code ) )) return;
        }
    }

    private RotateLayout container()
    {
        ViewGroup content = host.activity.findViewById( android.R.id.content );
        // The last child of the content frame is the most recently added overlay. The cast fails
        // if that child isn't a RotateLayout.
        return (RotateLayout) content.getChildAt( content.getChildCount() - 1 );
    }


    @Test
    public void commonFunctions() throws Exception
    {
        assertEquals( "true", call( "isSupported", "" ) );
        assertEquals( PDFReaderContext.VERSION, call( "version", "" ) );
        assertEquals( "Android", call( "implementation", "" ) );
        assertEquals( "true", call( "pdfview_isSupported", "" ) );

        // After vV2 with "key", 1 returns false, the test expects the extension to report itself
        // unsupported and to refuse create and totalPages with -1 within this host.
        assertEquals( "false", call( "vV2", "\"key\", 1" ) );
        assertEquals( "false", call( "pdfview_isSupported", "" ) );
        assertEquals( "-1", call( "pdfview_create", options( PDF, "always", 0 ) ) );
        assertEquals( "-1", call( "pdfview_totalPages", "0" ) );
    }


    @Test
    public void localPdfIsShownPagedAndHidden() throws Exception
    {
        assertEquals( "0", call( "pdfview_create", options( PDF, "always", 0 ) ) );
        // For a local file, load finishes during the call and returns false. The remote tests show
        // true returned when the load goes on in the background.
        assertEquals( "false", call( "pdfview_load", "0" ) );
        assertEquals( "true", call( "pdfview_show", "0, true" ) );
        // Both events are recorded during the calls themselves, load:complete before shown, with
        // no idling needed.
        assertEquals( Arrays.asList( "pdfview:load:complete {\"identifier\":0}", "pdfview:shown {\"identifier\":0}" ), host.events );
        // The status label reads current page / total, starting at page 1.
        assertEquals( "1 / 3", ((TextView) container().findViewById( R.id.status )).getText().toString() );

        assertEquals( "3", call( "pdfview_totalPages", "0" ) );
        assertEquals( "1", call( "pdfview_currentPage", "0" ) );
        // Pages are numbered from 1, so 3 is the last page of this three-page file.
        assertEquals( "true", call( "pdfview_setPage", "0, 3" ) );
        assertEquals( "3", call( "pdfview_currentPage", "0" ) );
        // 0 and 4 fall outside 1..3 and are refused, leaving the current page at 3.
        assertEquals( "false", call( "pdfview_setPage", "0, 0" ) );
        assertEquals( "false", call( "pdfview_setPage", "0, 4" ) );
        assertEquals( "3", call( "pdfview_currentPage", "0" ) );
        // Identifier 7 names no view, so setPage returns false.
        assertEquals( "false", call( "pdfview_setPage", "7, 1" ) );

        // Numbers after the identifier are 10, 20, 300, 400. The test expects 300 as the
        // container's layout width and 20 as its translationY.
        assertEquals( "true", call( "pdfview_setViewport", "0, 10, 20, 300, 400" ) );
        assertEquals( 300, container().getLayoutParams().width );
        assertEquals( 20.0f, container().getTranslationY(), 0 );

        assertEquals( "true", call( "pdfview_hide", "0" ) );
        assertEquals( "pdfview:hidden {\"identifier\":0}", host.lastEvent() );
        // Hiding a view that is already hidden returns false and adds no event.
        assertEquals( "false", call( "pdfview_hide", "0" ) );

        // Identifiers are the smallest free ones, reused after dispose.
        assertEquals( "1", call( "pdfview_create", options( PDF, "always", 0 ) ) );
        // With 0 and 1 in use, disposing 0 leaves only 1, so the next two creates get 0 and then
        // 2.
        assertEquals( "true", call( "pdfview_dispose", "0" ) );
        // A second dispose of the same identifier returns false.
        assertEquals( "false", call( "pdfview_dispose", "0" ) );
        assertEquals( "0", call( "pdfview_create", options( PDF, "always", 0 ) ) );
        assertEquals( "2", call( "pdfview_create", options( PDF, "always", 0 ) ) );

        // A file that isn't there shows nothing.
        assertEquals( "3", call( "pdfview_create", options( "/no/such.pdf", "always", 0 ) ) );
        // Create still hands out identifier 3 for a path that doesn't exist. Only show refuses it.
        assertEquals( "false", call( "pdfview_show", "3, true" ) );
    }


    @Test
    public void remotePdfIsDownloadedIntoTheCacheAndReusedOnlyWhenAlways() throws Exception
    {
        // Counts only requests for /doc.pdf, so the 404 requests for missing.pdf never add to it.
        AtomicInteger hits = new AtomicInteger();
        byte[] pdf = Files.readAllBytes( Paths.get( PDF ) );
        // Port 0 lets the system pick a free port. A backlog of 0 means the system default.
        server = HttpServer.create( new InetSocketAddress( "127.0.0.1", 0 ), 0 );
        server.createContext( "/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals( "/doc.pdf" );
            if (found) hits.incrementAndGet();
            // A length of -1 sends the 404 with no body.
            exchange.sendResponseHeaders( found ? 200 : 404, found ? pdf.length : -1 );
            if (found) exchange.getResponseBody().write( pdf );
            exchange.close();
        } );
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";

        assertEquals( "0", call( "pdfview_create", options( base + "doc.pdf", "always", 0 ) ) );
        // For a URL, show returns false at once and records only loading. load:complete and shown
        // follow after the download.
        assertEquals( "false", call( "pdfview_show", "0, false" ) );
        assertEquals( "pdfview:loading {\"identifier\":0}", host.events.get( 0 ) );
        waitFor( "pdfview:shown" );
        assertEquals( Arrays.asList( "pdfview:loading {\"identifier\":0}", "pdfview:load:complete {\"identifier\":0}", "pdfview:shown {\"identifier\":0}" ), host.events );
        assertEquals( "3", call( "pdfview_totalPages", "0" ) );
        // The first view has fetched the file exactly once.
        assertEquals( 1, hits.get() );

        // "always" takes the cached copy.
        assertEquals( "1", call( "pdfview_create", options( base + "doc.pdf", "always", 0 ) ) );
        // With cachePolicy always, view 1 reuses the copy fetched for view 0. Load finishes during
        // the call, returns false and leaves the hit count at 1.
        assertEquals( "false", call( "pdfview_load", "1" ) );
        assertEquals( "pdfview:load:complete {\"identifier\":1}", host.lastEvent() );
        assertEquals( 1, hits.get() );

        // Another policy downloads again.
        assertEquals( "2", call( "pdfview_create", options( base + "doc.pdf", "never", 0 ) ) );
        // With policy never, load returns true and downloads in the background, which raises the
        // hit count to 2.
        assertEquals( "true", call( "pdfview_load", "2" ) );
        waitFor( "pdfview:load:complete {\"identifier\":2}" );
        assertEquals( 2, hits.get() );

        assertEquals( "3", call( "pdfview_create", options( base + "missing.pdf", "always", 0 ) ) );
        assertEquals( "true", call( "pdfview_load", "3" ) );
        waitFor( "pdfview:load:error" );
        // The HTTP failure is reported with code 0 and the server's status line as the message.
        assertEquals( "pdfview:load:error {\"identifier\":3,\"code\":0,\"message\":\"Server returned HTTP 404 Not Found\"}", host.lastEvent() );
        // A failed download is tried again.
        host.events.clear();
        assertEquals( "true", call( "pdfview_load", "3" ) );
        waitFor( "pdfview:load:error" );
    }


    @Test
    public void disposingAViewStopsItsDownload() throws Exception
    {
        // started opens once the first chunk is flushed, disposed once the test has disposed the
        // view, and done once the handler returns, whether or not its writes failed.
        CountDownLatch started = new CountDownLatch( 1 ), disposed = new CountDownLatch( 1 ), done = new CountDownLatch( 1 );
        AtomicBoolean whole = new AtomicBoolean();
        server = HttpServer.create( new InetSocketAddress( "127.0.0.1", 0 ), 0 );
        server.createContext( "/", exchange -> {
            try (OutputStream body = exchange.getResponseBody())
            {
                // A length of 0 sends a chunked body, so the client can't tell how large the file
                // will be.
                exchange.sendResponseHeaders( 200, 0 );
                body.write( new byte[65536] );
                body.flush();
                started.countDown();
                disposed.await();
                // Writes 256 more chunks of 64 KiB (16 MiB) after the dispose. If the client has
                // dropped the connection, a write throws and whole stays false.
                for (int i = 0; i < 256; i++) body.write( new byte[65536] );
                whole.set( true );
            }
            catch (Exception e) {}
            done.countDown();
        } );
        server.start();

        assertEquals( "0", call( "pdfview_create", options( "http://127.0.0.1:" + server.getAddress().getPort() + "/big.pdf", "never", 0 ) ) );
        // A URL source makes show return false and start the download in the background.
        assertEquals( "false", call( "pdfview_show", "0, true" ) );
        assertTrue( started.await( 10, TimeUnit.SECONDS ) );
        // The dispose happens while the server is blocked after its first chunk, so the download
        // is in mid-transfer.
        call( "pdfview_dispose", "0" );
        disposed.countDown();
        assertTrue( done.await( 20, TimeUnit.SECONDS ) );
        // The extra second and idle give any late event or file write a chance to appear before
        // the checks that none did.
        Thread.sleep( 1000 );
        TestHost.idle();
        assertFalse( whole.get() );
        // Only loading was ever recorded: no load:complete, load:error or shown after the dispose.
        assertEquals( Arrays.asList( "pdfview:loading {\"identifier\":0}" ), host.events );
        // No partial file is left under the name taken from the URL.
        assertFalse( new File( host.activity.getFilesDir(), ".elsarix_files/big.pdf" ).exists() );
    }


    @Test
    public void doneButtonHidesTheView() throws Exception
    {
        call( "pdfview_create", options( PDF, "always", 0 ) );
        call( "pdfview_show", "0, true" );
        View done = container().findViewById( R.id.done );
        assertEquals( "Done", ((android.widget.Button) done).getText().toString() );
        // A click on the done button hides the view, and idling lets the hidden event come
        // through.
        done.performClick();
        TestHost.idle();
        assertEquals( "pdfview:hidden {\"identifier\":0}", host.lastEvent() );
    }


    @Test
    public void viewTurnsWithTheOrientationOptionAndTheDisplay() throws Exception
    {
        // Orientation code 4, with the display at its default rotation.
        call( "pdfview_create", options( PDF, "always", 4 ) );
        call( "pdfview_show", "0, true" );
        call( "pdfview_setViewport", "0, 0, 0, 300, 400" );
        RotateLayout container = container();
        // The test expects angle 270 for code 4 before the display turns.
        assertEquals( 270, container.getAngle() );

        shadowOf( host.activity.getWindowManager().getDefaultDisplay() ).setRotation( Surface.ROTATION_90 );
        // The activity is told of a configuration change so the extension can read the new display
        // rotation.
        host.activity.onConfigurationChanged( new Configuration( host.activity.getResources().getConfiguration() ) );
        // The same container now reads 0, so the angle depends on both the option and the display
        // rotation.
        assertEquals( 0, container.getAngle() );

        // Code 3 on ROTATION_90 is -180, that is 180.
        ((PDFReaderContext) host.context).manager().getViewByIdentifier( 0 ).hide();
        call( "pdfview_create", options( PDF, "always", 3 ) );
        call( "pdfview_show", "1, true" );
        call( "pdfview_setViewport", "1, 0, 0, 300, 400" );
        assertEquals( 180, container().getAngle() );

        // Turned sideways, the child is measured with width and height swapped.
        container.setAngle( -90 );
        assertEquals( 270, container.getAngle() );
        // Measured exactly at 300 by 400, the child gets 400 by 300 and is turned 270 degrees to
        // fill the frame.
        container.measure( View.MeasureSpec.makeMeasureSpec( 300, View.MeasureSpec.EXACTLY ), View.MeasureSpec.makeMeasureSpec( 400, View.MeasureSpec.EXACTLY ) );
        container.layout( 0, 0, 300, 400 );
        assertEquals( 400, container.getChildAt( 0 ).getWidth() );
        assertEquals( 300, container.getChildAt( 0 ).getHeight() );
        assertEquals( 270.0f, container.getChildAt( 0 ).getRotation(), 0 );
    }


    @Test
    public void openPdfActivityHandsTheFileToAChooserAndReportsItsReturn() throws Exception
    {
        // filepath and identifier are passed as intent extras. Identifier 5 has no matching
        // pdfview_create call.
        Intent intent = new Intent( host.activity, OpenPDFActivity.class ).putExtra( "filepath", PDF ).putExtra( "identifier", 5 );
        ActivityController<OpenPDFActivity> controller = Robolectric.buildActivity( OpenPDFActivity.class, intent ).setup();
        TestHost.idle();
        // Starting the activity alone records shown with the identifier from the extra.
        assertEquals( "pdfview:shown {\"identifier\":5}", host.lastEvent() );

        ShadowActivity shadow = shadowOf( (Activity) controller.get() );
        // The activity starts a chooser for result rather than viewing the file itself.
        ShadowActivity.IntentForResult chooser = shadow.getNextStartedActivityForResult();
        assertEquals( Intent.ACTION_CHOOSER, chooser.intent.getAction() );
        Intent view = chooser.intent.getParcelableExtra( Intent.EXTRA_INTENT );
        // The file is passed as a content URI whose path ends in the file name, and the test
        // checks the resolver can open it.
        assertEquals( "content", view.getData().getScheme() );
        assertTrue( view.getData().toString().endsWith( "three-pages.pdf" ) );
        assertNotNull( host.activity.getContentResolver().openInputStream( view.getData() ) );

        // An OK result from the chooser records hidden and finishes the activity.
        shadow.receiveResult( chooser.intent, Activity.RESULT_OK, null );
        TestHost.idle();
        assertEquals( "pdfview:hidden {\"identifier\":5}", host.lastEvent() );
        assertTrue( controller.get().isFinishing() );

        // With no extras, the test expects identifier -1 and error code 1004 in the load:error
        // event. The activity finishes without starting a chooser.
        OpenPDFActivity missing = Robolectric.buildActivity( OpenPDFActivity.class, new Intent( host.activity, OpenPDFActivity.class ) ).setup().get();
        TestHost.idle();
        assertEquals( "pdfview:load:error {\"identifier\":-1,\"code\":1004,\"message\":\"Invalid file path\"}", host.lastEvent() );
        assertTrue( missing.isFinishing() );
        assertNull( shadowOf( missing ).getNextStartedActivityForResult() );
    }
}
