/*
 * Builds and sends every request to the tax-service portal through one shared client. Each public
 * method fills a RequestParams with its own fields, hashing passwords where needed, and hands it
 * to one of the two overridden post overloads. Those overloads run commonParams, which adds a
 * random nonce, the client id, the logged-in user's id and token, and a seven-character cert, then
 * delegate to BaseClient. Every endpoint is a query-string variant of PREFIX, and the host can be
 * swapped at runtime through the swj.host system property.
 */
package com.fenterel.shuiwuju.http;

import android.content.Context;
import android.support.annotation.Nullable;

import com.fenterel.shuiwuju.UserHelper;
import com.fenterel.shuiwuju.data.User;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import info.telnozo.android.http.BaseClient;
import info.telnozo.android.util.Misc;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Random;

import org.apache.http.Header;

public class SwjClient extends BaseClient {

    public static final String DOMAIN = "www.portal.example";

    /**
     * Fallback base address on port 8070, built from DOMAIN; getHost returns it only when the
     * swj.host system property is absent.
     */
    public static final String HOST = "https://" + DOMAIN + ":8070/";

    /**
     * Every API_ constant below appends a method= query to this one path, so endpoints differ only
     * in their query string and share the same server handler path.
     */
    public static final String PREFIX = "/platform/tax/service.htm";

    /**
     * Mixed into the cert hash in commonParams and never added as a parameter itself, so only the
     * derived cert leaves the client.
     */
    public static final String CERT_KEY = "CERT_KEY_PLACEHOLDER";

    /**
     * Sent as the "client" parameter on every request by commonParams.
     */
    public static final String CLIENT = "1";

    /**
     * Shared by signUp and modifyUser; the two are told apart only by the "type" parameter they
     * send ("0" and "1").
     */
    protected static final String API_SAVE_USER = PREFIX + "?method=saveUser";

    protected static final String API_LOGIN = PREFIX + "?method=login";

    protected static final String API_LOGOUT = PREFIX + "?method=logout";

    protected static final String API_EDIT_PASSWORD = PREFIX + "?method=editPassword";

    protected static final String API_FIND_CORP = PREFIX + "?method=findCorp";

    protected static final String API_FIND_NOTICE_LIST = PREFIX + "?method=findNoticeList";

    protected static final String API_FIND_NOTICE_DETAIL = PREFIX + "?method=findNoticeDetail";

    protected static final String API_FIND_SERVICE_TYPE = PREFIX + "?method=findServiceType";

    protected static final String API_FIND_SERVICE_LIST = PREFIX + "?method=findServiceList";

    protected static final String API_FIND_SERVICE_DETAIL = PREFIX + "?method=findServiceDetail";

    protected static final String API_FIND_GUIDE_TYPE = PREFIX + "?method=findGuideType";

    protected static final String API_FIND_GUIDE_LIST = PREFIX + "?method=findGuideList";

    protected static final String API_FIND_GUIDE_DETAIL = PREFIX + "?method=findGuideDetail";

    protected static final String API_FIND_HOTLINE = PREFIX + "?method=findHotline";

    protected static final String API_FIND_QUESTION = PREFIX + "?method=findQuestion";

    protected static final String API_FIND_TAXDATE = PREFIX + "?method=findTaxdate";

    protected static final String API_DECLARATION = PREFIX + "?method=declaration";

    protected static final String API_FIND_DECLARATION = PREFIX + "?method=findDeclaration";

    protected static final String API_FIND_SCHOOL = PREFIX + "?method=findSchool";

    protected static final String API_FIND_COURSE_NOTICE = PREFIX + "?method=findCourse_notice";

    protected static final String API_FIND_COURSE_VIDEO = PREFIX + "?method=findCourse_video";

    protected static final String API_FIND_COURSE_FILE = PREFIX + "?method=findCourse_file";

    protected static final String API_SAVE_SUBSCRIBE = PREFIX + "?method=saveSubscribe";

    protected static final String API_FIND_SUBSCRIBE = PREFIX + "?method=findSubscribe";

    protected static final String API_SAVE_FEEDBACK = PREFIX + "?method=savefeedback";

    protected static final String API_FIND_CLAUSE = PREFIX + "?method=findClause";

    protected static final String API_FIND_HELP = PREFIX + "?method=findHelp";

    protected static final String API_FIND_PASSWORD = PREFIX + "?method=findPassword";

    protected static final String API_FIND_USER = PREFIX + "?method=findUser";

    protected static final String API_MY_BUSINESS = PREFIX + "?method=myBusiness";

    protected static final String API_FILE_TYPE = PREFIX + "?method=fileType";

    protected static final String API_UPLOAD = PREFIX + "?method=upload";

    protected static final String API_ADD_FILE = PREFIX + "?method=addFile";

    protected static final String API_DELETE_FILE = PREFIX + "?method=deleteFile";

    protected static final String API_SUBMIT_BUSINESS = PREFIX + "?method=submitBusiness";

    protected static final String API_BUSINESS_DETAIL = PREFIX + "?method=businessDetailed";

    protected static final String API_DELETE_BUSINESS = PREFIX + "?method=deleteBusiness";

    protected static final String API_DELETE_FILE_TYPE = PREFIX + "?method=deleteFileType";

    protected static final String API_VALUATION = PREFIX + "?method=valuation";

    protected static final String API_FIND_COURSE_FILE_2 = PREFIX + "?method=findCourse_file2";


    /**
     * Created lazily by getInstance and reused for the life of the process, so every caller shares
     * one client and one Random.
     */
    private static SwjClient singleton;

    /**
     * Source of the per-request nonce in commonParams; one instance per singleton keeps nonces
     * from a single seeded sequence.
     */
    private final Random random = new Random();

    /**
     * Private so getInstance is the only way to obtain a client.
     */
    private SwjClient() {
    }

    /**
     * Returns the one shared client, creating it on the first call.
     */
    public static SwjClient getInstance() {
        if (singleton == null) {
            singleton = new SwjClient();
        }
        return singleton;
    }

    /**
     * Reads the system property on every call, so setting swj.host later redirects later callers
     * of getHost without rebuilding the singleton.
     */
    @Override
    public String getHost() {
        return System.getProperty("swj.host", HOST);
    }

    /**
     * Adds the fields every request carries and returns the same object it was given, or a new one
     * when given null, so callers can pass null for endpoints without their own parameters.
     */
    private RequestParams commonParams(RequestParams params) {
        // The user is looked up per request, so a login or logout takes effect on the very next
        // call without touching the client.
        User u = UserHelper.getUser();
        if (params == null)
            params = new RequestParams();
        // The nonce is the random long in hex; toHexString treats it as unsigned, so 255 becomes
        // "ff" and any negative value becomes sixteen hex digits.
        String rnd = Long.toHexString(random.nextLong());
        // Stays empty when no user is logged in; then no uid or token is sent and the token adds
        // nothing to the cert hash.
        String token = "";
        params.add("rnd", rnd);
        params.add("client", CLIENT);
        if (u != null) {
            token = u.token;
            params.add("uid", u.id);
            params.add("token", token);
        }
        // The hash input is nonce, token and key joined in that order; reordering them or changing
        // any one yields a different cert.
        String cert = Misc.md5(rnd + token + CERT_KEY);
        d(cert);
        // Keeps the seven characters at indices 2 through 8; a result beginning "0123456789" gives
        // "2345678". If Misc.md5 returns null, the cert parameter is added as null.
        if (cert != null)
            cert = cert.substring(2, 9);
        params.add("cert", cert);
        return params;
    }

    /**
     * Overload that takes headers and a content type; modifyUser and saveFeedback use it, and it
     * still routes through commonParams before reaching BaseClient.
     */
    @Override
    public RequestHandle post(Context context, String uri, Header[] headers, RequestParams params, String contentType, AsyncHttpResponseHandler responseHandler) {
        return super.post(context, uri, headers, commonParams(params), contentType, responseHandler);
    }

    /**
     * Overload used by most endpoint methods; it wraps their parameters, or null, with
     * commonParams before delegating.
     */
    @Override
    public RequestHandle post(Context context, String uri, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        return super.post(context, uri, commonParams(params), responseHandler);
    }

    /**
     * Registers a new account; the plain password is never sent, only the value from
     * generatePassword salted with usercode.
     */
    public RequestHandle signUp(Context context, String usercode, String userpassword, String username, @Nullable String phone, @Nullable String taxcode, @Nullable String unitname, @Nullable String address, @Nullable String umengtoken, AsyncHttpResponseHandler responseHandler) {
        String uri = API_SAVE_USER;
        RequestParams params = new RequestParams();
        params.add("usercode", usercode);
        params.add("userpassword", generatePassword(usercode, userpassword));
        params.add("username", username);
        params.add("phone", phone);
        params.add("taxcode", taxcode);
        params.add("unitname", unitname);
        params.add("address", address);
        params.add("umengtoken", umengtoken);
        // "0" marks creation on the shared saveUser endpoint; modifyUser sends "1" instead.
        params.add("type", "0");
        return post(context, uri, params, responseHandler);
    }

    /**
     * Updates the profile on the same endpoint as signUp; it may attach an avatar file, which is
     * why it declares FileNotFoundException.
     */
    public RequestHandle modifyUser(Context context, String usercode, String userpassword, String username, @Nullable String phone, @Nullable String taxcode, @Nullable String unitname, @Nullable String address, @Nullable File avatar, AsyncHttpResponseHandler responseHandler) throws FileNotFoundException {
        String uri = API_SAVE_USER;
        RequestParams params = new RequestParams();
        params.add("usercode", usercode);
        // A null password leaves the field out, so a profile edit can keep the current password;
        // when present it is hashed exactly as in signUp and login.
        if (userpassword != null)
            params.add("userpassword", generatePassword(usercode, userpassword));
        params.add("username", username);
        params.add("phone", phone);
        params.add("taxcode", taxcode);
        params.add("unitname", unitname);
        params.add("address", address);
        // The content type stays null when an avatar part is attached and is forced to UTF-8 form
        // encoding only when there is no file to upload.
        String ct = null;
        // A missing file on disk is treated like no avatar at all rather than failing.
        if (avatar != null && avatar.exists()) {
            params.put("avatar", avatar);
        } else {
            ct = "application/x-www-form-urlencoded; charset=UTF-8";
        }
        params.add("type", "1");
        // Uses the six-argument post so the chosen content type reaches BaseClient; headers are
        // null.
        return post(context, uri, null, params, ct, responseHandler);
    }

    /**
     * Sends the same derived password as signUp, so the login value matches what registration
     * stored for the same usercode and password.
     */
    public RequestHandle login(Context context, String usercode, String userpassword, String umengtoken, AsyncHttpResponseHandler responseHandler) {
        String uri = API_LOGIN;
        RequestParams params = new RequestParams();
        params.add("usercode", usercode);
        params.add("userpassword", generatePassword(usercode, userpassword));
        params.add("umengtoken", umengtoken);
        return post(context, uri, params, responseHandler);
    }

    /**
     * Takes the uid explicitly rather than reading it from the current user.
     */
    public RequestHandle logout(Context context, String uid, String umengtoken, AsyncHttpResponseHandler responseHandler) {
        String uri = API_LOGOUT;
        RequestParams params = new RequestParams();
        params.add("uid", uid);
        params.add("umengtoken", umengtoken);
        return post(context, uri, params, responseHandler);
    }

    /**
     * Both new and old passwords go through generatePassword with the same usercode, so the old
     * one compares against the stored derived value.
     */
    public RequestHandle editPassword(Context context, String usercode, String userpassword, String oldpassword, AsyncHttpResponseHandler responseHandler) {
        String uri = API_EDIT_PASSWORD;
        RequestParams params = new RequestParams();
        params.add("usercode", usercode);
        params.add("userpassword", generatePassword(usercode, userpassword));
        params.add("oldpassword", generatePassword(usercode, oldpassword));
        return post(context, uri, params, responseHandler);
    }

    /**
     * 根据纳税人识别号查询公司信息
     *
     * @param context
     * @param usercode
     * @param responseHandler
     * @return
     */
    public RequestHandle findCorp(Context context, String usercode, AsyncHttpResponseHandler responseHandler) {
        String uri = API_FIND_CORP;
        RequestParams params = new RequestParams();
        params.add("usercode", usercode);
        return post(context, uri, params, responseHandler);
    }

    /**
     * Hashes username followed by password and keeps the seven characters at indices 1 through 7;
     * for a result beginning "0123456789" that is "1234567". signUp, modifyUser, login and
     * editPassword all use it, so changing it breaks matching against existing accounts.
     */
    private String generatePassword(String username, String password) {
        return Misc.md5(username + password).substring(1, 8);
    }

    /**
     * 新闻通知列表
     *
     * @param context
     * @param responseHandler
     * @return
     */
    public RequestHandle noticeList(Context context, AsyncHttpResponseHandler responseHandler) {
        // Passes null params; commonParams supplies a fresh set, so the request still carries rnd,
        // client and cert.
        String uri = API_FIND_NOTICE_LIST;
        return post(context, uri, null, responseHandler);
    }

    /**
     * 新闻通知详细信息（附件和内容）
     */
    public RequestHandle noticeDetail(Context context, String id, AsyncHttpResponseHandler responseHandler) {
        // The id selects which notice to fetch.
        String uri = API_FIND_NOTICE_DETAIL;
        RequestParams params = new RequestParams();
        params.add("id", id);
        return post(context, uri, params, responseHandler);
    }

    /**
     * 服务指南和热点问题的分类列表
     *
     * @param context
     * @param responseHandler
     * @return
     */
    public RequestHandle serviceType(Context context, AsyncHttpResponseHandler responseHandler) {
        String uri = API_FIND_SERVICE_TYPE;
        return post(context, uri, null, responseHandler);
    }

    /**
     * 常见问题列表
     *
     * @param context
     * @param responseHandler
     * @return
     */
    public RequestHandle serviceList(Context context, String id, AsyncHttpResponseHandler responseHandler) {
        // The id is a category, presumably one returned by serviceType; it is sent unchanged.
        String uri = API_FIND_SERVICE_LIST;
        RequestParams params = new RequestParams();
        params.add("id", id);
        return post(context, uri, params, responseHandler);
    }

    /**
     * 常见问题列表具体内容
     *
     * @param context
     * @param responseHandler
     * @return
     */
    public RequestHandle serviceDetail(Context context, String id, AsyncHttpResponseHandler responseHandler) {
        String uri = API_FIND_SERVICE_DETAIL;
        RequestParams params = new RequestParams();
        params.add("id", id);
        return post(context, uri, params, responseHandler);
    }

    /**
     * 服务指南的分类列表
     *
     * @param context
     * @param responseHandler
     * @return
     */
    public RequestHandle guideType(Context context, AsyncHttpResponseHandler responseHandler) {
        String uri = API_FIND_GUIDE_TYPE;
        return post(context, uri, null, responseHandler);
    }

    /**
     * 服务指南列表
     *
     * @param context
     * @param responseHandler
     * @return
     */
    public RequestHandle guideList(Context context, String id, AsyncHttpResponseHandler responseHandler) {
        // The id is sent unchanged as the category to list.
        String uri = API_FIND_GUIDE_LIST;
        RequestParams params = new RequestParams();
        params.add("id", id);
        return post(context, uri, params, responseHandler);
    }

    /**
     * 服务指南列表具体信息
     *
     * @param context
     * @param responseHandler
     * @return
     */
    public RequestHandle guideDetail(Context context, String id, AsyncHttpResponseHandler responseHandler) {
        String uri = API_FIND_GUIDE_DETAIL;
        RequestParams params = new RequestParams();
        params.add("id", id);
        return post(context, uri, params, responseHandler);
    }

    /**
     * 查看热线
     *
     * @param context
     * @param responseHandler
     * @return
     */
    public RequestHandle hotline(Context context, AsyncHttpResponseHandler responseHandler) {
        String uri = API_FIND_HOTLINE;
        return post(context, uri, null, responseHandler);
    }

    /**
     * 热点问题
     *
     * @param context
     * @param responseHandler
     * @return
     */
    public RequestHandle question(Context context, AsyncHttpResponseHandler responseHandler) {
        String uri = API_FIND_QUESTION;
        return post(context, uri, null, responseHandler);
    }

    /**
     * 税务日历的申报权限
     *
     * @param context
     * @param responseHandler
     * @return
     */
    public RequestHandle calendar(Context context, AsyncHttpResponseHandler responseHandler) {
        String uri = API_FIND_QUESTION;
        return post(context, uri, null, responseHandler);
    }

    /**
     * 查询税务日历
     *
     * @param context
     * @param year
     * @param responseHandler
     * @return
     */
    public RequestHandle taxdate(Context context, String year, String month, AsyncHttpResponseHandler responseHandler) {
        // Year and month are sent as given strings with no formatting or range check.
        String uri = API_FIND_TAXDATE;
        RequestParams params = new RequestParams();
        params.add("year", year);
        params.add("month", month);
        return post(context, uri, params, responseHandler);
    }

    /**
     * 申请发票
     *
     * @param context
     * @param responseHandler
     * @return
     */
    public RequestHandle declaration(Context context, String filename, long releasedate, File image, AsyncHttpResponseHandler responseHandler) throws FileNotFoundException {
        // Sends the release date as a decimal string of the long, e.g. 1500 becomes "1500".
        String uri = API_DECLARATION;
        RequestParams params = new RequestParams();
        params.add("filename", filename);
        params.add("releasedate", Long.toString(releasedate));
        // Adding a File part is what can raise FileNotFoundException, hence the declared throw.
        params.put("fileurl", image);
        return post(context, uri, params, responseHandler);
    }

    /**
     * 查询申请发票
     *
     * @param context
     * @param responseHandler
     * @return
     */
    public RequestHandle findDeclaration(Context context, AsyncHttpResponseHandler responseHandler) {
        String uri = API_FIND_DECLARATION;
        return post(context, uri, null, responseHandler);
    }

    public RequestHandle findSchool(Context context, AsyncHttpResponseHandler responseHandler) {
        String uri = API_FIND_SCHOOL;
        return post(context, uri, null, responseHandler);
    }

    /**
     * 查询课程通知
     *
     * @param context
     * @param responseHandler
     * @return
     */
    public RequestHandle findCourseNotice(Context context, AsyncHttpResponseHandler responseHandler) {
        String uri = API_FIND_COURSE_NOTICE;
        return post(context, uri, null, responseHandler);
    }

    public RequestHandle findCourseVideo(Context context, AsyncHttpResponseHandler responseHandler) {
        String uri = API_FIND_COURSE_VIDEO;
        return post(context, uri, null, responseHandler);
    }

    /**
     * 查询课程文件
     *
     * @param context
     * @param responseHandler
     * @return
     */
    public RequestHandle findCourseFile(Context context, AsyncHttpResponseHandler responseHandler) {
        String uri = API_FIND_COURSE_FILE;
        return post(context, uri, null, responseHandler);
    }

    /**
     * 填入 订阅消息
     *
     * @param context
     * @param responseHandler
     * @return
     */
    public RequestHandle saveSubscribe(Context context, String id, long date, AsyncHttpResponseHandler responseHandler) {
        // The id is sent under "courseid", and the date as the decimal string of the long under
        // "releaseDate".
        String uri = API_SAVE_SUBSCRIBE;
        RequestParams params = new RequestParams();
        params.add("courseid", id);
        params.add("releaseDate", Long.toString(date));
        return post(context, uri, params, responseHandler);
    }

    /**
     * 查询订阅消息
     *
     * @param context
     * @param responseHandler
     * @return
     */
    public RequestHandle findSubscribe(Context context, AsyncHttpResponseHandler responseHandler) {
        String uri = API_FIND_SUBSCRIBE;
        return post(context, uri, null, responseHandler);
    }

    /**
     * 问题反馈
     *
     * @param context
     * @param responseHandler
     * @return
     */
    public RequestHandle saveFeedback(Context context, String feedback, long date, AsyncHttpResponseHandler responseHandler) {
        String uri = API_SAVE_FEEDBACK;
        RequestParams params = new RequestParams();
        params.add("feedback", feedback);
        params.add("releaseDate", Long.toString(date));
        // Forces UTF-8 form encoding so the feedback text is sent with that charset; the
        // six-argument overload still adds the common fields.
        return post(context, uri, null, params, "application/x-www-form-urlencoded; charset=UTF-8", responseHandler);
    }

    /**
     * 隐私与条款
     *
     * @param context
     * @param responseHandler
     * @return
     */
    public RequestHandle findClause(Context context, AsyncHttpResponseHandler responseHandler) {
        String uri = API_FIND_CLAUSE;
        return post(context, uri, null, responseHandler);
    }

    /**
     * 帮助中心
     *
     * @param context
     * @param responseHandler
     * @return
     */
    public RequestHandle findHelp(Context context, AsyncHttpResponseHandler responseHandler) {
        String uri = API_FIND_HELP;
        return post(context, uri, null, responseHandler);
    }

    /**
     * 找密码流程指引
     *
     * @param context
     * @param responseHandler
     * @return
     */
    public RequestHandle findPassword(Context context, AsyncHttpResponseHandler responseHandler) {
        String uri = API_FIND_PASSWORD;
        return post(context, uri, null, responseHandler);
    }

    /**
     * 查询我的业务
     *
     * @param btype
     * @param status 大于 0 时以 status - 1 提交，否则不提交
     */
    public RequestHandle myBusiness(Context context, String id, int btype, int status, String begindate, String enddate, int page, AsyncHttpResponseHandler responseHandler) {
        // Every field except status is always sent; begindate and enddate pass through unchanged.
        String uri = API_MY_BUSINESS;
        RequestParams params = new RequestParams();
        params.add("id", id);
        params.add("btype", Integer.toString(btype));
        // Shifts the caller's status down by one: status 1 sends "0", status 3 sends "2", and 0 or
        // any negative value sends nothing.
        if (status > 0)
            params.add("status", Integer.toString(status - 1));
        params.add("begindate", begindate);
        params.add("enddate", enddate);
        // The page number is sent as the decimal string of the int.
        params.add("page", Integer.toString(page));
        return post(context, uri, params, responseHandler);
    }

    /**
     * 业务分类
     */
    public RequestHandle fileType(Context context, int btype, AsyncHttpResponseHandler responseHandler) {
        // The business type is sent as the decimal string of the int.
        String uri = API_FILE_TYPE;
        RequestParams params = new RequestParams();
        params.add("btype", Integer.toString(btype));
        return post(context, uri, params, responseHandler);
    }

    /**
     * 上传文件
     *
     * @param context
     * @param uid
     * @param file
     * @param filename
     * @param filetype
     * @param responseHandler
     * @return
     * @throws FileNotFoundException
     */
    public RequestHandle upload(Context context, String uid, File file, String filename, String filetype, AsyncHttpResponseHandler responseHandler) throws FileNotFoundException {
        // Uploads a file with its display name and file type under the given user; the File part
        // is what can throw FileNotFoundException.
        String uri = API_UPLOAD;
        RequestParams params = new RequestParams();
        params.add("uid", uid);
        params.add("filename", filename);
        params.add("pk_filetype", filetype);
        params.put("fileurl", file);
        return post(context, uri, params, responseHandler);
    }

    /**
     * 文件跟业务关联
     *
     * @param context
     * @param uid
     * @param file
     * @param filename
     * @param filetype
     * @param business
     * @param responseHandler
     * @return
     * @throws FileNotFoundException
     */
    public RequestHandle addFile(Context context, String uid, File file, String filename, String filetype, String business, AsyncHttpResponseHandler responseHandler) throws FileNotFoundException {
        // Same fields as upload plus pk_business, which ties the uploaded file to an existing
        // business record.
        String uri = API_ADD_FILE;
        RequestParams params = new RequestParams();
        params.add("uid", uid);
        params.add("filename", filename);
        params.add("pk_filetype", filetype);
        params.add("pk_business", business);
        params.put("fileurl", file);
        return post(context, uri, params, responseHandler);
    }

    /**
     * 删除文件业务关联
     *
     * @param context
     * @param businessFile
     * @param responseHandler
     * @return
     */
    public RequestHandle deleteFile(Context context, String businessFile, AsyncHttpResponseHandler responseHandler) {
        // Removes a file link by its pk_businessfile key only.
        String uri = API_DELETE_FILE;
        RequestParams params = new RequestParams();
        params.add("pk_businessfile", businessFile);
        return post(context, uri, params, responseHandler);
    }


    /**
     * 提交业务
     *
     * @param context
     * @param uid
     * @param btype
     */
    public RequestHandle submitBusiness(Context context, String uid, int btype, String businesstitle, String files, AsyncHttpResponseHandler responseHandler) {
        // The files argument is a single string sent as one field; any list format it holds is set
        // by the caller.
        String uri = API_SUBMIT_BUSINESS;
        RequestParams params = new RequestParams();
        params.add("uid", uid);
        params.add("btype", Integer.toString(btype));
        params.add("businesstitle", businesstitle);
        params.put("files", files);
        return post(context, uri, params, responseHandler);
    }

    /**
     * 详情
     *
     * @param context
     * @param pk_business
     * @param btype
     * @param responseHandler
     * @return
     */
    public RequestHandle businessDetail(Context context, String pk_business, int btype, AsyncHttpResponseHandler responseHandler) {
        // Both pk_business and btype are sent, so the same key may resolve differently per
        // business type.
        String uri = API_BUSINESS_DETAIL;
        RequestParams params = new RequestParams();
        params.add("pk_business", pk_business);
        params.add("btype", Integer.toString(btype));
        return post(context, uri, params, responseHandler);
    }

    /**
     * 删除业务
     *
     * @param context
     * @param business
     * @param btype
     * @param responseHandler
     * @return
     */
    public RequestHandle deleteBusiness(Context context, String business, int btype, AsyncHttpResponseHandler responseHandler) {
        // Sends both the business key and its type, as businessDetail does.
        String uri = API_DELETE_BUSINESS;
        RequestParams params = new RequestParams();
        params.add("pk_business", business);
        params.add("btype", Integer.toString(btype));
        return post(context, uri, params, responseHandler);
    }

    /**
     * 删除文件类型
     *
     * @param context
     * @param business
     * @param fileType
     * @param responseHandler
     * @return
     */
    public RequestHandle deleteFileType(Context context, String business, String fileType, AsyncHttpResponseHandler responseHandler) {
        // Identifies what to remove by business key and file type key together.
        String uri = API_DELETE_FILE_TYPE;
        RequestParams params = new RequestParams();
        params.add("pk_business", business);
        params.add("pk_filetype", fileType);
        return post(context, uri, params, responseHandler);
    }

    /**
     * 业务评价
     *
     * @param context
     * @param business
     * @param grade
     * @param valuationText
     * @param responseHandler
     * @return
     */
    public RequestHandle valuation(Context context, String business, int grade, String valuationText, AsyncHttpResponseHandler responseHandler) {
        // The grade is sent as the decimal string of the int along with the free text and business
        // key.
        String uri = API_VALUATION;
        RequestParams params = new RequestParams();
        params.add("grade", Integer.toString(grade));
        params.add("valuation", valuationText);
        params.add("pk_business", business);
        return post(context, uri, params, responseHandler);
    }

    /**
     * Sends no parameters of its own; only the common ones from commonParams.
     */
    public RequestHandle findCourseFile2(Context context, AsyncHttpResponseHandler responseHandler) {
        String uri = API_FIND_COURSE_FILE_2;
        return post(context, uri, null, responseHandler);
    }
}
