/*
 * Declares the backend's HTTP calls for Retrofit, with one method per request, and apiService()
 * builds the implementation from the Retrofit that networkRetrofit returns for the application
 * context. @FormUrlEncoded methods send their @Field values as a form body, @GET methods put their
 * @Query values in the URL, and the two @Body calls send a RequestBody the caller has already
 * built. With Retrofit's RxJava call adapter, nothing is sent until the Observable is subscribed.
 * Paths start with '/', so Retrofit keeps only the host of the base URL. apiService() needs
 * ESalesApplication.onCreate to have run first, since getContext reads a lateinit field.
 */
package cn.com.elnolin.esales.network

import cn.com.elnolin.baselibrary.network.ResultData
import cn.com.elnolin.baselibrary.network.networkRetrofit
import cn.com.elnolin.esales.ESalesApplication
import cn.com.elnolin.esales.ui.cards.model.bean.CardItemBean
import cn.com.elnolin.esales.ui.cards.model.bean.VrificationCardResponse
import cn.com.elnolin.esales.ui.cases.model.data.CaseBean
import cn.com.elnolin.esales.ui.cases.model.data.CaseTabBean
import cn.com.elnolin.esales.ui.classification.model.data.Cate
import cn.com.elnolin.esales.ui.classification.model.data.ClassificationBean
import cn.com.elnolin.esales.ui.classification.model.data.Detail
import cn.com.elnolin.esales.ui.classification.model.data.ProductionBean
import cn.com.elnolin.esales.ui.classification.model.data.ProductionDetailBean
import cn.com.elnolin.esales.ui.classification.model.data.SeriesBean
import cn.com.elnolin.esales.ui.classification.model.data.SeriesInfoBean
import cn.com.elnolin.esales.ui.classification.model.data.ThemeInfoBean
import cn.com.elnolin.esales.ui.contract.model.bean.AuditProcessAndDiscountBean
import cn.com.elnolin.esales.ui.contract.model.bean.AuditResult
import cn.com.elnolin.esales.ui.contract.model.bean.ContractGoodsItemBean
import cn.com.elnolin.esales.ui.contract.model.bean.ContractInfoBean
import cn.com.elnolin.esales.ui.contract.model.bean.ContractItemBean
import cn.com.elnolin.esales.ui.contract.model.bean.GoodsDetailInfo
import cn.com.elnolin.esales.ui.contract.model.bean.GoodsInfo
import cn.com.elnolin.esales.ui.contract.model.bean.SaveContractResult
import cn.com.elnolin.esales.ui.customer.model.data.CustomerBean
import cn.com.elnolin.esales.ui.customer.model.data.CustomerInitInfo
import cn.com.elnolin.esales.ui.customer.model.data.Customerxs
import cn.com.elnolin.esales.ui.customer.model.data.FollowRecordBean
import cn.com.elnolin.esales.ui.home.model.data.DesignerBean
import cn.com.elnolin.esales.ui.login.model.data.UserEntity
import cn.com.elnolin.esales.ui.login.model.data.VerifyCodeBean
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The backend's calls. Every answer is a ResultData whose status "0" means success. Paged lists
 * hold 20 items a page, counted from page 0. Null arguments are left out of the request.
 */
interface ApiService {

    // 登录注册：/api/user-center/auth 下的请求不带 Cookie 和客户端参数

    @FormUrlEncoded
    @POST("/api/user-center/auth/login")
    fun login(@Field("username") username: String, @Field("password") password: String): Observable<ResultData<UserEntity>>

    /**
     * phoneNum goes in the URL query of a GET, unlike the form fields of login.
     */
    @GET("/api/user-center/auth/verifyCode")
    fun getVerifyCode(@Query("phoneNum") phoneNum: String): Observable<ResultData<VerifyCodeBean>>

    /**
     * Three form fields, all non-null, so each one is always sent.
     */
    @FormUrlEncoded
    @POST("/api/user-center/auth/loginByCode")
    fun loginByCode(@Field("username") username: String, @Field("code") code: String, @Field("token") token: String): Observable<ResultData<UserEntity>>

    /**
     * The token goes in the query string of the GET, not in a header.
     */
    @GET("/api/user-center/auth/userInfo")
    fun getUserInfo(@Query("token") token: String): Observable<ResultData<UserEntity>>

    /**
     * Takes the same three form fields as resetPassword; only the path differs.
     */
    @FormUrlEncoded
    @POST("/api/user-center/auth/register")
    fun register(@Field("phoneNum") phoneNum: String, @Field("verifyCode") verifyCode: String, @Field("password") password: String): Observable<ResultData<UserEntity>>

    @FormUrlEncoded
    @POST("/api/user-center/auth/resetPassword")
    fun resetPassword(@Field("phoneNum") phoneNum: String, @Field("verifyCode") verifyCode: String, @Field("password") password: String): Observable<ResultData<UserEntity>>

    @FormUrlEncoded
    @POST("/api/user/bindCode")
    fun bindCode(@Field("code") code: String, @Field("nick") nick: String, @Field("token") token: String): Observable<ResultData<UserEntity>>

    /**
     * ResultData<Any> means the data part is not read into a typed class, so only the status can
     * be checked.
     */
    @FormUrlEncoded
    @POST("/api/user/suggestion")
    fun suggestionCommit(@Field("suggestion") suggestion: String, @Field("phoneNumber") phoneNumber: String): Observable<ResultData<Any>>

    // 客户

    @GET("/api/customer/list")
    fun getCustomerInfo(@Query("webUserId") webUserId: Long, @Query("page") page: Int, @Query("searchName") searchName: String?,
                        @Query("mark") mark: Int, @Query("startt") startt: String, @Query("endt") endt: String,
                        @Query("xsstr") xsstr: String, @Query("zt1") zt1: String, @Query("zt2") zt2: String,
                        @Query("zt3") zt3: String, @Query("lever1") lever1: String, @Query("lever2") lever2: String,
                        @Query("lever3") lever3: String): Observable<ResultData<List<CustomerBean>>>

    /**
     * customerInfo is one string form field, so any structure inside it must be encoded by the
     * caller. The Long ids are written as text by Retrofit's default string conversion.
     */
    @FormUrlEncoded
    @POST("/api/customer/save")
    fun createCustomer(@Field("customerInfo") customerInfo: String, @Field("id") id: Long, @Field("phoneNum") phoneNum: String,
                       @Field("webUserId") webUserId: Long): Observable<ResultData<Any>>

    @GET("/api/customer/detail")
    fun getCustomerDetail(@Query("cusId") cusId: Long): Observable<ResultData<CustomerBean>>

    /**
     * getCustomerFollow and getCustomerDeal take the same cusId query and return the same
     * FollowRecordBean list type; they differ only by path.
     */
    @GET("/api/customer/follow")
    fun getCustomerFollow(@Query("cusId") cusId: Long): Observable<ResultData<List<FollowRecordBean>>>

    @GET("/api/customer/deal")
    fun getCustomerDeal(@Query("cusId") cusId: Long): Observable<ResultData<List<FollowRecordBean>>>

    @GET("/api/customer/dict")
    fun getCustomerDict(): Observable<ResultData<CustomerInitInfo>>

    /**
     * followRecordBean is sent as a string, not as a FollowRecordBean object, so the caller must
     * encode it first.
     */
    @FormUrlEncoded
    @POST("/api/customer/addRecord")
    fun addRecord(@Field("cusId") cusId: Long, @Field("followRecordBean") followRecordBean: String): Observable<ResultData<Any>>

    @FormUrlEncoded
    @POST("/api/customer/delete")
    fun deleteCustomer(@Field("id") id: Long): Observable<ResultData<Any>>

    @GET("/api/customer/sales")
    fun getCustomerxs(@Query("webUserId") webUserId: Long): Observable<ResultData<List<Customerxs>>>

    // 案例

    @GET("/api/case/list")
    fun getCaseList(@Query("page") page: Int, @Query("spaceId") spaceId: Long?, @Query("query") query: String?): Observable<ResultData<List<CaseBean>>>

    /**
     * caseId and page are non-null and always appear in the query.
     */
    @GET("/api/case/products")
    fun getCaseRelevantProduction(@Query("caseId") caseId: Long, @Query("page") page: Int): Observable<ResultData<List<ProductionBean>>>

    @GET("/api/case/menu")
    fun getCaseMenu(): Observable<ResultData<List<CaseTabBean>>>

    // 卡券

    @GET("/api/coupon/list")
    fun getSaleCouponList(@Query("page") page: Int, @Query("userId") userId: Long): Observable<ResultData<List<CardItemBean>>>

    @GET("/api/coupon/useRecords")
    fun getHxMemberList(@Query("page") page: Int, @Query("saleId") saleId: Long): Observable<ResultData<List<CardItemBean>>>

    /**
     * Three form fields. userId and grantCouponId are Longs and are sent as decimal text.
     */
    @FormUrlEncoded
    @POST("/api/coupon/verify")
    fun verificationCard(@Field("memberCode") memberCode: String, @Field("userId") userId: Long,
                         @Field("grantCouponId") grantCouponId: Long): Observable<ResultData<VrificationCardResponse>>

    @GET("/api/coupon/detail")
    fun getCardDetail(@Query("cardCode") cardCode: String): Observable<ResultData<CardItemBean>>

    // 设计师

    @get:GET("/api/designer/list")
    val designerList: Observable<ResultData<List<DesignerBean>>>

    @GET("/api/designer/products")
    fun getDesignerProductions(@Query("designerId") designerId: Long, @Query("page") page: Int): Observable<ResultData<List<ProductionBean>>>

    // 合同

    @GET("/api/contract/list")
    fun getContractList(@Query("page") page: Int, @Query("user_id") user_id: Long, @Query("type") type: Int,
                        @Query("filter") filter: Int?, @Query("search_key") search_key: String?): Observable<ResultData<List<ContractItemBean>>>

    /**
     * With searchName null, only page is sent.
     */
    @GET("/api/contract/goods")
    fun getGoodsList(@Query("page") page: Int, @Query("searchName") searchName: String?): Observable<ResultData<List<GoodsInfo>>>

    @GET("/api/contract/auditProcessAndDiscount")
    fun getAuditProcessAndDiscount(@Query("userId") userId: Long): Observable<ResultData<AuditProcessAndDiscountBean>>

    @POST("/api/contract/save")
    fun saveContract(@Query("saveType") saveType: Int, @Body contractInfo: RequestBody): Observable<ResultData<SaveContractResult>>

    @GET("/api/contract/goodsInfo")
    fun getGoodsInfo(@Query("stockId") stockId: Long): Observable<ResultData<GoodsDetailInfo>>

    @GET("/api/contract/detail")
    fun getCintractDetail(@Query("contractId") contractId: Long): Observable<ResultData<ContractInfoBean>>

    /**
     * As with saveContract, the body is sent unchanged, but no query parameter is added.
     */
    @POST("/api/contract/audit")
    fun auditContract(@Body auditParam: RequestBody): Observable<ResultData<AuditResult>>

    @GET("/api/contract/goodsOfContract")
    fun getContractGoodList(@Query("contractId") contractId: Long): Observable<ResultData<List<ContractGoodsItemBean>>>

    /**
     * Deletion is a POST with a form field, not an HTTP DELETE.
     */
    @FormUrlEncoded
    @POST("/api/contract/delete")
    fun deleteContract(@Field("contractId") contractId: Long): Observable<ResultData<Any>>

    // 分类与产品

    @GET("/api/category/parent")
    fun getParentCategoryInfo(): Observable<ResultData<List<ClassificationBean>>>

    /**
     * Takes no parameters, so every subscription sends the same request.
     */
    @GET("/api/series/list")
    fun getSeriesInfo(): Observable<ResultData<List<SeriesBean>>>

    @GET("/api/series/desc")
    fun getSeriesDesc(@Query("seriesId") seriesId: Long): Observable<ResultData<SeriesInfoBean>>

    @GET("/api/theme/list")
    fun getThemeInfo(): Observable<ResultData<List<ThemeInfoBean>>>

    @GET("/api/theme/desc")
    fun getThemeDesc(@Query("themeId") themeId: Long): Observable<ResultData<List<Detail>>>

    @GET("/api/category/type")
    fun getTypeInfo(@Query("typeId") typeId: Long): Observable<ResultData<List<Cate>>>

    @GET("/api/product/info")
    fun getProductInfo(@Query("productionId") productionId: Long, @Query("userId") userId: Long): Observable<ResultData<ProductionDetailBean>>

    /**
     * Example: page 0, typeId 5, isAll 1 and parent_id 2 with all the others null sends only those
     * four keys. An empty minPrice string is still sent, as minPrice with no value.
     */
    @GET("/api/product/typeList")
    fun getTypeList(@Query("page") page: Int, @Query("typeId") typeId: Long, @Query("isAll") isAll: Int,
                    @Query("production_from") production_from: Int?, @Query("scene") scene: Int?,
                    @Query("parent_id") parent_id: Long, @Query("minPrice") minPrice: String?,
                    @Query("maxPrice") maxPrice: String?): Observable<ResultData<List<ProductionBean>>>

    @GET("/api/product/seriesList")
    fun getSeriesProList(@Query("page") page: Int, @Query("seriesId") seriesId: Long): Observable<ResultData<List<ProductionBean>>>

    /**
     * query is non-null and always sent. The price bounds go as the text given, and productionFrom
     * is dropped when null.
     */
    @GET("/api/product/search")
    fun productSearch(@Query("page") page: Int, @Query("query") query: String, @Query("minPrice") minPrice: String?,
                      @Query("maxPrice") maxPrice: String?, @Query("productionFrom") productionFrom: Int?): Observable<ResultData<List<ProductionBean>>>

    /**
     * Like getSeriesProList, it takes a page and one id, both always sent.
     */
    @GET("/api/product/themeList")
    fun getThemeProList(@Query("page") page: Int, @Query("themeId") themeId: Long): Observable<ResultData<List<ProductionBean>>>
}

/**
 * The one service object, built on the Retrofit of the stored endpoint.
 */
fun apiService(): ApiService = networkRetrofit(ESalesApplication.getContext()).create(ApiService::class.java)
