/*
 * Turns a stream of the server's BUResponse envelopes into a stream of their data for presenters.
 * The request runs on the io scheduler and its results arrive on the main thread, and it can be
 * cut off when a lifecycle event comes.
 */
package com.garrinex.commonlib.http.base;

import com.garrinex.commonlib.http.BUResponse;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

public class RxHelper
{
    /**
     * Requests on the io thread, results on the main thread; a success gives its data, any other
     * code raises an ErrorMessage with the server's message. Ends when lifecycleSubject (if not
     * null) emits event.
     */
    public static <T> Observable.Transformer<BUResponse<T>, T> handleResult( final ActivityLifeCycleEvent event, final PublishSubject<ActivityLifeCycleEvent> lifecycleSubject )
    {
        return new Observable.Transformer<BUResponse<T>, T>()
        {
            @Override
            public Observable<T> call( Observable<BUResponse<T>> responseObservable )
            {
                Observable<T> result = responseObservable
                        .flatMap( new Func1<BUResponse<T>, Observable<T>>()
                        {
                            @Override
                            public Observable<T> call( BUResponse<T> response )
                            {
                                if ( response.isSuccess() )
                                {
                                    return Observable.just( response.getData() );
                                }
                                // The error keeps the server's code and message, so
                                // BasePresenter.onErrors passes it on unchanged, since it is
                                // already an ErrorMessage.
                                return Observable.error( new ErrorMessage( response.getCode(), response.getMessage() ) );
                            }
                        } )
                        .subscribeOn( Schedulers.io() )
                        .observeOn( AndroidSchedulers.mainThread() );

                // With null, the request runs to its end whatever happens to the screen.
                if ( lifecycleSubject != null )
                {
                    // takeFirst ends after the first matching event. lifecycleSubject is a
                    // PublishSubject, so an event sent before this subscribes is not seen.
                    Observable<ActivityLifeCycleEvent> end = lifecycleSubject.takeFirst( new Func1<ActivityLifeCycleEvent, Boolean>()
                    {
                        @Override
                        public Boolean call( ActivityLifeCycleEvent e )
                        {
                            return e == event;
                        }
                    } );
                    // When end emits, takeUntil unsubscribes from the request and completes
                    // downstream, so no data or error reaches a detached view. For example, with
                    // DESTROY, the call in BaseMvpActivity.onDestroy ends it.
                    result = result.takeUntil( end );
                }
                return result;
            }
        };
    }
}
