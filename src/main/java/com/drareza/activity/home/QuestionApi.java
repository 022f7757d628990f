/*
 * Wraps two asynchronous question calls made through OkHttpClientManager, each reporting back
 * through a Callback. getAskQuestionList builds a GET URL from the paging values, the status and
 * the stored token (sent as host or guest). It parses the "record" array into QuestionEntity
 * objects with Gson and trims each image URL. It then saves the response's hashsign in preferences
 * under a slot chosen by role and status. rePostQuestion posts the token and a question id, then
 * maps the "rs" field to success or error.
 */
package com.drareza.activity.home;

import android.util.Log;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.drareza.App;
import com.drareza.common.api.BaseApi;
import com.drareza.common.api.Callback;
import com.drareza.common.utils.OkHttpClientManager;
import com.drareza.common.utils.Url;
import com.drareza.common.utils.sp.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionApi extends BaseApi {
    private static final String TAG = "QuestionApi";
    /**
     * pager is sent unchanged as start, and count as num; the role flag changes only the name of
     * the token parameter.
     */
    public static void getAskQuestionList(final String status, final boolean isHost, final int pager, int count, final Callback<List<QuestionEntity>> callback) {
        String token = PreferenceUtils.getInstance(App.getInstance()).getXZTOKEN();
        String url = Url.GET_QUESTION_LIST + "&start=" + pager + "&num=" + count + "&status=" + status;
        if(isHost){
            url += "&host_token=";
        } else {
            url += "&guest_token=";
        }
        // logged before the token is appended so it stays out of the log
        Log.d("ZLX", "getAskQuestionList: url=" + url);
        url += token;
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                callback.onError();
            }

            @Override
            public void onResponse(String json) {
                // Created outside the try so that the finally block can hand it to the callback
                // whatever happens during parsing.
                List<QuestionEntity> list = new ArrayList<>();
                try {
                    JSONObject obj = new JSONObject(json);
                    JSONArray array = obj.getJSONArray("record");
                    Gson gson = new Gson();
                    for(int i = 0; i < array.length(); i++){
                        // getString gives each array element's JSON text, which Gson parses again
                        // into an entity.
                        QuestionEntity entity = gson.fromJson(array.getString(i), QuestionEntity.class);
                        List<String> imgs = new ArrayList<>();
                        // Keeps each URL up to its first '@', e.g. "a.jpg@100w" becomes "a.jpg". A
                        // URL without '@' makes indexOf return -1 and substring throw, which jumps
                        // to the catch below.
                        for(String url : entity.getImgs()){
                            url = url.substring(0, url.indexOf("@"));
                            imgs.add(url);
                        }
                        // Empties the list Gson built before the trimmed copy takes its place.
                        entity.getImgs().clear();
                        entity.setImgs(imgs);
                        list.add(entity);
                    }

                    // Read only after every record has been parsed; if the key is missing, the
                    // exception skips the save below, but the list is still delivered.
                    String hashsign = obj.getString("hashsign");
                    Log.d("ZLX", "hashsign=" + hashsign + ",isAsk=" + isHost + "，status=" + status);
                    // Slot mapping: guest with status "1" uses 1, guest with "2" uses 2, host with
                    // "1" uses 3, and host with "2" uses 4; any other status stores nothing.
                    if(!isHost && status.equals("1")){
                        PreferenceUtils.getInstance(App.getInstance()).setHashSign(hashsign, 1);
                        Log.d("ZLX", "hashsign1=: " + hashsign);
                    } else if(!isHost && status.equals("2")){
                        PreferenceUtils.getInstance(App.getInstance()).setHashSign(hashsign, 2);
                        Log.d("ZLX", "hashsign2=: " + hashsign);
                    } else if(isHost && status.equals("1")){
                        PreferenceUtils.getInstance(App.getInstance()).setHashSign(hashsign, 3);
                        Log.d("ZLX", "hashsign3=: " + hashsign);
                    } else if(isHost && status.equals("2")){
                        PreferenceUtils.getInstance(App.getInstance()).setHashSign(hashsign, 4);
                        Log.d("ZLX", "hashsign4=: " + hashsign);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // onSuccess runs even after a parsing exception, passing the entities parsed
                    // so far, possibly none; onError is reached only through the network error
                    // path.
                    callback.onSuccess(list);
                }
            }
        });
    }

    /**
     * Sends the stored token and the question id as POST form params.
     */
    public static void rePostQuestion(String id, final Callback<Boolean> callback) {
        OkHttpClientManager.Param xztoken = getXzTokenParam();
        OkHttpClientManager.Param questionID = createParam("questionId", id);
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
                xztoken,
                questionID,
        };
        OkHttpClientManager.postAsyn(Url.QUESTION_REASK, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                callback.onError();
            }

            @Override
            public void onResponse(String json) {
                try {
                    JSONObject obj = new JSONObject(json);
                    int result = obj.getInt("rs");
                    // Only an "rs" value of 1 counts as success; any other number goes to onError.
                    if(result == 1){
                        callback.onSuccess(true);
                    } else {
                        callback.onError();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
