/*
 * Drives one PDF display for the extension. Options come in through create, and load turns them
 * into a local file: the file is used directly, taken from the download cache, or fetched by
 * starting a DownloadTask. createView builds a PDFView or PDFViewAlt inside a RotateLayout
 * container. show attaches that container to the activity's content root and sizes, rotates and
 * offsets it from the stored viewport; when the view class is not supported, it starts
 * OpenPDFActivity with the file path instead. A show requested during a download is kept in two
 * flags and replayed when the download completes, and progress is reported through pdfview events
 * tagged with identifier.
 */
package com.elsarix.extension.pdfreader.pdfview;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.Surface;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.pdfreader.events.PDFViewEvent;
import com.elsarix.extension.pdfreader.pdfview.activities.OpenPDFActivity;
import com.elsarix.extension.pdfreader.pdfview.layout.RotateLayout;
import com.elsarix.extension.pdfreader.pdfview.tasks.DownloadTask;
import com.elsarix.extension.pdfreader.utils.Errors;
import com.elsarix.extension.pdfreader.utils.Logger;
import com.elsarix.pdfview.IPDFView;
import com.elsarix.pdfview.PDFView;
import com.elsarix.pdfview.PDFViewAlt;
import com.elsarix.pdfview.PDFViewListener;
import com.elsarix.pdfview.PDFViewSettings;

import java.io.File;
import java.util.List;

/**
 * Implements PDFViewListener so the view can report its done button back to this controller.
 */
public class PDFViewController implements PDFViewListener
{

    public static final String TAG = PDFViewController.class.getSimpleName();

    ///////////////////////////////////////////////////////////////////////////
    //
    //  CONFIG
    //
    ///////////////////////////////////////////////////////////////////////////

    public static boolean USE_NATIVE = false;

    ///////////////////////////////////////////////////////////////////////////
    //
    //  VARIABLES
    //
    ///////////////////////////////////////////////////////////////////////////

    public int identifier = -1;

    /**
     * These options are changed in place: after a successful download, filepath is replaced by the
     * local cache path.
     */
    private PDFViewOptions _options         = null;
    /**
     * A null viewport makes the container fill its parent; otherwise it gives the container's size
     * and its left and top offset.
     */
    private Rect           _viewport        = null;

    private RotateLayout    _viewContainer  = null;
    /**
     * Holds either a PDFView or a PDFViewAlt, and it must also be a RelativeLayout, because
     * createView casts it to one when adding it to the container.
     */
    private IPDFView        _view           = null;
    private File    _pdfFile        = null;
    /**
     * True from the download's pre-execute hook until its post-execute hook; while it is true,
     * load starts no other download and show only records a pending request.
     */
    private boolean _isLoading      = false;
    private DownloadTask _downloadTask  = null;

    /**
     * Pending show request recorded by show during loading and replayed with the stored reset flag
     * after a successful download; hide clears it.
     */
    private boolean _shouldShowAfterLoad    = false;
    private boolean _shouldResetAfterLoad   = false;

    private IExtensionContext _extContext;
    private Handler _handler;


    ///////////////////////////////////////////////////////////////////////////
    //
    //  CONSTRUCTOR
    //
    ///////////////////////////////////////////////////////////////////////////

    public PDFViewController( IExtensionContext extensionContext )
    {
        _extContext = extensionContext;
        // The container is built once here and reused; dispose sets it to null and nothing in this
        // class builds it again.
        _viewContainer = new RotateLayout( _extContext.getActivity() );
        _handler = new Handler();
    }


    /**
     * The choice between the two view classes follows USE_NATIVE, which createView also reads, so
     * both agree only while the flag stays unchanged.
     */
    public static boolean isSupported()
    {
        if (USE_NATIVE)
        {
            return PDFView.isSupported();
        }
        else
        {
            return PDFViewAlt.isSupported();
        }
    }


    public boolean create( PDFViewOptions options )
    {
        Logger.d( TAG, "create()" );
        // Only stores the options and clears the loading and pending-show state; no file is
        // touched until load, and the result is always true.
        _isLoading = false;
        _shouldShowAfterLoad = false;
        _options = options;
        return true;
    }


    public boolean load()
    {
        Logger.d( TAG, "load()" );
        // Returns true only when a download has been started; opening a local or cached file
        // returns false, as does an already set _pdfFile. show relies on this, treating false as
        // meaning the file can be shown now.
        boolean success = false;
        try
        {
            // Once _pdfFile is set, later calls do nothing, so the file is resolved once unless a
            // new download clears it.
            if (_pdfFile == null)
            {
                if (URLUtil.isNetworkUrl( _options.filepath ))
                {
                    // With cachePolicy "always", an existing cache file is used without any
                    // request; every other policy downloads and passes the policy on to the task.
                    if (_options.cachePolicy.equals( "always" ))
                    {
                        if (new File( getCacheFile( _options.filepath ) ).exists())
                        {
                            _pdfFile = new File( getCacheFile( _options.filepath ) );
                            createView();
                        }
                        else
                        {
                            success = downloadFile();
                        }
                    }
                    else
                    {
                        success = downloadFile();
                    }
                }
                else
                {
                    // Any non-network path is opened as a plain file, including the cache path
                    // that filepath is rewritten to after a download.
                    _pdfFile = new File( _options.filepath );
                    createView();
                }
            }
        }
        catch (Exception e)
        {
            Errors.handleException( e );
        }
        return success;
    }


    public boolean show( boolean resetState )
    {
        Logger.d( TAG, "show()" );
        boolean success = false;
        // Order matters: load runs only when no download is active. Example: the first show on a
        // network URL starts a download, load returns true, and the request is stored. When the
        // download finishes, show runs again, load returns false because _pdfFile is now set, and
        // this branch displays the view.
        if (_isLoading == false && !load())
        {
            if (_pdfFile != null)
            {
                if (isSupported())
                {
                    // createView can leave _view null, for a missing file or a failed build, and
                    // then show returns false without attaching anything.
                    if (_view == null) createView();
                    if (_view == null) return false;
                    try
                    {
                        ViewGroup rootLayout = (ViewGroup)_extContext.getActivity().findViewById( android.R.id.content );
                        // The container is added to the android.R.id.content root, and the
                        // viewport is applied only after it is attached.
                        rootLayout.addView( _viewContainer );
                        updateViewportAndOrientation();
                        // success is set before _view.show, so an exception thrown there still
                        // returns true but skips the shown event.
                        success = true;
                        _view.show( resetState );
                        _extContext.dispatchEvent( "pdfview:shown", PDFViewEvent.formatForEvent( identifier ) );
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                else
                {
                    // Fallback when the view class is not supported: the file is handed to
                    // OpenPDFActivity, but only if the package manager resolves the intent;
                    // otherwise show returns false.
                    Intent intent = new Intent( _extContext.getActivity(), OpenPDFActivity.class );
                    intent.putExtra( OpenPDFActivity.EXTRA_FILEPATH, _pdfFile.getAbsolutePath() );
                    intent.putExtra( OpenPDFActivity.EXTRA_IDENTIFIER, identifier );
                    List<ResolveInfo> activities = _extContext.getActivity().getPackageManager().queryIntentActivities( intent, PackageManager.MATCH_DEFAULT_ONLY | PackageManager.GET_RESOLVED_FILTER );
                    if (activities.size() > 0)
                    {
                        _extContext.getActivity().startActivity( intent );
                        success = true;
                    }
                }
            }
        }
        else
        {
            _shouldShowAfterLoad = true;
            _shouldResetAfterLoad = resetState;
        }

        return success;
    }


    public boolean hide()
    {
        Logger.d( TAG, "hide()" );
        boolean success = false;
        // Clearing the pending flag stops a download that finishes later from showing the view.
        _shouldShowAfterLoad = false;

        if (isSupported())
        {
            // Only an attached container is removed, so a second hide in a row returns false and
            // sends no second hidden event.
            if (_viewContainer != null && _viewContainer.getParent() != null)
            {
                try
                {
                    ((ViewGroup)_viewContainer.getParent()).removeView( _viewContainer );
                    _view.hide();
                    success = true;
                    _extContext.dispatchEvent( "pdfview:hidden", PDFViewEvent.formatForEvent( identifier ) );
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }

        return success;
    }


    public boolean setViewport( Rect viewport )
    {
        Logger.d( TAG, "setViewport( %s )", viewport.toString() );
        boolean success = false;
        // The viewport is stored even when it cannot be applied yet, so later shows and
        // configuration changes use it. The result is true while the container exists, even before
        // a view is built, although nothing is laid out until then.
        _viewport = viewport;

        if (isSupported())
        {
            if (_viewContainer != null)
            {
                updateViewportAndOrientation();
                success = true;
            }
        }

        return success;
    }


    /**
     * A download still running is cancelled. hide() runs first to detach the container. Afterwards
     * _viewContainer and _view are null, and success is only true if a view had been created.
     */
    public boolean dispose()
    {
        Logger.d( TAG, "dispose()" );
        boolean success = false;

        if (_downloadTask != null) _downloadTask.cancel( true );

        if (isSupported())
        {
            if (_view != null)
            {
                hide();
                _view.dispose();

                _viewContainer = null;
                _view = null;

                success = true;
            }
        }

        return success;
    }


    //
    //  Page manipulation
    //

    /**
     * Gets the current page of the view.
     *
     * @return The current page. If the view is not initialized, -1 is returned.
     */
    public int currentPage()
    {
        if (isSupported() && _view != null)
        {
            return _view.currentPage();
        }
        return -1;
    }


    /**
     * Returns the total page count.
     *
     * @return The total page count. If the view is not initialized, -1 is returned.
     */
    public int totalPages()
    {
        if (isSupported() && _view != null)
        {
            return _view.totalPages();
        }
        return -1;
    }


    /**
     * Set the page of the view.
     *
     * @param page The new page of the view.
     * @return true if successful
     */
    public boolean setPage( int page )
    {
        if (isSupported())
        {
            if (_view != null)
            {
                return _view.setPage( page );
            }
        }
        return false;
    }


    /**
     * Configuration changed handler.
     * Used to update the viewport of the view
     * @param configuration the new configuration
     */
    public void onConfigurationChanged( Configuration configuration )
    {
        Logger.d(TAG, "onConfigurationChanged(): orientation=%d", configuration.orientation);
        // Recomputes size and rotation for the new display rotation, then lets the view reset
        // itself.
        updateViewportAndOrientation();
        if (_view != null)
        {
            _view.resetView();
        }
    }


    /**
     * Updates the viewport of the view
     */
    private void updateViewportAndOrientation()
    {
        Logger.d( TAG, "updateViewportAndOrientation() view:%b container:%b", (_view != null), (_viewContainer != null) );
        // Does nothing until both a view and the container exist; createView calls this again once
        // the view is built.
        if (_view != null && _viewContainer != null)
        {
            try
            {
                if (_viewport == null)
                {
                    Logger.d( TAG, "updateViewportAndOrientation(): viewport is null" );
                    // With no viewport the container fills its parent, but any angle and
                    // translation set by an earlier viewport are left in place.
                    _viewContainer.setLayoutParams( new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT) );
                }
                else
                {
                    float rotation = getViewRotation();
                    Logger.d( TAG, "updateViewportAndOrientation(): rotation=%f", rotation );

                    // Set the layout size for the viewport
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Example: viewport Rect(10, 20, 310, 420) gives a 300 x 400 container
                    // translated to (10, 20).
                    layoutParams.width = _viewport.width();
                    layoutParams.height = _viewport.height();

                    _viewContainer.setLayoutParams( layoutParams );
                    // The angle is the negation of the computed rotation cast to int, so 90
                    // becomes -90.
                    _viewContainer.setAngle( -(int)rotation );
                    _viewContainer.setTranslationX( _viewport.left );
                    _viewContainer.setTranslationY( _viewport.top );
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }


    private float getViewRotation()
    {
        // With orientation 0, or without a view or container, no rotation is applied.
        if (_view == null) return 0;
        if (_viewContainer == null) return 0;
        if (_options.orientation == 0) return 0;
        try
        {
            // defaultRotation, requestedOrientation and configOrientation are only logged; only
            // options.orientation and the display rotation affect the result.
            int defaultRotation = Surface.ROTATION_0;

            int requestedOrientation    = _extContext.getActivity().getRequestedOrientation();
            int configOrientation       = _extContext.getActivity().getResources().getConfiguration().orientation;
            int screenRotation          = _extContext.getActivity().getWindowManager().getDefaultDisplay().getRotation();

            Logger.d( TAG, "getViewRotation(): requestedOrientation = %d", requestedOrientation );
            Logger.d( TAG, "getViewRotation(): configOrientation    = %d", configOrientation );
            Logger.d( TAG, "getViewRotation(): screenRotation       = %d", screenRotation );
            Logger.d( TAG, "getViewRotation(): defaultRotation      = %d", defaultRotation );

            float rotation = 0.0f;

            // Base angle from options.orientation: 2 gives 180, 3 gives -90, 4 gives 90, and any
            // other value gives 0.
            switch (_options.orientation)
            {
                case 2:
                {
                    rotation = 180.0f;
                    break;
                }
                case 3:
                {
                    rotation = -90.0f;
                    break;
                }
                case 4:
                {
                    rotation = 90.0f;
                    break;
                }
            }

            // The display rotation then shifts the base angle. Example: orientation 3 on a display
            // at ROTATION_90 gives -90 - 90 = -180.
            switch (screenRotation)
            {
                case Surface.ROTATION_0:
                {
                    break;
                }
                case Surface.ROTATION_90:
                {
                    rotation -= 90.0f;
                    break;
                }
                case Surface.ROTATION_270:
                {
                    rotation += 90.0f;
                    break;
                }
                case Surface.ROTATION_180:
                {
                    rotation -= 180.0f;
                    break;
                }
            }

            while (rotation < 0) rotation += 360;

            // Negative sums have had 360 added, so -180 becomes 180; every combination of base
            // angle and display rotation ends as 0, 90, 180 or 270.
            return rotation;
        }
        catch (Exception e)
        {
            // If reading the display state fails, no rotation is used.
            e.printStackTrace();
        }
        return 0.0f;
    }


    /**
     * Creates the layout params for the viewport
     */
    private FrameLayout.LayoutParams getLayoutParamsForViewportAndOrientation()
    {
        // Builds the same viewport-sized parameters that updateViewportAndOrientation creates
        // inline, and needs _viewport to be non-null.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        layoutParams.width = _viewport.width();
        layoutParams.height = _viewport.height();

        return layoutParams;
    }


    private void createView()
    {
        Logger.d( TAG, "createView()" );
        try
        {
            // _pdfFile must be set here. If it is null the NullPointerException goes to
            // Errors.handleException, and a load error is sent, as for any view that fails to build.
            if (_options != null && _pdfFile.exists())
            {
                // An existing view is kept, so a second call does nothing and sends no event; when
                // the file does not exist, the method also returns with no event.
                if (_view == null)
                {
                    Logger.d( TAG, "createView(): creating new view" );
                    // pdfview:load:complete is sent before the view is built, so a build failure
                    // after this point sends pdfview:load:error as well.
                    _extContext.dispatchEvent( "pdfview:load:complete", PDFViewEvent.formatForEvent( identifier ) );

                    PDFViewSettings settings = new PDFViewSettings();
                    settings.showDoneButton = _options.showDoneButton;
                    settings.showTitle = _options.showTitle;
                    settings.scrollDirection = _options.scrollDirection;
                    settings.fitMode = _options.fitMode;

                    // The view is given a wrapper around the activity themed with the device
                    // default light dialog theme, rather than the activity itself.
                    Context pdfViewContext = new ContextThemeWrapper( _extContext.getActivity(), android.R.style.Theme_DeviceDefault_Light_Dialog );
                    if (USE_NATIVE)
                    {
                        _view = new PDFView( pdfViewContext, null );
                        _view.fromFile( _pdfFile, settings );
                        _view.setListener( this );
                    }
                    else
                    {
                        _view = new PDFViewAlt( pdfViewContext, null );
                        _view.fromFile( _pdfFile, settings );
                        _view.setListener( this );
                    }
                    
                    _view.setLayoutParams( new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT) );
                    // This cast needs each view class to be a RelativeLayout; the view fills the
                    // rotating container, and the container carries the viewport size.
                    _viewContainer.addView( (RelativeLayout)_view );
                    updateViewportAndOrientation();
                }
            }
        }
        catch (Exception e)
        {
            Errors.handleException( e );
            _extContext.dispatchEvent( "pdfview:load:error", PDFViewEvent.formatForErrorEvent( identifier, -1, "Could not process result" ) );
        }
    }


    private boolean downloadFile()
    {
        Logger.d( TAG, "downloadFile()" );
        boolean success = false;
        // While a download is running, no second one starts and false is returned.
        if (_isLoading == false)
        {
            final String url = _options.filepath;
            final String localFile = getCacheFile( _options.filepath );
            // onPreExecute marks loading and drops any current file; onPostExecute receives null
            // on success or an error message on failure.
            DownloadTask dt = new DownloadTask()
            {
                protected void onPreExecute()
                {
                    _isLoading = true;
                    _pdfFile = null;
                    _extContext.dispatchEvent( "pdfview:loading", PDFViewEvent.formatForEvent( identifier ) );
                }

                protected void onPostExecute( String errorMessage )
                {
                    _isLoading = false;
                    if (errorMessage == null)
                    {
                        try
                        {
                            // filepath is rewritten to the local cache path once the file is
                            // there. Later loads then see a non-network path and open it directly.
                            _options.filepath = localFile;
                            _pdfFile = new File( localFile );
                            createView();
                            if (_shouldShowAfterLoad)
                            {
                                // Replays the show request stored during loading; _isLoading is
                                // already false and _pdfFile is set, so this show displays the
                                // view instead of queueing again.
                                show( _shouldResetAfterLoad );
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            _extContext.dispatchEvent( "pdfview:load:error", PDFViewEvent.formatForErrorEvent( identifier, -1, "Could not process result" ) );
                        }
                    }
                    else
                    {
                        // Download failures use error code 0 with the task's message, while
                        // failures in handling the result use -1 with a fixed message.
                        _extContext.dispatchEvent( "pdfview:load:error", PDFViewEvent.formatForErrorEvent( identifier, 0, errorMessage ) );
                    }
                }
            };

            // Kept so that dispose can cancel it.
            _downloadTask = dt;
            // Arguments are passed as source URL, destination path, then cache policy.
            dt.execute( url, localFile, _options.cachePolicy );
            success = true;
        }
        return success;
    }


    @Override
    public void onDoneButtonClicked()
    {
        // The done button only hides the view; the controller and its view stay alive for a later
        // show.
        Logger.d( TAG, "onDoneButtonClicked()" );
        hide();
    }


    private String getCacheFile( String url )
    {
        // Cache files live in a fixed subdirectory of the app's internal files directory, created
        // on demand.
        File dir = new File( _extContext.getActivity().getFilesDir(), ".elsarix_files" );
        dir.mkdirs();
        // The name comes from URLUtil.guessFileName, so different URLs with the same guessed name
        // share one cache file, which the "always" policy may then reuse.
        File of = new File( dir, URLUtil.guessFileName( url, null, null ) );
        Logger.d( TAG, "getCacheFile(): %s", of.getAbsolutePath() );
        return of.getAbsolutePath();
    }


}
