package translate;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One picture-translation request: the server URL, the account values that open and close the
 * signed text (prefix, suffix), the form fields and the file parts sent as multipart.
 */
public class TranslateRequest {

    public static class FilePart {
        public final File file;
        public final String contentType;

        public FilePart(File file, String contentType) {
            this.file = file;
            this.contentType = contentType;
        }
    }

    private final String url;
    private final String prefix;
    private final String suffix;
    private final Map<String, String> fields = new LinkedHashMap<>();
    private final Map<String, FilePart> files = new LinkedHashMap<>();
    private String text;

    public TranslateRequest(String url, String prefix, String suffix) {
        this.url = url;
        this.prefix = prefix;
        this.suffix = suffix;
    }

    public String getUrl() {
        return url;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setLanguages(String from, String to) {
        fields.put("from", from);
        fields.put("to", to);
    }

    /** The text to translate; for a picture request, the path of the image file. */
    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setMode(int mode) {
        fields.put("paste", String.valueOf(mode));
    }

    public void setFormat(int format) {
        fields.put("format", String.valueOf(format));
    }

    public void addField(String name, String value) {
        fields.put(name, value);
    }

    public void addFile(String name, File file, String contentType) {
        files.put(name, new FilePart(file, contentType));
    }

    public Map<String, String> getFields() {
        return fields;
    }

    public Map<String, FilePart> getFiles() {
        return files;
    }

    public boolean isGet() {
        return false;
    }
}
