/*
 * Lifecycle steps sent through a presenter's lifecycleSubject; requests end on theirs.
 */
package com.garrinex.commonlib.http.base;

public enum ActivityLifeCycleEvent
{
    CREATE,
    START,
    RESUME,
    PAUSE,
    STOP,
    DESTROY
}
