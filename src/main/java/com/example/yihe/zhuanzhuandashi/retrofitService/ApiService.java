/*
 * Declares the backend's HTTP endpoints as a Retrofit interface whose calls return RxJava 2
 * Observables, with JSON bodies mapped to bean classes by the Gson converter that ApiManage
 * installs. Most paths are relative to ApiManage.BASE_URL, but upFile2 and checkJieGuo take a full
 * address at call time through @Url, and the form-encoded methods send their arguments as POST
 * fields.
 */
package com.example.yihe.zhuanzhuandashi.retrofitService;

import com.example.yihe.zhuanzhuandashi.bean.AdShowBean;
import com.example.yihe.zhuanzhuandashi.bean.BannerBean;
import com.example.yihe.zhuanzhuandashi.bean.CheckFileResultBean;
import com.example.yihe.zhuanzhuandashi.bean.DownFileBean;
import com.example.yihe.zhuanzhuandashi.bean.ServiceAddressBean;
import com.example.yihe.zhuanzhuandashi.bean.UpFilesBean;
import com.example.yihe.zhuanzhuandashi.bean.UpFilesOCRBean;
import com.example.yihe.zhuanzhuandashi.bean.VideoOpenBean;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ApiService {

    @GET("api/video/open")
    Observable<VideoOpenBean> checkVideoOpen(@Query("package") String packageName);

    @FormUrlEncoded
    @POST("api/action/log")
    Observable<BannerBean> actionlog(@Field("package") String packageName, @Field("type") String type);

    /**
     * All three query values are sent as given, and Retrofit leaves out any query parameter whose
     * value is null.
     */
    @GET("api/ad/open")
    Observable<AdShowBean> getAdOpen(@Query("platform") String platform, @Query("channel") String channel,
                                     @Query("package") String packageName);

    @GET("api/service/address")
    Observable<ServiceAddressBean> getServiceAddress();

    //上传文件，地址来自服务地址接口
    @POST
    Observable<UpFilesBean> upFile2(@Body RequestBody body, @Url String url, @Header("Referer") String referer);

    /**
     * Posts the RequestBody as it is, so the caller sets its content type and builds any multipart
     * form; unlike upFile2, no Referer header is sent.
     */
    @POST("api/ocr/upload")
    Observable<UpFilesOCRBean> upFile3(@Body RequestBody body);

    //轮询转换结果
    @FormUrlEncoded
    @POST
    Observable<CheckFileResultBean> checkJieGuo(@Url String url, @Field("file_key") String fileKey,
                                                @Field("handle_type") String handleType);

    @GET("api/file/down")
    Observable<DownFileBean> getDownFile(@Query("file_key") String fileKey);

    /**
     * Field names here are camelCase (fileId, userId), unlike the snake_case keys of the other
     * form methods, and must match the server exactly.
     */
    @FormUrlEncoded
    @POST("api/ocr/check")
    Observable<UpFilesOCRBean> checkJieGuoOcr(@Field("fileId") String fileId, @Field("userId") String userId,
                                              @Field("sign") String sign);

    /**
     * Every field, including size, is sent as text, and a null argument leaves that field out of
     * the form.
     */
    @FormUrlEncoded
    @POST("api/record/create")
    Observable<BannerBean> createFileRecord(@Field("file_key") String fileKey, @Field("name") String name,
                                            @Field("path") String path, @Field("handle_type") String handleType,
                                            @Field("size") String size, @Field("channel") String channel,
                                            @Field("imei") String imei, @Field("brand") String brand,
                                            @Field("package") String packageName, @Field("version") String version);

    @FormUrlEncoded
    @POST("api/record/update")
    Observable<BannerBean> upFileRecord(@Field("file_key") String fileKey, @Field("status") String status);

    @FormUrlEncoded
    @POST("api/record/down")
    Observable<BannerBean> upDownFileRecord(@Field("token") String token, @Field("file_key") String fileKey,
                                            @Field("status") String status);

    @FormUrlEncoded
    @POST("api/log/error")
    Observable<BannerBean> upErrorLog(@Field("version") String version, @Field("model") String model,
                                      @Field("data") String data, @Field("error") String error);
}
