/*
 * Contract for sending a parameter map to the server and receiving the reply as a map.
 */
package com.h2y.data;

import java.util.Map;

public interface IRequestMbs {
    public Map<String,Object> getResultMap(Map<String, Object> params, String bean, String method);

    public Map<String,Object> getServerData(Map<String, Object> params, String url);

}
