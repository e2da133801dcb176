/*
 * Shows the user's favorite community boards in a pull-to-refresh list and keeps that list in step
 * with the server and with broadcasts from other screens. onCreate registers for room-changed and
 * tab-switch broadcasts, builds the views, and then posts message 3 to the handler. List loads run
 * on FavoriteListLoadThread, and their answers arrive in onResponse. Most outcomes (network
 * results, broadcasts and returned activity results) become a what-code posted to the handler.
 * roomList, listItems and adapter are the shared state: rebuildRoomList turns roomList into
 * listItems, and later updates change the ChatRoom objects that those items hold.
 */
package com.mivafen.gimme.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.android.volley.a.ImageLoaderHolder;
import com.mivafen.gimme.custom.CrashReportActivity;
import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.custom.PullToRefreshListView;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.list.ListItem;
import com.mivafen.gimme.list.SlideListener;
import com.mivafen.gimme.model.ChatRoom;
import com.mivafen.gimme.model.ReadTimeStore;
import com.mivafen.gimme.model.RoomManager;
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
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 즐겨찾기한 게시판 목록을 보여주는 화면 
 */
public class CommunityFavoriteActivity extends CrashReportActivity implements
        AdapterView.OnItemClickListener, ResponseListener, CommunityRoomChangedListener, SwitchTabListener {

    private static final String TAG = "CommunityFavoriteActivity";
    
    /**
     * Most recently created screen. onCreate sets it, and onDestroy clears it only if it still
     * points there. forwardActivityResult depends on it to reach the live screen.
     */
    private static CommunityFavoriteActivity instance = null;
    
    Context context;
    ServerClient apiClient;
    private GimmeBroadcastReceiver broadcastManager;

    PullToRefreshListView listView;
    FavoriteListAdapter adapter;
    ListScrollTracker scrollHelper;
    
    /**
     * Set by onCommunityRoomChanged for actions 2 and 4, just before message 13 is posted.
     */
    int selectedRoomId;
    ChatRoom selectedRoom;
    
    private ProgressDialog progressDialog;
    private ImageView newBoardView;
    View emptyLayout;
    
    boolean loading = false;
    /**
     * Reset to empty just before onCommunityRoomChanged posts message 2.
     */
    String errorMessage = "";
    /**
     * Starts empty. initViews replaces it with RoomManager's list, and a successful 202 response
     * replaces it again. rebuildRoomList reads it.
     */
    ArrayList<ChatRoom> roomList = new ArrayList<ChatRoom>();
    /**
     * One item per room, each wrapping a ChatRoom. rebuildRoomList refills this same list object
     * in place rather than replacing it.
     */
    ArrayList<ListItem> listItems = new ArrayList<ListItem>();
    
    Handler handler = new FavoriteActivityHandler(this);
    
    private SlideListener pullDownListener = new FavoriteLoadCallback(this);
    private SlideListener pullUpListener = new FavoriteRefreshCallback(this);
    private AbsListView.OnScrollListener scrollListener = new FavoriteScrollListener(this);

    /**
     * Passes a result on to the live screen and does nothing when no instance exists, for example
     * before onCreate or after the current one is destroyed. Because it is static, it can be
     * called without a reference to this screen.
     */
    public static void forwardActivityResult(int requestCode, int resultCode, Intent data) {
        if (instance != null) {
            instance.onActivityResult(requestCode, resultCode, data);
        }
    }
    
    /**
     * 즐겨찾기 게시판 목록 불러오기위한 API 인자값 설정하는 함수
     */
    final ArrayList<RequestParam> buildFavoriteListArgs() {
        Log.e(TAG, "##@@##  getSendArgs_GetCommunityFavoriteRoomList()  ##@@##");
        // Only the stored auth token is sent, and no paging argument is included.
        ArrayList<RequestParam> args = new ArrayList<RequestParam>();
        RequestParam param = new RequestParam();

        param.name = "authToken";
        param.value = TokenStorage.readAuthToken(context);
        args.add(param);
        
        return args;
    }
    
    /**
     * Arguments for one room's info request: roomId first, then the auth token, each as a
     * name/value pair.
     */
    final ArrayList<RequestParam> buildCommunityIdArgs(int roomId) {
        Log.e(TAG, "##@@##  getSendArgs_GetCommunityIdInfo()  ##@@##");
        ArrayList<RequestParam> args = new ArrayList<RequestParam>();
        RequestParam param = null;
        
        param = new RequestParam();
        param.name = "roomId";
        param.value = String.valueOf(roomId);
        args.add(param);
        
        param = new RequestParam();
        param.name = "authToken";
        param.value = TokenStorage.readAuthToken(context);
        args.add(param);
        
        return args;
    }
    
    /**
     * 즐겨찾기 게시판 목록 불러오는 작업을 처리하는 스레드
     */
    void loadRoomList(int startIndex) {
        // Each call creates and starts a new thread, passing it this activity and startIndex.
        FavoriteListLoadThread action = new FavoriteListLoadThread(this, startIndex);
        action.start();
    }
    
    /**
     * 화면 막는 프로그레스 다이얼로그 표시
     */
    void showProgressDialog(Context context) {
        // A new dialog is created only when none is showing, so repeated calls don't stack
        // dialogs. The dialog is attached to getParent() rather than this activity, and the
        // context argument is used only to look up the wait text. The dialog is indeterminate and
        // not cancelable. If showing throws, the exception is printed and progressDialog keeps its
        // previous value.
        if (progressDialog == null || !progressDialog.isShowing()) {
            try {
                progressDialog = ProgressDialog.show(
                        this.getParent() ,
                        null ,
                        context.getResources().getString(R.string.please_wait) ,
                        true ,
                        false);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * 화면 막는 프로그레스 다이얼로그 닫기
     */
    final void hideProgressDialog() {
        // Nulling the field after dismiss makes the next showProgressDialog create a fresh dialog.
        // If dismiss throws, the field keeps its old value.
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
                progressDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * 화면 초기화
     */
    private void initViews() {
        emptyLayout = findViewById(R.id.empty_layout);
        emptyLayout.setVisibility(View.VISIBLE);
        
        newBoardView = (ImageView) findViewById(R.id.new_board);
        newBoardView.setOnClickListener(new NewRoomClickListener(this));
        
        roomList = RoomManager.getInstance().getRooms();
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        listView.setOnPullDownRefreshListener(pullDownListener);
        listView.setOnPullUpRefreshListener(pullUpListener);
        listView.setOnItemClickListener(this);
        adapter = new FavoriteListAdapter(this, context, ImageLoaderHolder.getImageLoader());
        listView.setAdapter(adapter);
        scrollHelper = new ListScrollTracker(listView);
        // The scroll listener reads the adapter and the tracker, and the list calls it as soon as it is set.
        listView.setOnScrollListener(scrollListener);
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
    
    /**
     * 게시판 목록을 리스트 항목으로 변환하는 작업
     */
    final void rebuildRoomList() {
        // New items are built in a separate list and swapped into listItems only at the end, so
        // listItems is cleared only once the full replacement is ready. Each room becomes a type-0
        // item whose position is its index, so three rooms get positions 0, 1 and 2.
        ArrayList<ListItem> newList = new ArrayList<ListItem>();
        
        ListItem listItem;
        int id = 0;
        for (ChatRoom room : roomList) {
            Calendar start = Calendar.getInstance(Locale.KOREAN);
            start.setTimeInMillis(0);
            Calendar currentTime = Calendar.getInstance(Locale.KOREAN);
            currentTime.setTimeInMillis(room.getUpdatedAt());
            
            listItem = new ListItem(0, room);
            listItem.setType(0);
            listItem.setPosition(id);
            newList.add(listItem);
            id = id + 1;
        }
        listItems.clear();
        listItems.addAll(newList);
    }
    
    /**
     * 서버로부터 전달받은 커뮤니티 채팅방의 정보를 업데이트 하는 작업
     * @param room 업데이트된 채팅방 정보
     */
    private void updateRoomInfo(ChatRoom room) {
        // Matches rooms by id. On the first match it copies name, new flag, language, image count,
        // both image URLs and message count, then stops. updatedAt is not copied, and a room that
        // is not in roomList is ignored.
        for (ChatRoom r : roomList) {
            if (r.getId() == room.getId()) {
                r.setRoomName(room.getRoomName());
                r.setNewFlag(room.getNewFlag());
                r.setLanguage(room.getLanguage());
                r.setImageCnt(room.getImageCnt());
                r.setOriginalImage(room.getOriginalImage());
                r.setThumbnailImage(room.getThumbnailImage());
                r.setMessageCnt(room.getMessageCnt());
                break;
            }
        }
    }
    
    @Override
    public void onCommunityRoomChanged(int action, int roomId) {
        // Action 3 clears the new-post flag on the matching item's room in place and refreshes the
        // adapter. If no item has that id, nothing happens. Actions 2 and 4 record the room id and
        // post message 13. Every other action clears errorMessage and posts message 2.
        if (action == 3) {
            for (ListItem item : listItems) {
                ChatRoom room = (ChatRoom) item.getData();
                if (room.getId() != roomId) {
                    continue;
                }
                
                // 새글 표시를 "n"으로 변경
                room.setNewFlag("n");
                adapter.notifyDataSetChanged();
                break;
            }
        } else if (action == 2 || action == 4) {
            selectedRoomId = roomId;
            handler.sendEmptyMessage(13);
        } else {
            errorMessage = "";
            handler.sendEmptyMessage(2);
        }
    }
    
    void setNewBoardVisible(boolean visible) {
        // Looks the view up again while newBoardView is still null, so this works even if
        // initViews has not run.
        if (newBoardView == null) {
            newBoardView = (ImageView) findViewById(R.id.new_board);
        }
        
        if (visible) {
            newBoardView.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden button takes no layout space.
            newBoardView.setVisibility(View.GONE);
        }
    }
    
    @Override
    public void onResponse(int command, int resultCode, Object response) {
        // Command 202 is the favorite list. Message 6 is posted first whatever the result code. On
        // SUCCESS, the rooms are loaded into RoomManager, roomList is re-read from it, and
        // messages 4 and then 1 are posted. Result 1 with a non-SUCCESS code posts nothing more. A
        // parse error or a null response is printed and dropped.
        if (command == 202) {
            handler.sendEmptyMessage(6);
            if (resultCode == 1) {
                try {
                    JSONObject resultEntries = new JSONObject((String) response);
                    String code = resultEntries.optString("code");
                    JSONArray data = resultEntries.optJSONArray("data");
                    if ("SUCCESS".equals(code)) {
                        RoomManager.getInstance().loadRooms(this, data);
                        roomList = RoomManager.getInstance().getRooms();
                        handler.sendEmptyMessage(4);
                        handler.sendEmptyMessage(1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            } else if (resultCode == 2) {
                // Result 2 posts message 99. Results 11 and 21 mark the token invalid or expired
                // and broadcast ACTION_INVALID_AUTH_TOKEN. Any other code does nothing beyond
                // message 6.
                handler.sendEmptyMessage(99);
            } else if (resultCode == 11) {
                AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_INVALID");
                this.sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
            } else if (resultCode == 21) {
                AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_EXPIRED");
                this.sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
            }
        } else if (command == 206) {
            // Command 206 posts message 2 on SUCCESS and message 6 only on failure. A result-1
            // response that is not SUCCESS, or that fails to parse, posts no message at all.
            if (resultCode == 1) {
                try {
                    JSONObject resultEntries = new JSONObject((String) response);
                    String code = resultEntries.optString("code");
                    if ("SUCCESS".equals(code)) {
                        handler.sendEmptyMessage(2);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            } else {
                handler.sendEmptyMessage(6);
                if (resultCode == 2) {
                    handler.sendEmptyMessage(99);
                } else if (resultCode == 11) {
                    AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_INVALID");
                    this.sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
                } else if (resultCode == 21) {
                    AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_EXPIRED");
                    this.sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
                }
            }
        } else if (command == 213) {
            // Command 213 carries one room's details. They are merged into roomList through
            // updateRoomInfo, the room's updatedAt is stored as its read time, and message 4 is
            // posted. Unlike 202, this command sends no message 6.
            if (resultCode == 1) {
                try {
                    JSONObject resultEntries = new JSONObject((String) response);
                    String code = resultEntries.optString("code");
                    if ("SUCCESS".equals(code)) {
                        JSONObject info = resultEntries.optJSONObject("data");
                        ChatRoom room = new ChatRoom();
                        room.parseJson(context, info);
                        updateRoomInfo(room);
                        ReadTimeStore.getInstance().putTime(room.getId(), room.getUpdatedAt());
                        handler.sendEmptyMessage(4);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            } else if (resultCode == 2) {
                handler.sendEmptyMessage(99);
            } else if (resultCode == 11) {
                AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_INVALID");
                this.sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
            } else if (resultCode == 21) {
                AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_EXPIRED");
                this.sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
            }
        }
    }

    @Override
    public void onSwitchTab(int tabIndex) {
        // Only tab index 200 posts message 98; any other tab is ignored.
        if (tabIndex == 200) {
            handler.sendEmptyMessage(98);
        }
    }
    
    /**
     * 다른 화면에서 돌아온 결과를 처리
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Message msg = null;
        switch (requestCode) {
            // Request 302 returning OK with data hands the returned room to the handler as message
            // 10, with the ChatRoom in obj.
            case 302:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    ChatRoom room = (ChatRoom) data.getSerializableExtra("ROOM_INFO");
                    msg = new Message();
                    msg.obj = room;
                    msg.what = 10;
                    handler.sendMessage(msg);
                }
                break;
            case 303:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // A missing response_code defaults to 1, so only an explicit 34 posts message
                    // 12.
                    int resultCode2 = data.getIntExtra("response_code", 1);
                    if (resultCode2 == 34) {
                        handler.sendEmptyMessage(12);
                    }
                    // Because of this break, an OK result with data never reaches the adapter
                    // refresh below. Only a non-OK result or missing data refreshes the list.
                    break;
                }
                adapter.notifyDataSetChanged();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Read times, including those recorded from 213 responses, are saved every time the screen
        // pauses.
        ReadTimeStore.getInstance().save(this);
        Log.e(TAG, "##############onPause#################");
    }
    
    @Override
    public void onBackPressed() {
        Log.e(TAG, "##@@##  onBackPressed()  ##@@##");
        // 앱 종료 확인 다이얼로그를 띄운다.
        CustomPopupDialog dialog = new CustomPopupDialog(((Activity) context).getParent());
        dialog.setMessage(R.string.exit_app);
        // The dialog can't be dismissed with back. Only OK runs FavoriteHelpClickListener, and
        // cancel has no listener.
        dialog.setCancelable(false);
        dialog.setCancelButton(android.R.string.cancel, null);
        dialog.setOkButton(android.R.string.ok, new FavoriteHelpClickListener(this));
        dialog.show();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_board_favorite);
        // instance is set first so forwardActivityResult can reach this screen. context is set
        // before the client and receiver that take it.
        instance = this;
        context = this;
        // This activity is passed as the client's response listener, so results come back through
        // onResponse.
        apiClient = new ServerClient(context, this);
        broadcastManager = new GimmeBroadcastReceiver(context);
        broadcastManager.registerReceiver(broadcastManager, GimmeBroadcastReceiver.ACTION_COMMUNITY_ROOM_CHANGED);
        broadcastManager.registerReceiver(broadcastManager, GimmeBroadcastReceiver.ACTION_SWITCH_TAB);
        broadcastManager.setCommunityRoomChangedListener(this);
        broadcastManager.setSwitchTabListener(this);
        initViews();
        // Message 3 is posted only after initViews, when the list and adapter already exist.
        handler.sendEmptyMessage(3);
    }
    
    @Override
    protected void onDestroy() {
        broadcastManager.unregisterReceiver(broadcastManager);
        // Cleared only when it still points here, so destroying an older screen does not drop a
        // newer instance that has already replaced it.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
