package com.dalvodor.qaynek.ui.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import mvp.BasePresenter;

/**
 * A tab or page with a presenter: createPresenter() is attached when the fragment is created, so
 * it is there for every view hook, and detached when the fragment is destroyed.
 */
public abstract class BaseMVPFragment<P extends BasePresenter, VB extends ViewBinding> extends BaseFragment<VB> {

    public P presenter;

    public abstract P createPresenter();

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        presenter.attachView(this);
    }

    @Override
    public void onDestroy() {
        presenter.detachView();
        super.onDestroy();
    }
}
