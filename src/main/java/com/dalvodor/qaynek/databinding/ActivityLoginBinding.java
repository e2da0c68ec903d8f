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
    public final ImageView c;
    public final CheckBox d;
    public final TextView e;
    public final View g;
    public final TextView h;
    public final EditText i;
    public final TextView k;
    public final EditText l;
    public final View m;

    private ActivityLoginBinding(View rootView) {
        this.rootView = rootView;
        c = rootView.findViewById(R.id.login_close);
        d = rootView.findViewById(R.id.cb_agreement);
        e = rootView.findViewById(R.id.btnLogin);
        g = rootView.findViewById(R.id.rl_wx);
        h = rootView.findViewById(R.id.tv_agreement);
        i = rootView.findViewById(R.id.et_phone);
        k = rootView.findViewById(R.id.btnSendCode);
        l = rootView.findViewById(R.id.et_code);
        m = rootView.findViewById(R.id.btnWechatLogin);
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    public static ActivityLoginBinding a(View rootView) {
        return new ActivityLoginBinding(rootView);
    }
}
