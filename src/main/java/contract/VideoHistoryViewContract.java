package contract;

import com.dalvodor.qaynek.model.bean.HistoryRecordBean;
import com.dalvodor.qaynek.model.bean.HistoryVideoBean;

import java.util.List;

/** A history page: the video page shows the watch history, the book page the reading history. */
public interface VideoHistoryViewContract {

    void showVideoHistory(List<HistoryVideoBean.History> list);

    void showRecords(HistoryRecordBean bean);

    /** The history could not be loaded. */
    void showErrorView();
}
