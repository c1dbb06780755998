package com.garrinex.commonlib.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * While alive, listens for the broadcast action named by onRegister() (null: none) and hands
 * each one to onRecive().
 */
public class BaseActivity extends AppCompatActivity
{
    /**
     * Non-null only between the registration in onCreate and its removal in onDestroy.
     */
    private BroadcastReceiver mReceiver = null;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        // Called once, here, before a subclass's own onCreate code runs, so the action must not
        // depend on fields that code sets.
        String action = onRegister();
        if ( action != null )
        {
            mReceiver = new BroadcastReceiver()
            {
                @Override
                public void onReceive( Context context, Intent intent )
                {
                    onRecive( intent );
                }
            };
            registerReceiver( mReceiver, new IntentFilter( action ) );
        }
    }

    @Override
    protected void onDestroy()
    {
        if ( mReceiver != null )
        {
            // Skipped when nothing was registered, because unregistering a receiver that was never
            // registered throws.
            unregisterReceiver( mReceiver );
            mReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * The broadcast action to listen for, or null for none.
     */
    public String onRegister()
    {
        return null;
    }

    /**
     * Called with each broadcast of the action named by onRegister().
     */
    public void onRecive( Intent intent )
    {
    }
}
