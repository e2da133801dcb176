/*
 * Stand-in for httpmime's MultipartEntity under the obfuscated name the code calls
 * (org.apache.httpcomponents:httpmime 4.5.14, org.apache.http.entity.mime.MultipartEntity).
 */
package c.a.a.a.a;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;

public class h extends MultipartEntity {

    public h(e mode) {
        super(mode.mode);
    }

    /** addPart. */
    public void a(String name, ContentBody body) {
        addPart(name, body);
    }
}
