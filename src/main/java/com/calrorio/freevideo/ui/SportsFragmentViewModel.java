/*
 * Loads the data for a sports screen from a backend over Retrofit and publishes it through
 * MutableLiveData for observers: live-stream rows, the game schedule, banners, recommended
 * replays, and the details of a single stream. Every load method follows the same path. It posts
 * the inherited loading and error state, cancels the previous call of its own kind, and enqueues a
 * new call. On reply it checks HTTP success and a body "code" of 0, then builds value objects by
 * reading the Gson tree by hand. Each kind of request keeps its own Call field so that a repeat
 * load or cancelRequests can stop it, and a cancelled call ends in handleSuccess rather than
 * handleError. The schedule and the live-stream list post into the same LiveData, so observers
 * hold whichever of the two replies was posted last.
 */
package com.calrorio.freevideo.ui;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.calrorio.freevideo.common.BaseViewModel;
import com.calrorio.freevideo.common.JsonUtils;
import com.calrorio.freevideo.common.UserManager;
import com.calrorio.freevideo.data.BannerVo;
import com.calrorio.freevideo.data.CourseChapterVo;
import com.calrorio.freevideo.data.InfoVo;
import com.calrorio.freevideo.data.streamrecentVo;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public class SportsFragmentViewModel extends BaseViewModel {

    /**
     * Filled by both loadPublicStreamList and loadStreamList; each successful parse replaces the
     * whole list with a newly built one rather than appending to what is already there.
     */
    private MutableLiveData<List<CourseChapterVo>> courseChapterList = new MutableLiveData<>();
    private MutableLiveData<List<BannerVo>> bannerList = new MutableLiveData<>();
    /**
     * Set only by loadStreamInfo. When the reply carries a data object, the posted InfoVo always
     * has a recordings list, possibly empty, never left unset.
     */
    private MutableLiveData<InfoVo> streamInfoData = new MutableLiveData<>();//直播详情结果
    /**
     * Set by loadPublicStreamRecentList, first to an empty list when the request starts and then
     * to the parsed rows if the reply parses.
     */
    private MutableLiveData<List<streamrecentVo>> publicStreamRecentList = new MutableLiveData<>();//精彩回放列表
    /**
     * Built once in the constructor from the inherited retrofit instance and reused by every load
     * method; each interface method call returns a fresh Call.
     */
    private ApiService apiService;
    /**
     * Overwritten with the stored user token on each loadStreamInfo call; it is not read anywhere
     * else in this class.
     */
    private String token;
    // 存储所有活跃的请求引用
    private Call<JsonObject> publicStreamListCall;
    /**
     * Each field holds only the newest call of one endpoint. Starting a new load of that kind
     * cancels the old call before replacing it, and cancelRequests walks all five fields. A field
     * is not reset to null after its call finishes, so later isCanceled checks also run on
     * finished calls.
     */
    private Call<JsonObject> streamListCall;
    private Call<JsonObject> streamInfoCall;
    private Call<JsonObject> publicBannerListCall;
    private Call<JsonObject> publicStreamRecentCall;
    
    /**
     * The getters return the MutableLiveData holders themselves, so the fragment observes the same
     * objects that the load methods post into.
     */
    public MutableLiveData<List<CourseChapterVo>> getCourseChapterList() {
        return courseChapterList;
    }
    public MutableLiveData<List<BannerVo>> getBannerList() {
        return bannerList;
    }
    public MutableLiveData<InfoVo> getStreamInfoData() {
        return streamInfoData;
    }
    public MutableLiveData<List<streamrecentVo>> getPublicStreamRecentList() {
        return publicStreamRecentList;
    }
    public SportsFragmentViewModel() {
        // The field initialisers run before this body, so all four LiveData holders exist before
        // any load method can be called.
        apiService = retrofit.create(ApiService.class);
    }

    //获取直播列表
    public void loadPublicStreamList() {
        // Unlike the schedule and banner loads, this method does not clear courseChapterList
        // first. Observers keep the previous rows until the new reply is parsed and posted, and
        // they also keep them on any failure.
        Log.d("SportsFragmentViewModel", "设置加载状态");
        // postValue is used for the loading and error holders, so these calls work from any
        // thread. Setting errorMessage to null drops the previous failure text before the new
        // request starts.
        isLoading.postValue(true);
        errorMessage.postValue(null);
        // 取消之前的请求
        if (publicStreamListCall != null && !publicStreamListCall.isCanceled()) {
            // Cancelling makes Retrofit call the old callback's onFailure with isCanceled true.
            // That takes the handleSuccess branch below instead of reporting an error for a
            // request that was replaced on purpose.
            publicStreamListCall.cancel();
        }
        // Requests page 1 with up to 100 rows ordered by id, sent as
        // ?pageNum=1&pageSize=100&orderBy=id. Rows past the first 100 are not requested by this
        // method.
        publicStreamListCall = apiService.publicStreamList(1,100,"id");
        // enqueue runs the request off the calling thread. On Android, Retrofit delivers both
        // callbacks on the main thread by default.
        publicStreamListCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // isSuccessful means an HTTP status in 200..299. Any other status, or a 2xx reply
                // with no body, falls to the generic retry message in the else branch, and the
                // server's error body is not read.
                if (response.isSuccessful() && response.body() != null) {
                    JsonObject responseBody = response.body();
                    Log.d("SportsFragmentViewModel", "publicStreamList responseBody: " + responseBody.toString());
                    
                    // 使用工具类安全地检查成功状态
                    boolean isSuccess = JsonUtils.hasNonNullField(responseBody, "code") && 
                                       responseBody.get("code").getAsInt() == 0;
                    
                    // isSuccess requires a non-null code equal to 0. For example,
                    // {"code":0,"data":{"rows":[]}} posts an empty list, while
                    // {"code":401,"message":"x"} reports "x" through handleError.
                    if (isSuccess) {
                        try {
                            // The list is built locally and posted only once it is complete, so
                            // observers never see a half-filled list. A missing data or rows key
                            // leaves it empty and still counts as success.
                            List<CourseChapterVo> rows = new ArrayList<>();
                            
                            if (responseBody.has("data")) {
                                // getAsJsonObject throws if data is JSON null or not an object,
                                // and getAsJsonArray below does the same for rows. The catch turns
                                // either case into the fixed parse error message.
                                JsonObject dataObj = responseBody.get("data").getAsJsonObject();
                                
                                if (dataObj.has("rows")) {
                                    JsonArray rowsArray = dataObj.get("rows").getAsJsonArray();
                                    
                                    for (int i = 0; i < rowsArray.size(); i++) {
                                        // Every element must be a JSON object. If one is not, the
                                        // cast throws and the whole reply is rejected, not just
                                        // that row.
                                        JsonObject rowObj = rowsArray.get(i).getAsJsonObject();
                                        CourseChapterVo rowVo = new CourseChapterVo();
                                        
                                        // 解析各个字段 - 默认值
                                        rowVo.id = rowObj.has("id") ? rowObj.get("id").getAsInt() : 0;
                                        // A key absent from the row gets 0 or "". A key that is
                                        // present but JSON null makes getAsInt or getAsString
                                        // throw, which aborts the whole parse through the catch.
                                        // The player and logo fields below avoid this by checking
                                        // isJsonNull first.
                                        rowVo.title = rowObj.has("title") ? rowObj.get("title").getAsString() : "";
                                        rowVo.description = rowObj.has("description") ? rowObj.get("description").getAsString() : "";
                                        rowVo.price = rowObj.has("price") ? rowObj.get("price").getAsInt() : 0;
                                        rowVo.applePrice = rowObj.has("applePrice") ? rowObj.get("applePrice").getAsInt() : 0;
                                        rowVo.cover = rowObj.has("cover") ? rowObj.get("cover").getAsString() : "";
                                        rowVo.planStartAt = rowObj.has("planStartAt") ? rowObj.get("planStartAt").getAsString() : "";
                                        rowVo.status = rowObj.has("status") ? rowObj.get("status").getAsInt() : 0;
                                        rowVo.views = rowObj.has("views") ? rowObj.get("views").getAsInt() : 0;
                                        rowVo.promoted = rowObj.has("promoted") ? rowObj.get("promoted").getAsInt() : 0;
                                        rowVo.orderId = rowObj.has("orderId") ? rowObj.get("orderId").getAsInt() : 0;


                                        // 处理时间字段 - 检查是否存在且不为null
                                        if (rowObj.has("startAt")) {
                                            // Time fields have three cases. If the key is absent,
                                            // the field keeps whatever CourseChapterVo assigns by
                                            // default. JSON null sets it to null. Any other value
                                            // is copied as a string, with no date parsing.
                                            Log.d("SportsFragmentViewModel", "startAt有值");
                                            if (!rowObj.get("startAt").isJsonNull()) {
                                                rowVo.startAt = rowObj.get("startAt").getAsString();
                                            } else {
                                                rowVo.startAt = null;
                                            }
                                        }

                                        // endAt follows the same three cases as startAt: absent,
                                        // JSON null, or a value read with getAsString.
                                        if (rowObj.has("endAt")) {
                                            Log.d("SportsFragmentViewModel", "endAt有值");
                                            if (!rowObj.get("endAt").isJsonNull()) {
                                                rowVo.endAt = rowObj.get("endAt").getAsString();
                                            } else {
                                                rowVo.endAt = null;
                                            }
                                        }

                                        // createdAt uses the same absent, null and value rule,
                                        // without the debug log line.
                                        if (rowObj.has("createdAt")) {
                                            if (!rowObj.get("createdAt").isJsonNull()) {
                                                rowVo.createdAt = rowObj.get("createdAt").getAsString();
                                            } else {
                                                rowVo.createdAt = null;
                                            }
                                        }

                                        // 这些字段可能为null，需要安全地处理
                                        rowVo.player1 = rowObj.has("player1") && !rowObj.get("player1").isJsonNull() ? 
                                            rowObj.get("player1").getAsString() : "";
                                        
                                        // Unlike the time fields, the player and logo fields map
                                        // both an absent key and JSON null to "". These four
                                        // fields are therefore never null after parsing.
                                        rowVo.logo1 = rowObj.has("logo1") && !rowObj.get("logo1").isJsonNull() ? 
                                            rowObj.get("logo1").getAsString() : "";
                                        
                                        rowVo.player2 = rowObj.has("player2") && !rowObj.get("player2").isJsonNull() ? 
                                            rowObj.get("player2").getAsString() : "";
                                        
                                        rowVo.logo2 = rowObj.has("logo2") && !rowObj.get("logo2").isJsonNull() ? 
                                            rowObj.get("logo2").getAsString() : "";

                                        rows.add(rowVo);
                                    }
                                }
                            }
                            
                            // postValue hands the list to the main thread. If several posts are
                            // pending before it runs, observers receive only the latest one, which
                            // matters because loadStreamList posts into this same holder.
                            courseChapterList.postValue(rows);
                            // handleSuccess is reached only after the list is posted. A parse
                            // exception skips both the post and this call and goes to handleError
                            // instead.
                            handleSuccess();
                            
                        } catch (Exception e) {
                            // The exception is logged with its stack trace, while the user-facing
                            // message is a fixed text without the exception detail.
                            Log.e("SportsFragmentViewModel", "解析赛程安排失败", e);
                            handleError("解析数据失败");
                        }
                    } else {
                        // The server's "message" is shown when present and not null.
                        String message = JsonUtils.hasNonNullField(responseBody, "message") ? 
                            responseBody.get("message").getAsString() : "发送失败";
                        // The fallback text is used when message is absent or JSON null. A
                        // non-zero code posts no list here, so the previously shown rows stay in
                        // place.
                        handleError(message);
                    }
                } else {
                    handleError("发送失败，请重试");
                }
            }
            
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Retrofit reports a cancel through onFailure. Checking the call separates a
                // cancel issued by this class, which is closed quietly with handleSuccess, from
                // real failures such as timeouts, whose message is appended to the error text.
                if (!call.isCanceled()) {
                    handleError("网络请求失败: " + t.getMessage());
                } else {
                    handleSuccess();
                }
            }
        });
    }
    //获取赛程
    public void loadStreamList(Context context) {
        // Fills the same courseChapterList as loadPublicStreamList, but from the game-schedule
        // endpoint and through its own Call field. Cancelling one of these two loads therefore
        // never cancels the other.
        isLoading.postValue(true);
        errorMessage.postValue(null);
        // 清空数据列表，准备接收新数据
        courseChapterList.postValue(new ArrayList<>());
        // 取消之前的请求
        if (streamListCall != null && !streamListCall.isCanceled()) {
            // Cancelling before reassigning keeps at most one schedule request tracked. The old
            // callback then lands in onFailure with isCanceled true.
            streamListCall.cancel();
        }
        // Uses the same paging as the live list: page 1, up to 100 rows, ordered by id.
        streamListCall = apiService.streamList(1,100,"id");
        streamListCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful() && response.body() != null) {
                    JsonObject responseBody = response.body();
                    Log.d("SportsFragmentViewModel", "赛程安排 responseBody: " + responseBody.toString());
                    
                    // 使用工具类安全地检查成功状态
                    boolean isSuccess = JsonUtils.hasNonNullField(responseBody, "code") && 
                                       responseBody.get("code").getAsInt() == 0;
                    
                    if (isSuccess) {
                        try {
                            List<CourseChapterVo> rows = new ArrayList<>();
                            
                            // The parsing below matches loadPublicStreamList field for field,
                            // including the null rules, so a change to the row format has to be
                            // made in both methods.
                            if (responseBody.has("data")) {
                                JsonObject dataObj = responseBody.get("data").getAsJsonObject();
                                
                                if (dataObj.has("rows")) {
                                    JsonArray rowsArray = dataObj.get("rows").getAsJsonArray();
                                    
                                    for (int i = 0; i < rowsArray.size(); i++) {
                                        JsonObject rowObj = rowsArray.get(i).getAsJsonObject();
                                        CourseChapterVo rowVo = new CourseChapterVo();
                                        
                                        // 解析各个字段 - 默认值
                                        rowVo.id = rowObj.has("id") ? rowObj.get("id").getAsInt() : 0;
                                        rowVo.title = rowObj.has("title") ? rowObj.get("title").getAsString() : "";
                                        rowVo.description = rowObj.has("description") ? rowObj.get("description").getAsString() : "";
                                        rowVo.price = rowObj.has("price") ? rowObj.get("price").getAsInt() : 0;
                                        rowVo.applePrice = rowObj.has("applePrice") ? rowObj.get("applePrice").getAsInt() : 0;
                                        rowVo.cover = rowObj.has("cover") ? rowObj.get("cover").getAsString() : "";
                                        rowVo.planStartAt = rowObj.has("planStartAt") ? rowObj.get("planStartAt").getAsString() : "";
                                        rowVo.status = rowObj.has("status") ? rowObj.get("status").getAsInt() : 0;
                                        rowVo.views = rowObj.has("views") ? rowObj.get("views").getAsInt() : 0;
                                        rowVo.promoted = rowObj.has("promoted") ? rowObj.get("promoted").getAsInt() : 0;
                                        rowVo.orderId = rowObj.has("orderId") ? rowObj.get("orderId").getAsInt() : 0;


                                        // 处理时间字段 - 检查是否存在且不为null
                                        if (rowObj.has("startAt")) {
                                            Log.d("SportsFragmentViewModel", "startAt有值");
                                            if (!rowObj.get("startAt").isJsonNull()) {
                                                rowVo.startAt = rowObj.get("startAt").getAsString();
                                            } else {
                                                rowVo.startAt = null;
                                            }
                                        }

                                        if (rowObj.has("endAt")) {
                                            Log.d("SportsFragmentViewModel", "endAt有值");
                                            if (!rowObj.get("endAt").isJsonNull()) {
                                                rowVo.endAt = rowObj.get("endAt").getAsString();
                                            } else {
                                                rowVo.endAt = null;
                                            }
                                        }

                                        if (rowObj.has("createdAt")) {
                                            if (!rowObj.get("createdAt").isJsonNull()) {
                                                rowVo.createdAt = rowObj.get("createdAt").getAsString();
                                            } else {
                                                rowVo.createdAt = null;
                                            }
                                        }

                                        // 这些字段可能为null，需要安全地处理
                                        rowVo.player1 = rowObj.has("player1") && !rowObj.get("player1").isJsonNull() ? 
                                            rowObj.get("player1").getAsString() : "";
                                        
                                        rowVo.logo1 = rowObj.has("logo1") && !rowObj.get("logo1").isJsonNull() ? 
                                            rowObj.get("logo1").getAsString() : "";
                                        
                                        rowVo.player2 = rowObj.has("player2") && !rowObj.get("player2").isJsonNull() ? 
                                            rowObj.get("player2").getAsString() : "";
                                        
                                        rowVo.logo2 = rowObj.has("logo2") && !rowObj.get("logo2").isJsonNull() ? 
                                            rowObj.get("logo2").getAsString() : "";

                                        rows.add(rowVo);
                                    }
                                }
                            }
                            
                            // This replaces the empty list posted at the start. On every error
                            // path that empty list remains, so a failed schedule load leaves
                            // observers with no rows at all.
                            courseChapterList.postValue(rows);
                            handleSuccess();
                            
                        } catch (Exception e) {
                            Log.e("SportsFragmentViewModel", "解析赛程安排失败", e);
                            handleError("解析数据失败");
                        }
                    } else {
                        // As in the other loads, the server's message is used only when it is
                        // present and not JSON null.
                        String message = JsonUtils.hasNonNullField(responseBody, "message") ? 
                            responseBody.get("message").getAsString() : "发送失败";
                        handleError(message);
                    }
                } else {
                    handleError("发送失败，请重试");
                }
            }
            
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (!call.isCanceled()) {
                    handleError("网络请求失败: " + t.getMessage());
                } else {
                    handleSuccess();
                }
            }
        });
    }

    //获取直播详情
    public void loadStreamInfo(int id,Context context) {

        // The loading flag is raised before the login check. The else branch at the end lowers it
        // again when no token is found.
        isLoading.postValue(true);
        errorMessage.postValue(null);
        // 取消之前的请求
        if (streamInfoCall != null && !streamInfoCall.isCanceled()) {
            // The previous detail request is cancelled even when the token check below fails. A
            // call made without a token still stops any detail request already in flight.
            streamInfoCall.cancel();
        }
        // The token is fetched with the caller's context on every call. Null and the empty string
        // are both treated as not logged in.
        token = UserManager.getToken(context);
        if (token!=null && !token.isEmpty()){
            // Builds the header value in Bearer form, so a token abc123 is sent as Authorization:
            // Bearer abc123.
            String authHeader = "Bearer " + token;
            // The stream id goes into the id query parameter; for example, id 42 requests
            // /api/stream/info?id=42.
            streamInfoCall = apiService.streamInfo(authHeader,id);
            streamInfoCall.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        JsonObject responseBody = response.body();
                        Log.d("SportsFragmentViewModel", "直播详情 responseBody: " + responseBody.toString());
                        
                        // 使用工具类安全地检查成功状态
                        boolean isSuccess = JsonUtils.hasNonNullField(responseBody, "code") && 
                                           responseBody.get("code").getAsInt() == 0;
                        
                        if (isSuccess) {
                            try {
                                // The InfoVo is created before checking for data. A code-0 reply
                                // without a data key still posts an object, with none of its
                                // fields taken from the reply.
                                InfoVo infoData = new InfoVo();
                                if (responseBody.has("data")) {
                                    JsonObject dataObj = responseBody.get("data").getAsJsonObject();
                                    // These numeric and plain string keys default to 0 or "" when
                                    // absent, but throw on JSON null. The catch turns that into
                                    // the parse error, and nothing is posted.
                                    infoData.id = dataObj.has("id") ? dataObj.get("id").getAsInt() : 0;
                                    infoData.price = dataObj.has("price") ? dataObj.get("price").getAsInt() : 0;
                                    infoData.applePrice = dataObj.has("applePrice") ? dataObj.get("applePrice").getAsInt() : 0;
                                    infoData.category = dataObj.has("category") ? dataObj.get("category").getAsInt() : 0;
                                    infoData.title = dataObj.has("title") ? dataObj.get("title").getAsString() : "";
                                    infoData.description = dataObj.has("description") ? dataObj.get("description").getAsString() : "";
                                    infoData.cover = dataObj.has("cover") ? dataObj.get("cover").getAsString() : "";
                                    infoData.watchUrl = dataObj.has("watchUrl") ? dataObj.get("watchUrl").getAsString() : "";
                                    infoData.planStartAt = dataObj.has("planStartAt") ? dataObj.get("planStartAt").getAsString() : "";

                                    // token and updatedAt tolerate JSON null and map it to "", the
                                    // same as an absent key.
                                    infoData.token = dataObj.has("token") && !dataObj.get("token").isJsonNull() ? 
                                        dataObj.get("token").getAsString() : "";
                                    infoData.updatedAt = dataObj.has("updatedAt") && !dataObj.get("updatedAt").isJsonNull() ? 
                                        dataObj.get("updatedAt").getAsString() : "";

                                    infoData.views = dataObj.has("views") ? dataObj.get("views").getAsInt() : 0;
                                    infoData.promoted = dataObj.has("promoted") ? dataObj.get("promoted").getAsInt() : 0;

                                    infoData.player1 = dataObj.has("player1") && !dataObj.get("player1").isJsonNull() ? 
                                        dataObj.get("player1").getAsString() : "";
                                    
                                    infoData.logo1 = dataObj.has("logo1") && !dataObj.get("logo1").isJsonNull() ? 
                                        dataObj.get("logo1").getAsString() : "";
                                    
                                    infoData.player2 = dataObj.has("player2") && !dataObj.get("player2").isJsonNull() ? 
                                        dataObj.get("player2").getAsString() : "";
                                    
                                    infoData.logo2 = dataObj.has("logo2") && !dataObj.get("logo2").isJsonNull() ? 
                                        dataObj.get("logo2").getAsString() : "";




                                    // pushUrl, startAt, endAt, createdAt and status keep the
                                    // InfoVo default when absent and become null when JSON null.
                                    // These fields can be null after parsing, while the player and
                                    // logo strings cannot.
                                    if (dataObj.has("pushUrl")) {
                                        Log.d("SportsFragmentViewModel", "pushUrl有值");
                                        infoData.pushUrl = dataObj.get("pushUrl").isJsonNull() ? null : dataObj.get("pushUrl").getAsString();
                                    }
                                    if (dataObj.has("startAt")) {
                                        Log.d("SportsFragmentViewModel", "startAt有值");
                                        infoData.startAt = dataObj.get("startAt").isJsonNull() ? null : dataObj.get("startAt").getAsString();
                                    }
                                    if (dataObj.has("endAt")) {
                                        Log.d("SportsFragmentViewModel", "endAt有值");
                                        infoData.endAt = dataObj.get("endAt").isJsonNull() ? null : dataObj.get("endAt").getAsString();
                                    }
                                    if (dataObj.has("createdAt")) {
                                        infoData.createdAt = dataObj.get("createdAt").isJsonNull() ? null : dataObj.get("createdAt").getAsString();
                                    }
                                    if (dataObj.has("status")) {
                                        // status is read as a string here, whereas the list rows
                                        // read it as an int. getAsString turns a numeric 1 in the
                                        // reply into "1".
                                        infoData.status = dataObj.get("status").isJsonNull() ? null : dataObj.get("status").getAsString();
                                    }
                                    // 解析录播列表 - 安全地处理可能的非JSON数组数据
                                    if (dataObj.has("recordings") && !dataObj.get("recordings").isJsonNull()
                                            && dataObj.get("recordings").isJsonArray()) {
                                        // Because of the isJsonArray check above, a string or
                                        // object in recordings yields an empty list instead of an
                                        // exception. Only the fields inside each recording can
                                        // still throw.
                                        JsonArray recordingsArray = dataObj.get("recordings").getAsJsonArray();
                                        List<InfoVo.RecordingVo> recordingsList = new ArrayList<>();

                                        for (JsonElement elem : recordingsArray) {
                                            // Elements that are not JSON objects, such as null or
                                            // a number, are skipped. For [{"id":1}, null, 7] the
                                            // list ends with one recording whose id is 1 and whose
                                            // other numbers are 0.
                                            if (elem.isJsonObject()) {
                                                JsonObject recObj = elem.getAsJsonObject();
                                                InfoVo.RecordingVo rec = new InfoVo.RecordingVo();

                                                rec.id = recObj.has("id") ? recObj.get("id").getAsInt() : 0;
                                                rec.streamId = recObj.has("streamId") ? recObj.get("streamId").getAsInt() : 0;
                                                rec.duration = recObj.has("duration") ? recObj.get("duration").getAsInt() : 0;

                                                // fileId, videoUrl and createdAt map JSON null to
                                                // "". In contrast, id, streamId, duration and
                                                // fileSize are read without a null check and throw
                                                // on it.
                                                rec.fileId = recObj.has("fileId") && !recObj.get("fileId").isJsonNull() ? 
                                                    recObj.get("fileId").getAsString() : "";
                                                
                                                rec.fileSize = recObj.has("fileSize") ? recObj.get("fileSize").getAsInt() : 0;
                                                
                                                rec.videoUrl = recObj.has("videoUrl") && !recObj.get("videoUrl").isJsonNull() ? 
                                                    recObj.get("videoUrl").getAsString() : "";
                                                
                                                rec.createdAt = recObj.has("createdAt") && !recObj.get("createdAt").isJsonNull() ? 
                                                    recObj.get("createdAt").getAsString() : "";

                                                recordingsList.add(rec);
                                            }
                                        }
                                        infoData.recordings = recordingsList;
                                    } else {
                                        // 如果recordings字段不存在、为null或不是数组，设为空列表
                                        infoData.recordings = new ArrayList<>();
                                    }

                                    Log.d("SportsFragmentViewModel", "startAt有值：" + infoData.startAt);
                                    Log.d("SportsFragmentViewModel", "endAt有值：" + infoData.endAt);
                                }
                                // Posted outside the data check, so every code-0 reply that parses
                                // without an exception delivers an InfoVo to observers.
                                streamInfoData.postValue(infoData);
                                handleSuccess();
                                
                            } catch (Exception e) {
                                Log.e("SportsFragmentViewModel", "解析直播详情失败", e);
                                handleError("解析数据失败");
                            }
                        } else {
                            String message = JsonUtils.hasNonNullField(responseBody, "message") ? 
                                responseBody.get("message").getAsString() : "请求失败";
                            handleError(message);
                        }
                    } else {
                        handleError("请求失败，请重试");
                    }
                }
                
                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    if (!call.isCanceled()) {
                        handleError("网络请求失败: " + t.getMessage());
                    } else {
                        handleSuccess();
                    }
                }
            });
            
        }else{
            // Without a token no request is made. The error is posted and isLoading lowered
            // directly, without handleError, and streamInfoData keeps its last value.
            errorMessage.postValue("用户未登录，请先登录");
            isLoading.postValue(false);
        }
    }

    //获取轮播图
    public void loadPublicBannerList(Context context) {

        // Same request pattern as the other loads, but the bannerList holder is emptied before the
        // call is made.
        isLoading.postValue(true);
        errorMessage.postValue(null);
        // 清空bannerList，准备接收新数据
        bannerList.postValue(new ArrayList<>());
        // 取消之前的请求
        if (publicBannerListCall != null && !publicBannerListCall.isCanceled()) {
            // Only one banner request is tracked; the replaced call reaches onFailure as cancelled
            // and does not post an error.
            publicBannerListCall.cancel();
        }
        // Asks only for banners in the "sport" category: page 1, up to 100 entries, ordered by id.
        publicBannerListCall = apiService.publicBannerList("sport",1,100,"id");
        publicBannerListCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful() && response.body() != null) {
                    JsonObject responseBody = response.body();
                    Log.d("SportsFragmentViewModel", "获取Banner列表 responseBody: " + responseBody.toString());
                    
                    // 使用工具类安全地检查成功状态
                    boolean isSuccess = JsonUtils.hasNonNullField(responseBody, "code") && 
                                       responseBody.get("code").getAsInt() == 0;
                    
                    if (isSuccess) {
                        try {
                            List<BannerVo> rows = new ArrayList<>();
                            
                            if (responseBody.has("data")) {
                                JsonObject dataObj = responseBody.get("data").getAsJsonObject();
                                
                                if (dataObj.has("rows")) {
                                    JsonElement rowsElement = dataObj.get("rows");
                                    
                                    // 安全地处理rows字段
                                    if (rowsElement != null && !rowsElement.isJsonNull() && rowsElement.isJsonArray()) {
                                        // Unlike the schedule and live lists, a rows value that is
                                        // JSON null or not an array gives an empty list and a
                                        // warning rather than a parse error. data itself must
                                        // still be an object.
                                        JsonArray rowsArray = rowsElement.getAsJsonArray();
                                        
                                        for (int i = 0; i < rowsArray.size(); i++) {
                                            // Each banner row must be an object, and any field it
                                            // contains must be non-null, or the whole banner list
                                            // fails to parse.
                                            JsonObject rowObj = rowsArray.get(i).getAsJsonObject();
                                            BannerVo rowVo = new BannerVo();
                                            
                                            // 解析各个字段
                                            rowVo.id = rowObj.has("id") ? rowObj.get("id").getAsInt() : 0;
                                            rowVo.category = rowObj.has("category") ? rowObj.get("category").getAsString() : "";
                                            rowVo.image = rowObj.has("image") ? rowObj.get("image").getAsString() : "";
                                            rowVo.target = rowObj.has("target") ? rowObj.get("target").getAsString() : "";
                                            rowVo.targetType = rowObj.has("targetType") ? rowObj.get("targetType").getAsInt() : 0;
                                            rowVo.text = rowObj.has("text") ? rowObj.get("text").getAsString() : "";
                                            rowVo.weight = rowObj.has("weight") ? rowObj.get("weight").getAsInt() : 0;
                                            rowVo.status = rowObj.has("status") ? rowObj.get("status").getAsInt() : 0;
                                            rowVo.createdAt = rowObj.has("createdAt") ? rowObj.get("createdAt").getAsString() : "";

                                            rows.add(rowVo);
                                        }
                                    } else {
                                        Log.w("SportsFragmentViewModel", "解析Banner列表rows字段为空或非数组格式，返回空列表");
                                    }
                                }
                            }
                            
                            // This replaces the empty list posted before the request. On failure
                            // that empty list stays, so the banner area is left with no items.
                            bannerList.postValue(rows);
                            handleSuccess();
                            
                        } catch (Exception e) {
                            Log.e("SportsFragmentViewModel", "解析获取Banner列表失败", e);
                            handleError("解析数据失败");
                        }
                    } else {
                        String message = JsonUtils.hasNonNullField(responseBody, "message") ? 
                            responseBody.get("message").getAsString() : "发送失败";
                        handleError(message);
                    }
                } else {
                    handleError("发送失败，请重试");
                }
            }
            
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (!call.isCanceled()) {
                    handleError("网络请求失败: " + t.getMessage());
                } else {
                    handleSuccess();
                }
            }
        });
    }
    //获取精彩回放
    public void loadPublicStreamRecentList(Context context) {

        // Follows the banner flow: raise loading, clear the error, empty the replay list, cancel
        // the previous replay call, then enqueue.
        isLoading.postValue(true);
        errorMessage.postValue(null);
        // 清空publicStreamRecentList，准备接收新数据
        publicStreamRecentList.postValue(new ArrayList<>());
        // 取消之前的请求
        if (publicStreamRecentCall != null && !publicStreamRecentCall.isCanceled()) {
            publicStreamRecentCall.cancel();
        }
        // This endpoint takes no paging or query parameters, so the server alone decides how many
        // replays come back.
        publicStreamRecentCall = apiService.publicStreamRecentList();
        publicStreamRecentCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful() && response.body() != null) {
                    JsonObject responseBody = response.body();
                    Log.d("SportsFragmentViewModel", "精彩回放 responseBody: " + responseBody.toString());
                    
                    // 使用工具类安全地检查成功状态
                    boolean isSuccess = JsonUtils.hasNonNullField(responseBody, "code") && 
                                       responseBody.get("code").getAsInt() == 0;
                    
                    if (isSuccess) {
                        try {
                            List<streamrecentVo> rows = new ArrayList<>();
                            
                            if (responseBody.has("data")) {
                                JsonObject dataObj = responseBody.get("data").getAsJsonObject();
                                
                                // Replays arrive under data.list, not under data.rows as in the
                                // other list endpoints.
                                if (dataObj.has("list")) {
                                    JsonElement rowsElement = dataObj.get("list");
                                    
                                    // 安全地处理list字段
                                    if (rowsElement != null && !rowsElement.isJsonNull() && rowsElement.isJsonArray()) {
                                        // As with banners, a list that is JSON null or not an
                                        // array leads to an empty list being posted, and the reply
                                        // still counts as success.
                                        JsonArray rowsArray = rowsElement.getAsJsonArray();
                                        
                                        for (int i = 0; i < rowsArray.size(); i++) {
                                            JsonObject rowObj = rowsArray.get(i).getAsJsonObject();
                                            streamrecentVo rowVo = new streamrecentVo();
                                            
                                            // 解析各个字段
                                            rowVo.id = rowObj.has("id") ? rowObj.get("id").getAsInt() : 0;
                                            rowVo.title = rowObj.has("title") ? rowObj.get("title").getAsString() : "";
                                            rowVo.description = rowObj.has("description") ? rowObj.get("description").getAsString() : "";
                                            rowVo.cover = rowObj.has("cover") ? rowObj.get("cover").getAsString() : "";
                                            rowVo.price = rowObj.has("price") ? rowObj.get("price").getAsInt() : 0;
                                            rowVo.applePrice = rowObj.has("applePrice") ? rowObj.get("applePrice").getAsInt() : 0;
                                            rowVo.category = rowObj.has("category") ? rowObj.get("category").getAsInt() : 0;
                                            rowVo.planStartAt = rowObj.has("planStartAt") ? rowObj.get("planStartAt").getAsString() : "";
                                            // pushUrl, watchUrl, players and logos may be JSON
                                            // null, as the detail parser allows; they become "".
                                            rowVo.pushUrl = JsonUtils.getStringSafely(rowObj, "pushUrl");
                                            rowVo.watchUrl = JsonUtils.getStringSafely(rowObj, "watchUrl");
                                            // createdAt is read with has() only, so a JSON null
                                            // createdAt throws and rejects the whole reply, unlike
                                            // the keys read through getStringSafely.
                                            rowVo.createdAt = rowObj.has("createdAt") ? rowObj.get("createdAt").getAsString() : "";

                                            rowVo.player1 = JsonUtils.getStringSafely(rowObj, "player1");
                                            rowVo.logo1 = JsonUtils.getStringSafely(rowObj, "logo1");
                                            rowVo.player2 = JsonUtils.getStringSafely(rowObj, "player2");
                                            rowVo.logo2 = JsonUtils.getStringSafely(rowObj, "logo2");
                                            rowVo.views = rowObj.has("views") ? rowObj.get("views").getAsInt() : 0;
                                            rowVo.promoted = rowObj.has("promoted") ? rowObj.get("promoted").getAsInt() : 0;
                                            
                                            rows.add(rowVo);
                                        }
                                    } else {
                                        Log.w("HomeFragmentViewModel", "list 字段为空或非数组格式33");
                                    }
                                }
                            }
                            
                            // Replaces the empty list posted when the request started; on any
                            // error path that empty list is what observers keep.
                            publicStreamRecentList.postValue(rows);
                            handleSuccess();
                            
                        } catch (Exception e) {
                            Log.e("SportsFragmentViewModel", "解析精彩回放列表失败", e);
                            handleError("解析数据失败");
                        }
                    } else {
                        String message = JsonUtils.hasNonNullField(responseBody, "message") ? 
                            responseBody.get("message").getAsString() : "发送失败";
                        handleError(message);
                    }
                } else {
                    handleError("发送失败，请重试");
                }
            }
            
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (!call.isCanceled()) {
                    handleError("网络请求失败: " + t.getMessage());
                } else {
                    handleSuccess();
                }
            }
        });
    }

    /**
     * 取消所有正在进行的请求
     */
    @Override
    public void cancelRequests() {
        // At most five requests can be tracked here, one per endpoint. Each call still running
        // gets the cancelled onFailure path, so no error message is posted for it.
        if (publicStreamListCall != null && !publicStreamListCall.isCanceled()) {
            publicStreamListCall.cancel();
        }
        if (streamListCall != null && !streamListCall.isCanceled()) {
            streamListCall.cancel();
        }
        if (streamInfoCall != null && !streamInfoCall.isCanceled()) {
            streamInfoCall.cancel();
        }
        if (publicBannerListCall != null && !publicBannerListCall.isCanceled()) {
            publicBannerListCall.cancel();
        }
        if (publicStreamRecentCall != null && !publicStreamRecentCall.isCanceled()) {
            publicStreamRecentCall.cancel();
        }
    }
    @Override
    protected void onCleared() {
        // Cancelling on clear stops in-flight requests, so their replies are never parsed into
        // this view model once it is no longer in use.
        super.onCleared();
        // 取消所有正在进行的请求
        cancelRequests();
    }


    //api接口
    public interface ApiService {
        /**
         * Every path starts with "/", so Retrofit resolves it from the host root of the base URL,
         * dropping any path segment the base URL carries.
         */
        @GET("/api/stream/info")
        Call<JsonObject> streamInfo(@Header("Authorization") String authorization, @Query("id") int id);
        /**
         * Only streamInfo sends an Authorization header; the other four endpoints are called
         * without one.
         */
        @GET("/api/public/stream/game-schedule")
        Call<JsonObject> streamList(@Query("pageNum")int pageNum,@Query("pageSize")int pageSize,@Query("orderBy")String orderBy);
        @GET("/api/public/banner/list")
        Call<JsonObject> publicBannerList(@Query("category")String category,@Query("pageNum")int pageNum,@Query("pageSize")int pageSize,@Query("orderBy")String orderBy);
        /**
         * The only endpoint here with no query parameters.
         */
        @GET("/api/public/stream/recommend-recording")
        Call<JsonObject> publicStreamRecentList();
        @GET("/api/public/stream/list")
        Call<JsonObject> publicStreamList(@Query("pageNum")int pageNum,@Query("pageSize")int pageSize,@Query("orderBy")String orderBy);
    }
}
