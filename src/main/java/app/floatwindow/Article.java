package app.floatwindow;

import java.io.Serializable;

/**
 * A strategy article listed in the floating tools dialog; sent to AssistiveTouchService inside
 * an intent, so it is Serializable.
 */
public class Article implements Serializable {
    private static final long serialVersionUID = 1L;

    public String title;
    /** The article's page URL, opened in the floating web view. */
    public String content;

    public Article(String title, String content) {
        this.title = title;
        this.content = content;
    }
}
