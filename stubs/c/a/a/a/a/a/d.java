/*
 * Stand-in for httpmime's FileBody under the obfuscated name the code calls
 * (org.apache.httpcomponents:httpmime 4.5.14, org.apache.http.entity.mime.content.FileBody).
 */
package c.a.a.a.a.a;

import java.io.File;

import org.apache.http.entity.mime.content.FileBody;

public class d extends FileBody {

    public d(File file, String mimeType) {
        super(file, mimeType);
    }
}
