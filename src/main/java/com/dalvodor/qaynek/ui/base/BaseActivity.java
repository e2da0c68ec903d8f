package com.dalvodor.qaynek.ui.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.dalvodor.qaynek.R;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base of the screens: sets the layout of getLayoutId() and binds it, then runs the hooks in this
 * order: readIntentExtras, bindViews, setupToolbar (when the layout has an R.id.toolbar),
 * initViews, bindListeners, initData. Subscriptions given to addDisposable end with the screen.
 */
public abstract class BaseActivity<VB extends ViewBinding> extends AppCompatActivity {

    public VB binding;

    private final CompositeDisposable disposables = new CompositeDisposable();

    public abstract int getLayoutId();

    /** The binding of the inflated layout. */
    public abstract VB inflateBinding(View root);

    /** Reads the intent and settings before any view is set up. */
    public void readIntentExtras(Bundle savedInstanceState) {
    }

    /** Keeps the views of the binding. */
    public void bindViews(VB binding) {
    }

    /** The layout's Toolbar, already the action bar. */
    public void setupToolbar(Toolbar toolbar) {
    }

    public void initViews() {
    }

    public void bindListeners() {
    }

    /** Starts loading the screen's data. */
    public void initData() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentExtras(savedInstanceState);
        setContentView(getLayoutId());
        binding = inflateBinding(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
        bindViews(binding);
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            setupToolbar(toolbar);
        }
        initViews();
        bindListeners();
        initData();
    }

    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    @Override
    protected void onDestroy() {
        disposables.dispose();
        super.onDestroy();
    }
}
