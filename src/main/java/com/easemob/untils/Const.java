/*
 * Collects the server request addresses as string constants. Most are built by appending a query
 * string of the form c=controller&a=action to BEASURL, and many end with an open parameter such as
 * id= or uid= so the caller can concatenate the value. A few hold only the query part and need a
 * prefix before use. Every field is a compile-time constant, so its value is copied into each
 * class that reads it at compile time.
 */
package com.easemob.untils;

public class Const {

    /**
     * Ends with "?", so each appended query string starts directly with c= or m=. A change here
     * only reaches other classes once they are recompiled, because the constants derived from it
     * are inlined.
     */
    public static final String BEASURL = "http://backend.example/api.php?";

    /**
     * true:发布版 false:测试版
     */
    public static final boolean ISRELEASE = false;

    /**
     * Has no trailing parameter name, so any extra parameters a caller adds must start with "&" to
     * stay valid query syntax.
     */
    public static final String SOURCECARSURL = BEASURL + "c=auto&a=soso";
    // 获取下级/同级/所有用户 权限的查询接口
    public static final String SOURCEFRIENDCARSURL = BEASURL + "c=auto&a=getuidlist";
    // 我的统计
    public static final String TONGJI = BEASURL + "c=auto&a=my_count";
    public static final String CARDETAILURL = BEASURL + "c=auto&a=detail";
    public static final String UPLOADCARINFOURL = BEASURL + "c=auto&a=addauto";// 提交车源
    public static final String UPDATECARURL = BEASURL + "c=auto&a=modifyauto";// 修改车源
    /**
     * 上传图片
     */
    public static final String UPLOADPIC = "c=common&a=upload";

    public static final String GETBASEDATAURL = BEASURL + "c=syscodedata&a=getdata&arg="; // 获取基础数据里的信息
    public static final String GETCITYURL = BEASURL + "c=district&a=getdata_byarg&arg="; // 获取城市列表
    public static final String CURRENTSALECARSURL = BEASURL + "c=auto&a=getautolistbystatus"; // 获取在售车源、已售、我的车源、待审车源
    /**
     * SPECIALCARURL and MYSPECIALCARURL call the same action with isspecsale=1 and differ only in
     * the added str=1.
     */
    public static final String SPECIALCARURL = BEASURL + "c=auto&a=getautolistbyspec&str=1"
            + "&isspecsale=1"; // 特价车辆
    public static final String MYSPECIALCARURL = BEASURL + "c=auto&a=getautolistbyspec"
            + "&isspecsale=1"; // 我的特价车源
    public static final String SELECTCARBRANDURL = BEASURL + "c=auto&a=getautobrand&pid="; // 选择品牌

    /**
     * 提交重新注册
     */
    public static final String REGISTER = "c=member&a=register"; // 提交注册的信息

    public static final String UPDATEPWD = BEASURL + "c=member&a=getpass"; // 修改密码
    /**
     * Unlike GETREGSMSCODE below, this value already includes BEASURL, so it must not be prefixed
     * again.
     */
    public static final String GETSMSCODE = BEASURL

            + "c=sms&a=getpwdgetsmscode"; // 找回密码短信验证码

    /**
     * Holds only the query part, like UPLOADPIC, REGISTER, UOPHOTO, LOGIN, UPLOADCARPIC_ and
     * UPLOADRENZHENG. A full request address needs a prefix such as BEASURL first.
     */
    public static final String GETREGSMSCODE = "c=sms&a=reggetsmscode"; // 注册的时候获取短信验证码

    public static final String UOPHOTO = "c=common&a=upload"; // 上传头像

    /**
     * 判断注册写的接口
     */
    public static final String ISHAVEREGISTER = BEASURL
            + "c=common&a=getdata_bymobile&mobile=";

    /**
     * 获取姓名
     */
    public static final String GETREALNAMEURL = BEASURL
            + "c=member&a=getdata_bymobile&mobile=";
    /**
     * 获取姓名 ByUserid
     */
    public static final String GETREALNAMEURLBYUSERID = BEASURL
            + "c=member&a=getdata_byid&userid=";
    /**
     * 通过登录用户名获取用户姓名
     */
    public static final String GETUSERINFOURL = BEASURL
            + "c=member&a=getdata_byid&userid=";
    /**
     * 通过登录ID获取用户姓名 Byidsd
     */
    public static final String GETUSERNAMEBYUSERID = BEASURL
            + "c=member&a=getdata_byids";

    /**
     * 登录
     */
    public static final String LOGIN = "m=api&c=member&a=login";
    /**
     * 初始化主页图片
     */
    public static final String MAINPAGEPICS = BEASURL
            + "m=api&c=Sysclassdata&a=getdate&codename=app_slide_flash_pic";
    /**
     * 品牌汇价
     */
    public static final String PINPAI_HUIJIA = BEASURL
            + "m=api&c=Sysclassdata&a=getdate&codename=brand_home";
    /**
     * 首页超划算
     */
    public static final String MAINPAGECAR = BEASURL
            + "m=api&c=Sysclassdata&a=getdate&codename=app_slide_flash_pic";
    /**
     * 提交求购
     */
    public static final String UPLOADCARINFOURL_ = BEASURL
            + "c=Purchase&a=add_purchase";
    /**
     * 提交照片
     */
    public static final String UPLOADCARPIC_ = "c=Purchase&a=upload_autopic";
    /**
     * Also a bare query part. It differs from UPLOADCARPIC_ only in the controller, common instead
     * of Purchase.
     */
    public static final String UPLOADCARPIC = "c=common&a=upload_autopic";
    /**
     * 删除车辆图片
     */
    public static final String PIC_DEL = BEASURL + "c=auto&a=delautopic";
    /**
     * 修改信息
     */
    public static final String UPDATEINFOURL = BEASURL
            + "c=member&a=modifymember&userid=";
    /**
     * 修改密码
     */
    public static final String UPDATEPASSWORDURL = BEASURL
            + "c=member&a=chgpass_adro&userid=";
    /**
     * 我的收藏
     */
    public static final String MYCELECT = BEASURL
            + "m=api&c=Favorite&a=index";
    /**
     * 查看车详情
     */
    public static final String CARDETAILCELECT = BEASURL
            + "m=api&c=favorite&a=favoritestatus";// 收藏状态
    /**
     * 获取全部收藏
     */
    public static final String MYCARDETAILCELECT = BEASURL
            + "m=api&c=favorite&a=getallfavorite";
    /**
     * 上传认证
     */
    public static final String UPLOADRENZHENG = "c=common&a=upload";
    /**
     * 查看车详情顶
     */
    public static final String CARDETAILKP = BEASURL
            + "c=assess&a=getassess&aid=";
    /**
     * 查看车详情顶
     */
    public static final String UPCARDETAILKP = BEASURL
            + "c=assess&a=addassess&aid=";
    /**
     * 防伪创建订单
     */
    public static final String CREATE_ORDER = BEASURL
            + "c=Order&a=createorder&id=";
    /**
     * 防伪获取订单信息
     */
    public static final String GET_ORDER = BEASURL
            + "c=Order&a=buy&id=";
    /**
     * 修改防伪订单信息
     */
    public static final String UPDATE_ORDER = BEASURL
            + "c=Order&a=upd&id=";

    /**
     * 提交反馈意见
     */
    public static final String USERSUGGESTURL = BEASURL
            + "c=guestbook&a=add&userid=";

    // 取用户是否通过了贷款/融资
    public static final String CARFINANCE = BEASURL
            + "c=auto&a=get_isfinance&uid=";

    /**
     * 金融信用列表
     */
    public static final String FINANCIALCREDIT = BEASURL
            + "c=finance&a=zy_finance";
    /**
     * 选择城市数据
     */
    public static final String FINANCECHOOSECITY = BEASURL
            + "m=api&c=Sysclassdata&a=getdate&codename=index_finlist_city";
    /**
     * Uses the same Sysclassdata getdate action as FINANCECHOOSECITY, MAINPAGEPICS, PINPAI_HUIJIA
     * and UPDATE. Only the codename value selects which data set is returned.
     */
    public static final String GETPRODUCT = BEASURL
            + "m=api&c=Sysclassdata&a=getdate&codename=index_finlist";
    /**
     * 金融信用资质上传信息post
     */
    public static final String UPLOADRENZHENG_XINXI = BEASURL
            + "c=Member&a=up_attest";

    /**
     * 提交车贷申请post
     */
    public static final String PINPAI_TIJIAO = BEASURL
            + "c=finance&a=home_finance";
    /**
     * This Purchase address takes a list under ids=. The next addresses take a single uid=, except
     * DELMMYFRIEND_COMMENT, which ends with no open parameter.
     */
    public static final String MYFRIEND_COMMENT = BEASURL
            + "c=Purchase&a=sel_du&ids=";
    public static final String MMYFRIEND_COMMENT = BEASURL
            + "c=Purchase&a=sel_fb&uid=";
    public static final String DELMMYFRIEND_COMMENT = BEASURL
            + "c=Purchase&a=del_qg";
    public static final String TCMYFRIEND_COMMENT = BEASURL
            + "c=Purchase&a=sel_tcfb&uid=";
    public static final String YDMYFRIEND_COMMENT = BEASURL
            + "c=Purchase&a=sel_notcfb&uid=";
    /**
     * 求购未读消息
     */
    public static final String QIUGOU_WEIDUXIAOXI = BEASURL
            + "/api.php&c=Purchase&a=cout_purchase&uid=";

    /**
     * 删除消息
     */
    public static final String DELPROMPTMESSAGE = BEASURL
            + "c=Message&a=get_del";
    /**
     * JIFEN_GUIZE needs no argument. JIFEN_MINGXI and JIFEN_XIAOHAO end in uid= and expect the
     * user id appended.
     */
    public static final String JIFEN_GUIZE = BEASURL
            + "c=Integral&a=get_integral_rule";
    public static final String JIFEN_MINGXI = BEASURL
            + "c=Integral&a=get_list&uid=";
    public static final String JIFEN_XIAOHAO = BEASURL
            + "c=Integral&a=get_del&uid=";

    /**
     * 我的动态 相关
     */
    public static final String CHAKAN_CISHU = BEASURL
            + "m=api&c=Count&a=count_money&kuid=";

    /**
     * 检测更新
     */
    public static final String UPDATE = BEASURL
            + "m=api&c=Sysclassdata&a=getdate&codename=app_version_android";
    /**
     * 首页 消息列表
     */
    public static final String PROMPTMESSAGE = BEASURL + "c=Message&a=get_message";
    /**
     * 短信提示
     */
    public static final String YAOQING_DUANXIN = BEASURL +"c=sms&a=yaoqingsms";
    //消息总数
    public static final String UNREADPROMPTMESSAGE = BEASURL + "c=Message&a=get_count&uid=";

    /**
     * The message id is appended at runtime. For example, PROMPTMESSAGE_DETILE + 15 ends in
     * "a=get_message_content&id=15".
     */
    public static final String PROMPTMESSAGE_DETILE = BEASURL + "c=Message&a=get_message_content&id=";
    //使用工具
    public static final String SHIYONG_GONGJV = BEASURL + "m=api&c=Sysclassdata&a=getdate_two&codename=member_tool";
    public static final String HONGBAOLIST = BEASURL + "c=Red&a=sele_list&uid=";
    public static final String HONGBAOLIST_RULE = BEASURL + "/api.php&c=Red&a=sel_red_rule";//红包规则
    public static final String HONGBAO_TIQU = BEASURL + "/api.php&c=Red&a=sel_red_count&uid=";
    public static final String HONGBAO_DETAIL = BEASURL + "&c=Red&c=Red&a=sel_red_log&uid=";//客户红包详情
    public static final String HONGBAO_SHARE = BEASURL + "&c=Red&a=red_fh";//发红包——分享
    public static final  String FAHONGBAO = BEASURL + "/api.php&c=Red&a=sf_sel&uid=";
}
