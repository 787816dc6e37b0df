/*
 * Stand-in for Google Play services (play-services-location), which works only through the Google
 * Play services app that these machines lack: the members that the location extension calls,
 * handing the real work to android.location.LocationManager.
 */
package com.google.android.gms.tasks;

/**
 * A task of the stand-in is complete when made: each listener is called as it is added.
 */
public class Task<T>
{
    private final T         _result;
    private final Exception _exception;


    public Task( T result, Exception exception )
    {
        _result = result;
        _exception = exception;
    }


    public Task<T> addOnSuccessListener( OnSuccessListener<? super T> listener )
    {
        if (_exception == null)
        {
            listener.onSuccess( _result );
        }
        return this;
    }


    public Task<T> addOnFailureListener( OnFailureListener listener )
    {
        if (_exception != null)
        {
            listener.onFailure( _exception );
        }
        return this;
    }
}
