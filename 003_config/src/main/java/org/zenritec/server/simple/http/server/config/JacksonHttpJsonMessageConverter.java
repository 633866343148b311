/*
 * Converts between Java objects and JSON text by calling Jackson's ObjectMapper through
 * reflection, so Jackson is needed only on the runtime classpath. The constructor loads the mapper
 * class, creates one instance and looks up its read and write methods. The two converter methods
 * then invoke those stored methods on that instance.
 */
package org.zenritec.server.simple.http.server.config;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.zenritec.server.simple.common.util.LoggerUtil;

public class JacksonHttpJsonMessageConverter implements HttpJsonMessageConverter {

    private static final Logger LOGGER = LoggerUtil.getLogger(JacksonHttpJsonMessageConverter.class);

    /**
     * Typed as Object so this class compiles without Jackson; the class is resolved by name only
     * at construction.
     */
    private Object objectMapper;
    private Method toJson;
    private Method fromJson;

    public JacksonHttpJsonMessageConverter() {
        try {
            // 通过反射初始化Jackson的ObjectMapper
            // 创建 TypeFactory 实例
            Method defaultInstanceMethod = Class.forName("com.fasterxml.jackson.databind.type.TypeFactory")
                    .getMethod("defaultInstance");
            Object typeFactoryObj = defaultInstanceMethod.invoke(null, null);
            // 获取 TypeFactory 的 constructType 方法
            Method constructTypeMethod = typeFactoryObj.getClass().getMethod("constructType", Type.class);
            // 调用 constructType 方法
            Object objectJavaType = constructTypeMethod.invoke(typeFactoryObj, Object.class);

            objectMapper = Class.forName("com.fasterxml.jackson.databind.ObjectMapper").getDeclaredConstructor()
                    .newInstance();

            // The lookup must match the exact parameter types String and Class, or getMethod
            // throws NoSuchMethodException.
            fromJson = Class.forName("com.fasterxml.jackson.databind.ObjectMapper").getMethod("readValue",
                    String.class, Class.class);
            toJson = Class.forName("com.fasterxml.jackson.databind.ObjectMapper").getMethod("writeValueAsString",
                    Object.class);

        } catch (Exception e) {
            // A failure is logged and thrown with its cause, rather than leaving a converter whose
            // every call fails with NullPointerException.
            LOGGER.log(Level.SEVERE, "", e);
            throw new IllegalStateException("Jackson cannot be reached", e);
        }
    }

    @Override
    public String toJson(Object object) throws Exception {
        // Method.invoke wraps any exception Jackson throws in an InvocationTargetException, so
        // callers see that wrapper.
        return (String) toJson.invoke(objectMapper, object);
    }

    @Override
    public Object fromJson(String body) throws Exception {
        // Because the target type is Object.class, Jackson picks generic types: a JSON object
        // becomes a LinkedHashMap and a JSON array becomes an ArrayList.
        return fromJson.invoke(objectMapper, body, Object.class);
    }
}
