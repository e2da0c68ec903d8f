/*
 * Builds one tab of the home page from a HomePageBean: it fetches that page's models through the
 * presenter and flattens them into HomeItem rows for HomeListAdapter. Requests start on lazy load,
 * on pull-to-refresh after the first one, and on retry; each of these paths checks pageBean first,
 * which also guards listAdapter, since that is created only when pageBean is present.
 * showHomeModels turns each model into an optional title row plus content rows, grouped by the
 * type HomeItem.resolveType derives from its type key. Without a pageBean, as with the no-argument
 * constructor, the tab shows the error layout.
 */
package com.dalvodor.qaynek.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import entity.HomeItem;

import com.blankj.utilcode.util.NetworkUtils;
import com.dalvodor.qaynek.R;
import com.dalvodor.qaynek.databinding.FragmentHomeBookListBinding;
import com.dalvodor.qaynek.model.bean.HomeModelBean;
import com.dalvodor.qaynek.model.bean.HomePageBean;
import com.dalvodor.qaynek.ui.base.BaseMVPFragment;
import com.dalvodor.qaynek.ui.home.adapter.HomeListAdapter;

import app.core.AppConfig;
import app.core.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import widget.RefreshHeader;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import presenter.HomePagePresenter;

import contract.HomePagePresenterContract;
import contract.HomePageViewContract;

public class HomePageFragment extends BaseMVPFragment<HomePagePresenterContract, FragmentHomeBookListBinding> implements HomePageViewContract {

    /**
     * Null when built with the no-argument constructor; then no request is made.
     */
    public HomePageBean pageBean;
    public HomeListAdapter listAdapter;
    /**
     * The same list object is handed to listAdapter in initRefresh; showHomeModels clears and
     * refills it.
     */
    public List<HomeItem> modelList = new ArrayList<>();
    /**
     * Passed unchanged to HomeListAdapter.
     */
    public int categoryIndex;
    /**
     * While true, the next pull-to-refresh only ends its animation; onLazyLoad sets it back to
     * true.
     */
    public boolean firstLoad = true;


    public HomePageFragment() {
    }



    public HomePageFragment(HomePageBean pageBean, int categoryIndex) {
        this.pageBean = pageBean;
        this.categoryIndex = categoryIndex;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_book_list;
    }

    @Override
    public void initViews(Bundle bundle) {
        super.initViews(bundle);
        initRefresh();
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        // 当前加载的页面
        if (this.pageBean != null) {
            // Resetting here means the first pull after this load does not send the same request
            // again.
            this.firstLoad = true;
            presenter.getHomeModelData(pageBean.getPageKey());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void showHomeModels(List<HomeModelBean> models) {
        binding.errorLayout.getRoot().setVisibility(View.GONE);
        // For a null or empty result the previous modelList is kept.
        if (models == null || models.size() < 1) {
            // Stops the spinner right away, since there is nothing to show.
            binding.refreshLayout.finishRefresh();
            binding.emptyLayout.getRoot().setVisibility(View.VISIBLE);
            binding.emptyLayout.emptyImage.setImageResource(AppConfig.nightMode ? R.drawable.empty_ui_detail_night : R.drawable.empty_ui_detail);
        } else {
            binding.emptyLayout.getRoot().setVisibility(View.GONE);
            // Cleared only for a non-empty result, so each such result rebuilds every row from
            // scratch.
            modelList.clear();
            // Ends the refresh animation after a 1000 ms delay.
            binding.refreshLayout.finishRefresh(1000);
            for (int i = 0; i < models.size(); i++) {
                // Adds a title row of type 0 for model i: in Chinese mode it needs a name;
                // otherwise it needs an Uyghur name and a resolved type other than -2. Every row
                // built from this model stores i.
                if ((AppConfig.isChinese && !TextUtils.isEmpty(models.get(i).getName())) || (!AppConfig.isChinese && (!TextUtils.isEmpty(models.get(i).getUyghurName()) && HomeItem.resolveType(models.get(i).getTypeKey()) != -2))) {
                    modelList.add(new HomeItem(0, i, models.get(i)));
                }
                // Types 1, 3 and 4 expand their resource list into several rows; any other type
                // becomes one row holding the whole model. A type 1, 3 or 4 model with a null or
                // empty list adds no content row.
                if (HomeItem.resolveType(models.get(i).getTypeKey()) == 1 || HomeItem.resolveType(models.get(i).getTypeKey()) == 3 || HomeItem.resolveType(models.get(i).getTypeKey()) == 4) {
                    HomeModelBean homeModelBean = models.get(i);
                    List<HomeModelBean.ModelBean> commonResourceList = homeModelBean.getCommonResourceList();
                    if (commonResourceList != null && !commonResourceList.isEmpty()) {
                        if (HomeItem.resolveType(models.get(i).getTypeKey()) == 1) {
                            // 每三个资源合并为一项
                            List<HomeModelBean.ModelBean> resourceList = new ArrayList<>();
                            boolean haveLabel = false;
                            // Example with 7 resources: a new group starts at j 0, 3 and 6, and
                            // rows are emitted at j 2, 5 and 6, giving groups of 3, 3 and 1.
                            for (int j = 0; j < commonResourceList.size(); j++) {
                                HomeModelBean.ModelBean modelBean = commonResourceList.get(j);
                                if (j % 3 == 0) {
                                    resourceList = new ArrayList<>();
                                    haveLabel = false;
                                }
                                // haveLabel turns true when any resource in the current group has
                                // a non-empty label list.
                                if (modelBean.getLabelList() != null && !modelBean.getLabelList().isEmpty()) {
                                    haveLabel = true;
                                }
                                resourceList.add(modelBean);
                                if (j % 3 == 2 || j == commonResourceList.size() - 1) {
                                    // Each group becomes a new model that copies the source's
                                    // title fields and type key, so the row carries what it needs
                                    // on its own.
                                    HomeModelBean model = new HomeModelBean();
                                    model.setName(homeModelBean.getName());
                                    model.setShowLabel(homeModelBean.getShowLabel());
                                    model.setTypeKey(homeModelBean.getTypeKey());
                                    model.setUyghurName(homeModelBean.getUyghurName());
                                    model.setCommonResourceList(resourceList);
                                    model.setHaveLabel(haveLabel);
                                    modelList.add(new HomeItem(HomeItem.resolveType(homeModelBean.getTypeKey()), i, model));
                                }
                            }
                        } else {
                            // Types 3 and 4 get one row per resource, each wrapping it in a copy
                            // of the source's title fields.
                            for (int j = 0; j < commonResourceList.size(); j++) {
                                HomeModelBean.ModelBean modelBean = commonResourceList.get(j);
                                HomeModelBean model = new HomeModelBean();
                                model.setName(homeModelBean.getName());
                                model.setShowLabel(homeModelBean.getShowLabel());
                                model.setTypeKey(homeModelBean.getTypeKey());
                                model.setUyghurName(homeModelBean.getUyghurName());
                                model.setModelBean(modelBean);
                                model.setFirst(j == 0);
                                // True for indices 0, 2, 4 and so on, that is the first, third and
                                // fifth items.
                                model.setOddNumber(j % 2 == 0);
                                modelList.add(new HomeItem(HomeItem.resolveType(homeModelBean.getTypeKey()), i, model));
                            }
                        }
                    }
                } else {
                    modelList.add(new HomeItem(HomeItem.resolveType(models.get(i).getTypeKey()), i, models.get(i)));
                }
            }
            listAdapter.setNewData(modelList);
        }

    }

    @Override
    public HomePagePresenterContract createPresenter() {
        return new HomePagePresenter();
    }

    public final void initRefresh() {
        // Only pull-to-refresh is used; load-more stays off and its callback is empty.
        binding.refreshLayout.setEnableLoadMore(false);
        binding.refreshLayout.finishRefresh();
        // 刷新样式
        RefreshHeader refreshHeader = new RefreshHeader(getContext());
        binding.refreshLayout.setRefreshHeader(refreshHeader);
        binding.refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                if (pageBean == null)
                    return;
                // 首次刷新只结束刷新动画
                if (!firstLoad) {
                    presenter.getHomeModelData(pageBean.getPageKey());
                } else {
                    binding.refreshLayout.finishRefresh(1000);
                }
                // Any pull sets this false, so every later pull reloads until onLazyLoad runs
                // again.
                firstLoad = false;
            }
        });
        // Without a pageBean no adapter is attached, and the error layout shows at once.
        if (pageBean == null) {
            showLoadError();
        } else {
            listAdapter = new HomeListAdapter(modelList, getContext(), pageBean, categoryIndex);
            binding.recyclerView.setAdapter(listAdapter);
        }
    }

    @Override
    public void showLoadError() {
        binding.errorLayout.getRoot().setVisibility(View.VISIBLE);
        binding.errorLayout.errorImage.setImageResource(AppConfig.nightMode ? R.drawable.error_ui_detail_night : R.drawable.error_ui_detail);
        binding.errorLayout.retryButton.setOnClickListener(this::onRetryClick);
    }

    private void onRetryClick(View view) {
        NetworkUtils.isAvailableAsync(available -> handleRetryResult(available));
    }

    private void handleRetryResult(Boolean available) {
        if (available) {
            // The error layout is hidden before the request; a null pageBean brings it straight
            // back.
            binding.errorLayout.getRoot().setVisibility(View.GONE);
            binding.refreshLayout.finishRefresh();
            if (pageBean == null) {
                showLoadError();
                return;
            }
            presenter.getHomeModelData(pageBean.getPageKey());
        } else {
            // A false result keeps the error layout and shows a toast.
            ToastUtils.show(getString(R.string.no_permission_to_play));
        }
    }

    @Override
    public FragmentHomeBookListBinding createBinding(View view) {
        return FragmentHomeBookListBinding.bind(view);
    }
}
