/*
 * Builds Retrofit instances that all share one OkHttp client. That client's interceptor adds the
 * kept cookies to each outgoing request and stores the cookies each response sets. Cookies live in
 * the default preferences under PREF_COOKIES, so they outlast the process, and PreferenceUtil
 * needs BaseApplication to be created first.
 */
package com.garrinex.commonlib.http.base;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.garrinex.commonlib.utils.PreferenceUtil;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit with Gson and RxJava; its client keeps the server's cookies in the preferences
 * ("PREF_COOKIES", "name=value" each) and sends them back with every request.
 */
public class RxRetrofit
{
    public final static String PREF_COOKIES = "PREF_COOKIES";

    private static OkHttpClient mClient = null;

    /**
     * The client is made lazily, once, and synchronized so that two first calls cannot build two
     * clients with separate interceptors.
     */
    private static synchronized OkHttpClient getClient()
    {
        if ( mClient == null )
        {
            mClient = new OkHttpClient.Builder()
                    .addInterceptor( new CookieInterceptor() )
                    .build();
        }
        return mClient;
    }

    public static class Builder
    {
        private final String baseUrl;

        public Builder( String baseUrl )
        {
            this.baseUrl = baseUrl;
        }

        public Retrofit build()
        {
            // Each build() makes a new Retrofit for its baseUrl, but the cookies stay shared
            // because every Retrofit gets the same client.
            return new Retrofit.Builder()
                    .baseUrl( baseUrl )
                    .client( getClient() )
                    .addConverterFactory( GsonConverterFactory.create() )
                    .addCallAdapterFactory( RxJavaCallAdapterFactory.create() )
                    .build();
        }
    }

    private static class CookieInterceptor implements Interceptor
    {
        @Override
        public Response intercept( Chain chain ) throws IOException
        {
            SharedPreferences preferences = PreferenceUtil.getPreferences();

            Request.Builder builder = chain.request().newBuilder();
            // Nothing is kept on first use, so no Cookie header is sent. Otherwise the entries are
            // joined with "; ", in HashSet order.
            Set<String> kept = preferences.getStringSet( PREF_COOKIES, new HashSet<String>() );
            if ( !kept.isEmpty() )
            {
                builder.header( "Cookie", TextUtils.join( "; ", kept ) );
            }

            Response response = chain.proceed( builder.build() );

            List<String> setCookies = response.headers( "Set-Cookie" );
            if ( !setCookies.isEmpty() )
            {
                // A new set: the one the preferences return must not be changed.
                Set<String> cookies = new HashSet<String>( preferences.getStringSet( PREF_COOKIES, new HashSet<String>() ) );
                for ( String setCookie : setCookies )
                {
                    // Only the first segment is kept, so "sid=xyz; Path=/; HttpOnly" becomes
                    // "sid=xyz" and its attributes are dropped. A missing '=' (-1) or an empty
                    // name (0) is skipped.
                    String pair = setCookie.split( ";" )[0].trim();
                    int equals = pair.indexOf( '=' );
                    if ( equals <= 0 )
                    {
                        continue;
                    }
                    // The prefix includes '=', so "sid=" removes a kept "sid=abc" but not
                    // "sidx=1". The new pair then replaces the old value for that name.
                    String prefix = pair.substring( 0, equals + 1 );
                    Iterator<String> it = cookies.iterator();
                    while ( it.hasNext() )
                    {
                        if ( it.next().startsWith( prefix ) )
                        {
                            it.remove();
                        }
                    }
                    cookies.add( pair );
                }
                // commit writes before the response returns, so the next request already sends the
                // new cookies.
                preferences.edit().putStringSet( PREF_COOKIES, cookies ).commit();
            }
            return response;
        }
    }
}
