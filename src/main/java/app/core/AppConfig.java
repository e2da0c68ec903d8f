package app.core;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.dalvodor.qaynek.model.bean.AdInfoBean;
import com.dalvodor.qaynek.model.bean.ConfigBean;
import com.dalvodor.qaynek.model.bean.UpdateInfoBean;

/**
 * App-wide settings and state, one static field per value. The *Key / KEY_* names are
 * preference keys (util.PreferenceHelper).
 */
public class AppConfig {

    /** The server's address: a setting (tests and the start point it at the stand-in server). */
    private static final String SERVER = System.getProperty("qaynek.baseUrl", "http://www.service.example");

    /* ---------- preference keys ---------- */
    public static final String privacyAgreedKey = "privacy_agreed";
    /** Cleared by the splash on the first launch. */
    public static final String firstLaunchKey = "first_launch";
    /** The device id (OAID, else the Android id). */
    public static final String deviceIdKey = "device_id";
    public static final String oaidCertKey = "oaid_cert";
    /** True until the user's first report to adMatch/reportUserInfo. */
    public static final String firstUserReportKey = "first_user_report";
    public static final String teenModeKey = "teen_mode";
    public static final String KEY_TEEN_DIALOG_SHOWN = "teen_dialog_shown";
    /** Visits counted towards the notification prompt (shown from the third). */
    public static final String KEY_NOTIFY_PROMPT_COUNT = "notify_prompt_count";
    public static final String homeGuideKey = "home_guide";
    public static final String PAGE_INDEX_KEY = "home_video_page_index";
    public static final String TOP_GUIDE_KEY = "home_video_top_guide";
    public static final String BOTTOM_GUIDE_KEY = "home_video_bottom_guide";
    public static final String GUIDE_SHOWN = "interaction_guide_shown";
    /** Preferred play format: "h265" or "h264". */
    public static final String KEY_VIDEO_FORMAT = "video_format";
    public static final String readTipKey = "read_tip";
    /** Alternates the two kinds of unlock ad for unlockType 3. */
    public static final String KEY_UNLOCKED = "unlock_alternate";

    /* ---------- login ---------- */
    /** Login token ("" when logged out); sent as Authorization, kept by UserSession. */
    public static String token = "";
    /** Kept by UserSession from the user's vipRemainingDay. */
    public static boolean isVip;
    /** Return to the main screen when the login screens close. */
    public static boolean needReturnMain;

    /* ---------- device and start ---------- */
    public static String androidId;
    public static String deviceId;
    public static String ip;
    /** Distribution channel (HUAWEI, OPPO, VIVO …), sent as equipmentKey. */
    public static String channel = "";
    public static String appId;
    public static int badgeCount;
    /** Consent given in this run. */
    public static boolean privacyAgreed;
    /** The splash has asked for the config (once per process). */
    public static boolean configRequested;
    public static boolean splashWaitForResume;
    /** Blacklisted IP: the restricted edition (teen dialog, no VIP/coin UI). */
    public static boolean restrictedMode;
    public static boolean normalMode;
    /** Chinese edition (set with restrictedMode); otherwise the app is Uyghur. */
    public static boolean isChinese;
    /** App-store review build. */
    public static boolean reviewMode;
    /** The server's config (getAllConfig). */
    public static ConfigBean config;
    /** Server time minus local time, in ms (freshServerTime). */
    public static long timeOffset;
    /** Secret in the task claim's contentSign: a setting, shared with the server. */
    public static String signSecret = System.getProperty("qaynek.signSecret", "");
    public static String wechatAppId = "";

    /* ---------- update ---------- */
    public static boolean hasNewVersion;
    public static UpdateInfoBean updateInfo;
    public static boolean updateDialogShowing;
    /** File name of the downloaded update. */
    public static String apkName = "qaynek.apk";

    /* ---------- main screen ---------- */
    public static String pendingSharePath;
    public static boolean returnToListen;
    public static boolean returnToChapterList;
    public static boolean pendingTaskStart;
    public static boolean mainResumed;
    public static String currentPageName;
    public static boolean simpleTabMode;
    /** The home interstitial may still be shown in this run (cleared once shown). */
    public static boolean isShowAdvDialog = true;
    public static boolean isOffline;
    public static boolean isAdDisabled;
    /** The home "continue watching" banner needs loading. */
    public static boolean isNeedHistoryRefresh = true;
    public static boolean nightMode;
    public static boolean specialMode;
    public static boolean suppressPageChange;
    public static boolean pageChangeLocked;

    /* ---------- ads ---------- */
    /** Unlock ad config, read by the retain dialogs. */
    public static AdInfoBean adInfo;
    /** Reward ad config of the task tab. */
    public static AdInfoBean taskRewardAdInfo;
    public static boolean adShowing;
    /** A retain/retention dialog is showing. */
    public static boolean dialogShowing;
    /** The loaded interstitial that DialogAdvActivity shows (null when none). */
    public static TTFullScreenVideoAd currentAd;
    /** The AdvType of the ad on screen (an Object, so that AppConfig needs no ad holder). */
    public static Object currentAdvType;
    public static String currentCodeId = "";
    public static boolean interstitialShowing;
    public static boolean rewardShowing;
    public static boolean showByListen;
    public static boolean closeBtnPending;
    public static boolean readExposed;
    public static boolean isRewardAdLoaded;
    public static boolean isAdEnabled;
    public static boolean hasPlatform;
    public static String platformZh;
    public static String userLabelZh;
    public static boolean isNewGroupMode;

    /* ---------- pay ---------- */
    /** The last created order, checked for its pay result. */
    public static String orderId = "";
    public static boolean refreshOnResume;
    public static String rechargeUrl = SERVER + "/h5/recharge";
    public static String purchaseRecordUrl = SERVER + "/h5/purchaseRecord";
    /** The web pages that Navigator opens. */
    public static String agreementUrl = SERVER + "/h5/agreement";
    public static String privacyUrl = SERVER + "/h5/privacy";
    public static String helpUrl = SERVER + "/h5/help";
    public static String feedbackUrl = SERVER + "/h5/feedback";
    public static String accountUrl = SERVER + "/h5/account";
    public static String aboutUrl = SERVER + "/h5/about";
    public static String contactUrl = SERVER + "/h5/contact";
    public static boolean pendingPayResult;
    public static boolean payResultShown;

    /* ---------- reading, listening, history, video ---------- */
    /** Chapter titles in Uyghur in the reader (its language switch). */
    public static boolean useUyghurTitles;
    public static String ratingPage = SERVER + "/h5/rating";
    public static boolean skipPageTrack;
    public static boolean singleVoiceMode;
    public static boolean homeKeyPressed;
    public static boolean isForeground;
    public static boolean showStartTip;
    public static boolean startTipShown;
    public static String startSource;
    public static boolean isBookStyle;
    public static String historyUrl = SERVER + "/h5/history";
    public static boolean usePublicPath;
    public static float playSpeed = 1.0f;
}
