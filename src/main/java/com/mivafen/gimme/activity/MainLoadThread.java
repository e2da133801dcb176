/*
 * Background thread that builds request parameters for a main-screen load type and sends them
 * through the activity's API client.
 */
package com.mivafen.gimme.activity;

import java.util.ArrayList;

class MainLoadThread extends Thread {
    final MainActivity	activity;
    private final int	loadType;

    MainLoadThread(MainActivity owner, int loadType) {
        this.activity = owner;
        this.loadType = loadType;
    }

    public void run() {
        ArrayList params = null;
        // Six types have builders: 1 device, 116 auth, 131 session, 148 language, 169 locale and
        // 175 token.
        switch (loadType) {
            case 1: {
                params = activity.buildDeviceParams();
                break;
            }
            case 116: {
                params = activity.buildAuthParams();
                break;
            }
            case 131: {
                params = activity.buildSessionParams();
                break;
            }
            case 148: {
                params = activity.buildLanguageParams();
                break;
            }
            case 169: {
                params = activity.buildLocaleParams();
                break;
            }
            case 175: {
                params = activity.buildTokenParams();
                break;
            }
            default:
        }

        // Unlike the other load threads, an unknown type or a builder that returns null sends no
        // request at all. For example, type 104 leaves params null, and the thread ends without a
        // call.
        if (params != null) {
            activity.apiClient.request(loadType, params);
        }
    }
}
