/*
 * Exercises the API routes of the running example through DemoServer. Each path names product,
 * system, module, service and action, optionally followed by a /vN version suffix. Successful
 * calls return their value under data; failing calls return success false with the message
 * produced for that case.
 */
package bradaza.web;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.JsonNode;
import org.junit.jupiter.api.Test;

class ApiControllerTest {

    @Test
    void actionsAnswerFromTheirInput() throws Exception {
        assertThat(DemoServer.get("/api/demo/sys/hello/hello/greet?name=Ann").get("data").asText()).isEqualTo("Hello, Ann!");
        // The /v2 suffix selects version 2 of the action, which is a separately named method.
        assertThat(DemoServer.get("/api/demo/sys/hello/hello/greet/v2?name=Ann").get("data").asText()).isEqualTo("Hello, Ann! This is version 2.");
        assertThat(DemoServer.post("/api/demo/sys/hello/hello/repeat", "{\"name\":\"Bo\",\"times\":2}").get("data").asText()).isEqualTo("Hello, Bo! Hello, Bo!");
    }

    @Test
    void mistakesAnswerTheirOwnFailure() throws Exception {
        assertFailure("/api/demo/sys/hello/hello/greet/v0", "版本号必须大于等于1");
        assertFailure("/api/demo/sys/nope/hello/greet", "未发现模块:demo.sys.nope");
        assertFailure("/api/demo/sys/hello/nope/greet", "service not found");
        assertFailure("/api/demo/sys/hello/hello/nope", "action not found");
        // repeat is declared for POST, so the GET that assertFailure sends is rejected before the
        // action runs.
        assertFailure("/api/demo/sys/hello/hello/repeat", "HttpMethod不匹配,请求模式为:GET,方法:repeat定义类型为:POST");
        // profile needs a signed-in user, and DemoServer's shared client holds no cookie.
        assertFailure("/api/demo/sys/hello/hello/profile", "认证失败");
    }

    private static void assertFailure(String path, String message) throws Exception {
        JsonNode result = DemoServer.get(path);
        assertThat(result.get("success").asBoolean()).isFalse();
        assertThat(result.get("message").asText()).isEqualTo(message);
    }
}
