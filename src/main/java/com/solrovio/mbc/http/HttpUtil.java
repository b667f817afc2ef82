/*
 * Sends form-encoded POST requests and returns the response body as a UTF-8 string. All three
 * static methods follow the same steps: build name/value pairs, wrap them in a
 * UrlEncodedFormEntity, execute on a new DefaultHttpClient with 30-second connect and read
 * timeouts, reject any non-200 status, then read the body. They differ only in how the map becomes
 * form fields. doPost sends it as JSON under "params", and only when the map is non-null. doPost2
 * always sends JSON under "paraJson", and doPost3 sends each entry as its own field. Failures
 * during execute and non-200 statuses become NetErrorException, and failures reading the body
 * become DataErrorException.
 */
package com.solrovio.mbc.http;

import com.solrovio.android.utils.JSONUtil;
import com.solrovio.mbc.exception.DataErrorException;
import com.solrovio.mbc.exception.NetErrorException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 该类用于做数据交互，向服务器发起各种请求
 *
 */
public class HttpUtil {

	/**
	 * doPost是一个post请求类，用于与后台做数据交互，
	 * 
	 * @param url
	 *            请求链接
	 * @param params
	 *            the Map<String,Object> params
	 * @return
	 * @throws DataErrorException
	 * @throws NetErrorException
	 */
	public static String doPost(String url, Map<String, Object> params) throws DataErrorException, NetErrorException {
		// Stays empty when params is null; in that case doPost adds no field, so this value goes
		// unused.
		String json = "";
		if (params != null) {
			json = JSONUtil.getJson(params);
		}
		HttpPost httpPost = new HttpPost(url);
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		// 请求参数的json化
		if (params != null) {
			// With a null map the pair list stays empty, so the server receives a POST whose form
			// body has no fields at all.
			nvps.add(new BasicNameValuePair("params", json));
		}
		HttpEntity entity = null;
		try {
			// On UnsupportedEncodingException only the stack trace is printed, and entity stays
			// null when it is passed to setEntity.
			entity = new UrlEncodedFormEntity(nvps, HTTP.UTF_8);
		}
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		httpPost.setEntity(entity);
		// A client is created per call and nothing is reused between calls. Its connection manager
		// is shut down on the non-200 path and in the finally block after the body read.
		HttpClient httpClient = new DefaultHttpClient();
		HttpParams mHttpParams = httpClient.getParams();
		// Both values are milliseconds: up to 30 s to establish the connection, and up to 30 s of
		// socket inactivity while waiting for data.
		mHttpParams.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);// 超時設置
		mHttpParams.setParameter(CoreConnectionPNames.SO_TIMEOUT, 30000);
		HttpResponse httpResp = null;
		try {
			// HttpPost connection
			httpResp = httpClient.execute(httpPost);
		}
		catch (ClientProtocolException e) {
			e.printStackTrace();
			throw new NetErrorException(e.getMessage(), e);
		}
		catch (IOException e) {
			e.printStackTrace();
			throw new NetErrorException(e.getMessage(), e);
		}
		// get http status code
		if (httpResp.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
			// Shutdown is needed here because the throw leaves before the try/finally below, which
			// would otherwise close the client.
			httpClient.getConnectionManager().shutdown();
			// Any status other than 200, including other 2xx codes such as 204, ends here, and the
			// exception carries no message or status code.
			throw new NetErrorException();
		}
		try {
			// The whole body is read into memory; UTF-8 is used only when the response's
			// Content-Type names no charset.
			return EntityUtils.toString(httpResp.getEntity(), HTTP.UTF_8);
		}
		catch (ParseException e) {
			e.printStackTrace();
			throw new DataErrorException(e.getMessage(), e);
		}
		catch (IOException e) {
			e.printStackTrace();
			throw new DataErrorException(e.getMessage(), e);
		}
		finally {
			// Runs after the body string has been fully built, so closing the connection manager
			// cannot cut the read short.
			httpClient.getConnectionManager().shutdown();
		}
	}
	
	/**
	 * doPost2是一个post请求类，用于与后台做数据交互，
	 * 
	 * @param url
	 *            请求链接
	 * @param params
	 *            the Map<String,Object> params
	 * @return
	 * @throws DataErrorException
	 * @throws NetErrorException
	 */
	public static String doPost2(String url, Map<String, Object> params) throws DataErrorException, NetErrorException {
		// Unlike doPost, the "paraJson" field is sent even when params is null, and it then
		// carries this empty string.
		String json = "";
		if (params != null) {
			json = JSONUtil.getJson(params);
		}
		HttpPost httpPost = new HttpPost(url);
		// The list always ends up with exactly one field, so the request body is never empty in
		// doPost2.
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		// 请求参数的json化
		nvps.add(new BasicNameValuePair("paraJson", json));
		HttpEntity entity = null;
		try {
			entity = new UrlEncodedFormEntity(nvps, HTTP.UTF_8);
		}
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		httpPost.setEntity(entity);
		HttpClient httpClient = new DefaultHttpClient();
		HttpParams mHttpParams = httpClient.getParams();
		mHttpParams.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);// 超時設置
		mHttpParams.setParameter(CoreConnectionPNames.SO_TIMEOUT, 30000);
		HttpResponse httpResp = null;
		try {
			// HttpPost connection
			httpResp = httpClient.execute(httpPost);
		}
		catch (ClientProtocolException e) {
			e.printStackTrace();
			throw new NetErrorException(e.getMessage(), e);
		}
		catch (IOException e) {
			e.printStackTrace();
			throw new NetErrorException(e.getMessage(), e);
		}
		// get http status code
		if (httpResp.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
			// Same status handling as doPost: close the client here, then report the failure as a
			// message-less NetErrorException.
			httpClient.getConnectionManager().shutdown();
			throw new NetErrorException();
		}
		try {
			return EntityUtils.toString(httpResp.getEntity(), HTTP.UTF_8);
		}
		catch (ParseException e) {
			e.printStackTrace();
			throw new DataErrorException(e.getMessage(), e);
		}
		catch (IOException e) {
			e.printStackTrace();
			throw new DataErrorException(e.getMessage(), e);
		}
		finally {
			// Closes the client on both the success path and the DataErrorException paths.
			httpClient.getConnectionManager().shutdown();
		}
	}
	
	/**
	 * doPost3是一个post请求类，用于与后台做数据交互，
	 * 
	 * @param url
	 *            请求链接
	 * @param params
	 *            the Map<String,Object> params
	 * @return
	 * @throws DataErrorException
	 * @throws NetErrorException
	 */
	public static String doPost3(String url, Map<String, Object> params)
			throws DataErrorException, NetErrorException {
		// No JSON is built here; each map entry becomes its own form field instead.
		HttpPost httpPost = new HttpPost(url);
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		// 请求参数
		if (params != null && !params.isEmpty()) {
			Set<Entry<String, Object>> set = params.entrySet();
			Iterator<Entry<String, Object>> it = set.iterator();
			while (it.hasNext()) {
				Entry<String, Object> entry = it.next();
				// The value is converted with string concatenation, so a null value is sent as the
				// text "null". For example, {page=2, q=null} encodes as page=2&q=null, in the
				// map's iteration order.
				nvps.add(new BasicNameValuePair(entry.getKey(), entry.getValue() + ""));
			}
		}
		HttpEntity entity = null;
		try {
			// A null or empty map leaves nvps empty, which produces a POST with an empty form
			// body.
			entity = new UrlEncodedFormEntity(nvps, HTTP.UTF_8);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		httpPost.setEntity(entity);
		HttpClient httpClient = new DefaultHttpClient();
		HttpParams mHttpParams = httpClient.getParams();
		mHttpParams.setParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);// 超時設置
		mHttpParams.setParameter(CoreConnectionPNames.SO_TIMEOUT, 30000);
		HttpResponse httpResp = null;
		try {
			// HttpPost connection
			httpResp = httpClient.execute(httpPost);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			throw new NetErrorException(e.getMessage(), e);
		} catch (IOException e) {
			e.printStackTrace();
			throw new NetErrorException(e.getMessage(), e);
		}
		// get http status code
		if (httpResp.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
			httpClient.getConnectionManager().shutdown();
			throw new NetErrorException();
		}
		try {
			// Same read path as the other two methods: the body is decoded as UTF-8 unless the
			// response declares a charset.
			return EntityUtils.toString(httpResp.getEntity(), HTTP.UTF_8);
		} catch (ParseException e) {
			e.printStackTrace();
			throw new DataErrorException(e.getMessage(), e);
		} catch (IOException e) {
			e.printStackTrace();
			throw new DataErrorException(e.getMessage(), e);
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}
}
