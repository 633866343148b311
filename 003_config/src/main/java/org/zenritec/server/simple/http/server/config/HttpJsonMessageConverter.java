package org.zenritec.server.simple.http.server.config;

/**
 * Implementations may throw any exception from either method, so callers must handle both
 * conversion directions failing.
 */
public interface HttpJsonMessageConverter {

    /**
     * 将对象转换成JSON格式
     * 
     * @param object
     *            对象
     * @return json格式字符串
     */
    String toJson(Object object) throws Exception;

    /**
     * 将对象从json格式转换成对象
     * 
     * @param body
     *            json格式字符串
     * @return 对象
     */
    Object fromJson(String body) throws Exception;
}
