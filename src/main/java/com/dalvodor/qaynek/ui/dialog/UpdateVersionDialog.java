/*
 * Shows an app update prompt and carries it through to installation. show() reuses or adds the
 * dialog and copies the update info into public fields. onViewCreated reads these to show the
 * description and to look for an APK of this version already saved under the app's external
 * documents folder. The buttons install that file, open the device's app store when the brand is
 * listed in upgradePlatform, or download the APK with DownloadTask while a progress bar runs. A
 * missing or failing store falls back to the download. Back presses never close the dialog, and
 * forceUpdate hides the close buttons.
 */
package com.dalvodor.qaynek.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.dalvodor.qaynek.R;
import com.dalvodor.qaynek.databinding.DialogVersionUpdateBinding;
import com.dalvodor.qaynek.model.bean.UpdateInfoBean;
import com.dalvodor.qaynek.ui.base.BaseDialogFragment;

import app.core.AppConfig;
import app.core.ToastUtils;

import download.DownloadCallback;
import download.DownloadTask;

import java.io.File;
import java.io.IOException;

public class UpdateVersionDialog extends BaseDialogFragment<DialogVersionUpdateBinding> implements View.OnClickListener {

    public String url;

    /**
     * True once the success-named APK for versionNum is found or a download finishes;
     * showReadyState then switches to the install buttons.
     */
    public boolean downloaded;
    public String versionNum;
    /**
     * Only read in onError: together with downloadFailed, a value of 0 allows the single automatic
     * retry.
     */
    public int errorCount = 0;
    public String downloadDir;
    /**
     * Set after the first download error and not cleared here, so later errors, including those of
     * a new download, get no retry.
     */
    public boolean downloadFailed = false;
    /**
     * Comma-separated brand names, compared with getBrand() to choose between the app store and a
     * direct download.
     */
    public String upgradePlatform;
    public String upgradeDesc;
    /**
     * True when the update type is 1; showReadyState then hides the cancel and close buttons, so
     * the user can only proceed.
     */
    public boolean forceUpdate;

    @NonNull
    @Override
    public DialogVersionUpdateBinding createBinding() {
        return DialogVersionUpdateBinding.inflate(getLayoutInflater());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void initWindow() {
        super.initWindow();

        Window window = getDialog().getWindow();
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.windowAnimations = getAnimationStyle();
            window.setAttributes(params);
        }
        // Back presses and outside touches never dismiss the dialog; only tv_update_cancel and
        // tv_update_bottom close it.
        setCancelable(false);
    }

    public static UpdateVersionDialog newInstance() {
        Bundle args = new Bundle();
        UpdateVersionDialog fragment = new UpdateVersionDialog();
        fragment.setArguments(args);
        return fragment;
    }

    public static UpdateVersionDialog show(FragmentActivity activity, UpdateInfoBean updateInfoBean, CloseListener closeListener) {
        FragmentManager fm = activity.getSupportFragmentManager();
        // Looks up an existing dialog by tag, so repeated calls reuse one instance instead of
        // stacking dialogs. It is shown only while the activity is alive and the dialog is not
        // already added.
        Fragment fragment = fm.findFragmentByTag("UpdateVersionDialog");
        UpdateVersionDialog dialog;
        if (fragment instanceof UpdateVersionDialog) {
            dialog = (UpdateVersionDialog) fragment;
        } else {
            dialog = UpdateVersionDialog.newInstance();
        }
        if (!activity.isDestroyed() && !activity.isFinishing() && !dialog.isAdded()) {
            dialog.show(fm, "UpdateVersionDialog");
        }
        // These fields are read when the view is created. The show transaction above is committed,
        // not executed at once, so these assignments are in place before onViewCreated reads them.
        dialog.forceUpdate = updateInfoBean.getType() == 1;
        dialog.url = updateInfoBean.getUrl();
        dialog.versionNum = updateInfoBean.getVersionNum();
        dialog.closeListener = closeListener;
        dialog.upgradePlatform = updateInfoBean.getUpgradePlatform();
        dialog.upgradeDesc = updateInfoBean.getUpgradeDesc();
        return dialog;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        showUpdateDesc();
        bindClickListeners();
        checkDownloaded();
    }

    public final void showUpdateDesc() {
        if (AppConfig.isChinese) {
            getBinding().tvUpdateDesc.setVisibility(View.INVISIBLE);
        } else {
            getBinding().tvUpdateDesc.setVisibility(View.VISIBLE);
            getBinding().tvUpdateDesc.setText(upgradeDesc);
        }
    }

    public final void bindClickListeners() {
        getBinding().tvUpdateCancel.setOnClickListener(this);
        getBinding().tvUpdateConfirm.setOnClickListener(this);
        getBinding().tvUpdateOk.setOnClickListener(this);
        getBinding().tvUpdateBottom.setOnClickListener(this);
    }

    public final boolean checkDownloaded() {
        // Files live in the app-specific external documents folder under qaynek/<versionNum>/. A
        // finished download is marked by appending success to the APK name, so an unfinished file
        // keeps the plain name and is not picked up.
        downloadDir = getContext().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + "/qaynek/";

        File file = new File(downloadDir + versionNum + "/" + AppConfig.apkName + "success");
        // The path must resolve inside downloadDir as well as exist; the buttons are then
        // refreshed to match the result.
        downloaded = isInsideDownloadDir(file) && file.exists();
        showReadyState();

        return downloaded;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_update_cancel:
            case R.id.tv_update_bottom: {
        // Closing clears the global updateDialogShowing flag and tells the listener.
        // dismissAllowingStateLoss avoids an exception if the activity state was already saved.
        dismissAllowingStateLoss();  // 使用 dismissAllowingStateLoss()
        AppConfig.updateDialogShowing = false;
        if (closeListener != null) closeListener.close();
        break;
    }
            case R.id.tv_update_ok: {
                // Checks the disk again first, so an APK downloaded earlier is installed instead
                // of fetched again. Otherwise a brand not listed in upgradePlatform downloads
                // directly, and a listed one goes to the app store.
                if (checkDownloaded()) {
                    installDownloaded();
                } else {
                    if (!isPlatformSupported()) {
                        startDownloadFallback();
                    } else {
                        openAppMarket(getContext());
                    }
                }
                break;
            }
            case R.id.tv_update_confirm:
                if (!isPlatformSupported()) {
                    startDownloadFallback();
                } else {
                    openAppMarket(getContext());
                }
                break;
        }
    }

    public final String getBrand() {
        // Several aliases of two makers are folded to xiaomi or huawei so they can match
        // upgradePlatform; any other maker stays as its lower-cased manufacturer name.
        String brand = DeviceUtils.getManufacturer().toLowerCase();
        switch (brand) {
            case "redmi":
            case "\u5c0f\u7c73":
            case "\u7ea2\u7c73":
            case "xiaomi":
            case "mi":
                brand = "xiaomi";
                break;
            case "\u534e\u4e3a":
            case "huawei":
                brand = "huawei";
                break;
        }
        return brand;
    }

    public final Boolean isPlatformSupported() {
        if (TextUtils.isEmpty(upgradePlatform)) {
            return false;
        }
        String brand = getBrand();
        // Entries are matched exactly and are not trimmed, so the value "xiaomi, huawei" gives the
        // entry " huawei" with a leading space, which no brand equals.
        String[] split = upgradePlatform.split(",");


        for (String item : split) {
            if (item.equals(brand)) {
                return true;
            }
        }

        return false;
    }

    public static void openMarket(Context context, String appId, String packageName) {
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        Uri uri = Uri.parse("market://details?id=" + appId);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!TextUtils.isEmpty(packageName)) {
            intent.setPackage(packageName);
        }
        context.startActivity(intent);
    }

    public void openAppMarket(Context context) {
        try {
            String packageName = "com.heytap.market";
            int brand = -1;

            // The manufacturer is upper-cased before the switch. An empty name leaves brand at -1,
            // which, like an unknown maker, ends in the default store choice other.
            String phoneBrand = DeviceUtils.getManufacturer().toUpperCase();
            if (!TextUtils.isEmpty(phoneBrand)) {
                switch (phoneBrand) {
                    case "vivo":
                    case "VIVO":
                        brand = 1;
                        break;
                    case "oppo":
                    case "OPPO":
                        brand = 2;
                        break;
                    case "\u9b45\u65cf":
                    case "meizu":
                    case "MEIZU":
                        brand = 3;
                        break;
                    case "\u7ea2\u7c73":
                    case "\u5c0f\u7c73":
                    case "redmi":
                    case "REDMI":
                    case "MI":
                    case "mi":
                    case "XIAOMI":
                        brand = 4;
                        break;
                    case "\u534e\u4e3a":
                    case "HONOR":
                    case "HUAWEI":
                        brand = 5;
                        break;
                    default:
                        brand = 6;
                        break;
                }
            }

            switch (brand) {
                case 1:
                    packageName = "com.bbk.appstore";
                    break;
                case 2:
                    // 未安装新版应用商店时改用旧包名
                    if (!AppUtils.isAppInstalled("com.heytap.market")) {
                        packageName = "com.oppo.market";
                    }
                    break;
                case 3:
                    packageName = "com.meizu.mstore";
                    break;
                case 4:
                    packageName = "com.xiaomi.market";
                    break;
                case 5:
                    packageName = "com.huawei.appmarket";
                    break;
                default:
                    packageName = "other";
                    break;
            }

            // An unknown maker, a store that is not installed, or an exception while opening it
            // all end in a direct download of the APK.
            if (!packageName.equals("other")) {
                if (AppUtils.isAppInstalled(packageName)) {
                    openMarket(context, "com.dalvodor.qaynek", packageName);
                } else {
                    startDownloadFallback();
                }
            } else {
                startDownloadFallback();
            }
        } catch (Exception e) {
            startDownloadFallback();
        }
    }

    public final void installDownloaded() {
        String path = downloadDir + versionNum + "/" + AppConfig.apkName + "success";
        // Installs only when the path resolves inside downloadDir; AppUtils.installApp starts the
        // system installer for that file.
        if (isInsideDownloadDir(new File(path))) {
            AppUtils.installApp(path);
        }
    }

    private boolean isInsideDownloadDir(File file) {
        try {
            // Canonical paths resolve .. and links, so a versionNum such as ../x leaves the base
            // and the method returns false. The separator check keeps a sibling folder whose name
            // merely starts with the base from passing. An IOException also gives false.
            String base = new File(String.valueOf(downloadDir)).getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.equals(base) || target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    public void startDownloadFallback() {
        showProgressState();
        // 开始下载
        startDownload(url);
    }

    public final void startDownload(final String url) {
        // The file is written without the success suffix; onFinish adds it once the download is
        // complete.
        String filePath = downloadDir + "/" + versionNum;
        String fileName = AppConfig.apkName;
        if (!isInsideDownloadDir(new File(filePath, fileName))) {
            showReadyState();
            return;
        }

        DownloadTask.create().setFilePath(filePath).setFileName(fileName).setUrl(url).setCallback(new DownloadCallback() {
            @Override
            public void onProgressUpdate(int progress) {
                // Progress callbacks are dropped once the dialog is detached, since getActivity()
                // is null then.
                if (getActivity() != null) {
// 更新 UI 的操作必须在主线程中执行
                    getActivity().runOnUiThread(() -> onProgress(progress));
                }
            }

            private void onProgress(int progress) {
                updateProgress(progress);
            }

            @Override
            public void onError(Throwable throwable) {
                ToastUtils.show(getContext().getResources().getString(R.string.app_network_not_available));
                // Allows a single automatic retry. The first error restarts the download; because
                // downloadFailed is then set, a second error returns the buttons to the ready
                // state.
                if (!downloadFailed && errorCount == 0) {
                    startDownload(url);
                } else {
                    showReadyState();
                }
                downloadFailed = true;
            }

            @Override
            public void onFinish(File result) {
                // Renaming to the success name is what lets checkDownloaded and installDownloaded
                // find the file later.
                String success = result.getPath() + "success";
                File newfile = new File(success);
                result.renameTo(newfile);
                downloaded = true;
                showReadyState();
            }
        }).start(this);
    }

    public void updateProgress(int progress) {
        getBinding().pbUpdate.setProgress(progress);
        getBinding().tvUpdateProgress.setText(progress + "%");
    }

    /**
     * Hides every button while downloading, so the dialog cannot be closed or restarted until
     * showReadyState runs again.
     */
    public final void showProgressState() {
        // 第一行布局的显示
        getBinding().pbUpdate.setVisibility(View.VISIBLE);
        getBinding().tvUpdateProgress.setVisibility(View.VISIBLE);
        // 第二行布局的显示
        getBinding().tvUpdateCancel.setVisibility(View.GONE);
        getBinding().tvUpdateConfirm.setVisibility(View.GONE);
        getBinding().tvUpdateOk.setVisibility(View.GONE);
        getBinding().tvUpdateBottom.setVisibility(View.GONE);
    }

    public final void showReadyState() {
        // 第一行布局的显示
        getBinding().pbUpdate.setVisibility(View.INVISIBLE);
        getBinding().tvUpdateProgress.setVisibility(View.GONE);
        // 第二行布局的显示
        getBinding().tvUpdateCancel.setVisibility(forceUpdate ? View.GONE : View.VISIBLE);
        getBinding().tvUpdateConfirm.setVisibility(forceUpdate ? View.GONE : View.VISIBLE);
        getBinding().tvUpdateOk.setVisibility(forceUpdate ? View.VISIBLE : View.GONE);
        getBinding().tvUpdateBottom.setVisibility(View.GONE);
        if (downloaded) {
            getBinding().tvUpdateCancel.setVisibility(View.GONE);
            getBinding().tvUpdateConfirm.setVisibility(View.GONE);
            getBinding().tvUpdateOk.setVisibility(View.VISIBLE);
            getBinding().tvUpdateBottom.setVisibility(forceUpdate ? View.GONE : View.VISIBLE);
            if (AppConfig.isChinese) {
                getBinding().tvUpdateOk.setText("立即安装");
                getBinding().tvUpdateCancel.setText("暂不更新");
                getBinding().tvUpdateConfirm.setText("立即更新");
            } else {
                getBinding().tvUpdateOk.setText("قاچىلاش");
                getBinding().tvUpdateCancel.setText("يېڭىلىمايمەن");
                getBinding().tvUpdateConfirm.setText("يېڭىلاش");
            }
        }

    }

    /**
     * Called after the dialog is closed by tv_update_cancel or tv_update_bottom.
     */
    public interface CloseListener {
        void close();
    }

    public CloseListener closeListener;
}
