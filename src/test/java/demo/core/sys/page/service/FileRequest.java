/*
 * Carries the text content that the file actions write or echo.
 */
package demo.core.sys.page.service;

public class FileRequest {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
