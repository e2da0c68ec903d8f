/*
 * Lists home-screen books page by page and starts the detail screen for a tapped book.
 * onViewCreated resets the list and counter and requests page 1 of 20; the presenter replies
 * through showBookList, which adds the received records, or showNoMore. When the user nears the
 * end of the list, loadNextPage either requests the next page or closes loading, based on the page
 * total from the latest reply.
 */
package com.dalvodor.qaynek.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.dalvodor.qaynek.R;
import com.dalvodor.qaynek.databinding.FragmentHomeBookListBinding;
import com.dalvodor.qaynek.model.bean.HomeBookListBean;
import com.dalvodor.qaynek.ui.activity.BookDetailNewActivity;
import com.dalvodor.qaynek.ui.adapter.HomeBookListAdapter;
import com.dalvodor.qaynek.ui.base.BaseMVPFragment;

import app.core.Analytics;

import java.util.ArrayList;
import java.util.List;

import widget.LoadMoreFooter;

import presenter.HomeBookListPresenter;

import contract.HomeBookListPresenterContract;
import contract.HomeBookListViewContract;

public class HomeBookListFragmentNew extends BaseMVPFragment<HomeBookListPresenterContract, FragmentHomeBookListBinding> implements HomeBookListViewContract {


    public HomeBookListAdapter adapter;

    /**
     * Collects all pages received since the view was last created.
     */
    public List<HomeBookListBean.Record> records = new ArrayList<>();

    /**
     * Page total from the latest reply; stays 0 until one arrives.
     */
    public int pages;

    /**
     * Number of the last page requested, beginning at 1.
     */
    public int page = 1;

    public HomeBookListFragmentNew() {

    }


    @Override
    public void showBookList(HomeBookListBean bean) {
        adapter.loadMoreEnd();
        pages = bean.getPages();
        if (bean.getRecords().size() > 0) {
            // New records are added to the earlier ones; the reset happens in onViewCreated.
            records.addAll(bean.getRecords());
            adapter.setNewData(records);
        } else {
            // An empty reply shows the empty layout without removing rows already shown.
            showEmptyView();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_book_list;
    }

    @Override
    public void showNoMore() {
        adapter.loadMoreEnd();
    }

    @Override
    public void initViews(Bundle bundle) {
        super.initViews(bundle);
        initAdapter();
    }

    @Override
    public HomeBookListPresenterContract createPresenter() {
        return new HomeBookListPresenter();
    }

    public final void initAdapter() {
        adapter = new HomeBookListAdapter();
        adapter.setOnItemClickListener((baseQuickAdapter, view, i) -> {
            Analytics.trackReadClick("首页", adapter.getItem(i).getNovelName(), "小说");
            BookDetailNewActivity.start(getContext(), adapter.getItem(i).getId());
        });
        // The load-more callback runs when 6 or fewer items remain below the visible ones.
        adapter.setPreLoadNumber(6);
        adapter.removeAllFooterView();
        adapter.setLoadMoreView(new LoadMoreFooter());
        adapter.setOnLoadMoreListener(this::loadNextPage, binding.recyclerView);
        binding.recyclerView.setAdapter(adapter);
    }

    private void loadNextPage() {
        // Example: pages 4 and page 4 end loading; pages 4 and page 1 request page 2 and leave
        // page at 2. Before the first reply pages is 0, so loading ends at once.
        if (pages <= page) {
            adapter.loadMoreEnd();
        } else {
            // page is raised first, so the request carries the new page number.
            presenter.loadPage(++page, 20);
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
        // A new view starts the list again.
        records.clear();
        page = 1;
        // Uses the same page size of 20 as loadNextPage.
        presenter.loadPage(page, 20);
    }

    public final void showEmptyView() {
        binding.emptyLayout.getRoot().setVisibility(View.VISIBLE);
        binding.emptyLayout.emptyImage.setImageResource(R.drawable.empty_ui_detail);
    }

    @Override
    public FragmentHomeBookListBinding createBinding(View view) {
        return FragmentHomeBookListBinding.bind(view);
    }
}
