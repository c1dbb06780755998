package com.garrinex.commonlib.base;

import com.garrinex.commonlib.http.base.ActivityLifeCycleEvent;
import com.garrinex.commonlib.http.base.ErrorMessage;

import rx.subjects.PublishSubject;

/**
 * Holds the attached view; requests end when lifecycleSubject emits their event.
 */
public class BasePresenter<V>
{
    private V mView = null;

    /**
     * Shared by every request of this presenter. A PublishSubject replays nothing, so a request
     * started after DESTROY is not ended by it.
     */
    protected final PublishSubject<ActivityLifeCycleEvent> lifecycleSubject = PublishSubject.create();

    public void attachView( V view )
    {
        mView = view;
    }

    public void detachView()
    {
        mView = null;
    }

    /**
     * Null once the view is detached.
     */
    public V getView()
    {
        return mView;
    }

    /**
     * A null err is made from e: the server's error keeps its code and message, anything else is
     * a network error.
     */
    public void onErrors( ErrorMessage err, Throwable e )
    {
        // Only an ErrorMessage keeps its code; any other throwable, including IO and parse errors,
        // becomes CODE_NETWORK.
        if ( err == null )
        {
            if ( e instanceof ErrorMessage )
            {
                err = (ErrorMessage)e;
            }
            else
            {
                err = new ErrorMessage( ErrorMessage.CODE_NETWORK, "网络异常" );
            }
        }

        // instanceof is false for null, so errors arriving after detachView are dropped.
        if ( getView() instanceof IBaseView )
        {
            ((IBaseView)getView()).onError( err );
        }
    }

    /**
     * Ends the requests tied to this event.
     */
    void onLifeCycleEvent( ActivityLifeCycleEvent event )
    {
        lifecycleSubject.onNext( event );
    }
}
