/*
 * Declares the Retrofit service for the invoice backend: a set of base-URL constants and one POST
 * method per server endpoint, each with a relative path resolved against whatever base URL the
 * Retrofit instance is built with. Most methods are form-encoded: they put their arguments into
 * named form fields and send the session value as a "token" header, and a few also send a
 * "version" header. The other methods either post no body at all or upload multipart parts. Every
 * method except upload returns a Retrofit Call, which sends nothing until it is executed or
 * enqueued and can run only once; upload returns an RxJava Observable instead. Several constants
 * hold the same value, so endpoints grouped under different names share one path prefix.
 */
package com.minovik.invoice.api;

import com.minovik.invoice.bean.AddFolderBean;
import com.minovik.invoice.bean.AddInvoiceFolderBean;
import com.minovik.invoice.bean.AddInvoiceInfoBean;
import com.minovik.invoice.bean.AdshowBean;
import com.minovik.invoice.bean.BalanceTimesBean;
import com.minovik.invoice.bean.BannerBean;
import com.minovik.invoice.bean.BuyRecordBean;
import com.minovik.invoice.bean.CheckInvoiceBean;
import com.minovik.invoice.bean.DeleteFolderBean;
import com.minovik.invoice.bean.DeleteInvoiceBean;
import com.minovik.invoice.bean.DeleteMemberBean;
import com.minovik.invoice.bean.DeleteTakeInvoiceBean;
import com.minovik.invoice.bean.DetailedBean;
import com.minovik.invoice.bean.ElertronicBean;
import com.minovik.invoice.bean.ExportEmailBean;
import com.minovik.invoice.bean.FeedBackBean;
import com.minovik.invoice.bean.FolderInfoBean;
import com.minovik.invoice.bean.FolderListBean;
import com.minovik.invoice.bean.FolderMemberListBean;
import com.minovik.invoice.bean.HideInvoiceBean;
import com.minovik.invoice.bean.ImportListBean;
import com.minovik.invoice.bean.InspectionBean;
import com.minovik.invoice.bean.InviteMemberBean;
import com.minovik.invoice.bean.InvoiceInfoBean;
import com.minovik.invoice.bean.InvoiceTimeBean;
import com.minovik.invoice.bean.LoginBean;
import com.minovik.invoice.bean.MoveFolderListBean;
import com.minovik.invoice.bean.MyInvoiceInfoBean;
import com.minovik.invoice.bean.PayBean;
import com.minovik.invoice.bean.PersnolInfoBean;
import com.minovik.invoice.bean.PhoneCodeBean;
import com.minovik.invoice.bean.PublicSuccessBean;
import com.minovik.invoice.bean.RecordUserBean;
import com.minovik.invoice.bean.ScanBean;
import com.minovik.invoice.bean.SearchBean;
import com.minovik.invoice.bean.SendSuccessBean;
import com.minovik.invoice.bean.SortBean;
import com.minovik.invoice.bean.SortFolderListBean;
import com.minovik.invoice.bean.TakeInvoiceBean;
import com.minovik.invoice.bean.UnRegiestBean;
import com.minovik.invoice.bean.UpdateFolderNameBean;
import com.minovik.invoice.bean.UpdateInvoiceBean;
import com.minovik.invoice.bean.UpdatePersnalBean;
import com.minovik.invoice.bean.UpdateTakeInvoiceBean;
import com.minovik.invoice.bean.UploadPicBean;
import com.minovik.invoice.bean.WXPayBean;
import com.minovik.invoice.bean.ZhiFuBaoPayBean;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Two methods share the name getLogin and the path login, and Java picks between them by parameter
 * count: four for the phone and code form, five for the openid, nickname and face form.
 * getTimeInfo and getFolderInfo post identical fields to folderxq and differ only in the type the
 * response body is converted into.
 */
public interface MyApi {
    //大前缀
    public static final String LOGIN_URL = "https://bill.invoice-app.example/user/";
    /**
     * Holds the same value as LOGIN_URL and FEED_BACK, so resolving yijian against it ends in
     * user/yijian, under the same prefix that login and dcwms get.
     */
    public static final String ONECLICK_LOGIN_URL = "https://bill.invoice-app.example/user/";
    /**
     * Retrofit requires a base URL to end in "/", and the method paths here have no leading slash,
     * so they are appended after folder/; for example, folderadd becomes folder/folderadd. A path
     * starting with "/" would replace the whole path instead.
     */
    public static final String FOLDER_URL = "https://bill.invoice-app.example/folder/";
    /**
     * Resolving wxpay and wxpaycs against this base gives wxpay/wxpay and wxpay/wxpaycs.
     */
    public static final String PAY_URL = "https://bill.invoice-app.example/wxpay/";
    /**
     * Same value as SEARCH_URL, so both prefixes end in billinfo/.
     */
    public static final String TAKE_INVOICE = "https://bill.invoice-app.example/billinfo/";
    /**
     * Resolving checkbill against it gives scan/checkbill.
     */
    public static final String SCAN_URL = "https://bill.invoice-app.example/scan/";
    /**
     * Prefix take/ for takelist, takedel, takeadd and takeup.
     */
    public static final String TAKE_URL = "https://bill.invoice-app.example/take/";
    /**
     * Same value as CINUMBER_URL; goodlist resolves to iospay/goodlist.
     */
    public static final String GOOD_LIST = "https://bill.invoice-app.example/iospay/";
    public static final String CINUMBER_URL = "https://bill.invoice-app.example/iospay/";
    /**
     * Same value as PDFADD_URL, with the prefix pdf/.
     */
    public static final String WEIBILL_URL = "https://bill.invoice-app.example/pdf/";
    /**
     * Third constant equal to LOGIN_URL; dcwms resolves to user/dcwms.
     */
    public static final String FEED_BACK = "https://bill.invoice-app.example/user/";
    /**
     * exportxin resolves to export/exportxin.
     */
    public static final String EXPORT_URL = "https://bill.invoice-app.example/export/";
    /**
     * Same value as PLDAORU_URL.
     */
    public static final String PDFPL_URL = "https://bill.invoice-app.example/pdfpl/";
    /**
     * pldaoru posts only the token header and no body fields, so it has no form annotation.
     */
    public static final String PLDAORU_URL = "https://bill.invoice-app.example/pdfpl/";
    /**
     * billxq resolves to bill/billxq.
     */
    public static final String INVOICE_INFO = "https://bill.invoice-app.example/bill/";
    /**
     * billss takes page as a String, so it goes into the form as plain text.
     */
    public static final String SEARCH_URL = "https://bill.invoice-app.example/billinfo/";
    /**
     * The list path sends neither fields nor a token header.
     */
    public static final String BANNER_URL = "https://bill.invoice-app.example/banner/";
    /**
     * The pdfadd path resolves to pdf/pdfadd.
     */
    public static final String PDFADD_URL = "https://bill.invoice-app.example/pdf/";
    /**
     * Same value as ELERT_URL, with the prefix electron/.
     */
    public static final String VERIFICATION_URL = "https://bill.invoice-app.example/electron/";
    /**
     * billlink resolves to electron/billlink.
     */
    public static final String ELERT_URL = "https://bill.invoice-app.example/electron/";
    /**
     * Sits on a different host from every other base here, so relative paths reach it only through
     * a Retrofit instance built with this base. adshow sends version as a form field rather than a
     * header, and sends no token.
     */
    public static final String adshow_url = "https://ad.invoice-app.example/index/";
    /**
     * Ends in an .html page rather than "/", so it names a single page. Retrofit refuses a base
     * URL without a trailing slash, so this cannot be the base for any method in this interface.
     */
    public static final String pdfadan_url = "https://bill.invoice-app.example/xieyi/pdfadan.html";
    /**
     * Has the same shape as pdfadan_url: a single .html page rather than a path prefix.
     */
    public static final String pdfaduo_url = "https://bill.invoice-app.example/xieyi/pdfaduo.html";
    /**
     * alipay and alipaycs resolve to pay/alipay and pay/alipaycs.
     */
    public static final String ZHUFUBAO_PAY = "https://bill.invoice-app.example/pay/";
    //账户
    @POST("cinumber")
    Call<BalanceTimesBean> cinumber();
    @FormUrlEncoded
    @POST("unthumbs")
    Call<TakeInvoiceBean> takeInvoice(@Field("img")String img,
                                      @Field("type")String type,
                                      @Field("folderid")String folderid,
                                      @Header("token")String token
    );

    //人工清账
    @FormUrlEncoded
    @POST("readexcel")
    Call<DetailedBean> readexcel(@Field("excel")String excel, @Field("type")int type, @Header("token")String token);



    //发送验证码
    @FormUrlEncoded
    @POST("sendcode")
    Call<PhoneCodeBean> getPhoneCode(@Field("phone")String phone);

    //点击登录
    @FormUrlEncoded
    @POST("login")
    Call<LoginBean> getLogin(@Field("phone")String phone,
                             @Field("code")String code,
                             @Field("idfa")String idfa,
                             @Header("version")String version
    );

    //一键登录
    @FormUrlEncoded
    @POST("yijian")
    Call<LoginBean> getOneClickLogin(@Field("token")String loginToken,
                                     @Field("idfa")String idfa,
                                     @Header("version")String version);

    //第三方登录
    @FormUrlEncoded
    @POST("login")
    Call<LoginBean> getLogin(@Field("openid")String openid,
                             @Field("nickname")String nickname,
                             @Field("face")String url,
                             @Field("idfa")String idfa,
                             @Header("version")String version
    );
    

    //获取可移动的文件夹列表
    @POST("folderlist")
    Call<MoveFolderListBean> getMoveList(@Header("token") String token);


    //创建文件夹
    @FormUrlEncoded
    @POST("folderadd")
    Call<AddInvoiceFolderBean> addInvoiceFolder(@Field("title") String title, @Header("token") String token);

    //移动至文件夹
    @FormUrlEncoded
    @POST("movebill")
    Call<AddFolderBean> addFolder(@Field("id") String id,@Field("folderid") String folderid, @Header("token") String token);

    //PDF添加至文件夹
    @FormUrlEncoded
    @POST("pdfadd")
    Call<AddFolderBean> getPDFadd( @Field("img") String img,
                                   @Field("folderid") String folderid,
                                   @Header("token") String token
                                   );

    //获取用户信息
    @POST("userinfo")
    Call<PersnolInfoBean> getUserInfo(@Header("token") String token);

    //获取发票列表
    @POST("indexfolder")
    Call<FolderListBean> getFolderList(@Header("token") String token,@Header("version")String version);

    //个人信息修改
    @FormUrlEncoded
    @POST("combination")
    Call<UpdatePersnalBean> updateInfo(@FieldMap Map<String,String> map,@Header("token") String token);

    //发票夹修改
    @FormUrlEncoded
    @POST("folderxg")
    Call<UpdateFolderNameBean> updateFolderName(@Field("id") String id,
                                                @Field("title") String title,
                                                @Header("token")String token);

    //发票夹报销状态
    @FormUrlEncoded
    @POST("folderxq")
    Call<InvoiceTimeBean> getTimeInfo(@Field("folderid") String folderid,
                                      @Field("type") String type,
                                      @Header("token")String token);
    //发票夹邮寄状态
    @FormUrlEncoded
    @POST("folderxq")
    Call<FolderInfoBean> getFolderInfo(@Field("folderid") String folderid,
                                       @Field("type") String type,
                                       @Header("token")String token);

    //排序之文件夹列表
    @POST("pailist")
    Call<SortFolderListBean> sortListFolder(@Header("token")String token);

    //发票排序
    @FormUrlEncoded
    @POST("foldersort")
    Call<SortBean> sortFolder(@Field("folderid") String folderid, @Header("token")String token);

    //发票夹删除
    @FormUrlEncoded
    @POST("folderdel")
    Call<DeleteFolderBean> deleteFolder(@Field("id") String id, @Header("token")String token);

    //购买记录
    @POST("orderlist")
    Call<BuyRecordBean> getBuyRecord(@Header("token")String token);

    //获取发票所有详情信息
    @FormUrlEncoded
    @POST("billxq")
    Call<InvoiceInfoBean> getInvoiceInfo(@Field("id") String id, @Field("typeid") String typeid,  @Header("token")String token);

    //获取邀请码
    @FormUrlEncoded
    @POST("incode")
    Call<InviteMemberBean> inviteMember(@Field("incode") String incode,@Header("token")String token);

    //获取发票成员信息
    @FormUrlEncoded
    @POST("userlist")
    Call<FolderMemberListBean> getFolderMemberList(@Field("folderid")String folderid, @Header("token")String token);

    //删除成员
    @FormUrlEncoded
    @POST("deluser")
    Call<DeleteMemberBean> deleteMember(@Field("folderid")String folderid, @Field("uid")String uid, @Header("token")String token);

    //提交核对结果
    @FormUrlEncoded
    @POST("verification")
    Call<InspectionBean> verification(@Field("billid") String billid,@Header("token")String token);

    //开启成员设置
    @FormUrlEncoded
    @POST("folderhide")
    Call<HideInvoiceBean> isHideInvoice(@Field("folderid")String folderid, @Field("hide")String hide, @Header("token")String token);

    //商品信息
    @POST("goodlist")
    Call<PayBean> getGoodList(@Header("token")String token);

    //微信支付
    @FormUrlEncoded
    @POST("wxpay")
    Call<WXPayBean> getWxPay(@Field("productid") String productid,@Field("source") String source,@Header("token")String token);

    //查询发票编码所对应的单号
    @FormUrlEncoded
    @POST("checkbill")
    Call<ScanBean> searchInvoice(@Field("strcode") String strcode,@Header("token")String token);


    //获取已领取发票
    @POST("takelist")
    Call<MyInvoiceInfoBean> getMyInvoiceList(@Header("token")String token);

    //删除已领取发票
    @FormUrlEncoded
    @POST("takedel")
    Call<DeleteTakeInvoiceBean> deleteTakeInvoice(@Field("id") String id, @Header("token")String token);

    //申请领取发票页面
    @FormUrlEncoded
    @POST("takeadd")
    Call<AddInvoiceInfoBean> addInvoiceInfo(@FieldMap Map<String,String> map, @Header("token")String token);


    //用户申请领取
    @FormUrlEncoded
    @POST("takeup")
    Call<UpdateTakeInvoiceBean> updateTakeInvoice(@FieldMap Map<String,String> map, @Header("token")String token);


    //发票查验
    @FormUrlEncoded
    @POST("billcheck")
    Call<CheckInvoiceBean> checkInvoice(@FieldMap Map<String,String> map, @Header("token")String token);


    //反馈问题
    @FormUrlEncoded
    @POST("dcwms")
    Call<FeedBackBean> getFeedBack(@Field("content")String content,  @Header("token")String token,  @Header("version")String version);

    //发送邮箱
    @FormUrlEncoded
    @POST("exportxin")
    Call<ExportEmailBean> exportEmail(@FieldMap Map<String,String> map, @Header("token")String token);

    //发送邀请
    @FormUrlEncoded
    @POST("sendemail")
    Call<SendSuccessBean> sendSuccess(@FieldMap Map<String,String> map, @Header("token")String token);

    //电子发票批量录入
    @POST("pldaoru")
    Call<ImportListBean> pldaoru(@Header("token")String token);

    //发票更新
    @FormUrlEncoded
    @POST("upbill")
    Call<UpdateInvoiceBean> updateInvoice(@FieldMap Map<String,String> map, @Header("token")String token);

    //批量删除发票详情
    @FormUrlEncoded
    @POST("billdel")
    Call<DeleteInvoiceBean> deleteInvoice(@Field("id")String id, @Header("token")String token);

    //图片上传
    @Multipart
    @POST("upload")
    Observable<UploadPicBean> upload(@Part(value = "key") RequestBody body, @Part MultipartBody.Part file);
    //批量下载
    @FormUrlEncoded
    @POST("batch")
    Call<AddFolderBean> batch(@Field("file") String url,
                               @Field("filename")String filename,
                              @Field("folderid") String folderid,
                              @Header("token") String token);

    //输入SEARCH
    @FormUrlEncoded
    @POST("billss")
    Call<SearchBean> searchInfo(@Field("page") String page,
    @Field("key") String key,
    @Header("token") String token);

    //获取banner
    @POST("list")
    Call<BannerBean> getBanner();

    @FormUrlEncoded
    @POST("weibill")
    Call<PublicSuccessBean> weibill(@FieldMap Map<String,String> map, @Header("token")String token);

    //广告展示
    @FormUrlEncoded
    @POST("adshow")
    Call<AdshowBean> adshow(@Field("type") String type,
                                            @Field("version") String version,
                                            @Field("client") String client,
                                            @Field("bundle") String bundle);

    //微信追加支付
    @FormUrlEncoded
    @POST("wxpaycs")
    Call<WXPayBean>wxpaycs(@Field("productid") String productid, @Field("source") String source, @Header("token") String token);

    //查询电子发票登录信息
    @FormUrlEncoded
    @POST("billlink")
    Call<ElertronicBean>getElertronic(@Field("imgurl") String imgurl, @Header("token") String token);

    //支付宝支付
    @FormUrlEncoded
    @POST("alipay")
    Call<ZhiFuBaoPayBean>getZhiFuBaoPay(@Field("productid") String productid, @Field("source") String source, @Header("token") String token);

    //支付宝支付追加
    @FormUrlEncoded
    @POST("alipaycs")
    Call<ZhiFuBaoPayBean>alipaycs(@Field("productid") String productid, @Field("source") String source, @Header("token") String token);

    //注册用户记录
    @FormUrlEncoded
    @POST("useridfa")
    Call<RecordUserBean>recordUserInfo(@Field("idfa") String idfa, @Field("phonemodel") String phonemodel);

    //注销
    @POST("withdraw")
    Call<UnRegiestBean>unRegiest(@Header("token") String token);

}
