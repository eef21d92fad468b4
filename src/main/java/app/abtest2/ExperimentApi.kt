package app.abtest2

import abtest.api.AbTestManager
import com.landaren.sora.sdk.abtest.bean.AbTestBean
import com.landaren.sora.sdk.abtest.bean.ResponseBean
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

/**
 * Requests A/B test experiments from the server
 */
interface ExperimentApi {

    /**
     * request experiments by experiment id
     * @param uid device id
     * @param appId client appId
     */
    @GET("data_abtest_api/config/experiment/list")
    fun fetchExperimentList(
            @Query("experiment_id") experiment_id: String,
            @Query("uid") uid: String = AbTestManager.INSTANCE.getDeviceId(),
            @Header("app_id") appId: String = AbTestManager.INSTANCE.getAppId()
    ): Call<ResponseBean<ArrayList<AbTestBean>>>

}
