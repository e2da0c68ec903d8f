package widget;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.dalvodor.qaynek.R;

/** The load-more row of the paged lists: loading, failed, or no more. */
public class LoadMoreFooter extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.view_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_fail;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_end;
    }
}
