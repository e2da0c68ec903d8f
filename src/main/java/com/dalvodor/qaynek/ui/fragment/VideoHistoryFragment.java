/*
 * Shows the user's watch history in a RecyclerView. initViews creates the adapter and then its
 * item-click handler. loadHistory asks the presenter for data whenever the fragment is resumed
 * through onResumeRefresh or becomes visible, and the presenter answers through showVideoHistory
 * or showErrorView. A tapped item opens a video screen chosen by its resource type and records an
 * analytics click whose source label depends on whether MainActivity is on top. The error view's
 * retry button checks the network asynchronously before reloading.
 */
package com.dalvodor.qaynek.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import app.core.Analytics;
import app.core.AppConfig;

import app.core.ActivityUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.dalvodor.qaynek.R;
import com.dalvodor.qaynek.databinding.FragmentHistoryBinding;
import com.dalvodor.qaynek.model.bean.HistoryRecordBean;
import com.dalvodor.qaynek.model.bean.HistoryVideoBean;
import com.dalvodor.qaynek.ui.activity.InteractionVideoActivity;
import com.dalvodor.qaynek.ui.activity.MainActivity;
import com.dalvodor.qaynek.ui.activity.VideoActivity;
import com.dalvodor.qaynek.ui.adapter.VideoHistoryListAdapter;
import com.dalvodor.qaynek.ui.base.BaseMVPFragment;

import app.core.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import presenter.VideoHistoryPresenter;

import contract.VideoHistoryPresenterContract;
import contract.VideoHistoryViewContract;

public class VideoHistoryFragment extends BaseMVPFragment<VideoHistoryPresenterContract, FragmentHistoryBinding> implements VideoHistoryViewContract {

    /**
     * 视频的历史记录
     */
    public List<HistoryVideoBean.History> historyList = new ArrayList<>();

    /**
     * 观看历史观看数据
     */
    public VideoHistoryListAdapter historyAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_history;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        initAdapter();
        bindItemClick();
    }

    /**
     * 刷新当前页面
     */
    @Override
    public void onResumeRefresh() {
        super.onResumeRefresh();
        loadHistory();
    }

    @Override
    public VideoHistoryPresenterContract createPresenter() {
        return new VideoHistoryPresenter();
    }

    @Override
    public void showVideoHistory(List<HistoryVideoBean.History> historyVideoBean) {

        // Ends the adapter's load-more state before the data is replaced.
        historyAdapter.loadMoreEnd();

        // The list and both overlays are reset first so stale items or an earlier error or empty
        // view do not stay after new data arrives.
        historyList.clear();

        binding.errorLayout.getRoot().setVisibility(View.GONE);
        binding.emptyLayout.getRoot().setVisibility(View.GONE);

        // An empty result still gives the adapter the cleared list, then shows the empty view.
        if (historyVideoBean.size() > 0) {

            historyList.addAll(historyVideoBean);
            historyAdapter.setNewData(historyList);

        } else {
            historyAdapter.setNewData(historyList);
            showEmptyView();
        }
    }

    @Override
    public void showRecords(HistoryRecordBean recordBean) {

    }

    public void loadHistory() {
        // The presenter may not exist yet when resume or visibility callbacks fire, so the request
        // is skipped then.
        if (presenter == null) {
            return;
        }
        presenter.loadVideoHistory();

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            loadHistory();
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
        // Must run before bindItemClick, which sets the listener on this adapter.
        this.historyAdapter = new VideoHistoryListAdapter();
        binding.recyclerView.setAdapter(this.historyAdapter);
    }

    public final void bindItemClick() {

        this.historyAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Reads the tapped item from the adapter's current data at the clicked position.
            HistoryVideoBean.History videoBean = this.historyAdapter.getData().get(position);
            // Type 1 opens VideoActivity and is labelled 短剧 in analytics; every other type opens
            // InteractionVideoActivity and is labelled 互动剧.
            if (videoBean.getResourceType() == 1) {
                VideoActivity.start(getContext(), videoBean.getSeriesId());
            } else {
                InteractionVideoActivity.Companion.start(getContext(), videoBean.getSeriesId());
            }

            // The source label tells the bottom-bar history page apart from history shown in
            // another screen.
            if (ActivityUtils.getTopActivity() instanceof MainActivity) {
                Analytics.trackReadClick("底bar-历史记录", videoBean.getName(), videoBean.getResourceType() == 1 ? "短剧" : "互动剧");
            } else {
                Analytics.trackReadClick("历史记录", videoBean.getName(), videoBean.getResourceType() == 1 ? "短剧" : "互动剧");
            }

        });
    }

    private void handleRetryResult(Boolean available) {
        if (getActivity() == null)
            return;


        // Stops if the activity is ending or the fragment is detached, since getString and loading
        // need an attached fragment.
        if (getActivity().isDestroyed() || getActivity().isFinishing() || !isAdded()) return;

        if (available) {
            loadHistory();
        } else {
            ToastUtils.show(getString(R.string.network_unavailable));
        }

    }

    public final void showEmptyView() {
        binding.emptyLayout.getRoot().setVisibility(View.VISIBLE);
        // The empty image is chosen by language.
        binding.emptyLayout.emptyImage.setImageResource(AppConfig.isChinese ? R.drawable.ic_video_history_nodata_zh : R.drawable.ic_video_history_nodata);
    }

    @Override
    public void showErrorView() {
        // The retry listener is set each time the error view appears, replacing any earlier one.
        binding.errorLayout.getRoot().setVisibility(View.VISIBLE);
        binding.errorLayout.errorImage.setImageResource(AppConfig.isChinese ? R.drawable.ic_video_history_error_zh : R.drawable.ic_video_history_error);
        // 重新加载
        binding.errorLayout.retryButton.setOnClickListener(this::onRetryClick);
    }

    private void onRetryClick(View view) {
        // The network check runs asynchronously; handleRetryResult decides whether to reload or
        // show a toast.
        NetworkUtils.isAvailableAsync(this::handleRetryResult);
    }

    @Override
    public FragmentHistoryBinding createBinding(View view) {
        return FragmentHistoryBinding.bind(view);
    }
}
