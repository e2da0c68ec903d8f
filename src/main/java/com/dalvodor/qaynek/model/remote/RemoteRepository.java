/*
 * Wraps the Retrofit BookApi service in RxJava Observables that unwrap each NetResult envelope, so
 * callers receive a data bean, a Boolean success flag, a raw status code, or a bean marked with
 * the server's code. A single lazily created instance builds the BookApi proxy once, from the
 * Retrofit object supplied by RemoteHelper. Server code 501000 is treated as success everywhere it
 * is checked. Some mappings also change shared state as the response is processed: VIP status and
 * platform fields in AppConfig, the cached user in UserSession, a first-report preference flag,
 * and toasts shown by checkResultCode or from server messages. Retrofit Observables are cold, so
 * no request is sent until a caller subscribes.
 */
package com.dalvodor.qaynek.model.remote;

import android.text.TextUtils;

import com.dalvodor.qaynek.R;
import com.dalvodor.qaynek.model.bean.AdInfoBean;
import com.dalvodor.qaynek.model.bean.AdStatusBean;
import com.dalvodor.qaynek.model.bean.BindBean;
import com.dalvodor.qaynek.model.bean.BindQuery;
import com.dalvodor.qaynek.model.bean.BookChapterInfoBean;
import com.dalvodor.qaynek.model.bean.BookContentBean;
import com.dalvodor.qaynek.model.bean.BookInfoBean;
import com.dalvodor.qaynek.model.bean.BuyInfoBean;
import com.dalvodor.qaynek.model.bean.CheckIpBean;
import com.dalvodor.qaynek.model.bean.CheckTokenBean;
import com.dalvodor.qaynek.model.bean.ConfigBean;
import com.dalvodor.qaynek.model.bean.FinishTaskBean;
import com.dalvodor.qaynek.model.bean.GroupUserBuyInfo;
import com.dalvodor.qaynek.model.bean.HistoryRecordBean;
import com.dalvodor.qaynek.model.bean.HistoryVideoBean;
import com.dalvodor.qaynek.model.bean.HomeBookListBean;
import com.dalvodor.qaynek.model.bean.HomeModelBean;
import com.dalvodor.qaynek.model.bean.HomePageBean;
import com.dalvodor.qaynek.model.bean.HomeVideoListBean;
import com.dalvodor.qaynek.model.bean.InteractionVideoBuyInfo;
import com.dalvodor.qaynek.model.bean.InteractionVideoInfo;
import com.dalvodor.qaynek.model.bean.InteractionVideoSeriseBean;
import com.dalvodor.qaynek.model.bean.LoginBean;
import com.dalvodor.qaynek.model.bean.OrderBean;
import com.dalvodor.qaynek.model.bean.PayInfoBean;
import com.dalvodor.qaynek.model.bean.PayResultBean;
import com.dalvodor.qaynek.model.bean.RetentionInfoBean;
import com.dalvodor.qaynek.model.bean.ServerTimeBean;
import com.dalvodor.qaynek.model.bean.ShareUnlockStatusBean;
import com.dalvodor.qaynek.model.bean.TaskInfoBean;
import com.dalvodor.qaynek.model.bean.UnlockInfoBean;
import com.dalvodor.qaynek.model.bean.UpdateInfoBean;
import com.dalvodor.qaynek.model.bean.UserAdvCountBean;
import com.dalvodor.qaynek.model.bean.UserInfoBean;
import com.dalvodor.qaynek.model.bean.UserInitPageType;
import com.dalvodor.qaynek.model.bean.VideoIndexBean;
import com.dalvodor.qaynek.model.bean.VideoInfoBean;
import com.dalvodor.qaynek.model.bean.VideoLimitBean;
import com.dalvodor.qaynek.model.bean.VideoPrice;
import com.dalvodor.qaynek.model.bean.VideoUnlockSeries;
import com.dalvodor.qaynek.model.bean.queryBean.AdUnlockByStageParam;
import com.dalvodor.qaynek.model.bean.queryBean.AdUnlockParam;
import com.dalvodor.qaynek.model.bean.queryBean.BuyAllSubsetParam;
import com.dalvodor.qaynek.model.bean.queryBean.CompleteTaskParam;
import com.dalvodor.qaynek.model.bean.queryBean.CreateOrderParam;
import com.dalvodor.qaynek.model.bean.queryBean.GroupUserBuySubsetParam;
import com.dalvodor.qaynek.model.bean.queryBean.LoginQuery;
import com.dalvodor.qaynek.model.bean.queryBean.LoginUnlockParam;
import com.dalvodor.qaynek.model.bean.queryBean.MergeQuery;
import com.dalvodor.qaynek.model.bean.queryBean.ReportLightFeatureParam;
import com.dalvodor.qaynek.model.bean.queryBean.ReportUmengTokenParam;
import com.dalvodor.qaynek.model.bean.queryBean.ReportUserBasicInfoParam;
import com.dalvodor.qaynek.model.bean.queryBean.ReportUserClickQuery;
import com.dalvodor.qaynek.model.bean.queryBean.SaveHistoryQuery;

import app.core.Analytics;
import app.core.AppConfig;
import app.core.LogUtils;
import app.core.Md5Utils;
import helper.ResourceHelper;
import app.core.ToastUtils;
import app.core.UserSession;

import java.util.List;

import retrofit2.Retrofit;

import util.PreferenceHelper;
import utils.TimeUtils;

import io.reactivex.Observable;

/**
 * Holds no per-request state beyond the BookApi proxy, so one instance serves every caller.
 */
public class RemoteRepository {
    private static final String TAG = "RemoteRepository";
    private Retrofit mRetrofit;
    /**
     * Retrofit-generated proxy that every public method below starts from.
     */
    private BookApi mBookApi;
    /**
     * Marked volatile so that threads skipping the synchronized block in getInstance see a fully
     * constructed repository.
     */
    private static volatile RemoteRepository sInstance;

    /**
     * Private so that getInstance is the only way in; RemoteHelper must already be able to hand
     * out a configured Retrofit.
     */
    private RemoteRepository() {
        mRetrofit = RemoteHelper.getInstance().getRetrofit();
        mBookApi = mRetrofit.create(BookApi.class);
    }

    /**
     * Double-checked locking: the outer null test avoids taking the lock once the instance exists,
     * and the inner test stops two threads that both saw null from each building a repository.
     */
    public static RemoteRepository getInstance() {
        if ((sInstance) == null) {
            synchronized (RemoteHelper.class) {
                if ((sInstance) == null) {
                    sInstance = new RemoteRepository();
                }
            }
        }
        return sInstance;
    }


    public Observable<HistoryRecordBean> getHistoryList() {
        // Asks for page 1 with a page size of 2000, so one call returns the whole list up to that
        // many entries. As in the other plain unwrappers, a null data field reaches subscribers as
        // onError, because RxJava 2 map rejects null.
        return mBookApi.getHistoryList(1, 2000).map(historyRecordBeanNetResult -> historyRecordBeanNetResult.getData());
    }

    public Observable<HistoryVideoBean.History> getHomeHistory() {
        return mBookApi.getHomeHistory().map(NetResult::getData);
    }

    public Observable<List<HomeModelBean>> getHomeModelData(String id) {
        // Unwraps twice, returning only the list inside the data object, so a null data object
        // fails the stream.
        return mBookApi.getHomeModelData(id).map(homeModelBeanNetResult -> homeModelBeanNetResult.getData().getListData());
    }

    public Observable<List<HomePageBean>> getHomePageData() {
        return mBookApi.getHomePageData().map(homePageBeanNetResult -> homePageBeanNetResult.getData().getListData());
    }

    public Observable<HomeBookListBean> getHomeBookList(int pageNo, int pageSize) {
        return mBookApi.getHomeBookList(pageNo, pageSize).map(homeBookListBeanNetResult -> homeBookListBeanNetResult.getData());
    }

    public Observable<BookInfoBean> getBookDetailInfo(int bookId) {
        return mBookApi.getBookDetailInfo(bookId).map(bookInfoBeanNetResult -> bookInfoBeanNetResult.getData());
    }

    public Observable<BookChapterInfoBean> getBookChapterInfo(int bookId) {
        // Requests chapters in ascending order, page 1 of size 20000, so a single call normally
        // covers a whole book.
        return mBookApi.getBookChapterInfo(bookId, "asc", 1, 20000).map(bookChapterInfoBeanNetResult -> bookChapterInfoBeanNetResult.getData());
    }

    public Observable<BookContentBean> getBookContentInfo(int chapterId) {
        // The content language is chosen from AppConfig.isChinese at call time, not when the
        // repository is built.
        return mBookApi.getBookContentInfo(AppConfig.isChinese ? "zh" : "uyghur", chapterId).map(bookContentBeanNetResult -> bookContentBeanNetResult.getData());
    }

    public Observable<AdInfoBean> getSplashAdInfo() {
        // Splash, wake, pre-roll and the other ad slots all go through the same getAdInfo endpoint
        // and differ only in the config key string passed.
        return mBookApi.getAdInfo("app_open_ad_config").map(adInfoBeanNetResult -> adInfoBeanNetResult.getData());
    }

    public Observable<AdInfoBean> getAwakenAdInfo() {
        return mBookApi.getAdInfo("app_wake_ad_config").map(adInfoBeanNetResult -> adInfoBeanNetResult.getData());
    }

    public Observable<AdInfoBean> getFrontAd() {
        return mBookApi.getAdInfo("pre_sticker_ad_config").map(adInfoBeanNetResult -> adInfoBeanNetResult.getData());
    }

    public Observable<AdInfoBean> getUnlockAdInfo() {
        // Unlike the keyed ad slots, unlock ads come from their own endpoint with no key.
        return mBookApi.getUnlockAd().map(adInfoBeanNetResult -> adInfoBeanNetResult.getData());
    }


    public Observable<CheckIpBean> getCheckIpInfo() {
        return mBookApi.getCheckIpInfo().map(checkIpBeanNetResult -> checkIpBeanNetResult.getData());
    }


    public Observable<UpdateInfoBean> getUpdateInfo() {
        return mBookApi.getUpdateInfo().map(updateInfoBeanNetResult -> updateInfoBeanNetResult.getData());
    }

    public Observable<LoginBean> doLogin(LoginQuery query) {
        // On success, AppConfig.isVip is set from a positive remaining VIP day count before the
        // data is returned. Any exception from the nested getters is swallowed and leaves isVip
        // unchanged. On failure, a LoginBean carrying only the server code is emitted, so
        // subscribers get a bean rather than an error.
        return mBookApi.doLogin(query).map(loginBeanNetResult -> {
            if (checkResultCode(loginBeanNetResult)) {
                try {
                    AppConfig.isVip = loginBeanNetResult.getData().getUserInfo().getVipRemainingDay() > 0;
                } catch (Exception e) {
                }
                return loginBeanNetResult.getData();
            } else {
                return new LoginBean(loginBeanNetResult.getCode());
            }
        });
    }

    public Observable<LoginBean> doMerge(MergeQuery query) {
        return mBookApi.doMerge(query).map(loginBeanNetResult -> loginBeanNetResult.getData());
    }


    public Observable<Object> getVerify(String phone) {
        // Passes the whole response through as Object, so callers get the envelope rather than its
        // data.
        return mBookApi.getVerifyCode(phone).map(o -> o);
    }

    public Observable<BindBean> doBind(BindQuery query) {
        // Bypasses checkResultCode, so no toast is shown here. Code 401206 yields an otherwise
        // empty bean with otherBind set, and 201600 yields one with errorVerifyCode set. Any other
        // code returns the server data unchanged.
        return mBookApi.doBind(query).map(bindBeanNetResult -> {
            if (bindBeanNetResult.getCode() == 401206) {
                BindBean bindBean = new BindBean();
                bindBean.setOtherBind(true);
                return bindBean;
            } else if (bindBeanNetResult.getCode() == 201600) {
                BindBean bindBean = new BindBean();
                bindBean.setErrorVerifyCode(true);
                return bindBean;
            } else {
                return bindBeanNetResult.getData();
            }
        });
    }

    public Observable<Boolean> loginUnlock(LoginUnlockParam param) {
        // Emits true only for code 501000. Other known codes also show a toast through
        // checkResultCode.
        return mBookApi.loginUnlock(param).map(res -> checkResultCode(res));
    }

    public Observable<UserInfoBean> getUserInfo() {
        // On success, the user is cached in UserSession and isVip is refreshed before the bean is
        // emitted. On failure, an empty UserInfoBean is returned, with tokenExpire set only for
        // code 401, so callers can tell an expired session from other failures.
        return mBookApi.getUserInfo().map(userInfoBeanNetResult -> {
            if (checkResultCode(userInfoBeanNetResult)) {
                UserSession.holder.getInstance().saveUserInfo(userInfoBeanNetResult.getData());
                AppConfig.isVip = userInfoBeanNetResult.getData().getVipRemainingDay() > 0;
                return userInfoBeanNetResult.getData();
            } else {
                UserInfoBean userInfoBean = new UserInfoBean();
                if (userInfoBeanNetResult.getCode() == 401) {
                    userInfoBean.setTokenExpire(true);
                }
                return userInfoBean;
            }
        });
    }

    public Observable<Boolean> reportUserInfo(boolean canTrack) {
        // 1 on the first report, 2 afterwards
        int plat = PreferenceHelper.getInstance().getBoolean(AppConfig.firstUserReportKey, true) ? 1 : 2;
        // Success needs a non-null response and a code of exactly 501000. Only then is the
        // first-report preference cleared, so a failed first report is sent again as plat 1 on the
        // next call. When canTrack is set, trackAppStart runs in both branches, with true while
        // the first report has not yet succeeded.
        return mBookApi.reportUserInfo(plat).map(res -> {
            if (res != null && res.getCode() != null && res.getCode() == 501000) {
                if (res.getData() != null) {
                    // hasPlatform is true only for a non-empty platform string. The two readable
                    // labels come from the helper mappers at the bottom of this class.
                    AppConfig.hasPlatform = !TextUtils.isEmpty(res.getData().getPlatform());
                    AppConfig.platformZh = getPlatformZh(res.getData().getPlatform());
                    AppConfig.userLabelZh = getUserLabelZh(res.getData().getUserLabel());
                }
                PreferenceHelper.getInstance().putBoolean(AppConfig.firstUserReportKey, false);
                if (canTrack)
                    Analytics.trackAppStart(plat == 1);
                return true;
            } else {
                if (canTrack)
                    Analytics.trackAppStart(plat == 1);
                return false;
            }
        });
    }

    public Observable<BuyInfoBean> getBuyInfo(int seriesId, int type) {
        return mBookApi.getBuyInfo(seriesId, type).map(buyInfoBeanNetResult -> buyInfoBeanNetResult.getData());
    }

    public Observable<RetentionInfoBean> getDeviceGroupUser() {
        // Sends the channel plus 1 or 7 depending on isNewGroupMode, the same pair that
        // reportDevicePlayTime sends.
        return mBookApi.getDeviceGroupUser(AppConfig.channel, AppConfig.isNewGroupMode ? 1 : 7).map(res -> res.getData());
    }

    public Observable<AdInfoBean> getHomeDialogAdInfo() {
        return mBookApi.getAdInfo("app_home_table_plaque_ad_config").map(res -> res.getData());
    }

    public Observable<AdInfoBean> getDoubleTaskRewardAdInfo() {
        return mBookApi.getAdInfo("user_task_double_reward_ad_config").map(res -> res.getData());
    }

    public Observable<AdInfoBean> getTaskDialogAdInfo() {
        return mBookApi.getAdInfo("user_task_read_ad_config").map(res -> res.getData());
    }

    public Observable<TaskInfoBean> getTaskList() {
        return mBookApi.getTaskList().map(res -> res.getData());
    }

    public Observable<AdInfoBean> getTaskRewardAdInfo() {
        return mBookApi.getAdInfo("user_task_watch_mini_video_ad_config").map(res -> res.getData());
    }

    public Observable<AdStatusBean> getAdStatus() {
        return mBookApi.getAdStatus().map(res -> res.getData());
    }
    public Observable<AdInfoBean> getVideoDetailBannerAdInfo() {
        return mBookApi.getAdInfo("video_detail_ad_config").map(res -> res.getData());
    }

    public Observable<ConfigBean> getAllConfig() {
        return mBookApi.getAllConfig().map(res->res.getData());
    }

    public Observable<List<VideoIndexBean>> getVideoIndexInfo(int id) {
        // The platform argument is the fixed string "android" here and in getVideoInfo.
        return mBookApi.getVideoIndexInfo(id,"android").map(res->res.getData());
    }

    public Observable<VideoInfoBean> getVideoInfo(int id) {
        return mBookApi.getVideoInfo(id,"android").map(res->res.getData());
    }

    public Observable<UserInitPageType> getInitPageInfo() {
        return mBookApi.getInitPageInfo().map(res-> res.getData());
    }

    public Observable<InteractionVideoSeriseBean> getInteractionVideoSeriseInfo(int id) {
        return mBookApi.getInteractionVideoSeriseInfo(id).map(res-> res.getData());
    }

    public Observable<InteractionVideoInfo> getInteractionVideoInfo(int id) {
        return mBookApi.getInteractionVideoInfo(id).map(res-> res.getData());
    }

    public Observable<InteractionVideoBuyInfo> getInteractionVideoBuyInfo(int id, int nodeId) {
        return mBookApi.getInteractionVideoBuyInfo(id,nodeId).map(res-> res.getData());
    }

    public Observable<GroupUserBuyInfo> getGroupUserBuyInfo(int seriesId,int subsetId, int type) {
        return mBookApi.getGroupUserBuyInfo(seriesId,subsetId,type).map(res-> res.getData());
    }
    public Observable<VideoPrice> getVideoPrice(int seriesId,int subsetId, int type) {
        // Adds the current user id from UserSession, read when the request is built, to the three
        // caller arguments.
        return mBookApi.getVideoPrice(seriesId,subsetId,type,UserSession.holder.getInstance().getUserId()).map(res-> res.getData());
    }



    public Observable<FinishTaskBean> finishTask(String taskSystemId) {
        // The signature hashes "taskSystemId:date:signSecret", where the date is the local clock
        // shifted by AppConfig.timeOffset and formatted as yyyy-MM-dd. For id 7, the hashed text
        // is 7, the formatted date and the secret, joined by colons. A request built near midnight
        // therefore depends on which day the shifted clock gives.
        long nowTime = TimeUtils.currentTimeMillis() + AppConfig.timeOffset;
        String time = TimeUtils.format(nowTime, "yyyy-MM-dd");
        String sign = Md5Utils.md5(taskSystemId + ":" + time + ":" + AppConfig.signSecret);
        return mBookApi.finishTask(new CompleteTaskParam(sign, taskSystemId)).map(res -> res.getData());
    }

    public Observable<FinishTaskBean> finishDoubleTask(String taskSystemId) {
        // Uses exactly the same signing scheme as finishTask, so the two must change together.
        // Only the endpoint differs.
        long nowTime = TimeUtils.currentTimeMillis() + AppConfig.timeOffset;
        String time = TimeUtils.format(nowTime, "yyyy-MM-dd");
        String sign = Md5Utils.md5(taskSystemId + ":" + time + ":" + AppConfig.signSecret);
        return mBookApi.finishDoubleTask(new CompleteTaskParam(sign, taskSystemId)).map(res -> res.getData());
    }

    public Observable<UnlockInfoBean> getUnlockInfo() {
        return mBookApi.getUnlockInfo().map(res -> res.getData());
    }

    public Observable<Boolean> adUnlock(AdUnlockParam query) {
        return mBookApi.adUnlock(query).map(res -> checkResultCode(res));
    }

    public Observable<OrderBean> createOrder(CreateOrderParam param) {
        // checkResultCode is called only for its logging and toasts; its Boolean is ignored. Code
        // 401205 marks the order as signed: existing data gets setSigned(true), and missing data
        // is replaced by a new OrderBean built with an empty first argument. For any other code
        // the data is returned as is.
        return mBookApi.createOrder(param).map(orderBeanNetResult -> {
            checkResultCode(orderBeanNetResult);
            OrderBean orderBean = orderBeanNetResult.getData();
            if (orderBeanNetResult.getCode() == 401205) {
                if (orderBean == null) {
                    orderBean = new OrderBean("", null, null, true, 1);
                } else {
                    orderBean.setSigned(true);
                }
            }
            return orderBean;
        });
    }

    public Observable<PayInfoBean> findPayInfo(String orderSn) {
        return mBookApi.findPayInfo(orderSn).map(res -> res.getData());
    }

    public Observable<PayResultBean> getPayResult(String orderSn) {
        return mBookApi.getPayResult(orderSn).map(res -> res.getData());
    }

    public Observable<Object> saveHistory(SaveHistoryQuery query) {
        // Returns the raw envelope as Object, like getVerify and exitLogin.
        return mBookApi.saveHistory(query).map(o -> o);
    }

    public Observable<Boolean> adUnlockNotLimit(AdUnlockParam query) {
        return mBookApi.adUnlockNotLimit(query).map(res -> checkResultCode(res));
    }

    public Observable<Boolean> shareUnlock(AdUnlockParam query) {
        return mBookApi.shareUnlock(query).map(res -> checkResultCode(res));
    }

    public Observable<ShareUnlockStatusBean> getShareUnlockStatus() {
        return mBookApi.getShareUnlockStatus().map(res -> res.getData());
    }

    /**
     * Same success rule as adUnlock, but with a stage-based parameter object and a different
     * endpoint.
     */
    public Observable<Boolean> adUnlockNew(AdUnlockByStageParam query) {
        return mBookApi.adUnlockNew(query).map(res -> checkResultCode(res));
    }

    public Observable<ServerTimeBean> freshServerTime() {
        return mBookApi.freshServerTime().map(res -> res.getData());
    }

    public Observable<Object> exitLogin() {
        return mBookApi.exitLogin().map(res -> res);
    }

    public Observable<AdInfoBean> getHomeVideoDialogAdInfo() {
        return mBookApi.getAdInfo("app_screen_table_plaque_ad_config").map(res -> res.getData());
    }

    public Observable<List<VideoInfoBean>> getRankingVideo(int excludeId, int num, int contentType) {
        // Returns only the inner list, so a null data object fails the stream.
        return mBookApi.getRankingVideo(excludeId, num, contentType).map(res->res.getData().getListData());
    }

    public Observable<Boolean> reportUmToken(String id) {
        return mBookApi.reportUmToken(new ReportUmengTokenParam(id)).map(res -> checkResultCode(res));
    }

    public Observable<RetentionInfoBean> reportDevicePlayTime(int playtime) {
        // Sends the same channel and 1-or-7 pair as getDeviceGroupUser, plus the play time, and
        // returns the same bean type.
        return mBookApi.reportDevicePlayTime(AppConfig.channel, AppConfig.isNewGroupMode ? 1 : 7, playtime).map(res -> res.getData());
    }

    public Observable<HomeVideoListBean> getHomeVideoList(int pageNo,int pageSize) {
        return mBookApi.getHomeVideoList(pageNo, pageSize).map(res->res.getData());
    }

    public Observable<AdInfoBean> getVideoDrawFeedAdInfo() {
        return mBookApi.getAdInfo("video_stream_ad_config").map(res->res.getData());
    }

    public Observable<Integer> getLimitsOfVideo(int videoId) {
        // Emits the bare status code instead of data, so the caller decides what each code means.
        return mBookApi.getLimitsOfVideo(videoId).map(res->res.getCode());
    }

    public Observable<VideoUnlockSeries> getVideoUnlockSeries(int seriesId, int type) {
        // Backed by getPreBuySubsetBuyInfo, whose data type is VideoUnlockSeries.
        return mBookApi.getPreBuySubsetBuyInfo(seriesId,type).map(res->res.getData());
    }

    public Observable<Boolean> buyOneVideoSerise(int seriesId,int subsetId, int type) {
        // Emits true only for 501000. Otherwise the server's own message is shown as a toast,
        // rather than the fixed texts in checkResultCode.
        return mBookApi.buyOneVideoSerise(seriesId,subsetId,type).map(res->{
           if(res.getCode()==501000){
               return true;
           }else{
               ToastUtils.show(res.getMsg());
               return false;
           }
        });

    }

    public Observable<Boolean> buyAllVideoSerise(int seriesId, int type) {
        // Same rule as buyOneVideoSerise, applied to the whole series.
        return mBookApi.buyAllVideoSerise(seriesId, type).map(res->{
            if(res.getCode()==501000){
                return true;
            }else{
                ToastUtils.show(res.getMsg());
                return false;
            }
        });
    }

    public Observable<Boolean> buyAllSubsetPayMoney(int seriesId, int type) {
        // Goes through checkResultCode, so failures toast only for its known codes, not with the
        // server message.
        return mBookApi.buyAllSubsetPayMoney(new BuyAllSubsetParam(seriesId, type)).map(res->checkResultCode(res));
    }

    public Observable<Boolean> buyInteractionVideo(int id, boolean isGroup,int userId) {
        // isGroup is sent as 1 when true and 2 when false. A failure emits false without any
        // toast.
        return mBookApi.buyInteractionVideo(new GroupUserBuySubsetParam(id, isGroup ?1:2,userId)).map(res->{
            if(res.getCode()==501000){
                return true;
            }else{
                return false;
            }
        });
    }

    public Observable<Boolean> buyVideoWithCoin(int id, boolean isGroup,boolean isAdv,int userId) {
        // Builds the same parameter object and applies the same success rule as
        // buyInteractionVideo, but calls a different endpoint.
        return mBookApi.buyVideoWithCoin(new GroupUserBuySubsetParam(id, isGroup ?1:2,userId)).map(res->{
            if(res.getCode()==501000){
                return true;
            }else{
                return false;
            }
        });
    }
    public Observable<Boolean> getLimitsOfBook(int id) {
        // The Boolean reflects only whether the code is 501000; any data in the response is
        // dropped.
        return mBookApi.getLimitsOfBook(id).map(res->{
            if(res.getCode()==501000){
                return true;
            }else{
                return false;
            }
        });
    }

    public Observable<Boolean> reportUserClick(ReportUserClickQuery query) {
        return mBookApi.reportUserClick(query).map(res->res.getCode() == 501000);
    }

    public Observable<VideoLimitBean> getPlayUrl(int subsetId) {
        // Always emits a bean, creating an empty one when data is null, so the null-map error is
        // avoided and the server code always reaches the caller for branching.
        return mBookApi.getPlayUrl(subsetId).map(res->{
            VideoLimitBean videoLimitBean = res.getData();
            if(videoLimitBean==null){
                videoLimitBean = new VideoLimitBean();
            }
            videoLimitBean.setCode(res.getCode());
            return videoLimitBean;
        });
    }

    public Observable<Object> reportLightFeature(int videoId, List<Integer> ids) {
        // Emits the response data as Object, so a null data field fails the stream.
        return mBookApi.reportLightFeature(new ReportLightFeatureParam(videoId,ids)).map(res->res.getData());
    }

    public Observable<Boolean> reportVideoTime(int videoId, int id, int start, int end) {
        // This uses the same endpoint as reportUserBasicInfo, but sends videoId, id, start and end
        // instead of a page type.
        // A reported watch makes the home page ask for its continue-watching banner again.
        AppConfig.isNeedHistoryRefresh = true;
        // The flag is set when this method is called, before anything is subscribed or sent, so it
        // stays set even if the report fails.
        return mBookApi.reportUserBasicInfo(new ReportUserBasicInfoParam(AppConfig.appId,videoId,id,start,end)).map(res->checkResultCode(res));
    }

    /**
     * 上报用户基础信息
     */
    public Observable<Boolean> reportUserBasicInfo(int pageType) {
        // Sends the appId and page type through the same endpoint as reportVideoTime. Emits true
        // only for 501000.
        return mBookApi.reportUserBasicInfo(new ReportUserBasicInfoParam(AppConfig.appId,pageType)).map(res -> checkResultCode(res));
    }


    public Observable<UserAdvCountBean> getGroupUserInfo() {
        return mBookApi.getGroupUserInfo().map(res->res.getData());
    }

    public Observable<HomeModelBean.TemplateSixListBean> getLabelTemplateInfo(int id) {
        return mBookApi.getLabelTemplateInfo(id).map(NetResult::getData);
    }

    public Observable<List<HistoryVideoBean.History>> getVideoHistoryList() {
        // Uses the same page 1 and size 2000 as getHistoryList, and returns only the inner history
        // list.
        return mBookApi.getVideoHistoryList(1,2000).map(res-> res.getData().getHistory());
    }

    public Observable<CheckTokenBean> checkTokenUpdate(int userId) {
        return mBookApi.checkTokenUpdate(userId).map(res->res.getData());
    }

    /**
     * Logs the code and the outcome and returns true only for 501000. Codes 201600 and 401201
     * toast a string resource, and 401204 toasts a fixed literal. Every other code returns false
     * silently. Callers invoke this inside map, so the toasts appear whenever a response is
     * processed, even if the caller ignores the result.
     */
    private <T> boolean checkResultCode(NetResult<T> result) {
        LogUtils.error(TAG, result.getCode());
        boolean flag = false;
        switch (result.getCode()) {
            case 501000:
                flag = true;
                break;
            case 201600:
                ToastUtils.show(ResourceHelper.getString(R.string.phone_geted_bind));
                break;
            case 401201:
                ToastUtils.show(ResourceHelper.getString(R.string.double_watch_count_limit));
                break;
            case 401204:
                ToastUtils.show("\u0633\u06d0\u062a\u0649\u06cb\u06d0\u0644\u0649\u0634 \u0645\u06d5\u063a\u0644\u06c7\u0628 \u0628\u0648\u0644\u062f\u0649");
                flag = false;
                break;
        }
        LogUtils.error(TAG, flag);
        return flag;
    }

    /**
     * A null or empty platform and any unrecognized value both get the same fallback label. Only
     * two platform keys get their own label. The result is stored in AppConfig.platformZh by
     * reportUserInfo.
     */
    private String getPlatformZh(String platform) {
        if (TextUtils.isEmpty(platform)) {
            return "其他";
        }
        String res = "";
        switch (platform) {
            case "kuaishou":
                res = "快手";
                break;
            case "tiktok":
                res = "抖音";
                break;
            default:
                res = "其他";
                break;
        }
        return res;
    }

    /**
     * Works like getPlatformZh: three user-label keys map to their own text, and empty or unknown
     * labels share the fallback. The result is stored in AppConfig.userLabelZh.
     */
    private String getUserLabelZh(String userLabel) {
        if (TextUtils.isEmpty(userLabel)) {
            return "其他";
        }
        String res = "";
        switch (userLabel) {
            case "novel":
                res = "小说人群";
                break;
            case "video":
                res = "短剧人群";
                break;
            case "audio":
                res = "听书人群";
                break;
            default:
                res = "其他";
                break;
        }
        return res;
    }
}
