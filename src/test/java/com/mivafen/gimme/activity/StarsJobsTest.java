/*
 * Drives each stars screen under Robolectric as a user would, against the server from
 * AppTestSupport. It covers the stars tab and its country filter, the following tab, the category
 * list, follow and unfollow, the celebrity detail, the fan ranking, timeline pulls, push alerts
 * and both searches. Each test signs in, builds one activity with setup(), then uses await for
 * answers that come from request threads. It then checks views, the intents the app started, or
 * the server's store. Changes to that store are made inside synchronized blocks on it, the same
 * lock that StarsGamesTestSupport's readers take.
 */
package com.mivafen.gimme.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.model.CelebrityProfile;
import com.mivafen.gimme.model.CelebrityRepository;
import com.mivafen.gimme.model.CodeManager;
import com.mivafen.gimme.util.AppUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The stars screens against the stand-in server, each job as the user does it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppTestSupport.FrameworkTabHost.class, AppTestSupport.FrameworkTabSpec.class,
        AppTestSupport.TabParentActivity.class, AppTestSupport.NoSdkSandbox.class})
public class StarsJobsTest extends AppTestSupport {

    @Before
    public void setUp() throws Exception {
        // Runs before each test. The tests below expect the signed-in fan to follow star1 and
        // star2, which is why they await two favourite codes.
        signInAfterSplash(server, app);
    }

    @Test
    public void starsTabListsEveryStarAndFiltersThemByCountry() throws Exception {
        StarListActivity stars = Robolectric.buildActivity(StarListActivity.class).setup().get();
        // the following tab loads the favourites first
        AppTestSupport.await("the favourites", () -> CodeManager.getInstance().getCodes().size() == 2);
        ListView following = (ListView) stars.tabHost.getCurrentView().findViewById(R.id.listView);
        // Row 0 of the following tab holds a filter button. Clicking it switches the tab host to
        // index 2, the tab that lists every star.
        following.getAdapter().getView(0, null, following).findViewById(R.id.star_filter_btn_bg).performClick();
        idle(100);
        assertEquals(2, stars.tabHost.getCurrentTab());

        View total = stars.tabHost.getCurrentView();
        ListView all = (ListView) total.findViewById(R.id.listView);
        // All three stars show before any country filter is applied.
        assertEquals(3, all.getAdapter().getCount());

        // the country filter: "selected countries", then Japan checked
        total.findViewById(R.id.title_country).performClick();
        idle(50);
        ListView countries = (ListView) total.findViewById(R.id.country_listview);
        assertEquals(View.VISIBLE, countries.getVisibility());
        ListAdapter rows = countries.getAdapter();
        // Row 1's fixed button picks "selected countries". Rows from index 2 on are single
        // countries, and each check button is tagged with its CountryEntry.
        rows.getView(1, null, countries).findViewById(R.id.fixed_btn).performClick();
        idle(50);
        for (int i = 2; i < rows.getCount(); i++) {
            View check = rows.getView(i, null, countries).findViewById(R.id.check_btn);
            if ("JP".equals(((CountryEntry) check.getTag()).code)) {
                check.performClick();
            }
        }
        idle(50);
        // Clicking the title again closes the country list, and only then is the choice applied to
        // the stars.
        total.findViewById(R.id.title_country).performClick();
        idle(50);

        assertEquals(View.GONE, countries.getVisibility());
        // Only star2 is left after checking JP.
        assertEquals(1, all.getAdapter().getCount());
        TextView name = (TextView) all.getAdapter().getView(0, null, all).findViewById(R.id.name);
        assertEquals(star("star2").getLocalizedName(), name.getText().toString());
    }

    @Test
    public void followingTabShowsTheFollowedStarsAndOpensOne() throws Exception {
        StarListActivity stars = Robolectric.buildActivity(StarListActivity.class).setup().get();
        AppTestSupport.await("the favourites", () -> CodeManager.getInstance().getCodes().size() == 2);
        ListView following = (ListView) stars.tabHost.getCurrentView().findViewById(R.id.listView);
        // the filter row, then one row of two
        AppTestSupport.await("the followed stars", () -> following.getAdapter().getCount() == 3);
        View row = following.getAdapter().getView(1, null, following);
        String left = ((TextView) row.findViewById(R.id.name_left)).getText().toString();
        String right = ((TextView) row.findViewById(R.id.name_right)).getText().toString();
        // Which star sits on the left is not fixed, so both names are looked for in the two fields
        // taken together.
        assertTrue(left + "/" + right, (left + right).contains(star("star1").getLocalizedName())
                && (left + right).contains(star("star2").getLocalizedName()));

        // The left profile opens the detail for that same star, passed in the "celebrity_info"
        // extra.
        row.findViewById(R.id.profile_left).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(CelebrityDetailActivity.class.getName(), opened.getComponent().getClassName());
        CelebrityProfile shown = (CelebrityProfile) opened.getSerializableExtra("celebrity_info");
        assertEquals(left, shown.getLocalizedName());
    }

    @Test
    public void categoriesListRecommendedAndAllStarsAndOpenTheSlideMenu() throws Exception {
        CategoryActivity categories = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        // displayItems fills only after the server answers, so it is empty until then.
        AppTestSupport.await("the list", () -> !categories.displayItems.isEmpty());
        // recommended header, star1, all header, the three stars by name
        assertEquals(6, categories.displayItems.size());
        // Index 1 is the single recommended star, right after its header.
        assertEquals("star1", ((CelebrityProfile) categories.displayItems.get(1).getData()).getCode());

        // Child 1 of the slide menu is the panel the menu button shows. idle(400) runs the looper
        // before its visibility is read.
        View menu = categories.getSlideMenu().getChildAt(1);
        categories.findViewById(R.id.option_gimme).performClick();
        idle(400);
        assertEquals(View.VISIBLE, menu.getVisibility());

        // the search button opens the star search
        categories.findViewById(R.id.search).performClick();
        assertEquals(SearchStarActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void followingAndUnfollowingFromTheDetailChangeTheServersFavourites() throws Exception {
        CelebrityDetailActivity detail = Robolectric.buildActivity(CelebrityDetailActivity.class,
                new Intent(app, CelebrityDetailActivity.class).putExtra("celebrity_info", star("star3"))).setup().get();
        View heart = detail.findViewById(R.id.button_follow);
        // star3 is not among the fan's favourites at the start.
        assertFalse(heart.isSelected());

        heart.performClick();
        // The selected state follows the server's answer, so it is awaited before the store is
        // checked.
        AppTestSupport.await("the follow", () -> heart.isSelected());
        assertTrue(StarsGamesTestSupport.favourites(server, FAN).contains("star3"));

        // unfollowing asks first
        heart.performClick();
        AppTestSupport.await("the question", () -> AppTestSupport.popup() != null);
        AppTestSupport.clickOk(AppTestSupport.popup());
        // Confirming the popup is what sends the unfollow. The heart is then awaited until it is
        // no longer selected.
        AppTestSupport.await("the unfollow", () -> !heart.isSelected());
        assertFalse(StarsGamesTestSupport.favourites(server, FAN).contains("star3"));
    }

    @Test
    public void celebrityDetailShowsItsMessagesAndTheTranslatedProfile() throws Exception {
        // the celebrity list as the splash asks the server for it (104)
        CelebrityRepository.getInstance().loadProfiles(app, AppTestSupport.request(app, 104, "").getJSONArray("celebrity"));
        CelebrityDetailActivity detail = Robolectric.buildActivity(CelebrityDetailActivity.class,
                new Intent(app, CelebrityDetailActivity.class).putExtra("celebrity_info", star("star1"))).setup().get();
        // star1's messages, newest first
        AppTestSupport.await("the messages", () -> !detail.messages.isEmpty());
        assertEquals(6, detail.messages.size());
        // 105 is the newest of star1's six messages, so it heads the list.
        assertEquals(105, detail.messages.get(0).getId());

        // the translation button asks for the languages, then shows the profile translated
        idle(100);
        // The pager's pages carry tags. "more" is the profile page that holds the translation
        // button and the description.
        View more = detail.pager.findViewWithTag("more");
        more.findViewById(R.id.button_translation).performClick();
        Intent languages = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(LanguageActivity.class.getName(), languages.getComponent().getClassName());
        // The languages are saved before the result is delivered, so the detail's result handling
        // reads ko to en.
        AppUtil.saveLanguageString(app, "pref_language_original", "ko");
        AppUtil.saveLanguageString(app, "pref_language_translate", "en");
        // receiveResult hands RESULT_OK to the detail as if LanguageActivity had finished.
        shadowOf(detail).receiveResult(languages, Activity.RESULT_OK, new Intent());
        TextView description = (TextView) more.findViewById(R.id.description);
        // The translated text arrives from the server, so the test awaits a description that ends
        // with the English line.
        AppTestSupport.await("the translation", () -> description.getText().toString().endsWith("[en] Sings and dances."));

        // the message box, compose and shop buttons open their screens for this star (its shop
        // sells goods, so the celebrity list names their time and the shop button shows)
        assertEquals(View.VISIBLE, detail.findViewById(R.id.button_starshop).getVisibility());
        detail.pager.findViewWithTag("main").findViewById(R.id.message_box).performClick();
        // Each assertOpened takes the next started intent, so the three clicks are checked in the
        // order they are made.
        assertOpened(MessageBoxActivity.class, "star1");
        detail.findViewById(R.id.title_right_button).performClick();
        assertOpened(ComposeMessageActivity.class, "star1");
        detail.findViewById(R.id.button_starshop).performClick();
        assertOpened(ComposeCelebrityShopActivity.class, "star1");
    }

    // Checks the next activity the app started: its class, and the star code in its
    // "celebrity_info" extra.
    private void assertOpened(Class<?> screen, String code) {
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), opened.getComponent().getClassName());
        assertEquals(code, ((CelebrityProfile) opened.getSerializableExtra("celebrity_info")).getCode());
    }

    @Test
    public void fanRankListsTheStarsFansByPoints() throws Exception {
        JsonObject second;
        // The second fan becomes a follower of star1 with 500 points. This is done under the
        // store's lock, because the server's threads read the same store.
        synchronized (server.store) {
            second = server.store.find("users", "userId", "fan2@example.com");
            JsonObject f = new JsonObject();
            f.addProperty("userId", "fan2@example.com");
            f.addProperty("code", "star1");
            f.addProperty("status", "on");
            f.addProperty("other", "on");
            server.store.list("favorites").add(f);
            second.addProperty("totalPoint", 500);
        }
        FanRankActivity rank = Robolectric.buildActivity(FanRankActivity.class,
                new Intent(app, FanRankActivity.class).putExtra("celebrity_info", star("star1"))).setup().get();
        // Two fans now follow star1: fan2 and the signed-in fan.
        AppTestSupport.await("the ranking", () -> rank.rankItems.size() == 2);
        assertEquals("Second", rank.rankItems.get(0).getNick());
        // With 500 points fan2 ranks 1, so the signed-in fan's own rank is 2.
        assertEquals(1, rank.rankItems.get(0).getRank());
        assertEquals(2, rank.myRank.getRank());
        // The own-rank line is filled later, so its text is awaited until it holds the fan's
        // nickname.
        AppTestSupport.await("my rank", () -> rank.myRankInfo1Text.getText().toString().contains("Tester"));

        // the first row shows the fan's nickname, and a tap opens that fan's profile
        ListView list = (ListView) rank.findViewById(R.id.listView);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Second", ((TextView) row.findViewById(R.id.nickname)).getText().toString());
        // performItemClick fires the list's item listener for row 0, which opens fan2's profile by
        // user id.
        list.performItemClick(row, 0, 0);
        Intent profile = shadowOf(app).getNextStartedActivity();
        assertEquals(ProfilePopupActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("fan2@example.com", profile.getStringExtra("user_id"));
    }

    @Test
    public void timelineLoadsNewMessagesOnPullDownAndOlderOnesOnPullUp() throws Exception {
        synchronized (server.store) {
            // Adds three star1 messages with ids 901 to 903, each dated by the loop index.
            for (int i = 1; i <= 3; i++) {
                server.store.list("celebrityMessages").add(message(900 + i, "star1", "2026-02-0" + i + " 09:00:00"));
            }
            // message 3 has two pictures, paged in its row
            com.google.gson.JsonArray pictures = com.google.gson.JsonParser.parseString("[\"{server}/img/star1.png\", \"{server}/img/star2.png\"]").getAsJsonArray();
            // Message 3 is found by id and given the same two pictures as both its original and
            // its thumbnail arrays.
            server.store.find("celebrityMessages", "id", "3").add("originImage", pictures);
            server.store.find("celebrityMessages", "id", "3").add("thumbImage", pictures);
        }
        // the favourites as the main screen loads them before its tabs
        CodeManager.getInstance().load(app, new org.json.JSONArray(
                server.store.list("favorites").toString()));
        TimelineListActivity timeline = Robolectric.buildActivity(TimelineListActivity.class).setup().get();
        AppTestSupport.await("the first page", () -> timeline.messages.size() == 10);
        // Message 106 is the newest in the first page of 10.
        assertEquals(106, timeline.messages.get(0).getId());
        idle(100);
        // the closed pull view at the top takes no room
        assertEquals(0, timeline.listView.getChildAt(0).getHeight());
        // the row of the message with two pictures pages both
        int row = 0;
        // The row index of message 3 is not fixed, so the rows are walked until its id appears.
        // Every row before it must carry a Message2, or the cast fails.
        while (((com.mivafen.gimme.model.Message2) timeline.displayItems.get(row).getData()).getId() != 3) {
            row++;
        }
        View pictureRow = timeline.adapter.getView(row, null, timeline.listView);
        // The pager is child 0 of pager_container, and its adapter counts one page per picture: 2
        // here.
        assertEquals(2, ((android.support.v4.view.ViewPager) ((android.view.ViewGroup) pictureRow.findViewById(R.id.pager_container)).getChildAt(0)).getAdapter().getCount());

        // pulling up at the bottom appends the older page
        StarsGamesTestSupport.scrollToEnd(timeline.listView, true);
        // Dragging from y 300 up to 60 at the last row is the pull-up that asks for older
        // messages.
        StarsGamesTestSupport.drag(timeline.listView, 300, 60);
        AppTestSupport.await("the older page", () -> timeline.messages.size() == 12);
        // The two appended messages come with the oldest last: 902 at index 10, 901 at index 11.
        assertEquals(902, timeline.messages.get(10).getId());
        assertEquals(901, timeline.messages.get(11).getId());
        // the pulled-up end closes once its loading has ended (the listener waits half a second)
        Thread.sleep(800);
        idle(1000);

        // a star writes; a second pull, down at the top, loads the newest page again
        synchronized (server.store) {
            // Message 999 is dated after every other message, so it must head the newest page.
            server.store.list("celebrityMessages").add(message(999, "star2", "2026-04-01 09:00:00"));
        }
        StarsGamesTestSupport.scrollToEnd(timeline.listView, false);
        // Dragging from 60 down to 300 at the top is the pull-down for the newest page.
        StarsGamesTestSupport.drag(timeline.listView, 60, 300);
        AppTestSupport.await("the new message", () -> timeline.messages.get(0).getId() == 999);
        // The pull-down replaces the list with one page of 10 instead of adding 999 on top of the
        // 12.
        assertEquals(10, timeline.messages.size());
    }

    @Test
    public void starAlertTurnsOneStarsPushOff() throws Exception {
        StarAlertActivity alerts = Robolectric.buildActivity(StarAlertActivity.class).setup().get();
        AppTestSupport.await("the followed stars", () -> alerts.celebrities.size() == 2);
        // The order of the two followed stars is not fixed, so star1's index is chosen from the
        // code of the first entry.
        int star1 = "star1".equals(alerts.celebrities.get(0).getCode()) ? 0 : 1;
        ListView list = (ListView) alerts.findViewById(R.id.listView);
        View button = list.getAdapter().getView(star1, null, list).findViewById(R.id.alert);
        // Selected means push is on for star1 at the start.
        assertTrue(button.isSelected());

        button.performClick();
        // The click sends the change. The test awaits the server's favourite row turning "off",
        // then CodeManager's state.
        AppTestSupport.await("push off on the server",
                () -> "off".equals(StarsGamesTestSupport.favourite(server, FAN, "star1").get("status").getAsString()));
        AppTestSupport.await("the list", () -> !CodeManager.getInstance().isEnabled("star1"));
        // getView builds a fresh row, so it shows the updated state.
        assertFalse(list.getAdapter().getView(star1, null, list).findViewById(R.id.alert).isSelected());
    }

    @Test
    public void totalSearchFindsTheStarsMessagesByName() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText field = (EditText) search.findViewById(R.id.search);
        field.setText("Duri");
        // The search runs on the Enter key's ACTION_UP, not on typing.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // the star, star2's messages newest first, and its community room
        AppTestSupport.await("the results", () -> !search.displayRows.isEmpty());
        List<String> found = new ArrayList<String>();
        for (int i = 0; i < search.displayRows.size(); i++) {
            // Each row's data is a SearchItem. The loop maps each row to a star code, a message id
            // or a room name, depending on which part is set.
            SearchItem item = (SearchItem) search.displayRows.get(i).getData();
            if (item.book != null) {
                found.add(item.book.getCode());
            } else if (item.magazine != null) {
                found.add(String.valueOf(item.magazine.getId()));
            } else if (item.news != null) {
                found.add(item.news.getRoomName());
            }
        }
        // The expected results: the star, star2's messages 106, 102 and 3, then its community
        // room.
        assertEquals(Arrays.asList("star2", "106", "102", "3", "Duri Secret"), found);
    }

    @Test
    public void starSearchNarrowsTheListAsTheNameIsTyped() throws Exception {
        SearchStarActivity search = Robolectric.buildActivity(SearchStarActivity.class).setup().get();
        // The list holds all three stars before any typing.
        AppTestSupport.await("the stars", () -> search.celebrities.size() == 3);
        EditText field = (EditText) search.findViewById(R.id.search);
        field.setText("sech");
        // Typing alone narrows the list, without Enter, and "sech" matches only star3.
        AppTestSupport.await("the match", () -> search.celebrities.size() == 1);
        assertEquals("star3", search.celebrities.get(0).getCode());
        assertEquals(View.VISIBLE, search.resultView.getVisibility());
    }

    // Builds a text message row the way the store holds one: type 1, an empty userId, and
    // createdAt as year-month-day hour:minute:second.
    private static JsonObject message(int id, String code, String createdAt) {
        JsonObject m = new JsonObject();
        m.addProperty("id", id);
        m.addProperty("type", 1);
        m.addProperty("code", code);
        m.addProperty("message", "message " + id);
        m.addProperty("messageType", "text");
        m.addProperty("userId", "");
        m.addProperty("createdAt", createdAt);
        return m;
    }
}
