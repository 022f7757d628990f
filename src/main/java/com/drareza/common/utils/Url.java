/*
 * Holds the app's endpoint constants as static strings, assembled once when the class loads. Two
 * base prefixes embed the app's version code and end in an open action parameter. Most endpoints
 * append a module and method pair to one of these bases. Some values end in a bare parameter such
 * as id= for the caller to complete, others carry %s placeholders meant for String.format, and the
 * download directory is resolved from external storage at load time. Nothing here performs a
 * request.
 */
package com.drareza.common.utils;

import android.os.Environment;

import com.drareza.App;

/**
 * Only static fields and no methods. Initializers run in textual order, so the base prefixes must
 * stay after the version code and before every constant built on them.
 */
public class Url {

    /**
     * Fixed absolute share defaults; unlike the endpoints below, they carry no version code.
     */
    public static final String DEFAULT_SHARE_IMAGE = "http://sz.img.site.example/app/20160729/common_pic.png";
    public static final String DEFAULT_SHARE_IMAGE_QUE = "http://static.site.example/app/20160829/ic_share.png";
    public static final String DEFAULT_SHARE_URL = "http://site.example/";
    public static final String GOOGLE_SCHOLAR = "http://gs.site.example";



    /**
     * Read from App once during class initialization, so every string built on the bases keeps the
     * version code seen when this class was first used. It is declared before the bases because an
     * initializer may not refer to a later static field by its simple name; moving it below them
     * would not compile.
     */
    private static final int VERSION_CODE = App.getVersionCode();
    /**
     * API base: the query already holds version_code and ends in action=, so appending
     * QaAPI&do=Report yields ...?version_code=N&action=QaAPI&do=Report.
     */
    public static final String HOST = "https://ad.api.example/?version_code=" + VERSION_CODE + "&action=";
    /**
     * Same layout on a second host; most constants appended to it use the Index module, e.g. ABOUT
     * ends in &action=Index&do=AppAbout.
     */
    public static final String HOST_WEB = "https://site.example/?version_code=" + VERSION_CODE + "&action=";

    public static final String ABOUT = HOST_WEB + "Index&do=AppAbout";
    /**
     * Same string as GET_QUESTION_LIST further down, since both append the identical QaAPI action
     * to HOST.
     */
    public static final String QUESTION_LIST = HOST + "QaAPI&do=WebGetQuestionList";
    //问题反馈
    public static final String FEEDBACK = HOST_WEB + "Index&do=AppSuggest";
    public static final String APPCOLLECTION = HOST_WEB + "Index&do=AppCollection";
    public static final String ASKINDEX = HOST_WEB + "Index&do=AppAskIndex";
    //以往提问记录
    public static final String APPASKLIST2 = HOST_WEB + "Index&do=AppAskList2";
    /**
     * Built on HOST rather than HOST_WEB, so it uses the API host with the version code.
     */
    public static final String BUILD_DOWNLOAD_URL = HOST + "DocumentAPI&do=BuildDownUrl";
    public static final String CHAT_LOG = HOST + "Im&do=ChatLog";
    /**
     * Differs from CHAT_LOG only in the method name.
     */
    public static final String CHAT_LOG_TAO_IM = HOST + "Im&do=ChatLogForTaoIM";

    /**
     * Appends nothing, so the value equals HOST itself and the action parameter is sent empty.
     */
    public static final String PAY_RESULT = HOST + "";
    /**
     * From here the module name before &do= varies: CloudBagAPI here, then SuperAPI for the run
     * that follows.
     */
    public static final String ISFAVORITE = HOST + "CloudBagAPI&do=IsFavorite";
    public static final String CHECKPUSH = HOST + "SuperAPI&do=CheckPush";
    public static final String GETIMEI = HOST + "SuperAPI&do=GetImei";
    public static final String GETPHONELIST = HOST + "SuperAPI&do=GetPhoneList";
    public static final String GPSRECOMMAND = HOST + "SuperAPI&do=GpsRecommand";
    public static final String GETRANDOMQUIZ = HOST + "QuizAPI&do=GetRandomQuiz";
    /**
     * Field names switch case style here, but the values keep the same HOST plus module plus
     * method pattern.
     */
    public static final String StartPage = HOST + "SuperAPI&do=StartPage";
    public static final String GetFileInfo = HOST + "SuperAPI&do=GetFileInfo";
    /**
     * Single and batch image upload share the SuperAPI module and differ only in the trailing s of
     * the method.
     */
    public static final String UPLOADIMG = HOST + "SuperAPI&do=UploadImg";
    public static final String UPLOADIMGS = HOST + "SuperAPI&do=UploadImgs";
    public static final String REDBALANCE = HOST + "SuperAPI&do=RedBalance";
    public static final String HEART = HOST + "SuperAPI&do=Heart";
    /**
     * Im-module calls, the same module as CHAT_LOG above.
     */
    public static final String GETTOKEN = HOST + "Im&do=GetToken";
    public static final String GETUSERINFO = HOST + "Im&do=GetUserInfo";
    /**
     * Ends in id= with no value, so callers append the question id directly; appending 42 gives
     * ...&do=AppAskDetailToAnswer&id=42.
     */
    public static final String DEFAULT_SHARE_URL_QUESTION = HOST_WEB + "Index&do=AppAskDetailToAnswer&id=";
    public static final String ARBITRATION = HOST + "QaAPI&do=Arbitration";
    public static final String ASKSIMILARLY = HOST + "QaAPI&do=AskSimilarly";
    public static final String CHECK_FOR_UPDATE = HOST + "SuperAPI&do=UpGrade";
    //下载目录
    public static final String DownloadDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/com.drareza/data";
    //重新提问
    public static final String QUESTION_REASK = HOST + "QaAPI&do=ReAdd";
    //上传语音问题
    public static final String UPLOAD_VOICE = HOST + "SuperAPI&do=UploadVoice";
    //认领问题
    public static final String CLAIM_QUESTION = HOST + "QaAPI&do=ClaimQuestion";
    //预认领问题
    public static final String PRE_CLAIM_QUESTION = HOST + "QaAPI&do=PreClaimQuestion";
    //获取心币余额
    public static final String GET_HEART_NUM = HOST + "SuperAPI&do=GetHeartNum";
    /**
     * Document module again; the two CloudBagAPI entries that follow form a collect and uncollect
     * pair that differ only in the method name.
     */
    public static final String DOC_NEED_PAY = HOST + "DocumentAPI&do=FileForUser";
    public static final String COLLECTFILE = HOST + "CloudBagAPI&do=CollectFile";
    public static final String UNCOLLECTFILE = HOST + "CloudBagAPI&do=UnCollectFile";
    //问题详情
    public static String APPASKDETAILTOANSWER = HOST_WEB + "Index&do=AppAskDetailToAnswer&cw=taoim";
    /**
     * Like the field above it, this one is not final, so other code may reassign it after class
     * load. Both add a fixed cw=taoim parameter after the method.
     */
    public static String APPASKDETAILTOASKER = HOST_WEB + "Index&do=AppAskDetailToAsker&cw=taoim";
    //获取题目图片
    public static final String GET_IMAGES_BY_QUESTION_ID = HOST + "QaAPI&do=GetImgsByQid";
    // 预约回答
    public static final String APPCONFIRMHEART = HOST_WEB + "Index&do=AppConfirmHeart";
    // 红包余额
    public static final String WITHDRAWALS = HOST_WEB + "Index&do=MyRed";
    // 回答记录
    public static final String ANSWER_HISTORY = HOST_WEB + "Index&do=AppAskList2&tap=0";
    // 首页
    public static final String INDEX = HOST_WEB + "Index&do=app_show_index";
    // 帮助地图
    public static final String MAP = HOST_WEB + "Index&do=HelpMap";
    // 评价弹层
    public static final String APPRAISE_LAYER = HOST + "QaAPI&do=AppraiseLayer";
    // 提交评价
    public static final String SUBMIT_APPRAISE = HOST + "QaAPI&do=AppraiseSubmit";
    // 上报GPS位置
    public static final String RECORD_GPS_POS = HOST + "GeoAPI&do=ReviseGps";
    // 获取Banner
    public static final String GETBANNER = HOST + "SuperAPI&do=GetBanner";
    // 获取省份
    public static final String GETPROVINCE = HOST + "SuperAPI&do=GetAllProvinces";
    // 获取大学
    public static final String GETUNIVERSITYS = HOST + "SuperAPI&do=GetUniversities";
    // 获取学院
    public static final String GETCOLLEGES = HOST + "SuperAPI&do=GetColleges";
    // 获取服务器时间
    public static final String GETSERVERTS = HOST + "SuperAPI&do=GetServerTs";
    // 搜索文档
    public static final String GETDATAFROMSEARCH = HOST + "SuperAPI&do=SearchDocument";
    // 获取热词
    public static final String GETHOTWORDS = HOST + "SuperAPI&do=GetHotWords";
    // 热门问题
    public static final String GET_HOT_QUESTION = HOST + "SuperAPI&do=GetHotQuestions";
    // 辅助功能
    public static final String GET_MAIN_MENU = HOST + "SuperAPI&do=GetMenu";
    // 广告接口
    public static final String GET_ADS = HOST + "SuperAPI&do=GetAds";
    // 查询有无关联用户
    public static final String USERS_RELATION = HOST + "QaAPI&do=UsersRelation";
    // 免费提问信息获取接口
    public static final String FREE_FOR_ASK = HOST + "SuperAPI&do=FreeForAsk";
    // 是否有权限提现
    public static final String PERMISSION_TO_WITHDRAW = HOST + "SuperAPI&do=PermissionToWithDraw";
    // 问题举报
    public static final String QUESTION_REPORT = HOST + "QaAPI&do=Report";
    // 我的收藏
    public static final String GET_MY_CLOOECTIONS = HOST + "CloudBagAPI&do=GetCloudBagInfo";
    // 文档跟踪内容获取
    public static final String GET_DOC_CONTENT = HOST + "DocumentAPI&do=GetContent";
    //获取推送词
    public static final String GET_TAGS = HOST + "SuperAPI&do=GetPushWords";
    //获取地图问题
    public static final String GET_MAP_QUESTION = HOST + "QaAPI&do=MapDataV2&debug=on";
    //获取学校
    public static final String GET_SCHOOL_LIST = HOST + "GeoAPI&do=GpsList";
    //获取图片
    public static final String GETIMAGE = HOST + "SuperAPI&do=GetImages";
    //获取已选标签
    public static final String GET_CHOSEN_TAGS_LIST = HOST + "SuperAPI&do=GetTag";
    //获取推荐标签
    public static final String GET_RECOMMEND_TAGS_LIST = HOST + "SuperAPI&do=GetRecommendWords";

    // 登录
    public static final String NEWLOGIN = HOST + "SuperAPI&do=NewLogin3";
    // 用户信息修改
    public static final String UPDATEINFO = HOST + "SuperAPI&do=UpdateInfo";
    // 添加标签
    public static final String ADD_TAG = HOST + "SuperAPI&do=AddTag";
    //删除标签
    public static final String DEL_TAG = HOST + "SuperAPI&do=DelTag";
    //发起提问
    public static final String ADDQUIZ = HOST + "QuizAPI&do=AddQuiz";
    //发起提问
    public static final String ADDQUESTION = HOST + "QaAPI&do=AddQuestion";
    /**
     * Second AddQuestion variant in the same QaAPI module; callers choose the method by which
     * field they reference.
     */
    public static final String ADDQUESTION_V2 = HOST + "QaAPI&do=AddQuestionV2";
    // 获取问题列表
    public static final String GET_QUESTION_LIST = HOST + "QaAPI&do=WebGetQuestionList";
    //我的主页
    public static final String GET_USER_ITEM = HOST_WEB + "index&do=UserItem";

    //发送邮件接口
    public static final String SENDMAIl = HOST + "SuperAPI&do=SendMail";
    //获取下载链接
    public static final String DOWNLOADFILE = HOST + "SuperAPI&do=DownloadFile";
    //获取打印价格
    public static final String GETPRINTPRICE = HOST + "SuperAPI&do=GetPrintPrice";
    //创建订单接口
    public static final String CREATEORDER = HOST + "PayAPI&do=CreateOrder";
    /**
     * Same PayAPI module as CREATEORDER above.
     */
    public static final String CLIENTPAYRESULT = HOST + "PayAPI&do=ClientPayResult";
    // 获取问题推送学校
    public static final String GET_SCHOOL_TYPE = HOST + "SuperAPI&do=SchoolCategory";
    // 开启消息免打扰
    public static final String DISTURB_OPEN = HOST + "QaAPI&do=AddForbidChat";
    //关闭消息免打扰
    public static final String DISTURB_CLOSE = HOST + "QaAPI&do=RemoveForbidChat";
    //使用code获取相应的tag
    public static final String GET_KEY_WORDS_BY_CODE = HOST + "SuperAPI&do=GetKeyWordsByCode";
    // 提现
    public static final String WITHDRAW = HOST + "SuperAPI&do=WithDraw";
    //微信解绑
    public static final String USER_UNBIND_WX = HOST + "SuperAPI&do=CleanWeixinToken";
    //获取手机认证
    public static final String CHECK_CERTIFICATION_STATE = HOST + "SuperAPI&do=IsCUser";
    //账户注销
    public static final String USER_CANCEL_ACCOUNT = HOST + "SuperAPI&do=CancelAccount";
    // 抢答随机批量报价
    public static final String RANDOM_OFFERS = HOST + "PrintPayAPI&do=RandomOffers";
    //发起对方支付
    public static final String TO_PAY = HOST + "AppPayAPI&do=Order";
    /**
     * Uses the PayAPI module while TO_PAY above uses AppPayAPI, so the two calls name different
     * modules on the same host.
     */
    public static final String CHECK_PAY = HOST + "PayAPI&do=PayCheck";
    //获取红包明细
    public static final String GET_RED_DETAIL = HOST + "SuperAPI&do=RedDetailV3";
    // 用户信息修改
    public static final String USER_UPDATE = HOST + "SuperAPI&do=UserUpdate";
    // 退款接口
    public static final String RefundDesposit = HOST + "SuperAPI&do=RefundDeposit";
    // 获取帮助者
    public static final String GET_HELPER = HOST + "QaAPI&do=GetHelpers";
    // 获取每日问题
    public static final String GET_DAY_QUESTION_ID = HOST + "QaAPI&do=DayQuestion";
    //前端公用接口
    public static final String TRANS_URL_TO_WEB = HOST + "DsAPI&do=UrlToWeb";
    //查询IM用户昵称和头像
    public static final String TIM_CHAT_USERS_INFO = HOST + "QaAPI&do=ChatUsersInfo";
    // 添加浏览记录
    public static final String ADD_BROWSING_HISTORY = HOST + "QaAPI&do=AddBrowsingHistory";
    // 获取vip数据
    public static final String SUBSCRIBE_VIP = HOST + "QaAPI&do=SubscribeVip";
    //登录问答后台获取UserSig
    public static final String TIM_GET_USER_SIG = HOST + "Tim&do=GetSig";
    //后台根据token获取id
    public static final String TIM_GET_UID_BY_TOKEN = HOST + "SuperAPI&do=GetUidByToken";
    //检测黑名单
    public static final String TIM_GET_BLACK_CHECK = HOST + "SuperAPI&do=BlackListCheck&from_token=%s&to_token=%s";
    //添加黑名单
    public static final String TIM_GET_BLACK_ADD = HOST + "SuperAPI&do=BlackListAdd&from_token=%s&to_token=%s";
    //删除黑名单
    public static final String TIM_GET_BLACK_DEL = HOST + "SuperAPI&do=BlackListDel&from_token=%s&to_token=%s";
    //更多菜单
    public static final String TIM_GET_MENU = HOST + "Tim&do=GetChatMenu&qid=%s&xztoken=%s";
    //新android一键登陆
    public static final String LOGIN_MOBILE_VERIFY = HOST + "SuperAPI&do=LoginFromAndroidByMiaoyan";
    //是否显示一键登陆
    public static final String LOGIN_SHOW_MOBILE_VERIFY = HOST + "SuperAPI&do=OnekeyLoginSwitch";
}
