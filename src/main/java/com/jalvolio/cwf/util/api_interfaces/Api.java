/*
 * Declares the Retrofit service for the backend, mapping each method to one HTTP endpoint and
 * returning an RxJava type that sends the request when subscribed. Every call except one is a POST
 * whose body is a single request model. Headers are passed per call as a map, so callers build any
 * authentication headers themselves. Most paths resolve against the Retrofit base URL. The lone
 * GET instead takes a complete URL at call time and is the only method without a header map.
 */
package com.jalvolio.cwf.util.api_interfaces;

import com.jalvolio.cwf.content.impl.local.DataRepository;
import com.jalvolio.cwf.models.network_models.APIConfigurationNetwork;
import com.jalvolio.cwf.models.network_models.AcknowledgeBody;
import com.jalvolio.cwf.models.network_models.AdditionalInfo;
import com.jalvolio.cwf.models.network_models.AuthChallengeRequest;
import com.jalvolio.cwf.models.network_models.AuthorizationInfo;
import com.jalvolio.cwf.models.network_models.AuthorizationLogIn;
import com.jalvolio.cwf.models.network_models.ChangePasswordModel;
import com.jalvolio.cwf.models.network_models.ClientIdBody;
import com.jalvolio.cwf.models.network_models.CodeRequstModel;
import com.jalvolio.cwf.models.network_models.ConfigAdditionalBody;
import com.jalvolio.cwf.models.network_models.CreditCardModel;
import com.jalvolio.cwf.models.network_models.DeleteAccountDataBody;
import com.jalvolio.cwf.models.network_models.DeleteAccountResponse;
import com.jalvolio.cwf.models.network_models.DeleteCreditCardModel;
import com.jalvolio.cwf.models.network_models.ForgotPasswordRequestModel;
import com.jalvolio.cwf.models.network_models.GetUnreadMessageBody;
import com.jalvolio.cwf.models.network_models.GetUsersModel;
import com.jalvolio.cwf.models.network_models.LogInRequestBody;
import com.jalvolio.cwf.models.network_models.MessageResponse;
import com.jalvolio.cwf.models.network_models.MyPromoModel;
import com.jalvolio.cwf.models.network_models.NWCodesResponse;
import com.jalvolio.cwf.models.network_models.NWQrValidatorRequest;
import com.jalvolio.cwf.models.network_models.NWQrValidatorResponse;
import com.jalvolio.cwf.models.network_models.NWSandBox;
import com.jalvolio.cwf.models.network_models.NWSandboxRequest;
import com.jalvolio.cwf.models.network_models.NWSubscriptionCodeRequest;
import com.jalvolio.cwf.models.network_models.NWTransactResponse;
import com.jalvolio.cwf.models.network_models.NWUserResponse;
import com.jalvolio.cwf.models.network_models.OffersModel;
import com.jalvolio.cwf.models.network_models.PromoBody;
import com.jalvolio.cwf.models.network_models.PromoCodeApply;
import com.jalvolio.cwf.models.network_models.PromoCodeApplyResponse;
import com.jalvolio.cwf.models.network_models.SignOnRequestBody;
import com.jalvolio.cwf.models.network_models.SubscriptionCancelRequestModel;
import com.jalvolio.cwf.models.network_models.TestPromoBody;
import com.jalvolio.cwf.models.network_models.TestPromoCodeResponse;
import com.jalvolio.cwf.models.network_models.TransactRequestModel;
import com.jalvolio.cwf.models.network_models.UpdatedUserDataBody;
import com.jalvolio.cwf.models.network_models.UpdatedUserInfo;
import com.jalvolio.cwf.models.network_models.UserCustomData;
import com.jalvolio.cwf.models.network_models.UserDataBody;
import com.jalvolio.cwf.models.network_models.UserRequestBody;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface Api {
    /**
     * Each Single emits the parsed response once. It errors with an HttpException on a non-2xx
     * status and with an IOException on a network failure. Nothing is sent until it is subscribed.
     */
    @POST("transactions/transact")
    Single<NWTransactResponse> transactions(@HeaderMap Map<String, String> headers,
                                            @Body TransactRequestModel model);

    /**
     * Adding and deleting a card both answer with NWUserResponse rather than a card-specific type.
     */
    @POST("transactions/creditCardAdd")
    Single<NWUserResponse> addCreditCard(@HeaderMap Map<String, String> headers,
                                         @Body CreditCardModel model);

    @POST("transactions/creditCardDelete")
    Single<NWUserResponse> deleteCreditCard(@HeaderMap Map<String, String> headers,
                                            @Body DeleteCreditCardModel model);

    @POST("transactions/qrTrigger")
    Single<NWQrValidatorResponse> checkQrCode(@HeaderMap Map<String, String> headers,
                                              @Body NWQrValidatorRequest model);

    @POST("users/register")
    Single<AuthorizationInfo> registerUser(@HeaderMap Map<String, String> headers,
                                           @Body SignOnRequestBody parameters);

    /**
     * The leading slash makes Retrofit resolve the path from the host root and drop any path in
     * the base URL. With a base ending in api/, users/login goes to host/api/users/login, while
     * /messages/add goes to host/messages/add.
     */
    @POST("/messages/add")
    Single<Object> addMessage(@HeaderMap Map<String, String> headers,
                              @Body DataRepository.MessageAdd parameters);

    @POST("/messages/get")
    Single<MessageResponse> getMessages(@HeaderMap Map<String, String> headers,
                                        @Body GetUnreadMessageBody parameters);

    /**
     * Single<Object> leaves the response body untyped, so callers can rely only on whether the
     * call succeeded or failed.
     */
    @POST("/messages/acknowledge")
    Single<Object> messageWasRead(@HeaderMap Map<String, String> headers,
                                  @Body AcknowledgeBody parameters);


    @POST("users/login")
    Single<AuthorizationLogIn> loginUser(@HeaderMap Map<String, String> headers,
                                         @Body LogInRequestBody parameters);

    /**
     * Shares the AuthorizationLogIn response type with loginUser, while taking a
     * challenge-specific request.
     */
    @POST("users/respondToAuthChallenge")
    Single<AuthorizationLogIn> authChallenge(@HeaderMap Map<String, String> headers, @Body AuthChallengeRequest request);

    @POST("/customData/getUserData")
    Single<UserCustomData> getUserData(@HeaderMap Map<String, String> headers,
                                       @Body UserDataBody parameters);

    @POST("/customData/updateMobileUserData")
    Single<UpdatedUserInfo> updateUserData(@HeaderMap Map<String, String> headers,
                                           @Body UpdatedUserDataBody parameters);

    @POST("/customData/getConfig")
    Single<AdditionalInfo> getConfig(@HeaderMap Map<String, String> headers,
                                     @Body ConfigAdditionalBody parameters);

    @POST("users/getUser")
    Single<GetUsersModel> getUser(@HeaderMap Map<String, String> headers,
                                  @Body UserRequestBody parameters);

    /**
     * The only call without a body. Completable discards any response body and reports only
     * completion or error.
     */
    @POST("users/logout")
    Completable logout(@HeaderMap Map<String, String> headers);

    @POST("/campaigns/getOffers")
    Single<OffersModel> getOffers(@HeaderMap Map<String, String> headers,
                                  @Body ClientIdBody parameters);

    @POST("/promoCode/getMyPromo")
    Single<MyPromoModel> getMyPromo(@HeaderMap Map<String, String> headers,
                                    @Body PromoBody parameters);

    @POST("/promoCode/apply")
    Single<PromoCodeApplyResponse> promoCodeApply(@HeaderMap Map<String, String> headers,
                                                  @Body PromoCodeApply parameters);

    @POST("/promoCode/test")
    Single<TestPromoCodeResponse> testPromoCode(@HeaderMap Map<String, String> headers,
                                                @Body TestPromoBody parameters);

    @POST("users/forgotPassword")
    Single<Object> restorePassword(@HeaderMap Map<String, String> headers,
                                   @Body ForgotPasswordRequestModel userRequest);


    /**
     * Takes the same ForgotPasswordRequestModel as restorePassword.
     */
    @POST("users/confirmForgotPassword")
    Single<Object> confirmRestorePassword(@HeaderMap Map<String, String> headers,
                                          @Body ForgotPasswordRequestModel userRequest);

    @POST("users/changePassword")
    Single<Object> changePassword(@HeaderMap Map<String, String> headers,
                                  @Body ChangePasswordModel userRequest);

    @POST("sandbox/get")
    Single<NWSandBox> getSandbox(@HeaderMap Map<String, String> headers,
                                 @Body NWSandboxRequest userRequest);


    @POST("transactions/getCodes")
    Single<NWCodesResponse> getCodes(@HeaderMap Map<String, String> headers,
                                     @Body CodeRequstModel model);

    /**
     * Answers with the same NWTransactResponse type as transactions.
     */
    @POST("transactions/getSubscriptionCode")
    Single<NWTransactResponse> getSubscriptionCode(@HeaderMap Map<String, String> headers,
                                                   @Body NWSubscriptionCodeRequest model);

    @GET
    Observable<Map<String, APIConfigurationNetwork>> getAPIConfig(@Url String url);

    @POST("users/cancelSubscription")
    Single<Object> cancelSubscription(@HeaderMap Map<String, String> headers,
                                      @Body SubscriptionCancelRequestModel subscriptionCancelRequestModel);

    /**
     * Returns a typed DeleteAccountResponse, unlike cancelSubscription, whose response body stays
     * untyped.
     */
    @POST("users/deleteAccount")
    Single<DeleteAccountResponse> deleteAccount(@HeaderMap Map<String, String> headers,
                                                @Body DeleteAccountDataBody dataBody);
}
