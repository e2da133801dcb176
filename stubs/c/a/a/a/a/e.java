/*
 * Stand-in for httpmime's HttpMultipartMode under the obfuscated name the code calls
 * (org.apache.httpcomponents:httpmime 4.5.14, org.apache.http.entity.mime.HttpMultipartMode).
 */
package c.a.a.a.a;

import org.apache.http.entity.mime.HttpMultipartMode;

public enum e {
    STRICT(HttpMultipartMode.STRICT);

    final HttpMultipartMode mode;

    e(HttpMultipartMode mode) {
        this.mode = mode;
    }
}
