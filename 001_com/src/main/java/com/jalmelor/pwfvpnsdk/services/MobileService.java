package com.jalmelor.pwfvpnsdk.services;

import com.private_wifi.services.pojo.DeviceControlPageResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.AndroidConfigResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.AolApplicationInitResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.BaseResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.CreateDeviceResponseV2;
import com.jalmelor.pwfvpnsdk.services.pojo.DictionaryResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.EncryptPasswordResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.GetDeviceResponseV2;
import com.jalmelor.pwfvpnsdk.services.pojo.GetServicesResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.InitResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.InitResponseV2;
import com.jalmelor.pwfvpnsdk.services.pojo.MVNOBrandingResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.ProfileResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.ProfileResponseV2;
import com.jalmelor.pwfvpnsdk.services.pojo.SerialResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.SetupConnectionRawResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.UsageResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.VerifyPasswordResponse;

import java.util.Map;

import retrofit.http.Body;
import retrofit.http.EncodedPath;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.QueryMap;

/**
 * Mobile web service
 * <p/>
 * You no need to call method. They appear here as usual methods;
 * At runtime implementation of this interface is created by Retrofit;
 * <p/>
 * Each method could have arguments of specific types for call of Request;
 */
public interface MobileService {


    /**
     * Config method
     * <p/>
     * Get an OVPN configuration for connection to VPN
     *
     * @param appid      uniquely identifies the web affiliate from whom the call originated
     * @param email      user email
     * @param password   user password
     * @param devid      device identifier by default
     * @param ovpn_android version code for client
     * @param vpnhost    specific host for vpn
     */
    @GET("/android/config")
    AndroidConfigResponse config(@Query("appid") String appid,
    		@Query("email") String email, 
    		@Query("encrypted_password") String password, 
    		@Query("devid") String devid,
    		@Query("ovpn_android") Integer ovpn_android,
    		@Query("vpnhost") String vpnhost);

    /**
     * Get Device serial method
     *
     * @param appid      uniquely identifies the web affiliate from whom the call originated
     * @param email      user email
     * @param password   user password
     * @param devid      device identifier
     */
    @GET("/mobile/licMobile?act=getserial")
    SerialResponse getSerial(@Query("appid") String appid,
                             @Query("email") String email,
                             @Query("encrypted_password") String password,
                             @Query("devid") String devid);


    /**
     * Get Device control page method
     *
     * @param appid      uniquely identifies the web affiliate from whom the call originated
     * @param email      user email
     * @param password   user password
     * @param devid      device identifier by default
     */
    @GET("/mobile/licMobile?act=get_device_control_page")
    DeviceControlPageResponse getDeviceControlPage(@Query("appid") String appid,
                                                   @Query("email") String email,
                                                   @Query("encrypted_password") String password,
                                                   @Query("devid") String devid);


    @GET("/setup_connection")
    SetupConnectionRawResponse setupConnection(@Query("appid") String appid,
                                               @Query("email") String email,
                                               @Query("encrypted_password") String password,
                                               @Query("devid") String devid,
                                               @Query("ovpn_android") Integer ovpn_android,
                                               @Query("vpnhost") String vpnhost,
                                               @QueryMap Map<String, String> serviceOptions);


    /**
     * device information request
     *
     * @param appid    uniquely identifies the web affiliate from whom the call originated
     * @param email    user email
     * @param password user password
     * @param devid    unique id of device
     * @return profile info of user account
     */
    @GET("/mobile/licMobile?act=profile")
    ProfileResponse profile(@Query("email") String email,
                            @Query("encrypted_password") String password,
                            @Query("devid") String devid,
                            @Query("appid") String appid);

    /**
     * register request
     *
     * @param appid    unique identifier
     * @param devid    device identifier
     * @param email    user email
     * @param password user password
     * @param devname  device name
     */
    @GET("/mobile/licMobile?act=register")
    BaseResponse register(@Query("appid") String appid,
                          @Query("email") String email,
                          @Query("encrypted_password") String password,
                          @Query("devid") String devid,
                          @Query("devname") String devname);

    /**
     * init application
     * @param ovpn_android version code for android
     * @param appid        specified appid
     */
    @GET("/mobile/licMobile?act=init")
    InitResponse init(@Query("appid") String appid,
    				  @Query("ovpn_android") Integer ovpn_android);

    /**
     * Swap request method
     *
     * @param appid    unique identifier
     * @param devid    device identifier
     * @param email    user email
     * @param password user password
     * @param devname  device name
     * @param devid_old Previous assigned devid
     */
    @GET("/mobile/licMobile?act=swap")
    BaseResponse swap(@Query("appid") String appid,
                          @Query("email") String email,
                          @Query("encrypted_password") String password,
                          @Query("devid") String devid,
                          @Query("devname") String devname,
                          @Query("old_device_id") String devid_old);

    /**
     * Set device name method
     *
     * @param appid    unique identifier
     * @param devid    device identifier
     * @param email    user email
     * @param password user password
     * @param devname  device name
     */
    @GET("/mobile/licMobile?act=devname")
    BaseResponse devName(@Query("appid") String appid,
                      @Query("email") String email,
                      @Query("encrypted_password") String password,
                      @Query("devid") String devid,
                      @Query("devname") String devname);

    /**
     * verify password method
     *
     * @param appid    unique identifier
     * @param email    user email
     * @param password user password
     */
    @GET("/mobile/licMobile?act=verify_password")
    VerifyPasswordResponse verifyPassword(@Query("appid") String appid,
                          @Query("email") String email,
                          @Query("encrypted_password") String password);

    /**
     * change password method
     *
     * @param appid    unique identifier
     * @param email    user email
     * @param newPassword user new password
     * @param currentPassword user current password
     */
    @GET("/mobile/licMobile?act=change_password")
    VerifyPasswordResponse changePassword(@Query("appid") String appid,
                          @Query("email") String email,
                          @Query("encrypted_new_password") String newPassword,
                          @Query("encrypted_password") String currentPassword);

    /**
     * data usage request
     *
     * @param appid    unique identifier
     * @param email    user email
     * @param devid    device identifier
     * @param serial   device serial
     * @param spanflag span type
     * @param span     span length
     * @return list of data usage values
     */
    @GET("/mobile/licMobile?act=usage")
    UsageResponse usage(@Query("appid") String appid,
                        @Query("email") String email,
                        @Query("encrypted_password") String password,
                        @Query("devid") String devid,
                        @Query("serial") String serial,
                        @Query("spanflag") String spanflag,
                        @Query("span") int span);

    /**
     * Update request
     */
    @GET("/mobile/licMobile?act=update")
    BaseResponse update(@Query("appid") String appid,
                        @Query("os") String os,
                        @Query("serial") String serial,
                        @Query("version") String version);

    /**
     * Password reset request
     */
    @GET("/mobile/licMobile?act=reset_password")
    BaseResponse resetPassword(@Query("appid") String appid,
                               @Query("email") String email);

    @GET("/dictionary?fmt=json")
    DictionaryResponse dictionary(@Query("appid") String appid,
                                  @Query("email") String email,
                                  @Query("category") String category);

    @GET("/branding?fmt=json")
    MVNOBrandingResponse branding(@Query("platform") String platform,
                                  @Query("email") String email,
                                  @Query("phone_number") String phoneNumber);

    @POST("/mobile/licMobile?act=log_vpn_error")
    BaseResponse logVpnError(@Query("appid") String appid,
                             @Query("devid") String devid,
                             @Query("distributor") String distributor,
                             @Query("email") String email,
                             @Query("osname") String osname,
                             @Query("osversion") String osversion,
                             @Query("clientversion") String clientversion,
                             @Body String errorInfoJson);

    @POST("/mobile/licMobile?act=purchase")
    @FormUrlEncoded
    BaseResponse purchase(@Field("appid") String appid,
						  @Field("email") String email,
						  @Field("encrypted_password") String password,
						  @Field("devid") String devid,
						  @Field("sku") String sku,
						  @Field("android_purchase_data") String purchaseData,
						  @Field("android_data_signature") String signature);

    @GET("/aol_application_init?fmt=json")
    AolApplicationInitResponse aolApplicationInit(@Query("platform") String platform,
                                                  @Query("email") String email);

    @GET("/service/get")
    GetServicesResponse getServices(@Query("appid") String appid,
                                    @Query("email") String email,
                                    @Query("devid") String devid);

    @GET("/service/set{services_query}")
    BaseResponse setServices(@EncodedPath("services_query") String servicesQuery);


// *** API v2 ***

/**
     * Get profile (API v2)
     */
    @GET("/{api}/profile/get.json")
    ProfileResponseV2 profileGetV2(@Path("api") String api,
                                   @Query("email") String email,
                                   @Query("password") String password,
                                   @Query("appid") String appid
    );

    /**
     * Get profile (API v2) without password
     */
    @GET("/{api}/profile/get.json")
    ProfileResponseV2 profileGetV2(@Path("api") String api,
                                   @Query("email") String email,
                                   @Query("appid") String appid
    );

    /**
     * Create user profile
     */
    @FormUrlEncoded
    @POST("/{api}/profile/create.json")
    ProfileResponseV2 profileCreateV2(@Path("api") String api_version,
                                      @Field("appid") String app_id,
                                      @Field("user[email]") String email,
                                      @Field("user[password]") String password,
                                      @Field("data[name]") String deviceName);

    @GET("/{api}/device/get/{hwid}.json")
    GetDeviceResponseV2 deviceGetV2(@Path("api") String api_version,
                                    @Path("hwid") String deviceId,
                                    @Query("email") String email,
                                    @Query("password") String password,
                                    @Query("appid") String app_id);

    /**
     * Create device
     */
    @FormUrlEncoded
    @POST("/{api}/device/create.json")
    CreateDeviceResponseV2 deviceCreateV2(@Path("api") String api_version,
                                          @Field("appid") String app_id,
                                          @Field("email") String email,
                                          @Field("password") String password,
                                          @Field("data[hwid]") String deviceId,
                                          @Field("data[device_name]") String deviceName);

    @GET("/{api}/system/init.json")
    InitResponseV2 initV2(@Path("api") String api,
                                    @Query("appid") String appId);

    @GET("/{api}/system/encrypt_password.json")
    EncryptPasswordResponse encryptPasswordV2(@Path("api") String api,
                                              @Query("appid") String appid,
                                              @Query("email") String email,
                                              @Query("cleartext_password") String cleartextPassword);

    @GET("/mobile/licMobile?act=encrypt_password")
    EncryptPasswordResponse encryptPassword(@Query("appid") String appid,
                                            @Query("email") String email,
                                            @Query("password") String password);

}
