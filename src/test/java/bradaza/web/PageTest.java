/*
 * Drives the page module over HTTP: file download and multipart upload through /api, and rendered
 * views, redirects and the error page through /mvc. Most checks read raw responses from a fresh
 * client instead of DemoServer's JSON helpers, because pages and files are not JSON.
 */
package bradaza.web;

import static org.assertj.core.api.Assertions.assertThat;

import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import com.fasterxml.jackson.databind.JsonNode;
import org.junit.jupiter.api.Test;

/**
 * PageModule runs on the anonymous authentication, so nothing here signs in.
 */
class PageTest {

    @Test
    void downloadSendsTheFileAsAnAttachment() throws Exception {
        HttpResponse<String> response = page("/api/demo/sys/page/file/download?content=hi");
        // attachment in Content-Disposition marks the response as a file to save. The body is the
        // content parameter sent back.
        assertThat(response.headers().firstValue("Content-Disposition").orElse("")).startsWith("attachment;");
        assertThat(response.body()).isEqualTo("hi");
    }

    @Test
    void uploadAnswersTheNameAndSizeOfThePart() throws Exception {
        // A hand-built multipart body with boundary b. It has a text field named content and a
        // file part a.txt holding the five bytes of hello, and it ends with --b--.
        String body = "--b\r\nContent-Disposition: form-data; name=\"content\"\r\n\r\nnotes\r\n"
                + "--b\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.txt\"\r\nContent-Type: text/plain\r\n\r\nhello\r\n--b--\r\n";
        JsonNode result = DemoServer.send(HttpClient.newHttpClient(), HttpRequest.newBuilder(DemoServer.uri("/api/demo/sys/page/file/upload"))
                .header("Content-Type", "multipart/form-data; boundary=b").POST(HttpRequest.BodyPublishers.ofString(body)).build());
        // The answer joins the file name, its size and the text field: 5 bytes for hello.
        assertThat(result.get("data").asText()).isEqualTo("a.txt (5 bytes): notes");
    }

    @Test
    void viewActionAndPlainPageRender() throws Exception {
        assertThat(page("/mvc/demo/sys/page/home/index?name=Ann").body()).contains("Hello, Ann!");
        // about has a page but no action, so it is rendered on its own.
        assertThat(page("/mvc/demo/sys/page/home/about").body()).contains("it has no action");
    }

    @Test
    void redirectResultRedirects() throws Exception {
        HttpResponse<String> response = page("/mvc/demo/sys/page/home/redirect");
        assertThat(response.statusCode()).isEqualTo(302);
        // HttpClient does not follow redirects by default, so the 302 status and its Location
        // header are visible here.
        assertThat(response.headers().firstValue("Location").orElse("")).contains("/mvc/demo/sys/page/home/index").endsWith("?name=again");
    }

    @Test
    void failingActionRendersTheErrorPage() throws Exception {
        // An exception thrown by the action is rendered into the error page along with its
        // message.
        assertThat(page("/mvc/demo/sys/page/home/fail").body()).contains("Error: The home page failed on purpose");
    }

    private static HttpResponse<String> page(String path) throws Exception {
        return HttpClient.newHttpClient().send(HttpRequest.newBuilder(DemoServer.uri(path)).build(), HttpResponse.BodyHandlers.ofString());
    }
}
