/*
 * Converts objects to JSON text and back through one shared Jackson mapper. Jackson's checked
 * processing errors become IllegalArgumentException, so callers need no throws clause.
 */
package bradaza.core.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * JSON through Jackson; unknown properties are ignored when reading.
 */
public class JsonUtils {

    /**
     * Built and configured once when the class loads, and reused by every call. JSON properties
     * with no matching field are skipped instead of failing the read.
     */
    private static final ObjectMapper mapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    public static String toJson(Object value) {
        try {
            return mapper.writeValueAsString(value);
        } catch (JsonProcessingException ex) {
            throw new IllegalArgumentException(ex);
        }
    }

    public static <T> T fromJson(String json, Class<T> tClass) {
        try {
            return mapper.readValue(json, tClass);
        } catch (JsonProcessingException ex) {
            throw new IllegalArgumentException(ex);
        }
    }
}
