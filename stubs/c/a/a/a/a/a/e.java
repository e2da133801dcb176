/*
 * Stand-in for httpmime's StringBody under the obfuscated name the code calls
 * (org.apache.httpcomponents:httpmime 4.5.14, org.apache.http.entity.mime.content.StringBody).
 */
package c.a.a.a.a.a;

import java.nio.charset.Charset;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.content.StringBody;

public class e extends StringBody {

    /** StringBody(text, charset) as text/plain in that charset. */
    public e(String text, Charset charset) {
        super(text, ContentType.create("text/plain", charset));
    }
}
