package demo.core.sys.page.service;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import bradaza.core.Download;
import bradaza.core.SingleResult;
import bradaza.core.Upload;

import org.springframework.web.multipart.MultipartFile;

/**
 * The file actions of /api/demo/sys/page/file/{action}.
 */
public class FileService {

    /**
     * Sends a text file that holds the requested content.
     */
    @Download
    public File download(FileRequest request) throws Exception {
        File file = File.createTempFile("download-", ".txt");
        file.deleteOnExit();
        Files.write(file.toPath(), request.getContent().getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /**
     * Answers the name and size of the uploaded part "file"; the form field "content" binds to the
     * request.
     */
    @Upload
    public SingleResult<String> upload(FileRequest request, MultipartFile file) {
        return new SingleResult<>(String.format("%s (%d bytes): %s", file.getOriginalFilename(), file.getSize(), request.getContent()));
    }
}
