package com.garrinex.commonlib.http;

/**
 * The server's envelope: {"code": int, "message": String, "data": T}; code 200 is success.
 */
public class BUResponse<T>
{
    /**
     * Any other code, including other 2xx values, is a failure.
     */
    public final static int CODE_SUCCESS = 200;

    /**
     * Filled by Gson; a missing "code" stays 0 and counts as failure.
     */
    private int code;
    private String message;
    private T data;

    public int getCode()
    {
        return code;
    }

    public String getMessage()
    {
        return message;
    }

    public T getData()
    {
        return data;
    }

    public boolean isSuccess()
    {
        return code == CODE_SUCCESS;
    }
}
