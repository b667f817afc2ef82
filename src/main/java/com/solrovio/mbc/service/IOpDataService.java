/*
 * Service contract that posts parameter maps and returns the server reply as a map.
 */
package com.solrovio.mbc.service;

import java.util.Map;

public interface IOpDataService {
	Map<String,Object> getJsonData(Map<String,Object> params);
    Map<String,Object> getJsonData2(Map<String,Object> params,String servletName);
}
