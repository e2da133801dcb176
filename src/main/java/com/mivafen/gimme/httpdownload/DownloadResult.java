/*
 * Carries one download's written file and the id of its task.
 */
package com.mivafen.gimme.httpdownload;

import java.io.File;

public class DownloadResult extends ResultBase {
    
    
    public File file ;
    /**
     * Holds the task's download id, not an HTTP code.
     */
    public int statusCode;

    
}
