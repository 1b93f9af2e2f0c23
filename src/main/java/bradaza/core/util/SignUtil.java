/*
 * Computes and checks request and response signatures. The object is turned into JSON and read
 * back into a TreeMap, so its properties come out sorted by name before the joined text is hashed.
 * sign stores the result on a response; validate compares it with the sign a request carries.
 */
package bradaza.core.util;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import bradaza.core.SignRequest;
import bradaza.core.SignResponse;

import org.springframework.util.DigestUtils;

/**
 * The sign is the upper-case MD5 hex of "k1=v1&k2=v2...&key=KEY", over the object's non-empty
 * JSON properties but sign, sorted by name.
 */
public class SignUtil {

    public static void sign(SignResponse response, String key) {
        response.setSign(computeSign(response, key));
    }

    public static boolean validate(SignRequest request, String key) {
        // computeSign never returns null, so a request whose sign is null always fails validation.
        return computeSign(request, key).equals(request.getSign());
    }

    private static String computeSign(Object value, String key) {
        // The JSON round trip exposes the object's properties as a map, and the TreeMap sorts the
        // keys, so amount comes before orderId.
        Map<String, Object> properties = JsonUtils.fromJson(JsonUtils.toJson(value), TreeMap.class);
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, Object> property : properties.entrySet()) {
            if (!"sign".equals(property.getKey()) && property.getValue() != null && !"".equals(property.getValue())) {
                // Values are printed with their toString, so the number 100 becomes "amount=100&".
                text.append(String.format("%s=%s&", property.getKey(), property.getValue()));
            }
        }
        text.append("key=").append(key);
        return DigestUtils.md5DigestAsHex(text.toString().getBytes(StandardCharsets.UTF_8)).toUpperCase();
    }
}
