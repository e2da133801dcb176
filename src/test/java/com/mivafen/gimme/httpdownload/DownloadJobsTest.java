package com.mivafen.gimme.httpdownload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.mivafen.gimme.util.GimmeBroadcastReceiver;
import com.mivafen.stub.server.StandInServer;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by the completion listener on the main looper; download() stops waiting as soon as it
     * holds an entry.
     */
    private final List<String> completions = new ArrayList<String>();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // A fresh server for each test, stopped in tearDown.
        server = StandInServer.start(0);
        // the item shop's listener for the service's completion broadcast
        GimmeBroadcastReceiver receiver = new GimmeBroadcastReceiver(app);
        receiver.setDownloadCompleteListener((type, complete) -> completions.add(type + " " + complete));
        receiver.registerReceiver(receiver, GimmeBroadcastReceiver.ACTION_DOWNLOAD_COMPLETE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Starts the service with the intent the item shop sends, and waits for its broadcast. */
    private void download(String url, File path) throws InterruptedException {
        // The last argument is the type the service echoes back in its completion broadcast; a
        // single request forms a group of one.
        download(new DownloadRequest(7, url, path.getAbsolutePath(), "DOWNLOAD_CONTENT_PATH"));
    }

    /**
     * Every request goes into one intent as an ArrayList under "download_request", so the service
     * handles them as one group.
     */
    private void download(DownloadRequest... group) throws InterruptedException {
        ArrayList<DownloadRequest> requests = new ArrayList<DownloadRequest>(java.util.Arrays.asList(group));
        Intent intent = new Intent("com.mivafen.gimme.fan.CONTENT_DOWNLOAD");
        intent.putExtra("download_request", requests);
        Robolectric.buildService(HttpDownloadService.class, intent).create().startCommand(0, 1);
        // Waits up to 30 s, idling the main looper every 20 ms so the completion broadcast can be
        // delivered. On timeout completions stays empty and the test's assertion fails.
        long end = System.currentTimeMillis() + 30000;
        while (completions.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void fileFromTheServerIsSavedAtTheGivenPath() throws Exception {
        File path = new File(app.getCacheDir(), "deco_7.png");

        download(server.baseUrl() + "/img/star1.png", path);

        assertEquals("[DOWNLOAD_CONTENT_PATH true]", completions.toString());
        try (InputStream in = StandInServer.class.getResourceAsStream("img/star1.png")) {
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(path.toPath()));
        }
        // After a success no file named with "temp" before the extension may be left behind.
        assertFalse(new File(app.getCacheDir(), "deco_7temp.png").exists());
    }

    @Test
    public void missingFileReportsFailureAndLeavesNothing() throws Exception {
        File path = new File(app.getCacheDir(), "deco_8.png");

        download(server.baseUrl() + "/img/none.png", path);

        assertEquals("[DOWNLOAD_CONTENT_PATH false]", completions.toString());
        // A failed download leaves neither the target file nor its temp file.
        assertFalse(path.exists());
        assertFalse(new File(app.getCacheDir(), "deco_8temp.png").exists());
    }

    @Test
    public void aGroupWithAMissingFileRetriesOnlyThatFileAndReportsOnce() throws Exception {
        File found = new File(app.getCacheDir(), "deco_9.png");
        File missing = new File(app.getCacheDir(), "deco_10.png");

        // Both requests share group 9; the first file exists on the server and the second does
        // not.
        download(new DownloadRequest(9, server.baseUrl() + "/img/star1.png", found.getAbsolutePath(), "DOWNLOAD_CONTENT_PATH"),
                new DownloadRequest(9, server.baseUrl() + "/img/none.png", missing.getAbsolutePath(), "DOWNLOAD_CONTENT_PATH"));
        // a late answer of a download started again would report a second time
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        // There is a single report, false because one member failed, yet the found file stays
        // saved.
        assertEquals("[DOWNLOAD_CONTENT_PATH false]", completions.toString());
        assertTrue(found.exists());
        assertFalse(missing.exists());
    }
}
