package com.dalvodor.qaynek.ui.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import mvp.BasePresenter;

/**
 * A screen with a presenter: createPresenter() is attached to the screen before the first hook
 * runs and detached when the screen is destroyed.
 */
public abstract class BaseMVPViewBindingActivity<P extends BasePresenter, VB extends ViewBinding> extends BaseActivity<VB> {

    public P presenter;

    public abstract P createPresenter();

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        presenter = createPresenter();
        presenter.attachView(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        presenter.detachView();
        super.onDestroy();
    }
}
