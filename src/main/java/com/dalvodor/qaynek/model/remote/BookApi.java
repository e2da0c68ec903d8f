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

import z7.m_2;

/**
 * Endpoints return m_2 wrappers around NetResult, or NetResultListData for list payloads. Every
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
    m_2<NetResult<UserInitPageType>> getInitPageInfo();


    /**
     * 获取会员类型信息
     */
    @POST("/qakqakapi/user/getUser")
    m_2<NetResult<UserInfoBean>> getUserInfo();


    /**
     * 获取验证码
     */
    @GET("/qakqakapi/user/sendSms")
    m_2<Object> getVerifyCode(@Query("phoneNum") String phoneNum);


    /**
     * 登录
     */
    @POST("/qakqakapi/login/login")
    m_2<NetResult<LoginBean>> doLogin(@Body LoginQuery query);

    /**
     * 合并
     */
    @POST("/qakqakapi/login/mergeAccountPre")
    m_2<NetResult<BindBean>> doBind(@Body BindQuery query);

    /**
     * 退出登录
     */
    @POST("/qakqakapi/login/loginOut")
    m_2<NetResult<Object>> exitLogin();


    /**
     * 合并账号
     */
    @POST("/qakqakapi/login/mergeAccountConfirm")
    m_2<NetResult<LoginBean>> doMerge(@Body MergeQuery mergeQuery);

    /**
     * 检查用户账户状态
     */
    @GET("/qakqakapi/login/checkTokenUpdate")
    m_2<NetResult<CheckTokenBean>> checkTokenUpdate(@Query("userId") int userId);
    /**
     * 获取广告是否解锁
     */
    @GET("/qakqakapi/billingRule/getUserAllowAdStatus")
    m_2<NetResult<AdStatusBean>> getAdStatus();

    /**
     * 获取对应广告id
     */
    @GET("/qakqakapi/conf/getFaConfigAdInfo")
    m_2<NetResult<AdInfoBean>> getAdInfo(@Query("adType") String adType);

    /**
     * 获取解锁广告
     */
    @GET("/qakqakapi/conf/getFaConfigUrgeAdInfo")
    m_2<NetResult<AdInfoBean>> getUnlockAd();

    /**
     * 看广告解锁
     */
    @POST("/qakqakapi/billingRule/adUnlock")
    m_2<NetResult<Object>> adUnlock(@Body AdUnlockParam adUnlockParam);

    /**
     * 看广告解锁
     */
    @POST("/qakqakapi/groupUserRule/adUnlock")
    m_2<NetResult<Object>> adUnlockNew(@Body AdUnlockByStageParam adUnlockParam);

    /**
     * 看广告解锁不限制次数
     */
    @POST("/qakqakapi/billingRule/adUnlockNotLimit")
    m_2<NetResult<Object>> adUnlockNotLimit(@Body AdUnlockParam adUnlockParam);

    /**
     * 分享解锁
     */
    @POST("/qakqakapi/billingRule/shareUnlock")
    m_2<NetResult<Object>> shareUnlock(@Body AdUnlockParam adUnlockParam);


    /**
     * 获取接口配置
     */
    @GET("/qakqakapi/conf/getAllConfigList")
    m_2<NetResult<ConfigBean>> getAllConfig();

    /**
     * 获取微信支付结果
     */
    @GET("/qakqakapi/wechatPay/findH5PayInfo")
    m_2<NetResult<PayResultBean>> getPayResult(@Query("transactionId") String transgactionId);


    /**
     * 查询支付信息
     */
    @GET("/qakqakapi/mealOrder/findPayInfo")
    m_2<NetResult<PayInfoBean>> findPayInfo(@Query("orderId") String orderId);

    /**
     * 创建订单信息
     */
    @POST("/qakqakapi/mealOrder/createOrder")
    m_2<NetResult<OrderBean>> createOrder(@Body CreateOrderParam createOrderParam);

    /**
     * 获取分享解锁状态
     */
    @GET("/qakqakapi/billingRule/getShareUnlockStatus")
    m_2<NetResult<ShareUnlockStatusBean>> getShareUnlockStatus();

    /**
     * 获取ip检查信息
     */
    @GET("/qakqakapi/resources/getCheckIpInfo")
    m_2<NetResult<CheckIpBean>> getCheckIpInfo();

    /**
     * 检查版本更新
     */
    @GET("/qakqakapi/version/checkUpgrade")
    m_2<NetResult<UpdateInfoBean>> getUpdateInfo();

    /**
     * 获取视频详情
     */
    @GET("/qakqakapi/playlet/videoDet")
    m_2<NetResult<VideoInfoBean>> getVideoInfo(@Query("id") int id, @Query("system") String system);


    /**
     * 获取视频索引
     */
    @GET("/qakqakapi/playlet/chapterList2")
    m_2<NetResult<List<VideoIndexBean>>> getVideoIndexInfo(@Query("id") int id, @Query("system") String system);

    /**
     * type is forwarded as given and has to match the type the caller uses for the same series in
     * the buy calls.
     */
    @GET("/qakqakapi/resources/getResourceBuyInfo")
    m_2<NetResult<BuyInfoBean>> getBuyInfo(@Query("resourceSeriesId") int resourceSeriesId, @Query("type") int type);

    /**
     * Takes the same body type as buyInteractionVideo but posts to the group-user path. The body
     * fields are signed because this is a JSON POST.
     */
    @POST("/qakqakapi/groupUserRule/buySubset")
    m_2<NetResult<Object>> buyVideoWithCoin(@Body GroupUserBuySubsetParam groupUserBuySubsetParam);


    /**
     * This purchase is a GET, so resourceSeriesId and type travel only in the URL and are not
     * signed.
     */
    @GET("/qakqakapi/resources/buyAllSubset")
    m_2<NetResult<Object>> buyAllVideoSerise(@Query("resourceSeriesId") int resourceSeriesId, @Query("type") int type);

    /**
     * The server receives this as seriesId even though the Java parameter is named
     * resourceSeriesId.
     */
    @GET("/qakqakapi/resources/buySubset")
    m_2<NetResult<Object>> buyOneVideoSerise(@Query("seriesId") int resourceSeriesId, @Query("subsetId") int subsetId, @Query("type") int type);

    @GET("/qakqakapi/groupUserRule/getGroupUserInfo")
    m_2<NetResult<UserAdvCountBean>> getGroupUserInfo();

    /**
     * userId is sent explicitly alongside the Authorization header, and it is sent as 0 when
     * unknown.
     */
    @GET("/qakqakapi/resources/getResourceSubsetPrice")
    m_2<NetResult<VideoPrice>> getVideoPrice(@Query("resourceSeriesId") int resourceSeriesId, @Query("resourceSubsetId") int resourceSubsetId, @Query("type") int type, @Query("userId") int userId);

    /**
     * pageNo and pageSize are passed straight through. No paging base or limit is enforced here.
     */
    @GET("/qakqakapi/user/history")
    m_2<NetResult<HistoryVideoBean>> getVideoHistoryList(@Query("pageNo") int pageNo, @Query("pageSize") int pageSize);


    /**
     * The returned server time is the source for the timeOffset that CustomInterceptor adds when
     * it builds its timestamp.
     */
    @GET("/qakqakapi/home/getServerInfo")
    m_2<NetResult<ServerTimeBean>> freshServerTime();

    @GET("/qakqakapi/task/getAllOnceUnlockInfo")
    m_2<NetResult<UnlockInfoBean>> getUnlockInfo();

    @GET("/qakqakapi/userTask/getTaskList")
    m_2<NetResult<TaskInfoBean>> getTaskList();

    /**
     * Shares CompleteTaskParam with finishDoubleTask, and the two differ only in path.
     */
    @POST("/qakqakapi/userTask/completeTask")
    m_2<NetResult<FinishTaskBean>> finishTask(@Body CompleteTaskParam completeTaskParam);

    @POST("/qakqakapi/userTask/completeDoubleReward")
    m_2<NetResult<FinishTaskBean>> finishDoubleTask(@Body CompleteTaskParam completeTaskParam);

    //首页视频列表
    @GET("/qakqakapi/screen/getList")
    m_2<NetResult<HomeVideoListBean>> getHomeVideoList(@Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

    //小说首页
    @GET("/qakqakapi/novel/getIndexList")
    m_2<NetResult<HomeBookListBean>> getHomeBookList(@Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

    //小说章节列表
    @GET("/qakqakapi/novel/getNovelTableList")
    m_2<NetResult<BookChapterInfoBean>> getBookChapterInfo(@Query("novelId") int novelId, @Query("order") String order, @Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

    /**
     * Takes only novelId. Chapter lists and content come from the neighbouring calls.
     */
    @GET("/qakqakapi/novel/getNovelInfo")
    m_2<NetResult<BookInfoBean>> getBookDetailInfo(@Query("novelId") int novelId);

    /**
     * A null languageType is left out of the URL entirely.
     */
    @GET("/qakqakapi/novel/getNovelChapterInfo")
    m_2<NetResult<BookContentBean>> getBookContentInfo(@Query("languageType") String languageType, @Query("novelChapterId") int novelChapterId);

    @GET("/qakqakapi/novel/getHistoryList")
    m_2<NetResult<HistoryRecordBean>> getHistoryList(@Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

    /**
     * A JSON POST, so the fields of SaveHistoryQuery are part of the request sign.
     */
    @POST("/qakqakapi/novel/reportHistory")
    m_2<NetResult<Object>> saveHistory(@Body SaveHistoryQuery saveHistoryQuery);

    /**
     * The result payload is untyped Object, so callers rely only on the NetResult fields.
     */
    @GET("/qakqakapi/novel/start")
    m_2<NetResult<Object>> getLimitsOfBook(@Query("novelChapterId") int novelChapterId);

    @GET("/qakqakapi/playlet/start")
    m_2<NetResult<Object>> getLimitsOfVideo(@Query("id") int id);

    /**
     * Although this is a report, the response is parsed as VideoInfoBean.
     */
    @GET("/qakqakapi/playlet/playFailReport")
    m_2<NetResult<VideoInfoBean>> reportPlayFail(@Query("id") int id);


    /**
     * equipmentKey is a String, so a null key is dropped from the query, not sent empty.
     */
    @GET("/qakqakapi/retainUser/getDeviceGroupUser")
    m_2<NetResult<RetentionInfoBean>> getDeviceGroupUser(@Query("equipmentKey") String equipmentKey,@Query("eventType") int eventType);

    @GET("/qakqakapi/retainUser/reportDevicePlayTime")
    m_2<NetResult<RetentionInfoBean>> reportDevicePlayTime(@Query("equipmentKey") String equipmentKey,@Query("eventType") int eventType,@Query("watchTime") int watchTime);

    @GET("/qakqakapi/retainUser/getRetainActionData")
    m_2<NetResult<RetentionInfoBean>> getRetainActionData(@Query("equipmentKey") String equipmentKey,@Query("type") int type);

    /**
     * Unlike most calls here, this wraps the list in NetResultListData.
     */
    @GET("/qakqakapi/retainUser/getClickRanking")
    m_2<NetResultListData<List<VideoInfoBean>>> getRankingVideo(@Query("excludeId") int excludeId,@Query("num") int num,@Query("contentType") int contentType);

    /**
     * The response is the nested HistoryVideoBean.History rather than the paged HistoryVideoBean.
     */
    @GET("/qakqakapi/user/getHomeHistory")
    m_2<NetResult<HistoryVideoBean.History>> getHomeHistory();

    @POST("/qakqakapi/gameInteractVideo/reportLightFeature")
    m_2<NetResult<Object>> reportLightFeature(@Body ReportLightFeatureParam reportLightFeatureParam);

    @GET("/qakqakapi/gameInteractVideo/getBuyInfo")
    m_2<NetResult<InteractionVideoBuyInfo>> getInteractionVideoBuyInfo(@Query("gameInteractVideoId") int gameInteractVideoId, @Query("gameInteractChapterId") int gameInteractChapterId);

    @GET("/qakqakapi/gameInteractVideo/getUserFeatureList")
    m_2<NetResult<InteractionVideoSeriseBean>> getInteractionVideoSeriseInfo(@Query("gameInteractVideoId") int gameInteractVideoId);

    /**
     * Same body type as buyVideoWithCoin, posted to the interactive-video path.
     */
    @POST("/qakqakapi/gameInteractVideo/buySubset")
    m_2<NetResult<Object>> buyInteractionVideo(@Body GroupUserBuySubsetParam groupUserBuySubsetParam);

    @GET("/qakqakapi/gameInteractVideo/getQuestionInfo")
    m_2<NetResult<InteractionVideoInfo>> getInteractionVideoInfo(@Query("gameInteractQuestionId") int gameInteractQuestionId);

    @POST("/qakqakapi/resources/buyAllSubsetPayMoney")
    m_2<NetResult<Object>> buyAllSubsetPayMoney(@Body BuyAllSubsetParam buyAllSubsetParam);

    @POST("/qakqakapi/adMatch/reportUmengToken")
    m_2<NetResult<Object>> reportUmToken(@Body ReportUmengTokenParam reportUmengTokenParam);

    @POST("/qakqakapi/adMatch/reportUserBasicInfo")
    m_2<NetResult<Object>> reportUserBasicInfo(@Body ReportUserBasicInfoParam reportUserBasicInfoParam);

    @POST("/qakqakapi/adMatch/reportUserClick")
    m_2<NetResult<Object>> reportUserClick(@Body ReportUserClickQuery reportUserClickQuery);

    /**
     * All three ids are primitive ints, so each one is always present in the URL.
     */
    @GET("/qakqakapi/groupUserRule/getGroupUserBuyInfo")
    m_2<NetResult<GroupUserBuyInfo>> getGroupUserBuyInfo(@Query("resourceSeriesId") int resourceSeriesId,@Query("resourceSubsetId") int resourceSubsetId, @Query("type") int type);

    @GET("/qakqakapi/groupUserRule/getPreBuySubsetBuyInfo")
    m_2<NetResult<VideoUnlockSeries>> getPreBuySubsetBuyInfo(@Query("resourceSeriesId") int resourceSeriesId, @Query("type") int type);

    /**
     * reportingType selects the report on the server and is forwarded without checks.
     */
    @GET("/qakqakapi/adMatch/reportUserInfo")
    m_2<NetResult<ReportUserInfoBean>> reportUserInfo(@Query("reportingType") int reportingType);

    @POST("/qakqakapi/task/loginUnlock")
    m_2<NetResult<Object>> loginUnloak(@Body LoginUnlockParam loginUnlockParam);

    /**
     * Has no parameters, so for this POST only the timestamp is signed.
     */
    @POST("/qakqakapi/returnUser/sendVip")
    m_2<NetResult<Object>> sendVip();

    //获取首页模板
    @GET("/qakqakapi/home/getHomeSubfieldPage")
    m_2<NetResultListData<List<HomePageBean>>> getHomePageData();

    //获取对应页面模板
    @GET("/qakqakapi/home/getHomePageInfo")
    m_2<NetResultListData<List<HomeModelBean>>> getHomeModelData(@Query("pageKey") String pageKey);

    //获取标签模板
    @GET("/qakqakapi/home/getLabelTemplateInfo")
    m_2<NetResult<HomeModelBean.TemplateSixListBean>> getLabelTemplateInfo(@Query("id") int id);

}
