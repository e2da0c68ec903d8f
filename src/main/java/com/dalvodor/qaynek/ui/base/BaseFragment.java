package com.dalvodor.qaynek.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewbinding.ViewBinding;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base of the tabs and pages: inflates getLayoutId() and binds it, then runs onBindingReady,
 * initViews and subscribeEvents. onLazyLoad runs once, the first time the fragment is visible
 * (resumed and not hidden; a ViewPager2 page resumes when it is shown), and onResumeRefresh on
 * every visible resume. Subscriptions given to addDisposable end with the view.
 */
public abstract class BaseFragment<VB extends ViewBinding> extends Fragment {

    public VB binding;

    private final CompositeDisposable disposables = new CompositeDisposable();

    private boolean lazyLoaded;

    public abstract int getLayoutId();

    /** The binding of the inflated layout. */
    public abstract VB createBinding(View view);

    /** Keeps the views of the binding, before initViews. */
    public void onBindingReady(VB binding) {
    }

    public void initViews(Bundle savedInstanceState) {
    }

    public void subscribeEvents() {
    }

    public void onLazyLoad() {
    }

    public void onResumeRefresh() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        binding = createBinding(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onBindingReady(binding);
        initViews(savedInstanceState);
        subscribeEvents();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            lazyLoad();
            onResumeRefresh();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && isResumed()) {
            lazyLoad();
        }
    }

    private void lazyLoad() {
        if (!lazyLoaded) {
            lazyLoaded = true;
            onLazyLoad();
        }
    }

    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    @Override
    public void onDestroyView() {
        // A new view loads again and subscribes again.
        disposables.clear();
        lazyLoaded = false;
        super.onDestroyView();
    }
}
