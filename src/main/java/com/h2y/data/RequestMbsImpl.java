/*
 * A single lazily created client that stamps app and device fields onto a caller's request map and
 * hands it to the data service, which posts it and returns the parsed reply. getResultMap wraps
 * the map under POST_DATA for the fixed server address. getServerData serializes the map to JSON
 * under postData, beside empty credential fields, and sends it to the given path.
 */
package com.h2y.data;

import android.content.Context;

import com.solrovio.android.utils.JSONUtil;
import com.solrovio.mbc.entity.MbsConstans;
import com.solrovio.mbc.service.IOpDataService;
import com.solrovio.mbc.service.OpDataServiceImpl;

import java.util.HashMap;
import java.util.Map;

public class RequestMbsImpl implements IRequestMbs{
	public static IRequestMbs mRequestMbsImpl;
	private IOpDataService mOpDataServiceImpl;
	private RequestMbsImpl(Context context){
		mOpDataServiceImpl= OpDataServiceImpl.getInstance(context);
	}
	/**
	 * Only the first call's context is used; later calls return that same instance whatever
	 * context they pass.
	 */
	public static IRequestMbs getInstance(Context context){
		if(mRequestMbsImpl==null){
			mRequestMbsImpl=new RequestMbsImpl(context);
		}
		return mRequestMbsImpl;
	}
	public Map<String,Object> getResultMap(Map<String, Object> postMap,String bean,String method){
		Map<String, Object> param=new HashMap<String, Object>();
		// This writes into the caller's own map, so the added keys are still there after the call
		// returns; a null map throws NullPointerException here.
		postMap.put("appVersion", MbsConstans.UpdateAppConstans.VERSION_APP_CODE);
		postMap.put("appSystem","android");
		param.put("POST_DATA", postMap);
		Map<String,Object> resultMap=mOpDataServiceImpl.getJsonData(param);
		return resultMap;
	}
	public Map<String,Object> getServerData(Map<String, Object> postMap,String url){
		Map<String, Object> param=new HashMap<String, Object>();
		param.put("slock", "");
		param.put("skey", "");
		param.put("sid", "");
		param.put("unitId", "");
		param.put("zoneCode", MbsConstans.ZONE_CODE);
		param.put("os", "android");
		param.put("osv", "android" + MbsConstans.SYS_VERSION + "_" + MbsConstans.MOBILE_NAME);
		param.put("appv", MbsConstans.UpdateAppConstans.VERSION_APP_CODE);
		param.put("userKey", "");

		// The device fields are written twice: once into the outer parameters above and once into
		// the body that is serialized just below.
		postMap.put("os", "android");
		postMap.put("osv", "android" + MbsConstans.SYS_VERSION + "_" + MbsConstans.MOBILE_NAME);
		postMap.put("appv", MbsConstans.UpdateAppConstans.VERSION_APP_CODE);
		postMap.put("userKey", "");
		postMap.put("zoneCode", MbsConstans.ZONE_CODE);
		param.put("postData",JSONUtil.getJson(postMap));

		Map<String,Object> resultMap=mOpDataServiceImpl.getJsonData2(param,url);
		return resultMap;
	}
	
}
