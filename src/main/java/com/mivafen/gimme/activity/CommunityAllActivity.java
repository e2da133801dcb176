/*
 * Shows a pull-to-refresh list of community chat rooms, filtered by an order choice, a star choice
 * and a language choice that the user sets in a drop-down filter menu. buildListArgs turns the
 * current filters and paging state into request parameters, and onResponse parses the server's
 * JSON into ChatRoom objects. Those objects go into communities, and each list change ends with
 * message 3 posted to the handler. The paging state is held in filterValue, lastUpdatedAt and
 * celebrityId: a response advances it and a room-changed broadcast or a 303 result resets it.
 * Filter choices are saved through AppUtil on every change and restored in initFilterMenu. A
 * static instance, set in onCreate and cleared in onDestroy, lets dispatchActivityResult forward
 * results from outside.
 */
package com.mivafen.gimme.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.a.ImageLoaderHolder;
import com.mivafen.gimme.custom.CrashReportActivity;
import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.custom.PullToRefreshListView;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.list.ListItem;
import com.mivafen.gimme.list.SlideListener;
import com.mivafen.gimme.model.ChatRoom;
import com.mivafen.gimme.model.ReadTimeStore;
import com.mivafen.gimme.model.TabSelector;
import com.mivafen.gimme.network.RequestParam;
import com.mivafen.gimme.network.ResponseListener;
import com.mivafen.gimme.network.ServerClient;
import com.mivafen.gimme.util.AppUtil;
import com.mivafen.gimme.util.CommunityRoomChangedListener;
import com.mivafen.gimme.util.GimmeBroadcastReceiver;
import com.mivafen.gimme.util.ListScrollTracker;
import com.mivafen.gimme.util.SwitchTabListener;
import com.mivafen.gimme.util.TokenStorage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own item-click, network-response, room-changed and tab-switch listener, so server
 * replies and broadcasts all arrive on this object and are passed on to the handler as message
 * codes.
 */
public class CommunityAllActivity extends CrashReportActivity implements AdapterView.OnItemClickListener, ResponseListener, CommunityRoomChangedListener, SwitchTabListener
{
    /**
     * Rooms in server response order; communityItems is rebuilt from this list by rebuildItems,
     * one ListItem per room at the same index.
     */
    ArrayList<ChatRoom> communities = new ArrayList();
    ArrayList<ListItem> communityItems = new ArrayList();
    /**
     * 0 while the filter menu is hidden and 1 while it is shown; only the toggle branch of
     * onFilterSelected changes it.
     */
    private int filterMenuVisible = 0;

    Handler handler = new CommunityAllHandler(this);
    /**
     * Points at the latest created activity, so dispatchActivityResult can reach it without a
     * reference.
     */
    private static CommunityAllActivity instance = null;

    /**
     * Single choice: index 1 sends list type 1 and any other index sends type 2 in buildListArgs.
     */
    private TabSelector orderFilter = new TabSelector();
    /**
     * Index 0 sends myCelebrity "n" and any other index sends "y".
     */
    private TabSelector starFilter = new TabSelector();
    /**
     * Index 1 turns on the per-language list, and only then are languages sent to the server.
     */
    private TabSelector langTypeFilter = new TabSelector();
    /**
     * Multi-select whose tab indexes line up with positions in languages; initFilterMenu and
     * onFilterSelected keep at least one tab selected.
     */
    private TabSelector langFilter = new TabSelector();

    /**
     * filterValue is empty for a first page, so the next response replaces the list; once set it
     * holds the formatted creation time of the last parsed room, and the next response is
     * appended.
     */
    boolean refreshing = false;
    String filterValue = "";
    /**
     * Formatted update time of the last parsed room, sent as updatedAt; empty means a fresh load.
     */
    String lastUpdatedAt = "";
    /**
     * -1 means no value parameter is sent when the list type is 1.
     */
    int celebrityId = -1;
    /**
     * Holds the roomId passed with room-changed actions 2 and 4, just before message 13 is posted.
     */
    int status;

    /**
     * Filled by loadLanguageList with ko, en, ja, zh-CN and zh-TW at indexes 0-4 and the remaining
     * codes after them; tab indexes, button tags and saved filters all depend on this order.
     */
    private ArrayList<CommunitySortEntry> languages = new ArrayList();

    Context context;
    ServerClient apiClient;

    private ProgressDialog progressDialog;
    View filterView;

    PullToRefreshListView listView;
    CommunityAllAdapter adapter;
    ListScrollTracker scrollHelper;
    private LinearLayout filterMenuList;
    private View filterMenu3Line;
    private LinearLayout filterLangList;
    private ImageView filterBlurBg;
    ImageView newBoardButton;

    private GimmeBroadcastReceiver broadcastRegistry;

    private SlideListener pullDownListener = new CommunityAllLoadCallback(this);
    private SlideListener pullUpListener = new CommunityAllEmptyLoadCallback(this);
    private AbsListView.OnScrollListener scrollListener = new CommunityAllScrollListener(this);
    private View.OnClickListener filterClickListener = new FilterClickListener(this);

    /**
     * Builds the new list in full before it replaces communityItems. Each item gets type 0,
     * section 0 and a position equal to its index in communities.
     */
    final void rebuildItems() {
        ArrayList items = new ArrayList();
        int i = 0;

        for (ChatRoom entry : communities) {
            Calendar cal = Calendar.getInstance(Locale.KOREAN);
            cal.setTimeInMillis(0L);

            cal = Calendar.getInstance(Locale.KOREAN);
            cal.setTimeInMillis(entry.getCreatedAt());
            ListItem item = new ListItem(0, entry);
            item.setSection(0);
            item.setPosition(i);
            items.add(item);

            ++i;
        }

        communityItems.clear();
        communityItems.addAll(items);
    }

    /**
     * Each call starts a new thread, so calls that overlap run at the same time; filterMode is
     * passed through unchanged.
     */
    void loadCommunityPage(int filterMode) {
        new CommunityAllDataLoaderThread(this, filterMode).start();
    }

    /**
     * Forwards to the instance set in the latest onCreate. Does nothing while no instance is
     * alive.
     */
    public static void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        if (instance != null) instance.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Opens a new dialog only when none is showing, so repeated calls do not stack dialogs. The
     * dialog is attached to getParent(), and any exception from show is printed and swallowed.
     */
    void showProgress(Context context) {
        if ((this.progressDialog == null) || (!this.progressDialog.isShowing()))
            try {
                this.progressDialog = ProgressDialog.show(getParent(), null, context.getResources().getString(R.string.please_wait), true, false);
            } catch (Exception localException) {
                localException.printStackTrace();
            }
    }

    /**
     * The reference is cleared after dismiss so that the next showProgress creates a new dialog.
     */
    final void hideProgress()
    {
        if ((this.progressDialog != null) && (this.progressDialog.isShowing()))
            try {
                this.progressDialog.dismiss();
                this.progressDialog = null;
            } catch (Exception localException) {
                localException.printStackTrace();
            }
    }

    /**
     * Finds the first stored room with the same id and copies the changeable fields onto it in
     * place, so the room keeps its list position. If no id matches, nothing changes.
     */
    private void updateCommunity(ChatRoom community)
    {
        for (ChatRoom item : communities) {
            if (item.getId() == community.getId()) {
                item.setMessageCnt(community.getMessageCnt());
                item.setStatus(community.getStatus());
                item.setOpen(community.isOpen());
                item.setRoomName(community.getRoomName());
                item.setOriginalImage(community.getOriginalImage());
                item.setThumbnailImage(community.getThumbnailImage());
                item.setLanguage(community.getLanguage());
                break;
            }
        }
    }

    // Groups 0-3 select a filter value; any other group toggles the filter menu.
    final void onFilterSelected(int group, int index)
    {
        if (group == 0) {
            if (this.orderFilter.getSelectedIndex() != index) {
                this.orderFilter.select(index);
                updateFilterText();
            }
        } else if (group == 1) {
            if (this.starFilter.getSelectedIndex() != index) {
                this.starFilter.select(index);
                updateFilterText();
            }
        } else if (group == 2) {
            if (this.langTypeFilter.getSelectedIndex() != index) {
                this.langTypeFilter.select(index);
                updateFilterText();
            }
        } else if (group == 3) {
            int[] indices = this.langFilter.getSelectedIndexes();
            // the last selected language cannot be deselected
            if ((indices.length == 1) && (indices[0] == index)) {
                return;
            }
            // Any other index is flipped, so a second tap on a selected language removes it while
            // the first guard keeps one language selected.
            this.langFilter.toggle(index);
            updateFilterText();
        } else if (this.filterMenuVisible == 0) {
            this.filterMenuVisible = 1;
            this.filterMenuList.setVisibility(View.VISIBLE);
            this.filterBlurBg.setVisibility(View.VISIBLE);
            findViewById(R.id.board_list_filter_icon).setSelected(true);
        } else {
            this.filterMenuVisible = 0;
            this.filterMenuList.setVisibility(View.GONE);
            this.filterBlurBg.setVisibility(View.GONE);
            findViewById(R.id.board_list_filter_icon).setSelected(false);
            // Only closing the menu posts message 4; picking items inside the open menu only
            // updates the label and saved settings.
            handler.sendEmptyMessage(4);
        }

        // Runs after every branch, so the language rows follow the language-type choice as soon as
        // it changes.
        if (this.langTypeFilter.getSelectedIndex() > 0) {
            this.filterLangList.setVisibility(View.VISIBLE);
            this.filterMenu3Line.setVisibility(View.GONE);
        } else {
            this.filterLangList.setVisibility(View.GONE);
            this.filterMenu3Line.setVisibility(View.VISIBLE);
        }
    }

    private void initViews()
    {
        newBoardButton = (ImageView)findViewById(R.id.new_boardwhite);
        newBoardButton.setOnClickListener(new NewBoardClickListener(this));

        // Pull-down and pull-up gestures go to separate callbacks that hold this activity.
        this.listView = ((PullToRefreshListView)findViewById(R.id.listView));
        this.listView.setOnPullDownRefreshListener(this.pullDownListener);
        this.listView.setOnPullUpRefreshListener(this.pullUpListener);
        this.listView.setOnItemClickListener(this);

        adapter = new CommunityAllAdapter(this, context, ImageLoaderHolder.getImageLoader());
        listView.setAdapter(adapter);
        scrollHelper = new ListScrollTracker(listView);
        // The scroll listener reads the adapter and the tracker, and the list calls it as soon as it is set.
        this.listView.setOnScrollListener(this.scrollListener);

        // loadLanguageList must run first, because initFilterMenu builds one row per entry in
        // languages.
        loadLanguageList();
        initFilterMenu();
    }

    /**
     * Orders codes from the LanguageCodes resource array for the language filter. The five pinned
     * codes are taken out, the rest are sorted by the entries' natural ordering, and the pinned
     * five are put back at indexes 0-4 in a fixed order.
     */
    private void loadLanguageList()
    {
        ArrayList values = new ArrayList();
        values.clear();

        String[] codeArray = getResources().getStringArray(R.array.LanguageCodes);
        for (String code : new ArrayList<String>(Arrays.asList(codeArray))) {
            if ((!code.equals("ko")) &&
                    (!code.equals("en")) &&
                    (!code.equals("ja")) &&
                    (!code.equals("zh-CN")) &&
                    (!code.equals("zh-TW")))
            {
                values.add(new CommunitySortEntry(this, code, getLanguageName(code)));
            }
        }

        this.languages.clear();
        this.languages.addAll(values);
        Collections.sort(this.languages);

        // The pinned entries are inserted even if a code is missing from the resource array; in
        // that case getLanguageName gives it an empty name.
        this.languages.add(0, new CommunitySortEntry(this, "ko", getLanguageName("ko")));
        this.languages.add(1, new CommunitySortEntry(this, "en", getLanguageName("en")));
        this.languages.add(2, new CommunitySortEntry(this, "ja", getLanguageName("ja")));
        this.languages.add(3, new CommunitySortEntry(this, "zh-CN", getLanguageName("zh-CN")));
        this.languages.add(4, new CommunitySortEntry(this, "zh-TW", getLanguageName("zh-TW")));
    }

    /**
     * Filters are stored under the keys "0" to "3". An empty or -1 value falls back to order 1,
     * star 0 and language type 0. A stored value that is not a number makes Integer.parseInt throw
     * NumberFormatException.
     */
    private void initFilterMenu() {
        String orderSelected = AppUtil.getCommunityFilter(this.context, String.valueOf(0));
        String starSelected = AppUtil.getCommunityFilter(this.context, String.valueOf(1));
        String langTypeSelected = AppUtil.getCommunityFilter(this.context, String.valueOf(2));
        String langsSelected = AppUtil.getCommunityFilter(this.context, String.valueOf(3));

        this.filterView = findViewById(R.id.board_list_filter);
        this.filterMenuList = ((LinearLayout)findViewById(R.id.boardlist_filter_menu_list));
        this.filterMenu3Line = findViewById(R.id.boardlist_filter_menu3_line);
        this.filterLangList = ((LinearLayout)findViewById(R.id.boardlist_filter_lang_list));
        this.filterBlurBg = ((ImageView)findViewById(R.id.filter_blur_bg));

        this.orderFilter.addTab((TextView)findViewById(R.id.boardlist_filter_menu1_item1), (ImageView)findViewById(R.id.boardlist_filter_menu1_check_1));
        this.orderFilter.addTab((TextView)findViewById(R.id.boardlist_filter_menu1_item2), (ImageView)findViewById(R.id.boardlist_filter_menu1_check_2));

        if ((TextUtils.isEmpty(orderSelected)) || (Integer.parseInt(orderSelected) == -1))
            this.orderFilter.select(1);
        else {
            this.orderFilter.select(Integer.parseInt(orderSelected));
        }

        this.starFilter.addTab((TextView)findViewById(R.id.boardlist_filter_menu2_item1), (ImageView)findViewById(R.id.boardlist_filter_menu2_check_1));
        this.starFilter.addTab((TextView)findViewById(R.id.boardlist_filter_menu2_item2), (ImageView)findViewById(R.id.boardlist_filter_menu2_check_2));

        if ((TextUtils.isEmpty(starSelected)) || (Integer.parseInt(starSelected) == -1))
            this.starFilter.select(0);
        else {
            this.starFilter.select(Integer.parseInt(starSelected));
        }

        this.langTypeFilter.addTab((TextView)findViewById(R.id.boardlist_filter_menu3_item1), (ImageView)findViewById(R.id.boardlist_filter_menu3_check_1));
        this.langTypeFilter.addTab((TextView)findViewById(R.id.boardlist_filter_menu3_item2), (ImageView)findViewById(R.id.boardlist_filter_menu3_check_2));

        if ((TextUtils.isEmpty(langTypeSelected)) || (Integer.parseInt(langTypeSelected) == -1)) {
            this.langTypeFilter.select(0);
        } else {
            this.langTypeFilter.select(Integer.parseInt(langTypeSelected));
        }

        // Stored languages are titles, each followed by "#". For example "ko#ja#" splits to ["ko",
        // "ja"], because split drops the trailing empty string.
        String[] langsStored = langsSelected.split("#");
        int index = 0;

        for (CommunitySortEntry lang : this.languages) {
            // Each language gets its own inflated row, added to filterLangList in the same order
            // as its langFilter tab.
            FrameLayout layout = (FrameLayout)LayoutInflater.from(getBaseContext()).inflate(R.layout.board_list_filter_lang_inflate, null);
            TextView txt = (TextView)layout.findViewById(R.id.filter_lang_type_txt);
            txt.setText(lang.sortKey);
            this.langFilter.addTab(txt, (ImageView)layout.findViewById(R.id.filter_lang_type_check));
            this.filterLangList.addView(layout);

            Button btn = (Button)layout.findViewById(R.id.filter_lang_btn);
            // The tag carries the row's index, which equals both its langFilter tab index and its
            // position in languages.
            btn.setTag(Integer.valueOf(index));
            btn.setOnClickListener(this.filterClickListener);

            // A row is toggled on when its title matches any stored code; the break stops one row
            // from being toggled twice by duplicate codes.
            for (String code : langsStored) {
                if (lang.title.equals(code)) {
                    this.langFilter.toggle(index);
                    break;
                }

            }

            ++index;
        }

        // If nothing stored matched, the first language (ko) is selected, so the selection is
        // never empty.
        if (this.langFilter.getSelectedIndexes().length == 0) {
            this.langFilter.select(0);
        }

        ((Button)findViewById(R.id.board_list_filter_btn)).setOnClickListener(this.filterClickListener);
        ((Button)findViewById(R.id.boardlist_filter_menu1_btn_1)).setOnClickListener(this.filterClickListener);
        ((Button)findViewById(R.id.boardlist_filter_menu1_btn_2)).setOnClickListener(this.filterClickListener);
        ((Button)findViewById(R.id.boardlist_filter_menu2_btn_1)).setOnClickListener(this.filterClickListener);
        ((Button)findViewById(R.id.boardlist_filter_menu2_btn_2)).setOnClickListener(this.filterClickListener);
        ((Button)findViewById(R.id.boardlist_filter_menu3_btn_1)).setOnClickListener(this.filterClickListener);
        ((Button)findViewById(R.id.boardlist_filter_menu3_btn_2)).setOnClickListener(this.filterClickListener);

        // Also writes the current selections back, so restored or default values are saved at
        // once.
        updateFilterText();
    }

    /**
     * Builds the "order · star · language" label and saves all four filters. When the language
     * type is 1 and indexes [0, 2] are selected, the language part is the name at index 0 followed
     * by the multi-language format filled with 1. A single selection shows only its name. langs[0]
     * depends on the selection never being empty.
     */
    private void updateFilterText()
    {
        int[][] textResources = { { R.string.board_list_filter_order_1, R.string.game_order_popularity }, { R.string.board_list_filter_star_all, R.string.board_list_filter_star_follow }, { R.string.board_list_filter_lang1, R.string.board_list_filter_lang2 } };

        String langText = getResources().getString(textResources[2][0]);
        if (this.langTypeFilter.getSelectedIndex() == 1) {
            int[] langs = this.langFilter.getSelectedIndexes();
            if (langs.length > 1) {
                langText = this.languages.get(langs[0]).sortKey + " " + String.format(getResources().getString(R.string.board_list_filter_multi_lang_format), new Object[] { Integer.valueOf(langs.length - 1) });
            } else {
                langText = this.languages.get(langs[0]).sortKey;
            }
        }

        String filterText = String.format("%s · %s · %s", new Object[] { getResources().getString(textResources[0][this.orderFilter.getSelectedIndex()]), getResources().getString(textResources[1][this.starFilter.getSelectedIndex()]), langText });

        ((TextView)findViewById(R.id.board_list_filter_text)).setText(filterText);

        AppUtil.saveCommunityFilter(this.context, String.valueOf(0), Integer.toString(this.orderFilter.getSelectedIndex()));
        AppUtil.saveCommunityFilter(this.context, String.valueOf(1), Integer.toString(this.starFilter.getSelectedIndex()));
        AppUtil.saveCommunityFilter(this.context, String.valueOf(2), Integer.toString(this.langTypeFilter.getSelectedIndex()));

        // Languages are saved as titles with "#" after each one, for example "ko#en#", which
        // initFilterMenu reads back.
        int[] indices = this.langFilter.getSelectedIndexes();
        StringBuilder langsSelected = new StringBuilder();

        for (int index : indices) {
            langsSelected.append(this.languages.get(index).title);
            langsSelected.append("#");
        }

        AppUtil.saveCommunityFilter(this.context, String.valueOf(3), langsSelected.toString());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
    }

    /**
     * Order index 1 gives type 1 and any other index gives type 2. A value parameter is added only
     * for type 2 with a non-empty filterValue, or for type 1 with celebrityId not -1. For example,
     * a first load with order 0 sends type "2" and no value. language is an ArrayList of titles,
     * and it is empty unless the language type is 1.
     */
    final ArrayList<RequestParam> buildListArgs()
    {
        int type = this.orderFilter.getSelectedIndex() == 1 ? 1 : 2;
        Log.e("CommunityAllActivity", "##@@##  getSendArgs_GetCommunityList()  ##@@##");
        Log.e("CommunityAllActivity", "##@@##  mFilterId : " + type + "  ##@@##");
        ArrayList params = new ArrayList();

        RequestParam param = new RequestParam();
        param.name = "type";
        param.value = Integer.toString(type);
        params.add(param);
        if (((type == 2) && (!TextUtils.isEmpty(this.filterValue))) || ((type == 1) && (this.celebrityId != -1))) {
            param = new RequestParam();
            param.name = "value";
            if (type == 2) {
                param.value = this.filterValue;
            } else if (type == 1) {
                param.value = Integer.toString(this.celebrityId);
            }
            params.add(param);
        }

        param = new RequestParam();
        param.name = "updatedAt";
        param.value = this.lastUpdatedAt;
        params.add(param);

        param = new RequestParam();
        param.name = "myCelebrity";
        param.value = (this.starFilter.getSelectedIndex() == 0 ? "n" : "y");
        params.add(param);

        param = new RequestParam();
        param.name = "language";
        ArrayList langs = new ArrayList();
        if (this.langTypeFilter.getSelectedIndex() == 1) {
            for (int index : this.langFilter.getSelectedIndexes()) {
                langs.add(this.languages.get(index).title);
            }
        }
        param.value = langs;
        params.add(param);

        param = new RequestParam();
        param.name = "authToken";
        param.value = TokenStorage.readAuthToken(this.context);
        params.add(param);

        return params;
    }

    /**
     * Asks for one room by id, together with the stored auth token.
     */
    ArrayList<RequestParam> buildRoomArgs(int roomId)
    {
        Log.e("CommunityAllActivity", "##@@##  getSendArgs_GetCommunityIdInfo()  ##@@##");

        ArrayList<RequestParam> params = new ArrayList();
        RequestParam param = new RequestParam();

        param.name = "roomId";
        param.value = String.valueOf(roomId);
        params.add(param);

        param = new RequestParam();
        param.name = "authToken";
        param.value = TokenStorage.readAuthToken(this.context);
        params.add(param);
        return params;
    }

    /**
     * Actions 2 and 4 store the id and post 13. Action 1 is ignored. Any other action clears the
     * paging state and posts 2, which starts the list again from the top.
     */
    @Override
    public void onCommunityRoomChanged(int action, int roomId)
    {
        if ((action == 2) || (action == 4)) {
            status = roomId;
            handler.sendEmptyMessage(13);
        }
        else if (action != 1) {
            filterValue = "";
            lastUpdatedAt = "";
            celebrityId = -1;
            refreshing = true;
            handler.sendEmptyMessage(2);
        }
    }

    /**
     * Request 201 is the room list and 213 is a single room. For both, result 1 is success, result
     * 2 posts 99, results 11 and 21 mark the token invalid and broadcast that, and any other
     * result does nothing more. JSON errors and null data are printed and dropped.
     */
    @Override
    public void onResponse(int request, int result, Object extra)
    {
        if (request == 201) {
            // Posted on every 201 response, before the result code is checked.
            handler.sendEmptyMessage(6);
            if (result == 1)
                try {
                    JSONObject response = new JSONObject((String)extra);
                    String code = response.optString("code");
                    JSONArray data = response.optJSONArray("data");
                    if ("SUCCESS".equals(code)) {
                        ArrayList updates = new ArrayList();

                        long earliest = 0L;
                        long latest = 0L;
                        // earliest and latest are overwritten on each pass, so they end up holding
                        // the last entry's times; with three entries they come from data[2].
                        for (int i = 0; i < data.length(); ++i) {
                            ChatRoom entry = new ChatRoom();
                            entry.parseJson(this.context, data.optJSONObject(i));
                            this.celebrityId = entry.getMessageCnt();
                            earliest = entry.getCreatedAt();
                            latest = entry.getUpdatedAt();
                            updates.add(entry);
                        }

                        // An empty page turns off pull-up loading.
                        this.listView.setPullUpRefreshEnable(data.length() > 0);

                        // A first page replaces the list. A later page is appended, unless its
                        // first room has the same id as the current first room, in which case the
                        // list is cleared first so those rooms are not added twice.
                        if (TextUtils.isEmpty(this.filterValue)) {
                            this.communities.clear();
                            this.communities.addAll(updates);
                        } else {
                            if ((this.communities.size() > 0) && (updates.size() > 0) && (this.communities.get(0).getId() == ((ChatRoom)updates.get(0)).getId()))
                            {
                                this.communities.clear();
                            }

                            this.communities.addAll(updates);
                        }

                        // Both stay 0 when the page is empty, so the previous paging values are
                        // kept for the next request.
                        if (earliest != 0L) {
                            this.filterValue = AppUtil.formatDateInGmt9(this.context, earliest, getResources().getString(R.string.server_date_template));
                        }

                        if (latest != 0L) {
                            this.lastUpdatedAt = AppUtil.formatDateInGmt9(this.context, latest, getResources().getString(R.string.server_date_template));
                        }

                        if ((data.length() > 0) && (this.communities.size() > 0));
                        this.handler.sendEmptyMessage(3);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            else if (result == 2)
                this.handler.sendEmptyMessage(99);
            else if (result == 11) {
                AppUtil.setAuthTokenInvalid(this.context, "REASON_AUTH_TOKEN_INVALID");
                sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
            } else if (result == 21) {
                AppUtil.setAuthTokenInvalid(this.context, "REASON_AUTH_TOKEN_EXPIRED");
                sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
            }
        }
        else if (request == 213)
            if (result == 1) {
                try {
                    JSONObject response = new JSONObject((String)extra);
                    String code = response.optString("code");
                    if ("SUCCESS".equals(code)) {
                        JSONObject data = response.optJSONObject("data");
                        ChatRoom entry = new ChatRoom();
                        entry.parseJson(this.context, data);
                        updateCommunity(entry);
                        this.handler.sendEmptyMessage(3);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            } else if (result == 2)
                this.handler.sendEmptyMessage(99);
            else if (result == 11) {
                AppUtil.setAuthTokenInvalid(this.context, "REASON_AUTH_TOKEN_INVALID");
                sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
            } else if (result == 21) {
                AppUtil.setAuthTokenInvalid(this.context, "REASON_AUTH_TOKEN_EXPIRED");
                sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
            }
    }

    @Override
    public void onSwitchTab(int action)
    {
        // Only action 300 is handled.
        if (action == 300)
            handler.sendEmptyMessage(96);
    }

    /**
     * Matches the exact, case-sensitive code against every entry in LanguageCodes.
     */
    private boolean isSupportedLanguage(String language)
    {
        ArrayList<String> codes = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.LanguageCodes)));

        boolean supported = false;
        for (String code : codes) {
            if (code.equals(language)) {
                supported = true;
            }
        }

        return supported;
    }

    /**
     * A code with a dash becomes a language plus a country, so "zh-CN" gives new Locale("zh",
     * "CN"). The name is then shown in the device's default locale. Codes not in LanguageCodes
     * give "".
     */
    String getLanguageName(String language) {
        if (!isSupportedLanguage(language)) {
            return "";
        }

        Locale locale = null;
        if (language.contains("-")) {
            String[] parts = language.split("-");
            locale = new Locale(parts[0], parts[1]);
        } else {
            locale = new Locale(language);
        }
        return locale.getDisplayName();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Message msg;
        // A 302 result that carries data sends the returned room as message 7's obj. A 303 OK
        // resets paging and posts 5 and then 2, the same order used in onCreate. Any other request
        // code is ignored.
        switch (requestCode) {
            case 302:
                if ((resultCode == RESULT_OK) && (data != null)) {
                    ChatRoom updatedCommunity = (ChatRoom)data.getSerializableExtra("ROOM_INFO");
                    msg = new Message();
                    msg.obj = updatedCommunity;
                    msg.what = 7;
                    handler.sendMessage(msg);
                }
                break;
            case 303:
                if (resultCode == RESULT_OK) {
                    filterValue = "";
                    lastUpdatedAt = "";
                    celebrityId = -1;
                    refreshing = true;
                    handler.sendEmptyMessage(5);
                    handler.sendEmptyMessage(2);
                }
                break;
        }
    }

    @Override
    public void onBackPressed()
    {
        Log.e("CommunityAllActivity", "##@@##  onBackPressed()  ##@@##");
        // Built on the parent activity. It cannot be cancelled, so the user must press one of its
        // two buttons; OK is handled by ExitConfirmListener.
        CustomPopupDialog dialog = new CustomPopupDialog(((Activity)this.context).getParent());
        dialog.setMessage(R.string.exit_app);
        dialog.setCancelable(false);
        dialog.setCancelButton(17039360, null);
        dialog.setOkButton(17039370, new ExitConfirmListener(this));
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // instance and context are set before anything else reads them, and apiClient reports back
        // to this activity through ResponseListener.
        instance = this;
        this.context = this;
        this.apiClient = new ServerClient(this.context, this);
        // The layout must be set before initViews, which looks up its views with findViewById.
        setContentView(R.layout.activity_board_all);

        // The receiver delivers room-changed and tab-switch broadcasts to the two listener
        // callbacks here; it is unregistered in onDestroy.
        broadcastRegistry = new GimmeBroadcastReceiver(context);
        broadcastRegistry.registerReceiver(broadcastRegistry, GimmeBroadcastReceiver.ACTION_COMMUNITY_ROOM_CHANGED);
        broadcastRegistry.registerReceiver(broadcastRegistry, GimmeBroadcastReceiver.ACTION_SWITCH_TAB);
        broadcastRegistry.setCommunityRoomChangedListener(this);
        broadcastRegistry.setSwitchTabListener(this);

        initViews();
        handler.sendEmptyMessage(5);
        handler.sendEmptyMessage(2);
    }

    @Override
    protected void onDestroy()
    {
        broadcastRegistry.unregisterReceiver(broadcastRegistry);
        // instance is cleared only if it still points at this activity, so a newer one set by a
        // later onCreate is kept.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Read times are saved whenever the activity leaves the foreground.
        ReadTimeStore.getInstance().save(this);
        Log.e("CommunityAllActivity", "##############onPause#################");
    }
}
