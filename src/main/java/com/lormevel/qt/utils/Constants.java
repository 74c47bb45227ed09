/*
 * Holds the app's string constants: relative server endpoint paths, a few absolute base addresses,
 * slash-wrapped picture folder segments, and text for sharing. Nothing here joins them, but their
 * shapes line up: relative paths have no leading slash and the main base ends in '/', while folder
 * segments have a slash at both ends and the picture base has no trailing slash. Every field is a
 * compile-time constant, so Java copies its value into each class that reads it. After editing
 * one, recompile every user or the old value stays in place.
 */
package com.lormevel.qt.utils;

public class Constants {
	/**
	 * The text before the first '/' ("fl/", "yh/", "gy/", "sy/", "cbl/", "sj/", "search/", "yao/")
	 * is part of each literal, not a separate setting. Moving an endpoint to another group means
	 * editing its string.
	 */
	public static final String BRAND_PAGE_REQUEST = "fl/ppzy";

	public static final String MODIFY_USER_ICON = "yh/updateYhpicbh";

	public static final String FILM_LIST_REQUEST = "fl/hjzy";

	public static final String CATEGORY_PAGE_REQUEST = "fl/plzy";

	/**
	 * A package-style identifier rather than a path; it does not join with either base address.
	 */
	public static final String DESCRIPTOR = "com.umeng.share";

	public static final String REQUEST_LOGIN_QT = "yh/loginQtyh";

	/**
	 * Main base for the relative endpoint paths in this class. It ends with '/', which is why
	 * those paths start without one.
	 */
	public static final String REQUEST_URL = "http://203.0.113.1/sampleExtV2/";

	/**
	 * A complete address that already carries a query string, so any further parameter goes after
	 * an ampersand, not a question mark.
	 */
	public static final String SMS_SEND_ADDRESS = "http://sms.chanzor.com:8001/sms.aspx?action=send&account=YOUR_ACCOUNT&password=YOUR_PASSWORD";

	// 社会化组件分享内容
	public static final String SOCIAL_CONTENT = "友盟社会化组件（SDK）让移动应用快速整合社交分享功能，我们简化了社交平台的接入，为开发者提供坚实的基础服务：（一）支持各大主流社交平台，（二）支持图片、文字、gif动图、音频、视频；@好友，关注官方微博等功能（三）提供详尽的后台用户社交行为分析。http://www.umeng.com/social";
	/**
	 * Used alongside SOCIAL_CONTENT. That text ends with the same link as SOCIAL_LINK, so changing
	 * one without the other leaves them different.
	 */
	public static final String SOCIAL_TITLE = "友盟社会化组件帮助应用快速整合分享功能";
	public static final String SOCIAL_IMAGE = "http://www.umeng.com/images/pic/banner_module_social.png";
	public static final String SOCIAL_LINK = "http://www.umeng.com/social";

	// 用户操作接口
	public static final String REQUEST_COLLECT = "gy/dz";
	/**
	 * Same last segment as PRODUCT_COLLECT but under a different group, so the strings differ.
	 * REQUEST_DEL_COLLECT and CANCEL_PRODUCT_COLLECT are paired the same way.
	 */
	public static final String REQUEST_ADD_COLLECT = "yh/addSc";
	public static final String REQUEST_QUERY_COLLECT = "yh/queryScFormList";
	public static final String REQUEST_FIRST_AD_URL = "gy/queryHf";
	public static final String REQUEST_FIRST_HOT_URL = "sy/querySyrmjj";
	public static final String REQUEST_FIRST_WATERFALL_URL = "sy/querySypbljj";
	/**
	 * Unlike the endpoint paths around it, this and REQUEST_FIRST_WATER_FALL are wrapped in
	 * slashes like the picture folder segments.
	 */
	public static final String REQUEST_FIRST_AD = "/syhfzl/";
	public static final String REQUEST_FIRST_WATER_FALL = "/sypblzl/";
	public static final String REQUEST_FIRST_TV_SECEN_LIST_URL = "gy/queryCjFormList";
	public static final String REQUEST_FIRST_PROINFO_URL = "gy/querySpForm";
	public static final String REQUEST_QUERY_QTUSER = "yh/queryQtyh";
	public static final String REQUEST_ADD_QTUSER = "yh/addQtyh";
	public static final String REQUEST_QUERY_USER = "yh/queryYh";
	public static final String REQUEST_BIND_USER = "yh/addBdyh";
	public static final String REQUEST_ADD_BIND_USER = "yh/addBdzh";
	public static final String REQUEST_ADD_USER = "yh/addYh";
	public static final String REQUEST_EDIT_USER = "yh/updateBdzh";
	public static final String REQUEST_FEEDBACK = "yh/addYhfk";
	public static final String REQUEST_SHARE = "gy/fx";
	public static final String REQUEST_SHARE_PAGE = "gy/fxym";
	/**
	 * A second base that, like REQUEST_URL, ends in '/'.
	 */
	public static final String SHARE_URL = "http://fxym.sample.example/sampleExt/";
	/**
	 * Both messages are written out in full in the form TIPS + middle text + END_TIPS. A change to
	 * the shared wording has to be made in all four fields.
	 */
	public static final String PERMISSION_URL = "请移步官方网站 http://wiki.connect.qq.com/openapi权限申请, 查看相关说明.";
	public static final String TENCENT_OPEN_URL = "请移步官方网站 http://wiki.connect.qq.com/android_sdk使用说明, 查看相关说明.";
	private static final String TIPS = "请移步官方网站 ";
	private static final String END_TIPS = ", 查看相关说明.";
	public static final String CATEGORY_ALLHOT_QUERY = "fl/flrm";
	/**
	 * Holds exactly the same string as REQUEST_FL_MX_NORMAL, so the two names are interchangeable
	 * at any call site.
	 */
	public static final String CATEGORY_STAR_QUERY = "fl/queyFlmxList";
	public static final String REQUEST_FL_JJ_LIST_QUERY = "fl/queyFljjList";
	public static final String REQUEST_FL_MX = "fl/queyFlrmmxList";
	public static final String REQUEST_FL_MX_NORMAL = "fl/queyFlmxList";
	public static final String REQUEST_FL_JJ = "fl/queryFlrmjjList";
	public static final String REQUEST_FL_BRAND = "fl/queryPpList";
	public static final String REQUEST_PL_LIST = "fl/queryPlList";

	// 图片请求路径
	public static final String REQUEST_PIC_URL = "http://sample-run-v2.oss-cn-beijing.example";
	/**
	 * Picture base + segment + file name yields one separator on each side of the segment, because
	 * the base has no trailing slash.
	 */
	public static final String REQUEST_USER_PIC = "/yhzl/";
	public static final String REQUEST_SUBJECT_PIC = "/htzl/";
	public static final String REQUEST_SCENE_PIC = "/cjzl/";
	/**
	 * Also the start of REQUEST_PIC_URL's host name; keep the two in step when either changes.
	 */
	public static final String OSS_BUCKET = "sample-run-v2";
	public static final String REQUEST_PRODUCT_PIC = "/spzl/";
	public static final String REQUEST_V_PIC = "/ppzl/";
	public static final String GIFT_PIC_ADDR = "/lpzl/";
	public static final String REQUEST_TV_PIC = "/jjzl/";
	public static final String REQUEST_START_PIC = "/mxzl/";
	public static final String DEL_USER_DEL = "yh/deleteHt";
	public static final String QUERY_ZHUANTI_LIST = "cbl/queryZtList";
	public static final String QUERY_DZUSER_LIST = "yh/queryDzyhList";
	public static final String QUERY_GIFT_LIST = "cbl/queryLpList";
	public static final String GIFT_DETAIL = "cbl/lpxq";
	public static final String QUERY_GIFT_COMMENTS = "cbl/queryLpplList";
	public static final String QUERY_WINNING_USER = "cbl/queryGglZjyhList";
	public static final String QUERY_NEW_COMMENTS = "cbl/queryXplList";
	public static final String QUERY_CHECK = "cbl/queryDyqdList";
	public static final String QUERY_TASK = "cbl/queryYhrw";
	public static final String QUERY_HJ = "fl/queyHjList";
	public static final String GUAGUALE = "cbl/gglCj";
	public static final String SEARCH_TV = "search/searchJj";
	public static final String SEARCH_PRO = "search/searchSp";
	/**
	 * This and later entries ending in _BG or ZL are further folder segments mixed in among the
	 * endpoint paths. Their surrounding slashes, not their position, tell them apart.
	 */
	public static final String PL_PAGE_BG = "/plzyzl/";
	public static final String HJZL = "/hjzl/";
	public static final String TVS_PAGE_BG = "/hjzyzl/";
	public static final String START_REQUEST = "fl/mxzy";
	public static final String BRAND_PAGE_BG = "/ppzyzl/";
	public static final String QUERY_DAILY_TASK = "cbl/queryYhmrrw";
	public static final String INFO_NEW_ZAN = "cbl/queryXdzList";
	public static final String DEL_ZAN_LIST = "cbl/deleteDzxx";
	public static final String DEL_INFO_LIST = "cbl/deletePlxx";
	public static final String CHECK = "cbl/qd";
	public static final String RECEIVE_PREFERENTIAL = "cbl/lqyh";
	public static final String RECEIVE_TD = "cbl/lqjf";
	public static final String QUERY_SCENE_DETAIL_PRO = "gy/querySpList";
	public static final String SCENE_LIKE = "gy/cjdz";
	public static final String SCENE_LIKE_QUERY = "gy/queryCjdz";
	public static final String SCENE_COMMENT_LIKE = "gy/cjpldz";
	public static final String SCENE_COMMENT = "gy/cjpl";
	public static final String SCENE_COMMENT_QUERY = "gy/queryCjpl";
	public static final String QUERY_SCENE_BY_CJID = "gy/queryCjFormListByCjbh";
	public static final String SCENE_RALATION_JUJI_QUERY = "gy/queryXgjj";
	public static final String USER_SHARE_TASK = "yh/fxrw";
	public static final String CHECK_PHONE_NUM = "yh/checkSjhm";
	public static final String BIND_PHONE = "yh/bdsjhm";
	public static final String REQUEST_DEL_COLLECT = "yh/deleteSc";
	public static final String SHAKE_REQUEST = "yao/yao";
	public static final String REQUEST_HFJJ_QUERY = "sy/querySyhfjjList";
	public static final String PLZL = "/plzl/";
	public static final String ZTZL = "/ztzl/";
	public static final String DEL_SCENE_COMMENTS = "gy/deleteCjpl";
	public static final String CANCEL_CJ = "cbl/gglQxcj";
	public static final String GIFT_EXCHANGE = "cbl/lpdh";
	public static final String GIFT_EXCHANGE_HISTORY = "cbl/queryLpdhList";
	public static final String GIFT_SAVE_ADDRESS = "cbl/addShdz";
	public static final String QUERY_USER_ADDRESS = "cbl/queryShdz";
	public static final String QUERY_USER_JF = "yh/queryJf";
	public static final String QUERY_USER_FANS = "yh/queryYhfsList";
	public static final String CANCEL_SCENE_PRAISE = "gy/qxcjdz";
	public static final String CANCEL_SCENE_COMMENTS_PRAISE = "gy/qxcjpldz";
	// 个人中心接口
	public static final String STATUS_ADD_SUBJECT = "sj/addSjht";
	public static final String STATUS_ADD_LABEL = "sj/addSjbq";
	public static final String STATUS_HOT_LABEL_QUERY = "sj/queryRmbq";
	public static final String STATUS_USER_INFO = "sj/queryGrzy";
	public static final String ATTENTION_START = "yh/gzmx";
	public static final String CANCLE_ATTENTION_START = "yh/qxgzmx";
	public static final String START_PAGE_BG = "/mxzyzl/";
	public static final String MY_CARE = "yh/queryGzyhList";
	public static final String MY_CARE_START = "yh/queryGzmxList";
	public static final String USER_PAGE_BG = "/yhzyzl/";
	public static final String STATUS_HOT_JUJI_QUERY = "sj/queryDtrmjj";
	public static final String STATUS_SUBJECT_QUERY_BY_LABEL = "sj/querySjhtListByBq";
	public static final String STATUS_USER_LIKE = "sj/yhzydz";
	public static final String STATUS_CARE_SUBJECT_QUERY = "sj/queryGzhtList";
	public static final String STATUS_HOT_SUBJECT_QUERY = "queryRmhtList";
	public static final String STATUS_INTREST_USER = "sj/queryGxqdr";
	public static final String STATUS_SUBJECT_DETAIL = "sj/querySjhtxq";
	public static final String STATUS_SUBJECT_LIKE = "sj/sjhtdz";
	public static final String CANCEL_STATUS_ZAN = "sj/sjhtqxdz";
	public static final String QUERY_STATUS_COMMENTS = "sj/queryHtplList";
	public static final String DEL_STATUS_COMMENTS = "sj/deleteSjhtpl";
	public static final String STATUS_SUBJECT_COMMENT_LIKE = "sj/sjhtpldz";
	public static final String GIFT_CANCEL_ZAN = "cbl/lpqxdz";
	public static final String GIFT_COMMENTS = "cbl/lppl";
	public static final String GIFT_ZAN = "cbl/lpdz";
	public static final String GIFT_COMMENTS_CANCEL_ZAN = "cbl/lpplqxdz";
	public static final String GIFT_COMMENTS_ZAN = "cbl/lppldz";
	public static final String REPORT = "sj/addJb";
	public static final String STATUS_SUBJECT_COMMENT = "sj/addSjhtpl";
	public static final String CANCEL_STATUS_SUBJECT_LIKE = "sj/sjhtplqxdz";
	public static final String CANCEL_ATTENTION_USER = "sj/sjqxgzyh";
	public static final String STATUS_CARE_USER = "sj/sjgzyh";
	public static final String DEL_SELF_LP_COMMENTS = "cbl/deleteLppl";
	public static final String QUERY_STATUS_BY_ID = "sj/querySjhtxqByHtbh";
	public static final String MODIFY_PASSWORD = "yh/xgmm";
	/**
	 * Same shapes as REQUEST_PIC_URL and REQUEST_URL: the picture address has no trailing slash
	 * and this one has one. Switching a caller between the pairs therefore keeps the same joining
	 * rules.
	 */
	public static final String REQUEST_TEST_PIC_URL = "http://oss-sample-yun-test.sample.example";
	public static final String REQUEST_TEST_URL = "http://203.0.113.2:9080/sampleExt/";
	public static final String PRODUCT_COLLECT = "gy/addSc";
	public static final String CANCEL_PRODUCT_COLLECT = "gy/deleteSc";
	/**
	 * REQUEST_QUERY, REQUEST_QUERY_KEYWORD, SEARCH_TV and SEARCH_PRO share the "search/" group.
	 */
	public static final String REQUEST_QUERY = "search/search";
	public static final String REQUEST_QUERY_KEYWORD = "search/getHotKeywords";
}
