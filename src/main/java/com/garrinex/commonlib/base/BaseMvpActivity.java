package com.garrinex.commonlib.base;

import android.os.Bundle;

import com.garrinex.commonlib.http.base.ActivityLifeCycleEvent;
import com.garrinex.commonlib.http.base.ErrorMessage;
import com.garrinex.commonlib.utils.DialogUtil;

/**
 * Activity with a presenter: made by createPresenter() with this view attached; on destroy its
 * requests end and the view is detached.
 */
public abstract class BaseMvpActivity<V, P extends BasePresenter<V>> extends BaseActivity implements IBaseView
{
    protected P mPresenter;

    /**
     * The cast is unchecked and V is never verified, so the subclass itself must implement V.
     */
    @SuppressWarnings( "unchecked" )
    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        // createPresenter must not return null, or attachView throws.
        mPresenter = createPresenter();
        mPresenter.attachView( (V)this );
    }

    @Override
    protected void onDestroy()
    {
        if ( mPresenter != null )
        {
            // DESTROY ends the requests tied to it while the view is still attached, so none of
            // them delivers to a cleared view.
            mPresenter.onLifeCycleEvent( ActivityLifeCycleEvent.DESTROY );
            mPresenter.detachView();
        }
        super.onDestroy();
    }

    /**
     * Shows the error's message.
     */
    @Override
    public void onError( ErrorMessage err )
    {
        DialogUtil.makeToast( this, err.getMessage() );
    }

    protected abstract P createPresenter();

    protected abstract void initView();

    protected abstract void initData();
}
