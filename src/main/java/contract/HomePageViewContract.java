package contract;

import com.dalvodor.qaynek.model.bean.HomeModelBean;

import java.util.List;

/** One home tab: its modules, or the error view. */
public interface HomePageViewContract {

    void showHomeModels(List<HomeModelBean> models);

    void showLoadError();
}
