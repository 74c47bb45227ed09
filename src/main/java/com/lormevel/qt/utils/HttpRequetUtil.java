/*
 * Builds GET URLs against one fixed base address and sends them through Volley, handing each
 * parsed reply back to a caller-supplied callback. Every public request method follows the same
 * path: it joins an endpoint path and query pairs into a string, passing some free-text values
 * through encode, and then calls createRequest. createRequest queues a JsonObjectRequest on this
 * instance's RequestQueue, converts the JSON reply with JsonHelper.StringToObject into the class
 * given as t, and reports through OnRequestResult. Every request carries the same tag, so
 * cacelAllRquests drops all pending requests sent through this instance at once.
 */
package com.lormevel.qt.utils;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

/**
 * Each instance owns its own queue, so creating several instances gives several independent
 * queues. Cancelling through one instance leaves requests sent through another untouched.
 */
public class HttpRequetUtil {

    /**
     * Every endpoint is a path relative to this constant, so changing it moves all of the requests
     * together; the scheme is plain http.
     */
    private static final String BASE_URL = "http://203.0.113.10/api/";
    /**
     * Shared by every request this class sends; cancelAll matches requests by tag, so no single
     * call can be cancelled on its own.
     */
    private static final String requestTag = "request";
    /**
     * Assigned once in the constructor and used by createRequest and cacelAllRquests.
     */
    private RequestQueue requestQueue;

    public HttpRequetUtil(Context context) {
        // The HTTP stack comes from VolleyUtils.httpStack(). newRequestQueue starts the queue's
        // dispatch threads right away, so requests can be added straight after construction.
        requestQueue = Volley.newRequestQueue(context, VolleyUtils.httpStack());
    }

    public <T> void sceneLike(int cjbh, int yhbh, OnRequestResult<T> operate, Class<?> t) {
        // The ints are concatenated in decimal; for example, cjbh=5 and yhbh=9 give
        // "gy/cjdz?cjdz.cjbh=5&cjdz.yhbh=9" after the base.
        String url = BASE_URL + "gy/cjdz?" + "cjdz.cjbh=" + cjbh + "&cjdz.yhbh=" + yhbh;
        createRequest(url, operate, t);
    }

    public <T> void sceneLikeQuery(int cjbh, int page, int rows, OnRequestResult<T> operate, Class<?> t) {
        // page and rows are sent as given; this method does no range checking or paging
        // arithmetic.
        String url = BASE_URL + "gy/queryCjdz?" + "cjdz.cjbh=" + cjbh + "&page=" + page + "&rows=" + rows;
        createRequest(url, operate, t);
    }

    /**
     * Only plnr is URL-encoded. fplbh is appended raw, so a null fplbh turns into the text "null"
     * in the query.
     */
    public <T> void sceneComment(int cjbh, int yhbh, String plnr, String fplbh, int bhfyhbh, OnRequestResult<T> operate, Class<?> t) {
        // url would stay null only if encoding failed, and in that case control has already left
        // the try block before createRequest.
        String url = null;
        try {
            url = BASE_URL + "gy/cjpl?"
                    + "cjpl.cjbh=" + cjbh + "&cjpl.yhbh=" + yhbh + "&cjpl.plnr=" + URLEncoder.encode(plnr, "UTF-8") + "&cjpl.fplbh=" + fplbh + "&cjpl.bhfyhbh=" + bhfyhbh;
            // createRequest sits inside the try, so if encoding throws, no request is sent and
            // neither onSuccess nor onFail is ever called.
            createRequest(url, operate, t);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public <T> void sceneCommentQuery(int cjbh, int yhbh, int page, int rows, OnRequestResult<T> operate, Class<?> t) {
        String url = BASE_URL + "gy/queryCjpl?" + "cjpl.cjbh=" + cjbh + "&yhbh=" + yhbh + "&page=" + page + "&rows=" + rows;
        createRequest(url, operate, t);
    }

    public <T> void sceneRelationJujiQuery(int jjbh, OnRequestResult<T> operate, Class<?> t) {
        String url = BASE_URL + "gy/queryXgjj?" + "jjbh=" + jjbh;
        createRequest(url, operate, t);
    }

    public <T> void sceneCommentLike(int cjplbh, int yhbh, int bdzyhbh, OnRequestResult<T> operate, Class<?> t) {
        // All three ids are plain ints; cjplbh selects the comment and the other two are the user
        // keys the server expects.
        String url = BASE_URL + "gy/cjpldz?" + "cjpldz.cjplbh=" + cjplbh + "&cjpldz.yhbh=" + yhbh + "&cjpldz.bdzyhbh=" + bdzyhbh;
        createRequest(url, operate, t);
    }

    public <T> void statusAddLabel(String bqnr, OnRequestResult<T> operate, Class<?> t) {
        // Label text goes through encode, so a space becomes "+" and non-ASCII characters become
        // UTF-8 percent escapes.
        String url = BASE_URL + "sj/addSjbq?" + "sjbq.bqnr=" + encode(bqnr);
        createRequest(url, operate, t);
    }

    public <T> void statusAddSubject(List<String> picbhList, List<String> bqbhList, String htnr, int yhbh, OnRequestResult<T> operate, Class<?> t) {
        // The query is built by hand here because both lists repeat their key once per element,
        // which plain concatenation cannot express.
        StringBuilder sb = new StringBuilder();
        sb.append(BASE_URL).append("sj/addSjht").append("?");
        // Records whether any pair has been written yet, so that '&' is placed only between pairs
        // and never right after '?'.
        boolean first = true;
        if (picbhList != null) {
            for (String s : picbhList) {
                if (!first) {
                    sb.append("&");
                }
                // List entries are appended unencoded under a repeated key. For picbhList [p1,p2]
                // and bqbhList [b1], the query starts
                // "sjht.picbhList=p1&sjht.picbhList=p2&sjht.bqbhList=b1".
                sb.append("sjht.picbhList=").append(s);
                first = false;
            }
        }
        // A null list is skipped the same way as an empty one, so either list may be left out.
        if (bqbhList != null) {
            for (String s : bqbhList) {
                if (!first) {
                    sb.append("&");
                }
                sb.append("sjht.bqbhList=").append(s);
                first = false;
            }
        }
        // A separator is needed only if at least one list entry was written; with both lists null
        // or empty, htnr follows '?' directly.
        if (!first) {
            sb.append("&");
        }
        // The text is encoded, while the ids in the lists above are not.
        sb.append("sjht.htnr=").append(encode(htnr));
        // yhbh always comes last with its own leading '&', because htnr is always written before
        // it.
        sb.append("&sjht.yhbh=").append(yhbh);
        String url = sb.toString();
        createRequest(url, operate, t);
    }

    public <T> void statusSubjectLike(String htuuid, int yhbh, int bdzyhbh, OnRequestResult<T> operate, Class<?> t) {
        // htuuid is appended unencoded, so it must already be safe to put in a URL.
        String url = BASE_URL + "sj/sjhtdz?" + "sjhtdz.htuuid=" + htuuid + "&sjhtdz.yhbh=" + yhbh + "&sjhtdz.bdzyhbh=" + bdzyhbh;
        createRequest(url, operate, t);
    }

    public <T> void statusAddSubjectComment(String htuuid, int yhbh, int bhfyhbh, String plnr, String fpluuid, OnRequestResult<T> operate, Class<?> t) {
        // Only plnr is encoded; htuuid and fpluuid are appended raw, and a null fpluuid becomes
        // the text "null".
        String url = BASE_URL + "sj/addSjhtpl?" + "sjhtpl.htuuid=" + htuuid + "&sjhtpl.yhbh=" + yhbh + "&sjhtpl.bhfyhbh=" + bhfyhbh + "&sjhtpl.plnr=" + encode(plnr)
                + "&sjhtpl.fpluuid=" + fpluuid;
        createRequest(url, operate, t);
    }

    public <T> void statusSubjectCommentLike(String htpluuid, int yhbh, int bdzyhbh, OnRequestResult<T> operate, Class<?> t) {
        String url = BASE_URL + "sj/sjhtpldz?" + "sjhtpldz.htpluuid=" + htpluuid + "&sjhtpldz.yhbh=" + yhbh + "&sjhtpldz.bdzyhbh=" + bdzyhbh;
        createRequest(url, operate, t);
    }

    public <T> void statusSubjectCancelCommentLike(String htuuid, String yhbh, OnRequestResult<T> operate, Class<?> t) {
        // Unlike its neighbours, this method takes yhbh as a String and appends it unchanged.
        String url = BASE_URL + "sj/sjhtplqxdz?" + "sjhtpldz.htpluuid=" + htuuid + "&sjhtpldz.yhbh=" + yhbh;
        createRequest(url, operate, t);
    }

    public <T> void statusCareUser(int yhbh, int bgzyhbh, OnRequestResult<T> operate, Class<?> t) {
        String url = BASE_URL + "sj/sjgzyh?" + "sjgzyh.yhbh=" + yhbh + "&sjgzyh.bgzyhbh=" + bgzyhbh;
        createRequest(url, operate, t);
    }

    public <T> void statusUserLike(int yhbh, int bdzyhbh, OnRequestResult<T> operate, Class<?> t) {
        String url = BASE_URL + "sj/yhzydz?" + "yhzydz.yhbh=" + yhbh + "&yhzydz.bdzyhbh=" + bdzyhbh;
        createRequest(url, operate, t);
    }

    public <T> void statusSubjecQueryByLabel(String bqnr, int page, int rows, String yhbh, OnRequestResult<T> operate, Class<?> t) {
        // bqnr is encoded because it is free text, while yhbh is appended raw as a String.
        String url = BASE_URL + "sj/querySjhtListByBq?" + "sjbq.bqnr=" + encode(bqnr) + "&page=" + page + "&rows=" + rows + "&yhbh=" + yhbh;
        createRequest(url, operate, t);
    }

    public <T> void statusSubjectDetail(String htuuid, int dqyhbh, int page, int rows, OnRequestResult<T> operate, Class<?> t) {
        String url = BASE_URL + "sj/querySjhtxq?sjht.htuuid=" + htuuid + "&dqyhbh=" + dqyhbh + "&page=" + page + "&rows=" + rows;
        createRequest(url, operate, t);
    }

    public <T> void statusHotSubjectQuery(int dqyhbh, int page, int rows, OnRequestResult<T> operate, Class<?> t) {
        String url = BASE_URL + "queryRmhtList?" + "dqyhbh=" + dqyhbh + "&page=" + page + "&rows=" + rows;
        createRequest(url, operate, t);
    }

    public <T> void statusCareSubjectQuery(int dqyhbh, int page, int rows, OnRequestResult<T> operate, Class<?> t) {
        String url = BASE_URL + "sj/queryGzhtList?" + "dqyhbh=" + dqyhbh + "&page=" + page + "&rows=" + rows;
        createRequest(url, operate, t);
    }

    public <T> void statusHotJujiQuery(OnRequestResult<T> operate, Class<?> t) {
        // Takes no parameters, so the URL is the same on every call.
        String url = BASE_URL + "sj/queryDtrmjj";
        createRequest(url, operate, t);
    }

    public <T> void statusIntrestUser(int dqyhbh, int page, int rows, OnRequestResult<T> operate, Class<?> t) {
        String url = BASE_URL + "sj/queryGxqdr?page=" + page + "&rows=" + rows + "&dqyhbh=" + dqyhbh;
        createRequest(url, operate, t);
    }

    public <T> void statusHotLabelQuery(int page, int rows, OnRequestResult<T> operate, Class<?> t) {
        String url = BASE_URL + "sj/queryRmbq?page=" + page + "&rows=" + rows;
        createRequest(url, operate, t);
    }

    public <T> void statusUserInfo(String yhbh, String dqyhbh, int page, int rows, String cxbz, OnRequestResult<T> operate, Class<?> t) {
        // All three String arguments, including cxbz, are appended without encoding.
        String url = BASE_URL + "sj/queryGrzy?yhbh=" + yhbh + "&dqyhbh=" + dqyhbh + "&page=" + page + "&rows=" + rows + "&cxbz=" + cxbz;
        createRequest(url, operate, t);
    }

    /**
     * Cancels every request in this instance's queue that carries the shared tag. Volley does not
     * deliver replies for cancelled requests, so neither callback runs for them.
     */
    public void cacelAllRquests() {
        requestQueue.cancelAll(requestTag);
    }

    /**
     * Form-encodes a value as UTF-8 for use inside a query string. Only
     * UnsupportedEncodingException is caught, so other exceptions from URLEncoder.encode reach the
     * caller.
     */
    private String encode(String value) {
        String s = null;
        try {
            s = URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // On an encoding failure the literal "0" is put into the query in place of the value,
            // and the request is still sent. Every Java platform must support UTF-8, so this
            // branch should not normally run.
            s = "0";
        }
        return s;
    }

    public <T> void shakeRequest(String type, String id, OnRequestResult<T> operate, Class<?> t) {
        // type and id are appended unencoded under the keys nvfl and dqyhbh.
        String url = BASE_URL + "yao/yao?nvfl=" + type + "&dqyhbh=" + id;
        createRequest(url, operate, t);
    }

    public <T> void startRequest(String startID, String userID, int page, int rows, OnRequestResult<T> operate, Class<?> t) {
        // startID and userID are Strings appended unchanged, followed by the paging values.
        String url = BASE_URL + "fl/mxzy?mxbh=" + startID + "&dqyhbh=" + userID + "&page=" + page + "&rows=" + rows;
        createRequest(url, operate, t);
    }

    public <T> void filmListRequest(String id, int page, int rows, OnRequestResult<T> operate, Class<?> t) {
        String url = BASE_URL + "fl/hjzy?hjbh=" + id + "&page=" + page + "&rows=" + rows;
        createRequest(url, operate, t);
    }

    public <T> void brandPageRequest(String id, int page, int rows, OnRequestResult<T> operate, Class<?> t) {
        String url = BASE_URL + "fl/ppzy?ppbh=" + id + "&page=" + page + "&rows=" + rows;
        createRequest(url, operate, t);
    }

    public <T> void categoryPageRequest(String tag, String id, int page, int rows, OnRequestResult<T> operate, Class<?> t) {
        // tag is sent under nvfl and id under plbh, both unencoded.
        String url = BASE_URL + "fl/plzy?nvfl=" + tag + "&plbh=" + id + "&page=" + page + "&rows=" + rows;
        createRequest(url, operate, t);
    }

    public <T> void categoryAllRequest(int dqyhbh, OnRequestResult<T> operate, Class<?> t) {
        String url = BASE_URL + "fl/flrm?dqyhbh=" + dqyhbh;
        createRequest(url, operate, t);
    }

    public <T> void categoryStarQuery(int dqyhbh, int page, int rows, OnRequestResult<T> operate, Class<?> t) {
        String url = BASE_URL + "fl/queyFlmxList?page=" + page + "&rows=" + rows + "&dqyhbh=" + dqyhbh;
        createRequest(url, operate, t);
    }

    public <T> void searchJJ(int page, int rows, String keywords, String ssnd, String gbmc, OnRequestResult<T> operate, Class<?> t) {
        // keywords and gbmc are encoded because they may contain free text; ssnd is appended raw.
        String url = BASE_URL + "search/searchJj?page=" + page + "&rows=" + rows + "&keywords=" + encode(keywords) + "&ssnd=" + ssnd + "&gbmc=" + encode(gbmc);
        createRequest(url, operate, t);
    }

    public <T> void searchPro(int page, int rows, String keywords, String spjgqjq, String spjgqjz, String ly, String yhbh, OnRequestResult<T> operate, Class<?> t) {
        // keywords and ly are encoded; the two range bounds spjgqjq and spjgqjz, and yhbh, are
        // appended unencoded.
        String url = BASE_URL + "search/searchSp?page=" + page + "&rows=" + rows + "&keywords=" + encode(keywords) + "&spjgqjq=" + spjgqjq + "&spjgqjz=" + spjgqjz + "&ly=" +
                encode(ly) + "&yhbh=" + yhbh;
        createRequest(url, operate, t);
    }

    public <T> void queryBrandList(int page, int rows, OnRequestResult<T> operate, Class<?> t) {
        String url = BASE_URL + "fl/queryPpList?page=" + page + "&rows=" + rows;
        createRequest(url, operate, t);
    }

    public <T> void queryPLList(OnRequestResult<T> operate, Class<?> t) {
        String url = BASE_URL + "fl/queryPlList";
        createRequest(url, operate, t);
    }

    public <T> void queryCareUser(String yhbh, String dqyhbh, int page, int rows, OnRequestResult<T> operate, Class<?> t) {
        // The list owner yhbh and the viewing user dqyhbh are separate parameters; the paging
        // values sit between them in the query.
        String url = BASE_URL + "yh/queryGzyhList?yhbh=" + yhbh + "&page=" + page + "&rows=" + rows + "&dqyhbh=" + dqyhbh;
        createRequest(url, operate, t);
    }

    public <T> void queryCareStart(String yhbh, String dqyhbh, int page, int rows, OnRequestResult<T> operate, Class<?> t) {
        String url = BASE_URL + "yh/queryGzmxList?yhbh=" + yhbh + "&page=" + page + "&rows=" + rows + "&dqyhbh=" + dqyhbh;
        createRequest(url, operate, t);
    }

    public <T> void attentionStart(String yhbh, String mxbh, OnRequestResult<T> operate, Class<?> t) {
        String url = BASE_URL + "yh/gzmx?yhbh=" + yhbh + "&mxbh=" + mxbh;
        createRequest(url, operate, t);
    }

    public <T> void cancelAttentionStart(String yhbh, String mxbh, OnRequestResult<T> operate, Class<?> t) {
        String url = BASE_URL + "yh/qxgzmx?yhbh=" + yhbh + "&mxbh=" + mxbh;
        createRequest(url, operate, t);
    }

    public <T> void queryFans(String yhbh, String dqyhbh, int page, int rows, OnRequestResult<T> operate, Class<?> t) {
        String url = BASE_URL + "yh/queryYhfsList?yhbh=" + yhbh + "&page=" + page + "&rows=" + rows + "&dqyhbh=" + dqyhbh;
        createRequest(url, operate, t);
    }

    public <T> void bindMobile(String yhbh, String phoneNum, OnRequestResult<T> operate, Class<?> t) {
        // The phone number is appended unencoded, so a value such as "+86..." reaches the server
        // with '+', which servers commonly decode as a space.
        String url = BASE_URL + "yh/bdsjhm?yhbh=" + yhbh + "&sjhm=" + phoneNum;
        createRequest(url, operate, t);
    }

    public <T> void cancelAttentionUser(String yhbh, String targetYhbh, OnRequestResult<T> operate, Class<?> t) {
        String url = BASE_URL + "sj/sjqxgzyh?sjgzyh.yhbh=" + yhbh + "&sjgzyh.bgzyhbh=" + targetYhbh;
        createRequest(url, operate, t);
    }

    public <T> void querySceneProduct(String cjbh, String yhbh, OnRequestResult<T> operate, Class<?> t) {
        String url = BASE_URL + "gy/querySpList?cjbh=" + cjbh + "&yhbh=" + yhbh;
        createRequest(url, operate, t);
    }

    public <T> void modifyUserIcon(String yhbh, String picbh, OnRequestResult<T> operate, Class<?> t) {
        String url = BASE_URL + "yh/updateYhpicbh?yhbh=" + yhbh + "&picbh=" + picbh;
        createRequest(url, operate, t);
    }

    public <T> void queryStatusComments(String htuuid, String dqyhbh, int page, int rows, OnRequestResult<T> operate, Class<?> t) {
        String url = BASE_URL + "sj/queryHtplList?sjht.htuuid=" + htuuid + "&dqyhbh=" + dqyhbh + "&page=" + page + "&rows=" + rows;
        createRequest(url, operate, t);
    }

    public <T> void cancelStatusZan(String htuuid, String yhbh, OnRequestResult<T> operate, Class<?> t) {
        String url = BASE_URL + "sj/sjhtqxdz?sjhtdz.htuuid=" + htuuid + "&sjhtdz.yhbh=" + yhbh;
        createRequest(url, operate, t);
    }

    public <T> void productCollect(String yhbh, String spljbh, OnRequestResult<T> operate, Class<?> t) {
        String url = BASE_URL + "gy/addSc?yhbh=" + yhbh + "&spljbh=" + spljbh;
        createRequest(url, operate, t);
    }

    public <T> void cancelProductCollect(String yhbh, String spljbh, OnRequestResult<T> operate, Class<?> t) {
        String url = BASE_URL + "gy/deleteSc?yhbh=" + yhbh + "&spljbh=" + spljbh;
        createRequest(url, operate, t);
    }

    public <T> void queryTask(String yhbh, OnRequestResult<T> operate, Class<?> t) {
        String url = BASE_URL + "cbl/queryYhrw?yhbh=" + yhbh;
        createRequest(url, operate, t);
    }

    public <T> void gifDetail(String yhbh, int lpbh, int page, int rows, OnRequestResult<T> operate, Class<?> t) {
        String url = BASE_URL + "cbl/lpxq?yhbh=" + yhbh + "&lpbh=" + lpbh + "&page=" + page + "&rows=" + rows;
        createRequest(url, operate, t);
    }

    public <T> void gifZan(String yhbh, String lpbh, OnRequestResult<T> operate, Class<?> t) {
        String url = BASE_URL + "cbl/lpdz?yhbh=" + yhbh + "&lpbh=" + lpbh;
        createRequest(url, operate, t);
    }

    public <T> void gifCancelZan(String yhbh, String lpbh, OnRequestResult<T> operate, Class<?> t) {
        String url = BASE_URL + "cbl/lpqxdz?yhbh=" + yhbh + "&lpbh=" + lpbh;
        createRequest(url, operate, t);
    }

    public <T> void gifCommentsZan(String yhbh, String bdzyhbh, String lppluuid, OnRequestResult<T> operate, Class<?> t) {
        // Three identifiers are appended raw: the acting user, the user being liked, and the
        // comment's uuid.
        String url = BASE_URL + "cbl/lppldz?yhbh=" + yhbh + "&bdzyhbh=" + bdzyhbh + "&lppluuid=" + lppluuid;
        createRequest(url, operate, t);
    }

    public <T> void gifCommentsCancelZan(String yhbh, String lppluuid, OnRequestResult<T> operate, Class<?> t) {
        String url = BASE_URL + "cbl/lpplqxdz?yhbh=" + yhbh + "&lppluuid=" + lppluuid;
        createRequest(url, operate, t);
    }

    public <T> void gifComment(String yhbh, String lpbh, String bhfyhbh, String fpluuid, String plnr, OnRequestResult<T> operate, Class<?> t) {
        // Only plnr is encoded; the reply target fields are sent raw, and nulls become the text
        // "null".
        String url = BASE_URL + "cbl/lppl?yhbh=" + yhbh + "&lpbh=" + lpbh + "&bhfyhbh=" + bhfyhbh + "&fpluuid=" + fpluuid + "&plnr=" + encode(plnr);
        createRequest(url, operate, t);
    }

    public <T> void gifExchange(String yhbh, String lpbh, String sxjf, String type, OnRequestResult<T> operate, Class<?> t) {
        // The parameter named type is sent under the key dhlx.
        String url = BASE_URL + "cbl/lpdh?yhbh=" + yhbh + "&lpbh=" + lpbh + "&sxjf=" + sxjf + "&dhlx=" + type;
        createRequest(url, operate, t);
    }

    public <T> void gifSaveAddress(String yhbh, String name, String phoneNum, String sf, String address, String postmast, OnRequestResult<T> operate, Class<?> t) {
        // The name, the sf field and the detailed address are encoded; the phone number and the
        // postmast value are appended unencoded.
        String url = BASE_URL + "cbl/addShdz?shdz.yhbh=" + yhbh + "&shdz.shrxm=" + encode(name) + "&shdz.sjhm=" + phoneNum + "&shdz.sf=" + encode(sf) + "&shdz.xxdz=" + encode(address)
                + "&shdz.yzbm=" + postmast;
        createRequest(url, operate, t);
    }

    public <T> void gifExchangeHistory(String yhbh, OnRequestResult<T> operate, Class<?> t) {
        String url = BASE_URL + "cbl/queryLpdhList?yhbh=" + yhbh;
        createRequest(url, operate, t);
    }

    public <T> void queryDailyTask(String yhbh, OnRequestResult<T> operate, Class<?> t) {
        String url = BASE_URL + "cbl/queryYhmrrw?yhbh=" + yhbh;
        createRequest(url, operate, t);
    }

    public <T> void queryCheck(String yhbh, OnRequestResult<T> operate, Class<?> t) {
        String url = BASE_URL + "cbl/queryDyqdList?yhbh=" + yhbh;
        createRequest(url, operate, t);
    }

    public <T> void check(String yhbh, OnRequestResult<T> operate, Class<?> t) {
        String url = BASE_URL + "cbl/qd?yhbh=" + yhbh;
        createRequest(url, operate, t);
    }

    public <T> void queryGiftList(int page, int rows, OnRequestResult<T> operate, Class<?> t) {
        String url = BASE_URL + "cbl/queryLpList?page=" + page + "&rows=" + rows;
        createRequest(url, operate, t);
    }

    public <T> void receiveYH(String yhbh, String yhm, OnRequestResult<T> operate, Class<?> t) {
        String url = BASE_URL + "cbl/lqyh?yhbh=" + yhbh + "&yhm=" + yhm;
        createRequest(url, operate, t);
    }

    public <T> void queryNewZan(String yhbh, int page, int rows, OnRequestResult<T> operate, Class<?> t) {
        String url = BASE_URL + "cbl/queryXdzList?yhbh=" + yhbh + "&page=" + page + "&rows=" + rows;
        createRequest(url, operate, t);
    }

    public <T> void queryGiftComments(String lpbh, String yhbh, int page, int rows, OnRequestResult<T> operate, Class<?> t) {
        String url = BASE_URL + "cbl/queryLpplList?lpbh=" + lpbh + "&yhbh=" + yhbh + "&page=" + page + "&rows=" + rows;
        createRequest(url, operate, t);
    }

    public <T> void queryZhuantiList(int page, int rows, OnRequestResult<T> operate, Class<?> t) {
        String url = BASE_URL + "cbl/queryZtList?page=" + page + "&rows=" + rows;
        createRequest(url, operate, t);
    }

    public <T> void queryGuaGuaLe(String yhbh, OnRequestResult<T> operate, Class<?> t) {
        String url = BASE_URL + "cbl/gglCj?yhbh=" + yhbh;
        createRequest(url, operate, t);
    }

    public <T> void delUserStatus(String htuuid, OnRequestResult<T> operate, Class<?> t) {
        String url = BASE_URL + "yh/deleteHt?htuuid=" + htuuid;
        createRequest(url, operate, t);
    }

    public <T> void querySceneByCJID(String cjbh, String dqyhbh, int page, int rows, OnRequestResult<T> operate, Class<?> t) {
        String url = BASE_URL + "gy/queryCjFormListByCjbh?cjbh=" + cjbh + "&dqyhbh=" + dqyhbh + "&page=" + page + "&rows=" + rows;
        createRequest(url, operate, t);
    }

    public <T> void queryStatusByID(String htbh, String dqyhbh, int page, int rows, OnRequestResult<T> operate, Class<?> t) {
        String url = BASE_URL + "sj/querySjhtxqByHtbh?sjht.htbh=" + htbh + "&dqyhbh=" + dqyhbh + "&page=" + page + "&rows=" + rows;
        createRequest(url, operate, t);
    }

    public <T> void modifyUserPassword(String sjhm, String newPwd, OnRequestResult<T> operate, Class<?> t) {
        // The new password is encoded, so characters such as '&' or '=' in it do not break the
        // query.
        String url = BASE_URL + "yh/xgmm?sjhm=" + sjhm + "&mm=" + encode(newPwd);
        createRequest(url, operate, t);
    }

    public <T> void cancelCJ(String yhbh, int jf, String gglbh, OnRequestResult<T> operate, Class<?> t) {
        // jf is an int and is written in decimal; yhbh and gglbh are Strings appended as given.
        String url = BASE_URL + "cbl/gglQxcj?yhbh=" + yhbh + "&jf=" + jf + "&gglbh=" + gglbh;
        createRequest(url, operate, t);
    }

    public <T> void receiveTD(String dqyhbh, int jf, OnRequestResult<T> operate, Class<?> t) {
        String url = BASE_URL + "cbl/lqjf?dqyhbh=" + dqyhbh + "&jf=" + jf;
        createRequest(url, operate, t);
    }

    public <T> void queryWinningUser(OnRequestResult<T> operate, Class<?> t) {
        String url = BASE_URL + "cbl/queryGglZjyhList";
        createRequest(url, operate, t);
    }

    public <T> void delSelfLpComments(String lppluuid, OnRequestResult<T> operate, Class<?> t) {
        String url = BASE_URL + "cbl/deleteLppl?lppluuid=" + lppluuid;
        createRequest(url, operate, t);
    }

    public <T> void delStatusComments(String htpluuid, OnRequestResult<T> operate, Class<?> t) {
        String url = BASE_URL + "sj/deleteSjhtpl?sjhtpl.htpluuid=" + htpluuid;
        createRequest(url, operate, t);
    }

    public <T> void delSceneComments(String cjbh, OnRequestResult<T> operate, Class<?> t) {
        // The cjbh argument is sent under the key cjpl.cjplbh.
        String url = BASE_URL + "gy/deleteCjpl?cjpl.cjplbh=" + cjbh;
        createRequest(url, operate, t);
    }

    public <T> void reportStatus(String yhbh, String bjbyhbh, String htuuid, OnRequestResult<T> operate, Class<?> t) {
        String url = BASE_URL + "sj/addJb?yhbh=" + yhbh + "&bjbyhbh=" + bjbyhbh + "&htuuid=" + htuuid;
        createRequest(url, operate, t);
    }

    public <T> void queryDzUserList(String yhbh, String dqyhbh, int page, int rows, OnRequestResult<T> operate, Class<?> t) {
        String url = BASE_URL + "yh/queryDzyhList?yhbh=" + yhbh + "&dqyhbh=" + dqyhbh + "&page=" + page + "&rows=" + rows;
        createRequest(url, operate, t);
    }

    public <T> void cancelScenePraise(String cjbh, String yhbh, OnRequestResult<T> operate, Class<?> t) {
        String url = BASE_URL + "gy/qxcjdz?yhbh=" + yhbh + "&cjbh=" + cjbh;
        createRequest(url, operate, t);
    }

    public <T> void cancelSceneCommentsPraise(String yhbh, String cjplbh, OnRequestResult<T> operate, Class<?> t) {
        String url = BASE_URL + "gy/qxcjpldz?cjpldz.yhbh=" + yhbh + "&cjpldz.cjplbh=" + cjplbh;
        createRequest(url, operate, t);
    }

    public <T> void queryUserAddress(String yhbh, OnRequestResult<T> operate, Class<?> t) {
        String url = BASE_URL + "cbl/queryShdz?shdz.yhbh=" + yhbh;
        createRequest(url, operate, t);
    }

    public <T> void queryUserJF(String yhbh, OnRequestResult<T> operate, Class<?> t) {
        String url = BASE_URL + "yh/queryJf?yhbh=" + yhbh;
        createRequest(url, operate, t);
    }

    /**
     * The callback parameters come before the varargs, because a varargs parameter must be the
     * last one.
     */
    public <T> void delInfoList(OnRequestResult<T> operate, Class<?> t, String... plbhs) {
        StringBuilder b = new StringBuilder();
        for (String bh : plbhs) {
            // Every id adds a leading '&' plus a repeated key. For the ids "a" and "b" the builder
            // holds "&pllbbhList=a&pllbbhList=b".
            b.append("&pllbbhList=" + bh);
        }
        // deleteCharAt(0) removes the leading '&', giving "pllbbhList=a&pllbbhList=b". At least
        // one id is required: with none, the builder is empty and deleteCharAt(0) throws
        // StringIndexOutOfBoundsException before any request is made.
        String url = BASE_URL + "cbl/deletePlxx?" + b.deleteCharAt(0).toString();
        createRequest(url, operate, t);
    }

    public <T> void delZanInfoList(OnRequestResult<T> operate, Class<?> t, String... dzlbbhs) {
        StringBuilder b = new StringBuilder();
        for (String bh : dzlbbhs) {
            // Works the same way as delInfoList: each id adds "&dzlbbhList=" plus the id,
            // unencoded.
            b.append("&dzlbbhList=" + bh);
        }
        // Removes the first '&'. An empty id list makes deleteCharAt throw here, so no request is
        // sent.
        String url = BASE_URL + "cbl/deleteDzxx?" + b.deleteCharAt(0).toString();
        createRequest(url, operate, t);
    }

    public <T> void shareTask(String yhbh, OnRequestResult<T> operate, Class<?> t) {
        String url = BASE_URL + "yh/fxrw?yhbh=" + yhbh;
        createRequest(url, operate, t);
    }

    public <T> void checkPhoneNum(String sjhm, OnRequestResult<T> operate, Class<?> t) {
        String url = BASE_URL + "yh/checkSjhm?sjhm=" + sjhm;
        createRequest(url, operate, t);
    }

    /**
     * Callers implement this to receive results. onFail carries no detail, so a network error, an
     * HTTP error and a reply that cannot be converted all look the same.
     */
    public interface OnRequestResult<T> {
        void onSuccess(T result);

        void onFail();
    }

    /**
     * Central send path for every public method. A null url sends nothing and triggers no
     * callback; among the shown callers, only sceneComment could produce one, and it never reaches
     * this point with null.
     */
    private <T> void createRequest(String url, final OnRequestResult<T> operate, final Class<?> t) {
        if (url != null) {
            // A GET with no body. JsonObjectRequest parses the reply as a JSONObject, and a body
            // that is not a JSON object is routed to the error listener as a parse error.
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // When operate is null the request still goes out, but the reply is thrown
                    // away.
                    if (operate != null) {
                        // The JSONObject is turned back into a string and converted into the class
                        // t; a null result is treated as a failure rather than passed to
                        // onSuccess.
                        T result = JsonHelper.StringToObject(response.toString(), t);
                        if (result != null) {
                            operate.onSuccess(result);
                        } else {
                            operate.onFail();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The error is only logged; the caller learns of it through onFail without the
                    // error object.
                    error.printStackTrace();
                    if (operate != null) {
                        operate.onFail();
                    }
                }
            });
            // The tag must be set before add so that cacelAllRquests can match this request while
            // it is still pending.
            jsonObjectRequest.setTag(requestTag);
            requestQueue.add(jsonObjectRequest);
        }
    }
}
