/*
 * Checks the rules behind the stars screens under Robolectric. It covers the detail's message
 * filters, the age limit on the "new" mark, the kept country choice of the all-stars tab, empty
 * and unknown searches, the fan count on a follow, an unknown token, a picture download and a
 * failed connection. Each test signs in first and awaits results from request threads before
 * asserting. The download test also reads the service intent the app started.
 */
package com.mivafen.gimme.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.model.CelebrityProfile;
import com.mivafen.gimme.model.CodeManager;
import com.mivafen.gimme.util.AppUtil;
import com.mivafen.gimme.util.GimmeBroadcastReceiver;
import com.mivafen.gimme.util.TokenStorage;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

/** The rules the stars screens rest on: filters, the saved country choice, the error paths. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppTestSupport.FrameworkTabHost.class, AppTestSupport.FrameworkTabSpec.class,
        AppTestSupport.TabParentActivity.class, AppTestSupport.NoSdkSandbox.class})
public class StarsRulesTest extends AppTestSupport {

    @Before
    public void setUp() throws Exception {
        signInAfterSplash(server, app);
    }

    // Lists the ids of the detail's messages in the order shown, so one assertion can check the
    // whole list.
    private List<Integer> ids(CelebrityDetailActivity detail) {
        List<Integer> ids = new ArrayList<Integer>();
        for (int i = 0; i < detail.messages.size(); i++) {
            ids.add(detail.messages.get(i).getId());
        }
        return ids;
    }

    /** The detail's filter rows ask the server for the message type each one names. */
    @Test
    public void detailFiltersListOnlyTheirKindOfMessage() throws Exception {
        CelebrityDetailActivity detail = Robolectric.buildActivity(CelebrityDetailActivity.class,
                new Intent(app, CelebrityDetailActivity.class).putExtra("celebrity_info", star("star1"))).setup().get();
        AppTestSupport.await("all messages", () -> detail.messages.size() == 6);
        ListView filters = (ListView) detail.findViewById(R.id.filter_listview);

        // Filter titles are looked up by resource name at run time. Each expected array holds the
        // ids, newest first, that the list shows for that filter.
        String[] titles = {"celebrity_msg_list_filter_audio", "msg_list_reply", "celebrity_msg_list_filter_star"};
        int[][] expected = {{101}, {2}, {103, 101, 4, 2, 1}};
        for (int t = 0; t < titles.length; t++) {
            String title = app.getString(app.getResources().getIdentifier(titles[t], "string", app.getPackageName()));
            int row = -1;
            // Scans every filter row and keeps the last one whose title matches. row stays -1 if
            // none matches.
            for (int i = 0; i < detail.filters.size(); i++) {
                if (detail.filters.get(i).title.equals(title)) {
                    row = i;
                }
            }
            filters.getAdapter().getView(row, null, filters).findViewById(R.id.bar).performClick();
            final int size = expected[t].length;
            final int first = expected[t][0];
            // The list is replaced after the server answers, so both its size and its first id are
            // awaited. The audio filter, for example, leaves only 101.
            AppTestSupport.await(title, () -> detail.messages.size() == size && detail.messages.get(0).getId() == first);
            // The screen's title shows the chosen filter's title.
            assertEquals(title, detail.filters.get(row).title, detail.titleText.getText().toString());
        }
        // The star filter was chosen last, so its five ids remain.
        assertEquals(java.util.Arrays.asList(103, 101, 4, 2, 1), ids(detail));
    }

    /** A star made over a year ago gets no "new" badge in the category list nor in the search. */
    @Test
    public void aStarMadeOverAYearAgoIsNotNew() {
        // get() without setup() only constructs the activities, which is enough to call the two
        // date checks.
        CategoryActivity categories = Robolectric.buildActivity(CategoryActivity.class).get();
        SearchStarActivity search = Robolectric.buildActivity(SearchStarActivity.class).get();
        // The long literal keeps the arithmetic in long. 370 days is 31,968,000,000 ms, which is
        // past int's range.
        long day = 24L * 60 * 60 * 1000;
        // 3 days back counts as recent on both screens, and 370 days back does not.
        assertTrue(categories.isWithinTwoWeeks(System.currentTimeMillis() - 3 * day));
        assertFalse(categories.isWithinTwoWeeks(System.currentTimeMillis() - 370 * day));
        assertTrue(search.isRecent(System.currentTimeMillis() - 3 * day));
        assertFalse(search.isRecent(System.currentTimeMillis() - 370 * day));
    }

    /** The country choice of the all-stars tab is kept for the next time it opens. */
    @Test
    public void theChosenCountriesAreKeptForTheNextVisit() throws Exception {
        ActivityController<TotalStarActivity> first = Robolectric.buildActivity(TotalStarActivity.class).setup();
        TotalStarActivity total = first.get();
        // All three stars show before any filter is applied.
        assertEquals(3, total.allStars.size());
        total.findViewById(R.id.title_country).performClick();
        idle(50);
        ListView countries = (ListView) total.findViewById(R.id.country_listview);
        // Row 1 is "selected countries". Rows from 2 on are single countries, and of those only KR
        // and US are checked.
        countries.getAdapter().getView(1, null, countries).findViewById(R.id.fixed_btn).performClick();
        for (int i = 2; i < countries.getAdapter().getCount(); i++) {
            View check = countries.getAdapter().getView(i, null, countries).findViewById(R.id.check_btn);
            String code = ((CountryEntry) check.getTag()).code;
            if ("KR".equals(code) || "US".equals(code)) {
                check.performClick();
            }
        }
        total.findViewById(R.id.title_country).performClick();
        idle(50);
        // KR and US leave two stars.
        assertEquals(2, total.allStars.size());
        // The first activity is destroyed before a new one is built from what it kept.
        first.pause().stop().destroy();

        TotalStarActivity again = Robolectric.buildActivity(TotalStarActivity.class).setup().get();
        idle(50);
        // filterMode 1 is the selected-countries mode, restored on the new screen.
        assertEquals(1, again.filterMode);
        assertEquals(2, again.allStars.size());
        for (CelebrityProfile shown : again.allStars) {
            // star2 is the star left out by the KR and US choice.
            assertTrue(shown.getCode(), !"star2".equals(shown.getCode()));
        }

        // "all countries" clears the choice
        again.findViewById(R.id.title_country).performClick();
        idle(50);
        ListView list = (ListView) again.findViewById(R.id.country_listview);
        // Row 0's fixed button is "all countries", which clears the kept choice.
        list.getAdapter().getView(0, null, list).findViewById(R.id.fixed_btn).performClick();
        idle(50);
        again.findViewById(R.id.title_country).performClick();
        idle(50);
        assertEquals(3, again.allStars.size());
    }

    /** An empty or unknown name searches nothing: the no-result notice, and no request. */
    @Test
    public void totalSearchWithoutAMatchingStarSendsNothing() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        idle(100);
        EditText field = (EditText) search.findViewById(R.id.search);
        for (String query : new String[] {"", "nobody"}) {
            // The empty string is searched as well as an unknown name. Both get the same notice,
            // with the query put into the message.
            field.setText(query);
            field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
            assertEquals(app.getString(R.string.gimme_star_search_category_no_result, query),
                    AppTestSupport.popupMessage());
            // The popup is dismissed before the next query, and idle(300) lets any result arrive
            // before displayRows is checked empty.
            AppTestSupport.clickOk(AppTestSupport.popup());
            idle(300);
            assertTrue(search.displayRows.isEmpty());
        }
    }

    /** Following from the stars tab counts one more fan and reloads the favourites. */
    @Test
    public void followingFromTheStarsTabCountsTheFan() throws Exception {
        StarListActivity stars = Robolectric.buildActivity(StarListActivity.class).setup().get();
        AppTestSupport.await("the favourites", () -> CodeManager.getInstance().getCodes().size() == 2);
        // The fan count is read before the follow, to compare with afterwards.
        int fans = star("star3").getFanCount();
        // Calls the selection handler directly, as picking star3 on the tab would.
        stars.onCelebritySelected(star("star3"));
        AppTestSupport.await("the follow", () -> CodeManager.getInstance().containsCode("star3"));
        // The profile that star() returns counts one more fan once the follow is done.
        assertEquals(fans + 1, star("star3").getFanCount());
        assertTrue(StarsGamesTestSupport.favourites(server, FAN).contains("star3"));
    }

    /** A token the server no longer knows signs the user out, once the favourites answer. */
    @Test
    public void anUnknownTokenIsReportedAsInvalid() throws Exception {
        // The saved token is replaced, so the favourites request the stars screen sends carries a
        // token the server does not know.
        TokenStorage.writeAuthToken(app, "not-a-token");
        Robolectric.buildActivity(StarListActivity.class).setup();
        AppTestSupport.await("the sign-out broadcast", () -> {
            // the request thread broadcasts while this loop reads: a copy of the list is read
            for (Intent i : new ArrayList<Intent>(shadowOf(app).getBroadcastIntents())) {
                if (GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN.equals(i.getAction())) {
                    return true;
                }
            }
            return false;
        });
        // The reason read back through AppUtil is the invalid-token one, and CodeManager holds no
        // codes.
        assertEquals("REASON_AUTH_TOKEN_INVALID", AppUtil.getAuthTokenInvalid(app));
        assertTrue(CodeManager.getInstance().getCodes().isEmpty());
    }

    /** The newest message's picture is handed to the download service, once. */
    @Test
    public void theNewestPictureIsDownloadedInTheBackground() throws Exception {
        // Message 700 with a picture is added to star2 under the store's lock, and its date makes
        // it star2's newest message.
        synchronized (server.store) {
            com.google.gson.JsonObject m = new com.google.gson.JsonObject();
            m.addProperty("id", 700);
            m.addProperty("type", 1);
            m.addProperty("code", "star2");
            m.addProperty("message", "new picture");
            m.addProperty("isImage", "y");
            m.addProperty("originalImageUrl", "{server}/img/star2_bg.png");
            m.addProperty("createdAt", "2026-05-01 09:00:00");
            server.store.list("celebrityMessages").add(m);
        }
        CelebrityDetailActivity detail = Robolectric.buildActivity(CelebrityDetailActivity.class,
                new Intent(app, CelebrityDetailActivity.class).putExtra("celebrity_info", star("star2"))).setup().get();
        AppTestSupport.await("the messages", () -> !detail.messages.isEmpty());
        // Idling lets the detail hand its request to the service before the intent is read.
        idle(100);
        // getNextStartedService takes the service intent the app started. Its action and package
        // must match the app's download service.
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals("com.mivafen.gimme.fan.CONTENT_DOWNLOAD", download.getAction());
        assertEquals(app.getPackageName(), download.getPackage());
        ArrayList<?> requests = (ArrayList<?>) download.getSerializableExtra("download_request");
        // The request list holds exactly one entry.
        assertEquals(1, requests.size());
    }

    /** Without the server, the detail tells of the network failure instead of a list. */
    @Test
    public void detailWithoutTheServerShowsTheNetworkFailure() throws Exception {
        // nothing listens there
        System.setProperty("gimme.server", "http://127.0.0.1:1");
        // The detail is built after the property is set, so its request goes to that address and
        // fails.
        CelebrityDetailActivity detail = Robolectric.buildActivity(CelebrityDetailActivity.class,
                new Intent(app, CelebrityDetailActivity.class).putExtra("celebrity_info", star("star2"))).setup().get();
        // The failure shows as a popup with the network failure text, and no messages are loaded.
        assertEquals(app.getString(R.string.network_fail_message), AppTestSupport.popupMessage());
        assertTrue(detail.messages.isEmpty());
    }
}
