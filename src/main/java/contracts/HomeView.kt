/*
 * Callbacks through which the home presenter hands the home screen its tab pages, the
 * continue-watching entry, the interstitial config and the user's free ad count, or reports that
 * the tabs failed.
 */
package contracts

import com.dalvodor.qaynek.model.bean.AdInfoBean
import com.dalvodor.qaynek.model.bean.HistoryVideoBean
import com.dalvodor.qaynek.model.bean.HomePageBean
import com.dalvodor.qaynek.model.bean.UserAdvCountBean

interface HomeView {
    fun onHomePageDataLoaded(homePageBeans: MutableList<HomePageBean>)

    /** The page list could not be loaded. */
    fun showNetError()

    fun showHistory(videoInfoBean: HistoryVideoBean.History)

    fun onAdInfoLoaded(adInfoBean: AdInfoBean)

    fun onAdCountLoaded(data: UserAdvCountBean?)
}
