/*
 * Tests WebContext's request-derived values, both through the running example and on contexts
 * built by hand. The helper passes a global and a module base URL and the names s and m, leaves
 * the rest null, then attaches an anonymous authentication and a mock request, which is enough for
 * URL and address lookups.
 */
package bradaza.web;

import static org.assertj.core.api.Assertions.assertThat;

import bradaza.core.conf.BaseUrlConf;
import com.fasterxml.jackson.databind.JsonNode;
import org.junit.jupiter.api.Test;

import org.springframework.mock.web.MockHttpServletRequest;

class WebContextTest {

    @Test
    void addressActionAnswersTheCallerAndUrlsOfTheRequest() throws Exception {
        String base = DemoServer.uri("/").toString();
        JsonNode data = DemoServer.get("/api/demo/sys/hello/hello/address").get("data");
        assertThat(data.get("client").asText()).isEqualTo("127.0.0.1");
        assertThat(data.get("baseUrl").asText()).isEqualTo(base);
        // With no base URL configured, the absolute URL is built from the request and placed under
        // the system and module path.
        assertThat(data.get("absoluteUrl").asText()).isEqualTo(base + "sys/hello/greetings");
    }

    @Test
    void absoluteUrlPrefersTheModuleUrlThenTheGlobalOneThenTheRequest() {
        MockHttpServletRequest request = new MockHttpServletRequest("GET", "/api/p/s/m/v/n");
        // A module URL wins and is joined straight to the path, without the global URL or the
        // system and module segments.
        assertThat(context(BaseUrlConf.build("G/"), BaseUrlConf.build("M"), request).getAbsoluteUrl("/x")).isEqualTo("M/x");
        // Without a module URL the global one is used and the system and module segments are
        // added: G/ then s/m/ then x.
        assertThat(context(BaseUrlConf.build("G/"), null, request).getAbsoluteUrl("x")).isEqualTo("G/s/m/x");
        assertThat(context(null, null, request).getAbsoluteUrl("/x")).isEqualTo("http://localhost/s/m/x");
    }

    @Test
    void clientAddressPrefersTheForwardedHeader() {
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.setRemoteAddr("0:0:0:0:0:0:0:1");
        // The IPv6 loopback address is reported as 127.0.0.1.
        assertThat(context(null, null, request).getClientAddress()).isEqualTo("127.0.0.1");
        request.addHeader("x-forwarded-for", "203.0.113.9");
        // Once x-forwarded-for is present, its value replaces the remote address.
        assertThat(context(null, null, request).getClientAddress()).isEqualTo("203.0.113.9");
    }

    private static WebContext context(BaseUrlConf global, BaseUrlConf module, MockHttpServletRequest request) {
        WebContext context = new WebContext(global, module, "s", "m", null, null, null, null, null, null);
        context.setAuthentication(new AnonymousAuthentication());
        context.attachHttpContext(null, request, null);
        return context;
    }
}
