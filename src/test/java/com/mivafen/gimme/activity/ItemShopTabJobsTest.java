/*
 * Drives the item shop's tabbed screens end to end against the test server. openShop builds
 * ItemShopActivity and waits until it moves to the recommend tab. tabActivity switches to a tab
 * and fetches that tab's child activity from the shop's LocalActivityManager. Each test then polls
 * that child's lists as they fill. The tests cover the recommendations; the letter, stamp and deco
 * lists, with their empty case and sort buttons; the package, character and search screens reached
 * from the shop; applying an owned decoration; and an install reward that can be claimed only
 * once.
 */
package com.mivafen.gimme.activity;

import static com.mivafen.gimme.activity.ItemShopJobsTest.loadCatalog;
import static com.mivafen.gimme.activity.ItemShopJobsTest.names;
import static com.mivafen.gimme.activity.ItemShopJobsTest.owned;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.database.DataSetObserver;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.list.ListItem;
import com.mivafen.gimme.model.AppInstallManager;
import com.mivafen.gimme.model.Game;
import com.mivafen.gimme.model.MyProfile;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** The item shop's jobs in its tabs and the screens they open, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppTestSupport.FrameworkTabHost.class, AppTestSupport.FrameworkTabSpec.class,
        AppTestSupport.NoSdkSandbox.class})
public class ItemShopTabJobsTest extends AppTestSupport {

    // The server's record for the signed-in fan. Tests read its decoration id and gold back after
    // a job.
    private JsonObject user;

    @Before
    public void setUp() throws Exception {
        user = AppTestSupport.signInWithProfile(server, app, FAN);
        // the shop's tabs are activities that a LocalActivityManager starts through the
        // ActivityThread, which reads its system context
        AppTestSupport.allowTabActivities();
    }

    /** The shop opened as the app opens it, on the given tab once the catalog is in. */
    static ItemShopActivity openShop() throws Exception {
        // setup runs create, start and resume. The catalog arrives afterwards, so the test polls
        // until the tab host has moved to index 1.
        ItemShopActivity shop = Robolectric.buildActivity(ItemShopActivity.class).setup().get();
        AppTestSupport.await("the recommend tab", () -> shop.tabHost.getCurrentTab() == 1);
        return shop;
    }

    /** The child activity shown in the shop's current tab. */
    static Activity tabActivity(ItemShopActivity shop, int tab) {
        shop.tabHost.setCurrentTab(tab);
        // activityManager is a private field of the shop, so it is read by reflection. Renaming
        // that field makes every test here fail at this lookup.
        LocalActivityManager tabs = ReflectionHelpers.getField(shop, "activityManager");
        // The manager stores each child activity under its tab tag, which is why the tab must be
        // made current before the tag is read.
        Activity child = tabs.getActivity(shop.tabHost.getCurrentTabTag());
        // Robolectric's activity attach leaves out the parent a tab activity has on a device
        shadowOf(child).setParent(shop);
        return child;
    }

    @Test
    public void shopLoadsTheCatalogAndOpensOnTheRecommendations() throws Exception {
        ItemShopActivity shop = openShop();
        ItemShopRecommendActivity recommend = (ItemShopRecommendActivity) tabActivity(shop, 1);
        // The popular characters fill in after the recommend tab itself loads, so the layout is
        // polled rather than read at once.
        AppTestSupport.await("the popular characters",
                () -> ((LinearLayout) recommend.findViewById(R.id.popularity_character_layout)).getChildCount() > 0);
        assertEquals(View.VISIBLE, recommend.findViewById(R.id.popularity_character).getVisibility());
        LinearLayout characters = (LinearLayout) recommend.findViewById(R.id.popularity_character_layout);
        assertEquals("Hana", ((TextView) characters.getChildAt(0).findViewById(R.id.name)).getText().toString());
        LinearLayout letters = (LinearLayout) recommend.findViewById(R.id.recommend_letter_layout);
        // Expected catalog content on this tab: one recommended letter, one stamp, two decos and
        // two popular packages.
        assertEquals(1, letters.getChildCount());
        assertEquals("Starlight paper", ((TextView) letters.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals(1, ((LinearLayout) recommend.findViewById(R.id.recommend_stamp_layout)).getChildCount());
        assertEquals(2, ((LinearLayout) recommend.findViewById(R.id.recommend_deco_layout)).getChildCount());
        assertEquals(2, recommend.popularItemsets.size());
    }

    @Test
    public void letterStampAndDecoTabsListTheCatalogAndDecosSortByNewestOrPopularity() throws Exception {
        ItemShopActivity shop = openShop();
        ItemShopLetterActivity letters = (ItemShopLetterActivity) tabActivity(shop, 2);
        // The letter and stamp tabs are checked only for four rows each. The deco tab is also
        // checked for order.
        AppTestSupport.await("the letter list", () -> letters.items.size() == 4);
        ItemShopStampActivity stamps = (ItemShopStampActivity) tabActivity(shop, 3);
        AppTestSupport.await("the stamp list", () -> stamps.items.size() == 4);

        ItemShopDecoActivity decos = (ItemShopDecoActivity) tabActivity(shop, 4);
        AppTestSupport.await("the deco list", () -> decos.items.size() == 3);
        // The default order is newest first, with the left button selected. A click on the right
        // button switches to popularity, and the test waits for that button to become selected
        // before it reads the reordered items.
        assertEquals(List.of("꽃 꾸미기", "하트 꾸미기", "기본 꾸미기"), names(decos.items));
        assertTrue(decos.leftButton.isSelected());
        decos.rightButton.performClick();
        AppTestSupport.await("the popularity order", () -> decos.rightButton.isSelected());
        assertEquals(List.of("하트 꾸미기", "꽃 꾸미기", "기본 꾸미기"), names(decos.items));
        // The adapter count equals the item count, so the deco list shows exactly its three rows.
        assertEquals(3, decos.adapter.getCount());
    }

    @Test
    public void anEmptyCatalogLeavesTheLetterStampAndDecoTabsWithAHiddenRow() throws Exception {
        // The three catalog lists are cleared on the server before the shop opens, so every tab
        // receives an empty list.
        for (String list : new String[] {"letterPapers", "stamps", "decos"}) {
            server.store.list(list).asList().clear();
        }
        ItemShopActivity shop = openShop();
        ItemShopLetterActivity letters = (ItemShopLetterActivity) tabActivity(shop, 2);
        ItemShopStampActivity stamps = (ItemShopStampActivity) tabActivity(shop, 3);
        ItemShopDecoActivity decos = (ItemShopDecoActivity) tabActivity(shop, 4);
        // An empty list still yields one row, a placeholder. Each tab is expected to reach a size
        // of exactly 1.
        AppTestSupport.await("the empty lists", () -> letters.items.size() == 1 && stamps.items.size() == 1 && decos.items.size() == 1);
        // getView with a null convertView and a null parent builds a fresh row. That is enough to
        // read the visibility the adapter set on the placeholder's item layout.
        assertEquals(View.GONE, letters.adapter.getView(0, null, null).findViewById(R.id.layout_item).getVisibility());
        assertEquals(View.GONE, stamps.adapter.getView(0, null, null).findViewById(R.id.layout_item).getVisibility());
        assertEquals(View.GONE, decos.adapter.getView(0, null, null).findViewById(R.id.layout_item).getVisibility());
    }

    @Test
    public void packagesCharactersAndSearchOpenFromTheShop() throws Exception {
        ItemShopActivity shop = openShop();
        ItemShopRecommendActivity recommend = (ItemShopRecommendActivity) tabActivity(shop, 1);
        recommend.findViewById(R.id.recommand_itemset_more).performClick();
        // tabActivity made the shop the tab's parent, so the tab's start request is recorded on
        // the shop's shadow, not on the tab's.
        Intent packagesIntent = shadowOf(shop).getNextStartedActivity();
        assertEquals(ItemShopPackageActivity.class.getName(), packagesIntent.getComponent().getClassName());
        // The captured intent is built into a real activity so the package list actually loads
        // from the server.
        ItemShopPackageActivity packages = Robolectric.buildActivity(ItemShopPackageActivity.class, packagesIntent).setup().get();
        AppTestSupport.await("the package list", () -> packages.listItems.size() == 2);
        // newest first
        assertEquals(List.of("별빛 패키지", "하나 패키지"), names(packages.listItems));

        // The character "more" button is clicked only once the popular characters are present.
        AppTestSupport.await("the popular characters",
                () -> ((LinearLayout) recommend.findViewById(R.id.popularity_character_layout)).getChildCount() > 0);
        recommend.findViewById(R.id.popularity_character_more).performClick();
        Intent charactersIntent = shadowOf(shop).getNextStartedActivity();
        ItemShopCharacterListActivity characters = Robolectric.buildActivity(ItemShopCharacterListActivity.class, charactersIntent).setup().get();
        GridView grid = (GridView) characters.findViewById(R.id.character_grid);
        // one character and a padding cell
        assertEquals(2, grid.getAdapter().getCount());
        // Position 0 is the single character. The padding cell after it is never clicked.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent characterIntent = shadowOf(characters).getNextStartedActivity();
        ItemShopCharacterActivity character = Robolectric.buildActivity(ItemShopCharacterActivity.class, characterIntent).setup().get();
        AppTestSupport.await("the character's items", () -> !character.items.isEmpty());
        // a header and the package, a header and the letter, the stamp, the deco
        assertEquals(8, character.items.size());

        ItemShopSearchActivity search = (ItemShopSearchActivity) tabActivity(shop, 5);
        // A one-element array lets the anonymous observer set a flag the test can read, since
        // captured locals must be effectively final.
        boolean[] listRefreshed = {false};
        search.adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                listRefreshed[0] = true;
            }
        });
        EditText input = (EditText) search.findViewById(R.id.search);
        input.setText("star");
        // Only an Enter key-up is dispatched. search.items is read straight afterwards without
        // polling, so the results must already be in the list by then.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        List<ListItem> found = new ArrayList<ListItem>();
        for (ListItem item : search.items) {
            // Type 0 marks an item row; the other rows are category headers. The six rows are
            // therefore three headers and three matches.
            if (item.getType() == 0) {
                found.add(item);
            }
        }
        // each category that matched also has its header row
        assertEquals(6, search.items.size());
        assertEquals(List.of("별빛 패키지", "별빛 편지지", "별 우표"), names(found));
        // and the list is told to show them in place of the rows it had
        AppTestSupport.idle();
        assertTrue(listRefreshed[0]);
    }

    @Test
    public void decorationSelectAppliesAnOwnedDecorationToTheProfile() throws Exception {
        // held records deco 2 as owned on the server without a purchase.
        ItemShopJobsTest.held(server, "deco", 2);

        DecoSelectActivity select = Robolectric.buildActivity(DecoSelectActivity.class).setup().get();
        AppTestSupport.await("the owned decorations", () -> select.decoList.size() == 1);
        GridView grid = (GridView) select.findViewById(R.id.theme_grid);
        // The owned decoration's cell is at grid position 2. Its deco_layout click sets
        // selectedDeco before select is pressed.
        grid.getAdapter().getView(2, null, grid).findViewById(R.id.deco_layout).performClick();
        assertEquals(2, select.selectedDeco.getId());
        select.findViewById(R.id.select).performClick();

        AppTestSupport.await("the complete popup", () -> AppTestSupport.popup() != null);
        assertEquals(app.getString(R.string.complete_frame_info), AppTestSupport.popupMessage());
        // Both the server record and MyProfile must show deco 2: the change is saved on the server
        // and mirrored in the app's profile.
        assertEquals(2, user.get("userDecoId").getAsInt());
        assertEquals(2, MyProfile.getInstance().getDecoId());
        AppTestSupport.clickOk(AppTestSupport.popup());
        // RESULT_OK is checked after the completion popup has been confirmed.
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
    }

    @Test
    public void rewardPopupGivesTheAppInstallRewardOnce() throws Exception {
        loadCatalog(app);
        // Request 175 loads the install-reward list into AppInstallManager. Before the game is
        // installed, its entry is not permitted.
        AppInstallManager.getInstance().load(app, ItemShopJobsTest.request(app, 175));
        assertTrue(!AppInstallManager.getInstance().findByPackage("com.example.rewardgame").isPermitted());
        // the rewarded game is installed
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.example.rewardgame";
        launcher.activityInfo.name = "com.example.rewardgame.Main";
        launcher.activityInfo.applicationInfo = new ApplicationInfo();
        launcher.activityInfo.applicationInfo.packageName = "com.example.rewardgame";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launcher);
        Game game = new Game();
        // The game is parsed from minimal JSON. Its Android package name is the field that matches
        // the reward entry.
        game.parseJson(new JSONObject("{\"id\": 9, \"name\": \"Reward game\", \"packageNameAndroid\": \"com.example.rewardgame\"}"));

        Intent intent = new Intent(app, RewardPopupActivity.class).putExtra("game_app_info", game);
        RewardPopupActivity popup = Robolectric.buildActivity(RewardPopupActivity.class, intent).setup().get();
        // The popup names the reward from the catalog; the reward is deco 3.
        assertEquals("Flower frame", ((TextView) popup.findViewById(R.id.reward_name)).getText().toString());
        popup.findViewById(R.id.reward_install).performClick();
        AppTestSupport.await("the reward popup", () -> AppTestSupport.popup() != null);
        assertEquals(app.getString(R.string.notice_complete_reward), AppTestSupport.popupMessage());
        assertEquals(1, owned(server, "deco", 3));
        assertTrue(AppInstallManager.getInstance().findByPackage("com.example.rewardgame").isPermitted());
        // Gold stays at 100: the reward grants the decoration without charging anything.
        assertEquals(100, gold(server, user));

        // a second claim gives nothing more
        AppTestSupport.popup().dismiss();
        // The second claim is refused with the network failure message, and deco 3 is still owned
        // only once.
        popup.findViewById(R.id.reward_install).performClick();
        AppTestSupport.await("the refusal", () -> AppTestSupport.popup() != null);
        assertEquals(app.getString(R.string.network_fail_message), AppTestSupport.popupMessage());
        assertEquals(1, owned(server, "deco", 3));
    }
}
