/*
 * Sends the user's tag requests to the server, each as an asynchronous POST carrying the stored
 * xztoken. The two fetch methods turn the reply into a list of tag strings and hand it to the
 * caller's Callback. Network failures and unparsable replies both go to onError. The add and
 * remove methods take no callback: their outcome is only written to the log or a stack trace, so
 * callers learn nothing of success or failure.
 */
package com.drareza.me.message;

import android.util.Log;

import com.squareup.okhttp.Request;
import com.drareza.App;
import com.drareza.common.api.BaseApi;
import com.drareza.common.api.Callback;
import com.drareza.common.utils.OkHttpClientManager;
import com.drareza.common.utils.OkHttpClientManager.Param;
import com.drareza.common.utils.Url;
import com.drareza.common.utils.sp.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TagsApi extends BaseApi {
	
	private static final String TAG = TagsApi.class.getSimpleName();
	
	/**
	 * 获取已选的用户标签
	 */
	public static void getChosenTagsList(final Callback<List<String>> callback){
		// The token is read fresh from preferences on each call, so a login or logout between
		// calls changes what is sent.
		Param xztoken = new Param("xztoken",
				PreferenceUtils.getInstance(App.getInstance()).getXZTOKEN());
		OkHttpClientManager.postAsyn(Url.GET_CHOSEN_TAGS_LIST, new Param[] {xztoken},
				new OkHttpClientManager.ResultCallback<String>() {

					@Override
					public void onError(Request request, Exception e) {
						e.printStackTrace();
						callback.onError();
					}

					@Override
					public void onResponse(String response) {
						Log.i(TAG, "onResponse: " + response);
						List<String> tagNames = new ArrayList<>();
						try {
							// The reply must be a bare JSON array of strings; for example
							// ["a","b"] gives the list [a, b]. An empty array yields an empty list
							// and still counts as success.
							JSONArray jsonArray = new JSONArray(response);
							for(int i = 0; i< jsonArray.length(); i++){
								tagNames.add(jsonArray.getString(i));
							}
							callback.onSuccess(tagNames);
						} catch (JSONException e) {
							e.printStackTrace();
							callback.onError();
						}
						
					}
				});
	}
	
	/**
	 * 获取所有个性标签供选择
	 */
	public static void getHotTagsList(final Callback<List<String>> callback){
		Param xztoken = new Param("xztoken",
				PreferenceUtils.getInstance(App.getInstance()).getXZTOKEN());
		OkHttpClientManager.postAsyn(Url.GET_RECOMMEND_TAGS_LIST, new Param[] {xztoken},
				new OkHttpClientManager.ResultCallback<String>() {

					@Override
					public void onError(Request request, Exception e) {
						e.printStackTrace();
						callback.onError();
					}

					@Override
					public void onResponse(String response) {
						List<String> tagNames = new ArrayList<>();
						try {
							// Unlike the chosen-tags reply, this one is an object whose tag
							// strings sit under "hotWordList". A missing key throws JSONException
							// and so ends in onError.
							JSONObject jsonObject = new JSONObject(response);
							JSONArray jsonArray = jsonObject.getJSONArray("hotWordList");
							for(int i = 0; i< jsonArray.length(); i++){
								tagNames.add(jsonArray.getString(i));
							}
							callback.onSuccess(tagNames);
						} catch (JSONException e) {
							e.printStackTrace();
							callback.onError();
						}
						
					}
				});
	}
	
	/**
	 * 添加标签
	 */
	public static void addTag(String tag){
		Log.i(TAG, "addTag: " + tag);
		// The tag goes in the "tag" form field, and the token param comes from the inherited
		// getXzTokenParam helper rather than being built here as in the fetch methods.
		OkHttpClientManager.postAsyn(Url.ADD_TAG, new Param[] { getXzTokenParam(), createParam("tag", tag) },
				new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						e.printStackTrace();
					}

					@Override
					public void onResponse(String response) {
						Log.i(TAG, response);
					}
				});
	}
	
	/**
	 * 删除标签
	 */
	public static void removeTag(String tag){
		
		OkHttpClientManager.postAsyn(Url.DEL_TAG, new Param[] { getXzTokenParam(), createParam("tag", tag) },
				new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						e.printStackTrace();
					}

					@Override
					public void onResponse(String response) {
						Log.i(TAG, response);
					}
				});
	}

}
