/*
 * Covers the ways a caller proves itself in the example: cookie sign-in, the single-app request
 * signature, and the 3DES helper. Some tests go over HTTP to the shared server. Others build
 * CookieAuthentication directly and give it mock servlet objects through its package-visible
 * fields, so they need no server.
 */
package bradaza.web;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import java.net.CookieManager;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.nio.charset.StandardCharsets;

import bradaza.core.util.EncryptUtils;
import bradaza.core.util.SignUtil;
import com.fasterxml.jackson.databind.JsonNode;
import demo.core.sys.sign.service.PayRequest;
import demo.core.sys.sign.service.PayResponse;
import org.junit.jupiter.api.Test;

import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.util.DigestUtils;

class AuthenticationTest {

    @Test
    void cookieSignInRunsSignedInOnlyActionsUntilSignOut() throws Exception {
        // Backed by a CookieManager, this client keeps the cookies that signIn sets and sends them
        // on later requests. DemoServer's shared client does neither.
        CookieManager cookies = new CookieManager();
        HttpClient client = HttpClient.newBuilder().cookieHandler(cookies).build();
        String profile = "/api/demo/sys/hello/hello/profile";
        assertThat(DemoServer.send(client, HttpRequest.newBuilder(DemoServer.uri(profile)).build()).get("message").asText()).isEqualTo("认证失败");

        DemoServer.send(client, HttpRequest.newBuilder(DemoServer.uri("/api/demo/sys/hello/hello/signIn")).header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString("{\"id\":\"7\",\"name\":\"Ann\"}")).build());
        // Sign-in sets two cookies for the demo product, and both are checked by name.
        assertThat(cookies.getCookieStore().getCookies()).extracting("name").contains("sunboxsoft_auth_demo", "sunboxsoft_auth_data_demo");
        assertThat(DemoServer.send(client, HttpRequest.newBuilder(DemoServer.uri(profile)).build()).get("data").asText()).isEqualTo("Ann signed in from 127.0.0.1");

        DemoServer.send(client, HttpRequest.newBuilder(DemoServer.uri("/api/demo/sys/hello/hello/signOut")).build());
        // After sign-out neither cookie is left in the client's store.
        assertThat(cookies.getCookieStore().getCookies()).extracting("name").doesNotContain("sunboxsoft_auth_demo", "sunboxsoft_auth_data_demo");
    }

    @Test
    void tamperedCookieGivesNoUser() throws Exception {
        CookieAuthentication signIn = new CookieAuthentication("demo", "cookie-key");
        // The mock response is assigned by hand, and signIn writes its cookie there, where the
        // test reads it back.
        signIn.httpServletResponse = new MockHttpServletResponse();
        AuthUser user = new AuthUser();
        user.setName("Ann");
        signIn.signIn(user, null, 60);
        String value = ((MockHttpServletResponse) signIn.httpServletResponse).getCookie("sunboxsoft_auth_demo").getValue();

        assertThat(userFromCookie(value).getName()).isEqualTo("Ann");
        // Changing only the first character of the cookie value must make getUser return null
        // rather than some other user. The swap always differs from the original: A becomes B, and
        // any other character becomes A.
        assertThat(userFromCookie((value.charAt(0) == 'A' ? "B" : "A") + value.substring(1))).isNull();
    }

    /**
     * Reads a user from a cookie value, using a fresh CookieAuthentication with the same product
     * and key that signIn used.
     */
    private static AuthUser userFromCookie(String value) {
        CookieAuthentication authentication = new CookieAuthentication("demo", "cookie-key");
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.setCookies(new javax.servlet.http.Cookie("sunboxsoft_auth_demo", value));
        authentication.httpServletRequest = request;
        return authentication.getUser();
    }

    @Test
    void encryptionRoundTripsOnlyWithItsKey() throws Exception {
        String cipherText = EncryptUtils.encrypt3Des("{\"name\":\"安\"}", "a key");
        assertThat(EncryptUtils.decrypt3Des(cipherText, "a key")).isEqualTo("{\"name\":\"安\"}");
        // A different key gives different key bytes, and decrypting under it is expected to throw
        // rather than return other text.
        assertThatThrownBy(() -> EncryptUtils.decrypt3Des(cipherText, "another key")).isInstanceOf(Exception.class);
    }

    @Test
    void signedAppAnswersOnlyCorrectlySignedRequests() throws Exception {
        // The request sign covers amount and orderId, sorted by name, followed by the app key, the
        // same way SignUtil builds it.
        String sign = md5("amount=100&orderId=A1&key=demo-app-key");
        JsonNode paid = DemoServer.post("/api/demo/sys/sign/pay/pay", "{\"orderId\":\"A1\",\"amount\":100,\"sign\":\"" + sign + "\"}");
        assertThat(paid.get("orderId").asText()).isEqualTo("A1");
        // The response sign also covers the nonceStr and timestamp the server generated, so the
        // expected text is rebuilt from the values returned.
        assertThat(paid.get("sign").asText()).isEqualTo(md5(String.format("amount=100&nonceStr=%s&orderId=A1&timestamp=%d&key=demo-app-key", paid.get("nonceStr").asText(), paid.get("timestamp").asLong())));

        // The same sign with the amount changed to 101 no longer matches, so the request is
        // refused with the validation failure message.
        JsonNode refused = DemoServer.post("/api/demo/sys/sign/pay/pay", "{\"orderId\":\"A1\",\"amount\":101,\"sign\":\"" + sign + "\"}");
        assertThat(refused.get("success").asBoolean()).isFalse();
        assertThat(refused.get("message").asText()).isEqualTo("请求验证失败");
    }

    @Test
    void signCoversEveryNonEmptyFieldAndTheKey() {
        PayRequest request = new PayRequest();
        request.setAmount(100);
        // Only amount is set; orderId and sign are null and left out, giving "amount=100&key=k".
        request.setSign(md5("amount=100&key=k"));
        assertThat(SignUtil.validate(request, "k")).isTrue();
        assertThat(SignUtil.validate(request, "other")).isFalse();
        request.setOrderId("A1");
        // Setting orderId adds "orderId=A1&" to the signed text, so the old sign no longer
        // matches.
        assertThat(SignUtil.validate(request, "k")).isFalse();

        PayResponse response = new PayResponse();
        response.setNonceStr("n");
        response.setTimestamp(5);
        SignUtil.sign(response, "k");
        // The response amount was never set but is printed as 0. It still counts, because an unset
        // number is not empty the way a null string is.
        assertThat(response.getSign()).isEqualTo(md5("amount=0&nonceStr=n&timestamp=5&key=k"));
    }

    /**
     * Uses the same digest and upper-casing as SignUtil, so the expected values match character
     * for character.
     */
    private static String md5(String text) {
        return DigestUtils.md5DigestAsHex(text.getBytes(StandardCharsets.UTF_8)).toUpperCase();
    }
}
