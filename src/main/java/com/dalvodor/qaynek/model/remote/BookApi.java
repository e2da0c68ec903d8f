/*
 * Declares the Retrofit service for the backend under /qakqakapi: videos and episodes, novels and
 * chapters, purchases and unlocks, tasks, ads, login, retention reports and home-page templates.
 * Each method only describes a request, and the returned Observable runs it when subscribed. Calls
 * that change state come in two forms. POSTs with a @Body have their fields signed by
 * CustomInterceptor. GETs carry their ids as plain query values. Reply payload types differ per
 * call, and the ones typed Object give callers no typed data.
 */
package com.dalvodor.qaynek.model.remote;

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
import com.dalvodor.qaynek.model.bean.ReportUserInfoBean;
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

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import io.reactivex.Observable;

/**
 * Endpoints return Observable wrappers around NetResult, or NetResultListData for list payloads. Every
 * call passes through CustomInterceptor. For GET that interceptor signs only the headers and the
 * timestamp, so the query values below are not part of the sign. For POST with a JSON body, the
 * body fields are signed. Primitive int queries are always sent, with 0 when unset. Retrofit
 * leaves out a String query that is null.
 */
public interface BookApi {
    /**
     * 获取初始页面业务类型
     */
    @GET("/qakqakapi/adMatch/getUserInitPageType")
    Observable<NetResult<UserInitPageType>> getInitPageInfo();


    /**
     * 获取会员类型信息
     */
    @POST("/qakqakapi/user/getUser")
    Observable<NetResult<UserInfoBean>> getUserInfo();


    /**
     * 获取验证码
     */
    @GET("/qakqakapi/user/sendSms")
    Observable<Object> getVerifyCode(@Query("phoneNum") String phoneNum);


    /**
     * 登录
     */
    @POST("/qakqakapi/login/login")
    Observable<NetResult<LoginBean>> doLogin(@Body LoginQuery query);

    /**
     * 合并
     */
    @POST("/qakqakapi/login/mergeAccountPre")
    Observable<NetResult<BindBean>> doBind(@Body BindQuery query);

    /**
     * 退出登录
     */
    @POST("/qakqakapi/login/loginOut")
    Observable<NetResult<Object>> exitLogin();


    /**
     * 合并账号
     */
    @POST("/qakqakapi/login/mergeAccountConfirm")
    Observable<NetResult<LoginBean>> doMerge(@Body MergeQuery mergeQuery);

    /**
     * 检查用户账户状态
     */
    @GET("/qakqakapi/login/checkTokenUpdate")
    Observable<NetResult<CheckTokenBean>> checkTokenUpdate(@Query("userId") int userId);
    /**
     * 获取广告是否解锁
     */
    @GET("/qakqakapi/billingRule/getUserAllowAdStatus")
    Observable<NetResult<AdStatusBean>> getAdStatus();

    /**
     * 获取对应广告id
     */
    @GET("/qakqakapi/conf/getFaConfigAdInfo")
    Observable<NetResult<AdInfoBean>> getAdInfo(@Query("adType") String adType);

    /**
     * 获取解锁广告
     */
    @GET("/qakqakapi/conf/getFaConfigUrgeAdInfo")
    Observable<NetResult<AdInfoBean>> getUnlockAd();

    /**
     * 看广告解锁
     */
    @POST("/qakqakapi/billingRule/adUnlock")
    Observable<NetResult<Object>> adUnlock(@Body AdUnlockParam adUnlockParam);

    /**
     * 看广告解锁
     */
    @POST("/qakqakapi/groupUserRule/adUnlock")
    Observable<NetResult<Object>> adUnlockNew(@Body AdUnlockByStageParam adUnlockParam);

    /**
     * 看广告解锁不限制次数
     */
    @POST("/qakqakapi/billingRule/adUnlockNotLimit")
    Observable<NetResult<Object>> adUnlockNotLimit(@Body AdUnlockParam adUnlockParam);

    /**
     * 分享解锁
     */
    @POST("/qakqakapi/billingRule/shareUnlock")
    Observable<NetResult<Object>> shareUnlock(@Body AdUnlockParam adUnlockParam);


    /**
     * 获取接口配置
     */
    @GET("/qakqakapi/conf/getAllConfigList")
    Observable<NetResult<ConfigBean>> getAllConfig();

    /**
     * 获取微信支付结果
     */
    @GET("/qakqakapi/wechatPay/findH5PayInfo")
    Observable<NetResult<PayResultBean>> getPayResult(@Query("transactionId") String transactionId);


    /**
     * 查询支付信息
     */
    @GET("/qakqakapi/mealOrder/findPayInfo")
    Observable<NetResult<PayInfoBean>> findPayInfo(@Query("orderId") String orderId);

    /**
     * 创建订单信息
     */
    @POST("/qakqakapi/mealOrder/createOrder")
    Observable<NetResult<OrderBean>> createOrder(@Body CreateOrderParam createOrderParam);

    /**
     * 获取分享解锁状态
     */
    @GET("/qakqakapi/billingRule/getShareUnlockStatus")
    Observable<NetResult<ShareUnlockStatusBean>> getShareUnlockStatus();

    /**
     * 获取ip检查信息
     */
    @GET("/qakqakapi/resources/getCheckIpInfo")
    Observable<NetResult<CheckIpBean>> getCheckIpInfo();

    /**
     * 检查版本更新
     */
    @GET("/qakqakapi/version/checkUpgrade")
    Observable<NetResult<UpdateInfoBean>> getUpdateInfo();

    /**
     * 获取视频详情
     */
    @GET("/qakqakapi/playlet/videoDet")
    Observable<NetResult<VideoInfoBean>> getVideoInfo(@Query("id") int id, @Query("system") String system);


    /**
     * 获取视频索引
     */
    @GET("/qakqakapi/playlet/chapterList2")
    Observable<NetResult<List<VideoIndexBean>>> getVideoIndexInfo(@Query("id") int id, @Query("system") String system);

    /**
     * Read-only lookup for a series; both ints are always in the URL, e.g.
     * ?resourceSeriesId=12&type=0.
     */
    @GET("/qakqakapi/resources/getResourceBuyInfo")
    Observable<NetResult<BuyInfoBean>> getBuyInfo(@Query("resourceSeriesId") int resourceSeriesId, @Query("type") int type);

    /**
     * POST whose GroupUserBuySubsetParam fields enter the sign; buyInteractionVideo reuses the
     * same body type under the gameInteractVideo path.
     */
    @POST("/qakqakapi/groupUserRule/buySubset")
    Observable<NetResult<Object>> buyVideoWithCoin(@Body GroupUserBuySubsetParam groupUserBuySubsetParam);


    /**
     * Changes state over GET, so resourceSeriesId and type travel as query values that the sign
     * does not cover, unlike the POST buy calls.
     */
    @GET("/qakqakapi/resources/buyAllSubset")
    Observable<NetResult<Object>> buyAllVideoSerise(@Query("resourceSeriesId") int resourceSeriesId, @Query("type") int type);

    @GET("/qakqakapi/resources/buySubset")
    Observable<NetResult<Object>> buyOneVideoSerise(@Query("seriesId") int resourceSeriesId, @Query("subsetId") int subsetId, @Query("type") int type);

    /**
     * No parameters; the only per-user data sent is the headers CustomInterceptor adds, such as
     * Authorization.
     */
    @GET("/qakqakapi/groupUserRule/getGroupUserInfo")
    Observable<NetResult<UserAdvCountBean>> getGroupUserInfo();

    /**
     * Four int queries, all always present, so a caller with no user id still sends userId=0.
     */
    @GET("/qakqakapi/resources/getResourceSubsetPrice")
    Observable<NetResult<VideoPrice>> getVideoPrice(@Query("resourceSeriesId") int resourceSeriesId, @Query("resourceSubsetId") int resourceSubsetId, @Query("type") int type, @Query("userId") int userId);

    /**
     * Paged: the caller picks pageNo and pageSize, e.g. pageNo=1&pageSize=20; nothing here checks
     * that they are positive.
     */
    @GET("/qakqakapi/user/history")
    Observable<NetResult<HistoryVideoBean>> getVideoHistoryList(@Query("pageNo") int pageNo, @Query("pageSize") int pageSize);


    /**
     * Replies with ServerTimeBean; like every call, it is itself signed with the
     * AppConfig.timeOffset current at send time.
     */
    @GET("/qakqakapi/home/getServerInfo")
    Observable<NetResult<ServerTimeBean>> freshServerTime();

    /**
     * Parameterless GET typed UnlockInfoBean; only the headers and the timestamp go into its sign.
     */
    @GET("/qakqakapi/task/getAllOnceUnlockInfo")
    Observable<NetResult<UnlockInfoBean>> getUnlockInfo();

    /**
     * Parameterless GET that returns TaskInfoBean; the task calls below report progress against
     * it.
     */
    @GET("/qakqakapi/userTask/getTaskList")
    Observable<NetResult<TaskInfoBean>> getTaskList();

    /**
     * finishTask and finishDoubleTask take the same CompleteTaskParam body and return
     * FinishTaskBean; only the path differs.
     */
    @POST("/qakqakapi/userTask/completeTask")
    Observable<NetResult<FinishTaskBean>> finishTask(@Body CompleteTaskParam completeTaskParam);

    /**
     * Same body and reply as finishTask, so one param object can be sent to either path.
     */
    @POST("/qakqakapi/userTask/completeDoubleReward")
    Observable<NetResult<FinishTaskBean>> finishDoubleTask(@Body CompleteTaskParam completeTaskParam);

    //首页视频列表
    @GET("/qakqakapi/screen/getList")
    Observable<NetResult<HomeVideoListBean>> getHomeVideoList(@Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

    //小说首页
    @GET("/qakqakapi/novel/getIndexList")
    Observable<NetResult<HomeBookListBean>> getHomeBookList(@Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

    //小说章节列表
    @GET("/qakqakapi/novel/getNovelTableList")
    Observable<NetResult<BookChapterInfoBean>> getBookChapterInfo(@Query("novelId") int novelId, @Query("order") String order, @Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

    /**
     * Single int query; getBookChapterInfo pages through chapters for the same novelId.
     */
    @GET("/qakqakapi/novel/getNovelInfo")
    Observable<NetResult<BookInfoBean>> getBookDetailInfo(@Query("novelId") int novelId);

    /**
     * languageType is a String, so null drops it from the URL, while novelChapterId is always
     * sent.
     */
    @GET("/qakqakapi/novel/getNovelChapterInfo")
    Observable<NetResult<BookContentBean>> getBookContentInfo(@Query("languageType") String languageType, @Query("novelChapterId") int novelChapterId);

    /**
     * Novel counterpart of getVideoHistoryList: same paging queries, but a HistoryRecordBean
     * reply.
     */
    @GET("/qakqakapi/novel/getHistoryList")
    Observable<NetResult<HistoryRecordBean>> getHistoryList(@Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

    /**
     * Sends SaveHistoryQuery as a JSON body, whose fields are signed together with the timestamp.
     */
    @POST("/qakqakapi/novel/reportHistory")
    Observable<NetResult<Object>> saveHistory(@Body SaveHistoryQuery saveHistoryQuery);

    /**
     * Returns NetResult<Object>, so any payload arrives untyped; getLimitsOfVideo below has the
     * same shape for videos.
     */
    @GET("/qakqakapi/novel/start")
    Observable<NetResult<Object>> getLimitsOfBook(@Query("novelChapterId") int novelChapterId);

    /**
     * Same untyped reply as getLimitsOfBook, keyed by a video id instead of a chapter id.
     */
    @GET("/qakqakapi/playlet/start")
    Observable<NetResult<Object>> getLimitsOfVideo(@Query("id") int id);

    /**
     * 获取剧集播放地址; the reply code also tells whether the episode is unlocked.
     */
    @GET("/qakqakapi/playlet/getPlayUrl")
    Observable<NetResult<VideoLimitBean>> getPlayUrl(@Query("subsetId") int subsetId);

    /**
     * Reports a failed play over GET and is declared to reply with VideoInfoBean, the same type as
     * getVideoInfo.
     */
    @GET("/qakqakapi/playlet/playFailReport")
    Observable<NetResult<VideoInfoBean>> reportPlayFail(@Query("id") int id);


    /**
     * equipmentKey is a String and is dropped when null; eventType is always sent.
     */
    @GET("/qakqakapi/retainUser/getDeviceGroupUser")
    Observable<NetResult<RetentionInfoBean>> getDeviceGroupUser(@Query("equipmentKey") String equipmentKey,@Query("eventType") int eventType);

    /**
     * Like getDeviceGroupUser, plus watchTime as a third always-sent int.
     */
    @GET("/qakqakapi/retainUser/reportDevicePlayTime")
    Observable<NetResult<RetentionInfoBean>> reportDevicePlayTime(@Query("equipmentKey") String equipmentKey,@Query("eventType") int eventType,@Query("watchTime") int watchTime);

    /**
     * Shares the equipmentKey rule above and returns the same RetentionInfoBean type.
     */
    @GET("/qakqakapi/retainUser/getRetainActionData")
    Observable<NetResult<RetentionInfoBean>> getRetainActionData(@Query("equipmentKey") String equipmentKey,@Query("type") int type);

    /**
     * Wrapped in NetResultListData rather than NetResult, like the home template lists;
     * excludeId=0 is sent whenever the caller passes 0.
     */
    @GET("/qakqakapi/retainUser/getClickRanking")
    Observable<NetResultListData<List<VideoInfoBean>>> getRankingVideo(@Query("excludeId") int excludeId,@Query("num") int num,@Query("contentType") int contentType);

    /**
     * Reply is the nested HistoryVideoBean.History, a single entry rather than the paged
     * HistoryVideoBean.
     */
    @GET("/qakqakapi/user/getHomeHistory")
    Observable<NetResult<HistoryVideoBean.History>> getHomeHistory();

    /**
     * POST whose ReportLightFeatureParam fields are signed; the reply is untyped.
     */
    @POST("/qakqakapi/gameInteractVideo/reportLightFeature")
    Observable<NetResult<Object>> reportLightFeature(@Body ReportLightFeatureParam reportLightFeatureParam);

    /**
     * Both interactive ids are int queries and are always sent.
     */
    @GET("/qakqakapi/gameInteractVideo/getBuyInfo")
    Observable<NetResult<InteractionVideoBuyInfo>> getInteractionVideoBuyInfo(@Query("gameInteractVideoId") int gameInteractVideoId, @Query("gameInteractChapterId") int gameInteractChapterId);

    /**
     * Single always-sent id; the reply type is InteractionVideoSeriseBean.
     */
    @GET("/qakqakapi/gameInteractVideo/getUserFeatureList")
    Observable<NetResult<InteractionVideoSeriseBean>> getInteractionVideoSeriseInfo(@Query("gameInteractVideoId") int gameInteractVideoId);

    /**
     * Same body type as buyVideoWithCoin; only the path prefix differs.
     */
    @POST("/qakqakapi/gameInteractVideo/buySubset")
    Observable<NetResult<Object>> buyInteractionVideo(@Body GroupUserBuySubsetParam groupUserBuySubsetParam);

    /**
     * Looks up by gameInteractQuestionId rather than by video or chapter id.
     */
    @GET("/qakqakapi/gameInteractVideo/getQuestionInfo")
    Observable<NetResult<InteractionVideoInfo>> getInteractionVideoInfo(@Query("gameInteractQuestionId") int gameInteractQuestionId);

    /**
     * Buy-all as a signed POST, in contrast with buyAllVideoSerise, which uses GET with unsigned
     * queries.
     */
    @POST("/qakqakapi/resources/buyAllSubsetPayMoney")
    Observable<NetResult<Object>> buyAllSubsetPayMoney(@Body BuyAllSubsetParam buyAllSubsetParam);

    /**
     * POST whose ReportUmengTokenParam fields are signed; untyped reply.
     */
    @POST("/qakqakapi/adMatch/reportUmengToken")
    Observable<NetResult<Object>> reportUmToken(@Body ReportUmengTokenParam reportUmengTokenParam);

    /**
     * POST whose ReportUserBasicInfoParam fields are signed; untyped reply.
     */
    @POST("/qakqakapi/adMatch/reportUserBasicInfo")
    Observable<NetResult<Object>> reportUserBasicInfo(@Body ReportUserBasicInfoParam reportUserBasicInfoParam);

    /**
     * POST whose ReportUserClickQuery fields are signed; untyped reply.
     */
    @POST("/qakqakapi/adMatch/reportUserClick")
    Observable<NetResult<Object>> reportUserClick(@Body ReportUserClickQuery reportUserClickQuery);

    /**
     * Three always-sent ints, the same set as getVideoPrice without userId.
     */
    @GET("/qakqakapi/groupUserRule/getGroupUserBuyInfo")
    Observable<NetResult<GroupUserBuyInfo>> getGroupUserBuyInfo(@Query("resourceSeriesId") int resourceSeriesId,@Query("resourceSubsetId") int resourceSubsetId, @Query("type") int type);

    /**
     * Two always-sent ints; the reply type is VideoUnlockSeries.
     */
    @GET("/qakqakapi/groupUserRule/getPreBuySubsetBuyInfo")
    Observable<NetResult<VideoUnlockSeries>> getPreBuySubsetBuyInfo(@Query("resourceSeriesId") int resourceSeriesId, @Query("type") int type);

    /**
     * A report sent as a GET with one int query; its reply is typed ReportUserInfoBean.
     */
    @GET("/qakqakapi/adMatch/reportUserInfo")
    Observable<NetResult<ReportUserInfoBean>> reportUserInfo(@Query("reportingType") int reportingType);

    /**
     * POST whose LoginUnlockParam fields are signed; untyped reply.
     */
    @POST("/qakqakapi/task/loginUnlock")
    Observable<NetResult<Object>> loginUnlock(@Body LoginUnlockParam loginUnlockParam);

    @POST("/qakqakapi/returnUser/sendVip")
    Observable<NetResult<Object>> sendVip();

    //获取首页模板
    @GET("/qakqakapi/home/getHomeSubfieldPage")
    Observable<NetResultListData<List<HomePageBean>>> getHomePageData();

    //获取对应页面模板
    @GET("/qakqakapi/home/getHomePageInfo")
    Observable<NetResultListData<List<HomeModelBean>>> getHomeModelData(@Query("pageKey") String pageKey);

    //获取标签模板
    @GET("/qakqakapi/home/getLabelTemplateInfo")
    Observable<NetResult<HomeModelBean.TemplateSixListBean>> getLabelTemplateInfo(@Query("id") int id);

}
