/*
 * Holds the login page's views: the close button, the agreement checkbox and text, the phone and
 * code inputs, the send-code and login buttons, and the rl_wx and btnWechatLogin views. All of
 * them are resolved once in the constructor and reached through final fields, and getRoot returns
 * the view that bind received.
 */
package com.dalvodor.qaynek.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.dalvodor.qaynek.R;

/** View binding of activity_login.xml, written by hand (no generator here). */
public final class ActivityLoginBinding implements ViewBinding {

    private final View rootView;
    public final ImageView loginClose;
    public final CheckBox cbAgreement;
    public final TextView btnLogin;
    public final View rlWx;
    public final TextView tvAgreement;
    public final EditText etPhone;
    public final TextView btnSendCode;
    public final EditText etCode;
    public final View btnWechatLogin;

    private ActivityLoginBinding(View rootView) {
        this.rootView = rootView;
        loginClose = rootView.findViewById(R.id.login_close);
        // cbAgreement must be a CheckBox, and et_phone and et_code must be EditTexts; any other
        // view class at those ids makes this constructor throw ClassCastException.
        cbAgreement = rootView.findViewById(R.id.cb_agreement);
        btnLogin = rootView.findViewById(R.id.btnLogin);
        rlWx = rootView.findViewById(R.id.rl_wx);
        tvAgreement = rootView.findViewById(R.id.tv_agreement);
        etPhone = rootView.findViewById(R.id.et_phone);
        btnSendCode = rootView.findViewById(R.id.btnSendCode);
        etCode = rootView.findViewById(R.id.et_code);
        btnWechatLogin = rootView.findViewById(R.id.btnWechatLogin);
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    public static ActivityLoginBinding bind(View rootView) {
        return new ActivityLoginBinding(rootView);
    }
}
