package com.mivafen.gimme.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.util.AppUtil;
import com.mivafen.stub.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: splash, main and its tabs, the help guide, the language choice, the agreement. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StartAccountTestSupport.startServer();
    }

    @After
    public void tearDown() {
        StartAccountTestSupport.stopServer(server);
    }

    @Test
    public void languageChoiceSavesTheOriginalAndTranslationLanguage() {
        LanguageActivity a = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        // nothing saved yet: Korean to the device's language
        assertEquals("ko", a.originalCode);
        assertEquals("en", a.translateCode);

        a.findViewById(R.id.translate).performClick();
        ListView list = (ListView) a.findViewById(R.id.listView);
        int headers = list.getHeaderViewsCount();
        int ja = -1;
        for (int i = 0; i < a.displayItems.size(); i++) {
            if (a.displayItems.get(i).getType() == 0 && "ja".equals(((LanguageEntry) a.displayItems.get(i).getData()).code)) {
                ja = i;
                break;
            }
        }
        View row = a.adapter.getView(ja, null, list);
        list.performItemClick(row, ja + headers, ja);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(a.getString(R.string.language_popup_translate), a.descriptionText.getText().toString());
        assertTrue(a.checkButton.isEnabled());

        a.checkButton.performClick();
        assertEquals("ko", AppUtil.getLanguageString(app, "pref_language_original"));
        assertEquals("ja", AppUtil.getLanguageString(app, "pref_language_translate"));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    @Test
    public void serviceAgreementShowsBothTermsAndAgreeingReturnsOk() {
        ServiceAgreeActivity a = Robolectric.buildActivity(ServiceAgreeActivity.class).setup().get();
        String terms = shadowOf((android.webkit.WebView) a.findViewById(R.id.terms)).getLastLoadedUrl();
        String personal = shadowOf((android.webkit.WebView) a.findViewById(R.id.personal)).getLastLoadedUrl();
        assertTrue(terms, terms.endsWith("/terms/service?lang=en"));
        assertTrue(personal, personal.endsWith("/terms/privacy?lang=en"));

        a.findViewById(R.id.service_all_agree).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    @Test
    public void helpGuideAdvancesPageByPageAndClosesAfterTheLast() {
        MainHelpGuideActivity a = Robolectric.buildActivity(MainHelpGuideActivity.class).setup().get();
        ImageView firstDot = (ImageView) ((android.widget.LinearLayout) a.findViewById(R.id.dot_layout)).getChildAt(0);
        assertEquals(4, ((android.widget.LinearLayout) a.findViewById(R.id.dot_layout)).getChildCount());
        assertEquals(R.drawable.ic_page_f, shadowOf(firstDot.getBackground()).getCreatedFromResId());

        for (int page = 1; page <= 4; page++) {
            a.pager.getChildAt(0).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(page, a.pager.getCurrentItem());
        }
        assertEquals(R.drawable.ic_page_n, shadowOf(firstDot.getBackground()).getCreatedFromResId());
        assertTrue(a.isFinishing());
    }
}
