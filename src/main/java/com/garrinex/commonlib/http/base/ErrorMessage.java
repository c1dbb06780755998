package com.garrinex.commonlib.http.base;

/**
 * An error for the view: the server's code and message, or CODE_NETWORK when no answer came.
 */
public class ErrorMessage extends RuntimeException
{
    /**
     * BasePresenter uses this for any failure that is not an ErrorMessage.
     */
    public final static int CODE_NETWORK = -1;

    private final int code;

    public ErrorMessage( int code, String message )
    {
        super( message );
        this.code = code;
    }

    public int getCode()
    {
        return code;
    }
}
