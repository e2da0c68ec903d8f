package contract

import com.dalvodor.qaynek.model.bean.AdInfoBean
import com.dalvodor.qaynek.model.bean.FinishTaskBean
import com.dalvodor.qaynek.model.bean.TaskInfoBean
import com.dalvodor.qaynek.model.bean.UserInfoBean

/** 福利中心 */
interface TaskView {

    /** The read task's interstitial ad config. */
    fun onAdInfoLoaded(bean: AdInfoBean?)

    /** The mini video task's reward ad config. */
    fun onRewardAdInfoLoaded(bean: AdInfoBean?)

    /** Nobody is logged in, or the login has expired. */
    fun showGuestState()

    fun onUserInfoUpdated(userInfoBean: UserInfoBean)

    fun onTaskInfoLoaded(bean: TaskInfoBean)

    fun onTaskFinished(data: FinishTaskBean?)

    /** A claim was refused or failed. */
    fun showRewardError()
}
