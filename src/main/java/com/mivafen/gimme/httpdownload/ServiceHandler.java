/*
 * Processes queued start commands on the service's background looper. Only intents with the
 * content download action are acted on: they reset the retry count and pass their requests to
 * addDownloads. An intent that lacks the request extra, or carries an empty list, has its start id
 * stopped at once, so the service can shut down when nothing else is running. Null intents and
 * intents with other actions are ignored without stopping their start id.
 */
package com.mivafen.gimme.httpdownload;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.mivafen.gimme.util.AppUtil;

final class ServiceHandler extends Handler {
        
        final HttpDownloadService service ;
        
		public ServiceHandler(HttpDownloadService s, Looper looper) {
                super(looper);
                service = s ;
        }   

        @Override
        public void handleMessage(Message msg) {

            int startId = msg.arg1;
            Intent intent = (Intent) msg.obj;

            if(intent != null) {
                String action = null;

                try {
                        action = intent.getAction();
                } catch (NullPointerException e) {

                }

                if (AppUtil.isDebuggable(service.getBaseContext())) {
                        Log.d("HttpDownloadService", "Service id: " + startId + ", Action : " + action);
                }

                if ("com.mivafen.gimme.fan.CONTENT_DOWNLOAD".equals(action)) {
                        service.retriesLeft = 3 ; // reset retry attempts
                        if(intent.hasExtra("download_request")) {
								if ( !service.addDownloads(startId, intent) )
                                        service.stopSelfResult(startId);
                        } else {
                                service.stopSelfResult(startId);
                        }       
                } 
            }
        }
}
