/*
 * Shows every image of one community room as a pull-to-refresh grid of three per row, with the
 * room's own image added as an extra cell. onCreate reads the room from the ROOM_INFO extra,
 * builds the header image and the list, and posts messages 5 and 2 to the handler. Loads run on
 * ImageLoadThread and come back through onResponse. Paging is keyed by createdAtCursor, which
 * buildImageListArgs sends as createdAt. images holds the flat list, and buildRows regroups it
 * into rows for the adapter. Finished thumbnail downloads post message 4.
 */
package com.mivafen.gimme.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mivafen.gimme.custom.CrashReportActivity;
import com.mivafen.gimme.custom.PullToRefreshListView;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.list.ListItem;
import com.mivafen.gimme.list.SlideListener;
import com.mivafen.gimme.model.ChatRoom;
import com.mivafen.gimme.model.ImageInfo;
import com.mivafen.gimme.network.RequestParam;
import com.mivafen.gimme.network.ResponseListener;
import com.mivafen.gimme.network.ServerClient;
import com.mivafen.gimme.util.AppUtil;
import com.mivafen.gimme.util.DownloadCompleteListener;
import com.mivafen.gimme.util.FileUtils;
import com.mivafen.gimme.util.GimmeBroadcastReceiver;
import com.mivafen.gimme.util.TokenStorage;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 커뮤니티 사진 목록을 불러오는 화면 처리
 */
public class CommunityImageAllViewerActivity extends CrashReportActivity implements
        View.OnClickListener, ResponseListener, DownloadCompleteListener {

    private static final String TAG = "CommunityImageAllViewerActivity";
    
    Context context;
    ServerClient apiClient;
    private GimmeBroadcastReceiver broadcastManager;
    
    PullToRefreshListView listView;
    ImageGridAdapter adapter;
    
    /**
     * Read from the launching intent; setupViews and buildImageListArgs both dereference it.
     */
    ChatRoom room;

    private ProgressDialog progressDialog;
    
    private TextView titleView;
    
    /**
     * Represents the room's own image. setupViews builds it, and buildRows and buildImagePaths
     * place it after all list images.
     */
    ImageInfo headerImage;
    
    boolean loading = false;
    /**
     * Empty for the first page. After each response with entries, it holds the formatted creation
     * time of the last image received.
     */
    String createdAtCursor = "";
    
    ArrayList<ListItem> rows = new ArrayList<ListItem>();
    ArrayList<ImageInfo> images = new ArrayList<ImageInfo>();
    
    Handler handler = new ImageViewerHandler(this);
    
    private SlideListener pullDownListener = new ImageViewerLoadCallback(this);
    private SlideListener pullUpListener = new ImageViewerRefreshCallback(this);
    
    /**
     * 원본 이미지 경로 목록을 만드는 작업
     */
    final ArrayList<String> buildImagePaths() {
        // Images with no original URL are skipped. The header's original path is always appended
        // last, even when images is empty.
        ArrayList<String> paths = new ArrayList<String>();
        for (ImageInfo info : images) {
            if (TextUtils.isEmpty(info.originalUrl)) {
                continue;
            }
            
            paths.add(info.originalPath);
        }
        paths.add(headerImage.originalPath);
        return paths;
    }
    
    /**
     * 서버에서 이미지 목록을 얻어오기 위한 스레드 생성하고 시작함
     */
    void loadImagesAsync(int command) {
        // Each call starts a new thread carrying the command code.
        ImageLoadThread action = new ImageLoadThread(this, command);
        action.start();
    }
    
    /**
     * 프로그레스 다이얼로그 표시
     */
    void showProgressDialog(Context context) {
        if (progressDialog == null || !progressDialog.isShowing()) {
            try {
                // Unlike the favorite list screen, this dialog is attached to the given context.
                // It is not cancelable, and calls while one is already showing do nothing.
                progressDialog = ProgressDialog.show(
                        context ,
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
     * 이미지 목록을 3열 단위의 row로 만든다.
     */
    final void buildRows() {
        ArrayList<ListItem> newList = new ArrayList<ListItem>();
        
        ListItem listItem;
        int start = 0;
        int id = 0;
        ImageArrayHolder imageArray;
        // Number of cells to lay out: every image, plus one for the header when pull-up refresh is
        // disabled.
        int positionIndex = images.size();
        if (!listView.getPullUpRefreshEnable()) {
            // 채팅방 대표 이미지 포함
            positionIndex++;
        }
        // Rows advance three cells at a time. The header fills the cell right after the last image
        // whenever a row reaches that index, so the extra cell adds a row only when the image
        // count is a multiple of three. With 6 images and pull-up off, the count is 7 and rows
        // start at 0, 3 and 6, the last holding only the header. With pull-up on, the count is 6
        // and the header is left out. With 7 images, the header is the third row's second cell
        // either way.
        while (start < positionIndex) {
            imageArray = new ImageArrayHolder(this);
            for (int colIndex = 0; colIndex < 3; colIndex++) {
                int index = (start + colIndex);
                if (index < images.size()) {
                    imageArray.images[colIndex] = images.get(index);
                } else if (index == images.size()) {
                    // 채팅방 대표 이미지 포함
                    imageArray.images[colIndex] = headerImage;
                }
            }
            listItem = new ListItem(0, imageArray);
            listItem.setType(0);
            listItem.setPosition(id);
            newList.add(listItem);
            id = id + 1;
            
            start = start + 3;
        }
        // Old rows are replaced in place only after all new rows are built.
        rows.clear();
        rows.addAll(newList);
    }
    
    /**
     * 프로그레스 다이얼로그 닫는 작업
     */
    final void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
                // Nulling the field lets the next showProgressDialog create a new dialog.
                progressDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * 커뮤니티 이미지 목록 불러올때 사용하는 view 클래스 초기화 
     */
    private void setupViews() {
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(getResources().getString(R.string.gallery_multi_pick_title));
        
        FrameLayout backView = (FrameLayout) findViewById(R.id.back);
        backView.setOnClickListener(new ImageViewerCloseClickListener(this));
        
        // The header takes the room's id and image URLs. Each cache path is set only for a
        // non-empty URL, named after that URL's file name under the external cache directory.
        headerImage = new ImageInfo();
        headerImage.id = room.getId();
        headerImage.originalUrl = room.getOriginalImage();
        headerImage.thumbnailUrl = room.getThumbnailImage();
        
        if (!TextUtils.isEmpty(headerImage.originalUrl)) {
            headerImage.originalPath = new File(context.getExternalCacheDir(), 
                    FileUtils.getFileNameFromUri(headerImage.originalUrl)).getAbsolutePath();
        }
        if (!TextUtils.isEmpty(headerImage.thumbnailUrl)) {
            headerImage.thumbnailPath = new File(context.getExternalCacheDir(), 
                    FileUtils.getFileNameFromUri(headerImage.thumbnailUrl)).getAbsolutePath();
        }
        
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        listView.setOnPullDownRefreshListener(pullDownListener);
        listView.setOnPullUpRefreshListener(pullUpListener);
        adapter = new ImageGridAdapter(this, context);
        listView.setAdapter(adapter);
    }
    
    @Override
    public void onClick(View view) {
        
    }
    
    /**
     * 이미지 목록을 불러오기위해 서버에 API 호출 하기위한
     * 인자값 설정하는 부분
     */
    final ArrayList<RequestParam> buildImageListArgs() {
        Log.e(TAG, "##@@##  getSendArgs_GetCommunityImageAllList()  ##@@##");
        // Sent in order: roomId, the createdAt cursor (an empty string on the first page), and the
        // auth token under the name accessToken.
        ArrayList<RequestParam> args = new ArrayList<RequestParam>();
        RequestParam param = new RequestParam();

        param.name = "roomId";
        param.value = String.valueOf(room.getId());
        args.add(param);

        param = new RequestParam();
        param.name = "createdAt";
        param.value = createdAtCursor;
        args.add(param);
        
        param = new RequestParam();
        param.name = "accessToken";
        param.value = TokenStorage.readAuthToken(context);
        args.add(param);
        
        return args;
    }

    /**
     * 썸네일 다운로드가 끝나면 핸들러에 갱신 메시지를 보낸다
     */
    @Override
    public void onDownloadComplete(String downloadKey, boolean result) {
        // Only download keys with this prefix trigger message 4. The result flag is not checked,
        // so a failed download also posts it.
        if (downloadKey.startsWith("DOWNLOAD_IMAGE_THUMBNALE_LIST_MY_MESSAGE_DETAIL")) {
            handler.sendEmptyMessage(4);
        }
    }
    
    /**
     * 커뮤니티 이미지 목록 불러오는 API 응답으로부터 이미지 정보를 생성함
     */
    @Override
    public void onResponse(int command, int resultCode, Object response) {
        if (command == 209) {
            // Command 209 posts message 6 first, whatever the result code.
            handler.sendEmptyMessage(6);
            if (resultCode == 1) {
                try {
                    JSONObject result = new JSONObject((String) response);
                    String code = result.optString("code");
                    JSONArray data = result.optJSONArray("data");
                    if ("SUCCESS".equals(code)) {
                        ArrayList<ImageInfo> listItems = new ArrayList<ImageInfo>();
                        long lastModified = 0;
                        ImageInfo item;
                        if (data != null) {
                            for (int index = 0 ; index < data.length() ; index++) {
                                item = new ImageInfo();
                                item.id = data.optJSONObject(index).optInt("id");
                                // Both the original and the thumbnail URL come from the same
                                // imageOrignal key, so both cache paths use the same file name.
                                item.originalUrl = data.optJSONObject(index).optString("imageOrignal");
                                item.thumbnailUrl = data.optJSONObject(index).optString("imageOrignal");
                                if (!TextUtils.isEmpty(item.originalUrl)) {
                                    item.originalPath = new File(context.getExternalCacheDir(), 
                                            FileUtils.getFileNameFromUri(item.originalUrl)).getAbsolutePath();
                                }
                                if (!TextUtils.isEmpty(item.thumbnailUrl)) {
                                    item.thumbnailPath = new File(context.getExternalCacheDir(), 
                                            FileUtils.getFileNameFromUri(item.thumbnailUrl)).getAbsolutePath();
                                }
                                // Overwritten on every entry, so after the loop it holds the
                                // parsed createdAt of the last entry in the array.
                                lastModified = AppUtil.parseDate(
                                        data.optJSONObject(index).optString("createdAt") , 
                                        getResources().getString(R.string.server_date_template));
                                listItems.add(item);
                            }
                        }
                        // Pull-up paging is enabled whenever this page had entries, but the
                        // 12-image check below can turn it off again.
                        listView.setPullUpRefreshEnable(listItems.size() > 0);
                        // An empty cursor means a first load, so the page replaces the list.
                        // Otherwise the page is appended. If its first id equals the current first
                        // id, the old entries are cleared before appending.
                        if (TextUtils.isEmpty(createdAtCursor)) {
                            images.clear();
                            images.addAll(listItems);
                        } else {
                            if (images.size() > 0 && listItems.size() > 0) {
                                if (images.get(0).id == listItems.get(0).id) {
                                    images.clear();
                                }
                            }
                            images.addAll(listItems);
                        }
                        // With no entries, or a createdAt that parses to 0, the cursor keeps its
                        // old value.
                        if (lastModified != 0) {
                            createdAtCursor = AppUtil.formatDateInGmt9(
                                    context, 
                                    lastModified, 
                                    getResources().getString(R.string.server_date_template));
                        }
                        
                        if (data != null && data.length() > 0) {
                            images.size();
                        }
                        
                        // For example, a 10-image first page enables paging above and disables it
                        // here, so a room with 12 images or fewer never offers pull-up loading.
                        if (images.size() <= 12) {
                            listView.setPullUpRefreshEnable(false);
                        }
                        // Messages 3 and then 8 are posted, and only after a SUCCESS response.
                        handler.sendEmptyMessage(3);
                        handler.sendEmptyMessage(8);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            } else if (resultCode == 2) {
                // Result 2 posts message 99. Results 11 and 21 mark the token invalid or expired
                // and broadcast ACTION_INVALID_AUTH_TOKEN.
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.board_list_image_all_viewer_activity);
        context = this;
        apiClient = new ServerClient(context, this);
        broadcastManager = new GimmeBroadcastReceiver(context);
        broadcastManager.registerReceiver(broadcastManager, GimmeBroadcastReceiver.ACTION_DOWNLOAD_COMPLETE);
        broadcastManager.setDownloadCompleteListener(this);
        // The room must be read before setupViews, which dereferences it to build the header
        // image.
        room = (ChatRoom) getIntent().getSerializableExtra("ROOM_INFO");
        setupViews();
        // Messages 5 and then 2 are posted only once the views exist.
        handler.sendEmptyMessage(5);
        handler.sendEmptyMessage(2);
    }
    
    @Override
    protected void onDestroy() {
        // Releases the download receiver registered in onCreate.
        broadcastManager.unregisterReceiver(broadcastManager);
        super.onDestroy();
    }
    
}
