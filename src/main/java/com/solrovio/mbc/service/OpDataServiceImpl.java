/*
 * Posts request parameters to the configured server address over HTTP and turns the JSON reply
 * into a map. Each call first asks the network checker for the connection type. With no network it
 * shows a toast on the UI thread, only when the context is an Activity, and returns an empty map
 * without sending anything. Otherwise it logs the parameters, posts them, logs the raw reply and
 * parses it, toasting when parsing yields null.
 */
package com.solrovio.mbc.service;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.solrovio.android.utils.JSONUtil;
import com.solrovio.mbc.entity.MbsConstans;
import com.solrovio.mbc.exception.DataErrorException;
import com.solrovio.mbc.exception.NetErrorException;
import com.solrovio.mbc.http.HttpUtil;
import com.solrovio.mbc.util.CheckNetWorkUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

public class OpDataServiceImpl implements IOpDataService{
	private Logger logger=Logger.getLogger(OpDataServiceImpl.class.getName());
	private static IOpDataService mOpDataService;
	/**
	 * Base server address: getJsonData posts to it directly and getJsonData2 appends the servlet
	 * name to it.
	 */
	private String address=MbsConstans.Server_Url;
	private CheckNetWorkUtil mCheckNetWorkUtil;
	private Context mContext;
	private Activity mActivity;
	/**
	 * An Activity context is also kept as mActivity so the toast branches can call runOnUiThread
	 * on it; for any other context no toast is shown.
	 */
	private OpDataServiceImpl(Context context){
		mContext=context;
		if(context instanceof Activity){
			mActivity=(Activity)context;
		}
		init();

	}
	private void init(){
		if(mContext!=null){
			mCheckNetWorkUtil=CheckNetWorkUtil.getInstance(mContext);
		}else if(mActivity!=null){
			mCheckNetWorkUtil=CheckNetWorkUtil.getInstance(mActivity);
		}

	}

	/**
	 * Builds a fresh instance on every call and replaces the static reference, so each caller gets
	 * a service bound to the context it passed.
	 */
	public static IOpDataService getInstance(Activity activity){
		mOpDataService=new OpDataServiceImpl(activity);
		return mOpDataService;
	}

	public static IOpDataService getInstance(Context context){
		mOpDataService=new OpDataServiceImpl(context);
		return mOpDataService;
	}
	@SuppressWarnings("null")
	@Override
	public Map<String, Object> getJsonData(Map<String, Object> params) {
		String result="";
		Map<String,Object> resultMap=new HashMap<String, Object>();
		// 0 means no network is available
		if(mCheckNetWorkUtil.checkNetworkType()==CheckNetWorkUtil.TYPE_NONE){
			if(mActivity!=null){
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						MbsConstans.makeText(mActivity,"无网络可用");
					}
				});
			}
			// The no-network path returns an empty map, while a failed parse below can return
			// null, so callers must handle both.
			return resultMap;
		}else{
			String jsonString=JSONUtil.getJson(params);
			logger.info("params = " + jsonString);
			try {
				// If the post throws, result stays the empty string, and that string is what gets
				// logged and parsed below.
				result=HttpUtil.doPost(address,params);
			} catch (NetErrorException e) {
				e.printStackTrace();
			} catch (DataErrorException e) {
				e.printStackTrace();
			}
			logger.info(result);
			resultMap=JSONUtil.getMap(result);
			// When getMap yields null, the toast is shown and the null itself is returned.
			if(resultMap==null){
				if(mActivity!=null){
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(mContext, "获取数据失败，请检查网络!", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
			return resultMap;
			
		}
		
	}

	@Override
	public Map<String, Object> getJsonData2(Map<String, Object> params,
			String servletName) {
		Map<String,Object> resultMap=new HashMap<String, Object>();
		// 0 means no network is available
		if(mCheckNetWorkUtil.checkNetworkType()==CheckNetWorkUtil.TYPE_NONE){
			// This tests mContext for Activity directly, which is the same condition under which
			// mActivity was set.
			if(mContext instanceof Activity){
				((Activity)mContext).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						MbsConstans.makeText(mContext,"无网络可用，请检查网络");
					}
				});
			}
			return resultMap;
		}else{

			String jsonString=JSONUtil.getJson(params);
			logger.info("params = " + jsonString);
			logger.info("url = " + address+servletName);
			String result="";
			try {
				// No separator is inserted between address and servletName, so servletName must
				// supply any slash the path needs.
				result=HttpUtil.doPost3(address+servletName,params);
			} catch (NetErrorException e) {
				e.printStackTrace();
			} catch (DataErrorException e) {
				e.printStackTrace();
			}
			logger.info("返回值"+result);
			resultMap=JSONUtil.getMap(result);
			if(resultMap==null){
				if(mActivity!=null){
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(mContext, "获取数据失败，请检查网络!", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
			return resultMap;
			
		}
	}

}
