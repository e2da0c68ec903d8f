/*
 * Presenter contract of the home screen: tabs, continue watching, interstitial config, free ad
 * count.
 */
package contracts

import mvp.BasePresenter

interface HomePresenter : BasePresenter<HomeView> {
    /** 首页分栏 */
    fun getHomePageData()

    /** 继续观看 */
    fun getHomeHistory()

    /** 首页插屏广告配置 */
    fun getAdInfo()

    /** 用户免费广告次数 */
    fun getUserAdvCount()
}
