/*
 * Shows the reading history list and opens a tapped record in the reader or the listening screen.
 * loadData asks the presenter, which answers through showRecords; it runs on lazy load and again
 * each time the fragment turns visible after being hidden. initViews must run before any callback,
 * because it builds the adapter that showRecords and the click listener both use. When the error
 * layout is shown, its retry button checks the network before asking again.
 */
package com.dalvodor.qaynek.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.dalvodor.qaynek.R;
import com.dalvodor.qaynek.databinding.FragmentHistoryBinding;
import com.dalvodor.qaynek.model.bean.HistoryRecordBean;
import com.dalvodor.qaynek.model.bean.HistoryVideoBean;
import com.dalvodor.qaynek.ui.activity.BookListenActivity;
import com.dalvodor.qaynek.ui.activity.BookReadActivity;
import com.dalvodor.qaynek.ui.activity.MainActivity;
import com.dalvodor.qaynek.ui.adapter.BookHistoryListAdapter;
import com.dalvodor.qaynek.ui.base.BaseMVPFragment;

import app.core.AppConfig;
import app.core.Analytics;
import helper.ResourceHelper;
import app.core.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import presenter.VideoHistoryPresenter;

import contract.VideoHistoryPresenterContract;
import contract.VideoHistoryViewContract;

public class BookHistoryFragment extends BaseMVPFragment<VideoHistoryPresenterContract, FragmentHistoryBinding> implements VideoHistoryViewContract {

    /**
     * Created in initAdapter during initViews and null until then.
     */
    public BookHistoryListAdapter adapter;

    /**
     * Backing list handed to the adapter; showRecords refills it on each response.
     */
    public List<HistoryRecordBean.Record> records = new ArrayList<>();

    /**
     * Page count copied from the last response.
     */
    public int pages;

    public int page = 1;

    public BookHistoryFragment() {
    }

    @Override
    public void showVideoHistory(List<HistoryVideoBean.History> histories) {

    }

    @Override
    public void showRecords(HistoryRecordBean bean) {
        // Stops any load-more footer, since each response stands for the whole list.
        adapter.loadMoreEnd();
        pages = bean.getPages();
        // Clearing first means each response replaces the earlier rows instead of appending to
        // them.
        records.clear();
        // Both layouts are hidden first, so an error or empty view left by an earlier call does
        // not cover the new rows.
        binding.errorLayout.getRoot().setVisibility(View.GONE);
        binding.emptyLayout.getRoot().setVisibility(View.GONE);
        if (bean.getRecords().size() > 0) {
            records.addAll(bean.getRecords());
            adapter.setNewData(records);
        } else {
            // Passing the cleared list removes any rows shown before the empty layout appears.
            adapter.setNewData(records);
            showEmptyView();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_history;
    }

    @Override
    public void initViews(Bundle bundle) {
        super.initViews(bundle);
        initAdapter();
        initListener();
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        loadData();
    }

    @Override
    public VideoHistoryPresenterContract createPresenter() {
        return new VideoHistoryPresenter();
    }

    public void loadData() {
        // With no presenter yet the request is skipped instead of throwing.
        if (presenter == null) return;
        presenter.loadBookHistory();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment becomes visible again the history is requested anew; hiding it
        // does nothing.
        if (!hidden) {
            loadData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public final void initAdapter() {
        adapter = new BookHistoryListAdapter();
        binding.recyclerView.setAdapter(adapter);
    }

    public final void initListener() {
        adapter.setOnItemClickListener((baseQuickAdapter, view, i) -> {
            HistoryRecordBean.Record item = adapter.getData().get(i);
            // The analytics source label depends on whether MainActivity is the topmost activity
            // at the time of the tap.
            String source = ActivityUtils.getTopActivity() instanceof MainActivity ? "底bar-历史记录" : "历史记录";
            String readType;
            // textStatus is checked first, so a record with both flags set to 1 opens the reader,
            // not the listener.
            if (item.getTextStatus() == 1) {
                // 只看小说
                BookReadActivity.startActivity(getContext(), item.getNovelId());
                readType = "小说";
            } else if (item.getVoiceStatus() == 1) {
                // 只听书
                BookListenActivity.start(getContext(), item.getNovelId());
                readType = "听书";
            } else {
                // A record with neither flag at 1 gets a toast and returns early, so no click is
                // tracked.
                ToastUtils.show(ResourceHelper.getString(R.string.book_not_exist));
                return;
            }

            // Reached only after one of the two screens was started; readType names which one.
            Analytics.trackReadClick(source, item.getNovelName(), readType);
        });
    }

    public final void showEmptyView() {
        binding.emptyLayout.getRoot().setVisibility(View.VISIBLE);
        // Night mode picks the dark variant of the empty image.
        binding.emptyLayout.emptyImage.setImageResource(AppConfig.nightMode ? R.drawable.empty_ui_detail_night : R.drawable.empty_ui_detail);
    }

    @Override
    public void showErrorView() {
        binding.errorLayout.getRoot().setVisibility(View.VISIBLE);
        binding.errorLayout.errorImage.setImageResource(AppConfig.nightMode ? R.drawable.error_ui_detail_night : R.drawable.error_ui_detail);
        // The retry button goes through NetworkUtils.isAvailableAsync. Only a true result there reloads.
        binding.errorLayout.retryButton.setOnClickListener(this::onRetryClick);
    }

    private void onRetryClick(View view) {
        NetworkUtils.isAvailableAsync(available -> handleRetryResult(available));
    }

    /**
     * A false result leaves the error layout in place and only shows a toast.
     */
    private void handleRetryResult(Boolean available) {
        if (available) {
            loadData();
        } else {
            ToastUtils.show(getString(R.string.no_permission_to_play));
        }
    }

    @Override
    public FragmentHistoryBinding createBinding(View view) {
        return FragmentHistoryBinding.bind(view);
    }
}
