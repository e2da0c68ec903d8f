/*
 * Sets or clears the teen-mode flag in preferences behind a four-character password. The turnOn
 * extra picks the mode and the title. When turning on, confirm saves the password and sets the
 * flag. When turning off, it clears the flag only if the entry matches the saved password.
 */
package com.dalvodor.qaynek.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalvodor.qaynek.R;
import com.dalvodor.qaynek.databinding.ActivityTeenModePwdBinding;
import com.dalvodor.qaynek.ui.base.BaseActivity;

import app.core.AppConfig;
import app.core.ToastUtils;
import util.PreferenceHelper;

/**
 * Turns teen mode on, setting a four-digit password, or off again with that password.
 */
public class TeenModePwdActivity extends BaseActivity<ActivityTeenModePwdBinding> {

    private static final String KEY_PASSWORD = "teen_mode_password";

    /** True to turn teen mode on, false to turn it off. */
    public boolean turnOn;

    public static void start(Context context, boolean turnOn) {
        Intent intent = new Intent(context, TeenModePwdActivity.class);
        intent.putExtra("turnOn", turnOn);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_teen_mode_pwd;
    }

    @Override
    public ActivityTeenModePwdBinding inflateBinding(View root) {
        return ActivityTeenModePwdBinding.bind(root);
    }

    @Override
    public void readIntentExtras(Bundle savedInstanceState) {
        // A missing extra opens the screen in turn-on mode.
        turnOn = getIntent().getBooleanExtra("turnOn", true);
    }

    @Override
    public void initViews() {
        binding.tvTitle.setText(turnOn ? R.string.teen_mode_on_title : R.string.teen_mode_off_title);
        binding.ivBack.setOnClickListener(v -> finish());
        binding.btnConfirm.setOnClickListener(v -> confirm());
    }

    public void confirm() {
        String password = binding.etPassword.getText().toString().trim();
        PreferenceHelper prefs = PreferenceHelper.getInstance();
        // Length is checked after trim: " 1234 " passes as "1234", while "123" gets the too-short
        // toast.
        if (password.length() != 4) {
            ToastUtils.show(getString(R.string.teen_mode_pwd_short));
        } else if (turnOn) {
            // Turning on overwrites any saved password before it sets the flag.
            prefs.putString(KEY_PASSWORD, password);
            prefs.putBoolean(AppConfig.teenModeKey, true);
            ToastUtils.show(getString(R.string.teen_mode_turned_on));
            finish();
        } else if (password.equals(prefs.getString(KEY_PASSWORD))) {
            prefs.putBoolean(AppConfig.teenModeKey, false);
            ToastUtils.show(getString(R.string.teen_mode_turned_off));
            finish();
        } else {
            ToastUtils.show(getString(R.string.teen_mode_pwd_wrong));
        }
    }
}
