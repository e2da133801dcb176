/*
 * Lets the user write a new community post or edit an existing one, with text and attached
 * pictures, and sends it to the server. onCreate reads the room and, when editing, the message
 * from the intent; restoreMessageState then fills in the text and picture list and copies the
 * first picture into the cache file pictureFile, whose content acts as the marker that a picture
 * is attached. Picture choosing goes through showPictureMenu and several activity results
 * (gallery, camera, crop, list and deletion screens), each of which updates pictureFile or
 * pictureList and then signals the handler. The check button posts a retry runnable, request
 * parameters come from buildPostParams or buildEditParams, and onResponse turns server replies for
 * commands 207 and 211 into handler messages and broadcasts. A download broadcast receiver lives
 * from onCreate to onDestroy and feeds onDownloadComplete.
 */
package com.mivafen.gimme.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.mivafen.gimme.model.CelebrityMessage;
import com.mivafen.gimme.model.ChatRoom;
import com.mivafen.gimme.custom.CrashReportActivity;
import com.mivafen.gimme.network.RequestParam;
import com.mivafen.gimme.network.ResponseListener;
import com.mivafen.gimme.network.ServerClient;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.util.AppUtil;
import com.mivafen.gimme.util.DownloadCompleteListener;
import com.mivafen.gimme.util.FileUtils;
import com.mivafen.gimme.util.GimmeBroadcastReceiver;
import com.mivafen.gimme.util.TokenStorage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 게시글 쓰기/수정 화면
 */
public class CommunityComposerActivity extends CrashReportActivity implements ResponseListener,
        DownloadCompleteListener, View.OnClickListener, TextWatcher {
    /**
     * Set to this in onCreate and null before that, so every method that uses it must run after
     * onCreate.
     */
    Context context;
    /**
     * Room from the ROOM_INFO extra; both parameter builders and the success broadcast read its
     * id, so it must be present.
     */
    ChatRoom roomInfo;
    /**
     * Message from the MSG_INFO extra; it is non-null only when editing, and buildEditParams
     * dereferences it, so that builder needs edit mode.
     */
    CelebrityMessage messageInfo;
    /**
     * Source paths of the attached pictures in order; cachePictures turns position n into key
     * image(n+1). Cases 8 and 9 of onActivityResult replace the whole list with the returned one
     * rather than changing it in place.
     */
    ArrayList<String> pictureList = new ArrayList<>();
    private View pictureLayer;
    View pictureAttachView;
    private Button pictureDeleteButton;
    NetworkImageView pictureImage;
    TextView pictureCountView;
    private View checkView;
    private View backView;
    private EditText messageInput;
    /**
     * Cache file picture_attach.jpg holding a resized copy of the first picture; hasContent, the
     * parameter builders and onDownloadComplete all treat its having content as "a picture is
     * attached".
     */
    File pictureFile;
    private ProgressDialog progressDialog;
    ServerClient apiRequester;
    private GimmeBroadcastReceiver broadcastManager;
    /**
     * Created at field initialisation with this; receives the numeric messages sent throughout the
     * activity.
     */
    Handler handler = new CommunityComposerHandler(this);

    /**
     * Must run after setContentView because it looks views up in the layout; restoreMessageState
     * relies on the fields it sets.
     */
    private void initViews() {

        checkView = findViewById(R.id.top_check);
        checkView.setOnClickListener(this);

        backView = findViewById(R.id.top_back);
        backView.setOnClickListener(this);

        messageInput = findViewById(R.id.message);
        messageInput.addTextChangedListener(this);

        pictureImage = findViewById(R.id.picture_image);
        pictureLayer = findViewById(R.id.picture_layer);
        pictureLayer.setOnClickListener(this);
        pictureAttachView = findViewById(R.id.picture_attach);
        pictureDeleteButton = (Button) findViewById(R.id.picture_delete);
        pictureDeleteButton.setOnClickListener(this);
        pictureCountView = (TextView)findViewById(R.id.picture_count);
    }

    /**
     * Each call starts a new thread with no check for one already running, so two quick calls run
     * two workers with the same command.
     */
    void startWorker(int command) {
        CommunityComposerLoaderThread thread = new CommunityComposerLoaderThread(this, command);
        thread.start();
    }

    /**
     * Shows a non-cancelable indeterminate dialog unless one is already visible, so repeated calls
     * don't stack dialogs; an exception from ProgressDialog.show is printed and swallowed, leaving
     * progressDialog unchanged.
     */
    void showProgress(Context context) {
        if (progressDialog != null && progressDialog.isShowing()) {
            // already showing
        } else {
            try {
                progressDialog = ProgressDialog.show(context, null, context
                        .getResources().getString(R.string.please_wait), true, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Fills the form from messageInfo for editing; needs initViews to have run, since it uses
     * messageInput, pictureAttachView and pictureCountView.
     */
    private void restoreMessageState() {

        if (messageInput != null) {
            messageInput.setText(messageInfo.getMessage());
        }

        // Copies the picture paths rather than keeping messageInfo's list. buildEditParams
        // compares the two to find the deleted slots.
        pictureList.clear();
        pictureList.addAll(messageInfo.getOriginalPaths());

        // The attach view and count are only touched when there is at least one picture; with none
        // they keep their layout state.
        if (pictureList.size() > 0) {
            pictureAttachView.setVisibility(View.VISIBLE);
            pictureCountView.setText(String.valueOf(pictureList.size()));
             // The first picture may not be on disk yet. In that case onDownloadComplete copies
             // it once the download finishes.
             if (FileUtils.hasContentAtPath(pictureList.get(0))) {
                FileUtils.copyFile(
                        new File(pictureList.get(0)),
                        pictureFile);
                AppUtil.resizeImageFile(pictureFile, 1024);
                handler.sendEmptyMessage(1);}
        }
    }

    /**
     * Clears the field after dismissing so the next showProgress builds a fresh dialog instead of
     * testing a stale one.
     */
    final void dismissProgress() {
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
     * Copies each path in pictureList into the external cache as picture_attach_temp0.jpg,
     * picture_attach_temp1.jpg and so on, resizes each copy with resizeImageFile(…, 1024), and
     * returns the copies' absolute paths in list order. The copies are overwritten on every call,
     * and the index digit keeps them apart from picture_attach_temp.jpg used by the camera flow.
     */
    private ArrayList<String> cachePictures() {
        ArrayList<String> arrImage = new ArrayList<>();

        int inx = 0;
        String tempPath;
        File tempFile;
        for (String filePath : pictureList) {
            String fileName = "picture_attach_temp%d.jpg";
            tempPath = String.format(fileName, inx);
            tempFile = new File(getExternalCacheDir(), tempPath);

            FileUtils.copyFile(new File(filePath), tempFile);
            AppUtil.resizeImageFile(tempFile, 1024);
            arrImage.add(tempFile.getAbsolutePath());
            inx++;
        }

        return arrImage;
    }

    /**
     * Builds the edit request in this order: message text, messageId, roomId, optional images, one
     * deletion flag per dropped trailing slot, then the token. It needs both messageInfo and
     * roomInfo.
     */
    final ArrayList<RequestParam> buildEditParams() {
        ArrayList<RequestParam> params = new ArrayList<RequestParam>();
        RequestParam param = new RequestParam();
        param.name = "message";
        param.value = messageInput.getText().toString();
        params.add(param);

        // messageId
        param = new RequestParam();
        param.name = "messageId";
        param.value = String.valueOf(messageInfo.getId());
        params.add(param);

        param = new RequestParam();
        param.name = "roomId";
        param.value = String.valueOf(roomInfo.getId());
        params.add(param);

        // Pictures are sent only when pictureFile has content, but the image entries themselves
        // come from pictureList through cachePictures, so pictureFile gates the upload without
        // supplying it.
        if (FileUtils.hasContent(pictureFile)) {
            ArrayList<String> arrImage = cachePictures();

            Map<String, String> bodies = new HashMap<>();
            String key = "image%d";
            String name;
            int inx = 0;
            // Keys are 1-based: three cached files become image1, image2 and image3 in the map.
            for (; inx < arrImage.size(); inx++) {
                name = String.format(Locale.ROOT, key, inx + 1);
                bodies.put(name, arrImage.get(inx));
            }
            param = new RequestParam();
            param.name = "arrImage";
            param.value = bodies;
            params.add(param);
        }

        // Slots past the current list length are flagged for deletion by position. Example: 3
        // original pictures and a pictureList of 1 give i = 1 and 2, so image2Delete and
        // image3Delete are each set to "y". If the list is as long as the original or longer, no
        // flags are added.
        ArrayList<String> deleteList = messageInfo.getOriginalPaths();
        for (int i = pictureList.size(); i < deleteList.size(); i++) {
            param = new RequestParam();
            param.name = String.format(Locale.ROOT, "image%dDelete", i + 1);
            Log.e("CommunityComposerActivity", param.name);
            param.value = "y";
            params.add(param);
        }

        param = new RequestParam();
        param.name = "accessToken";
        param.value = TokenStorage.readAuthToken(context);
        params.add(param);

        return params;
    }

    /**
     * Builds the new-post request: message, roomId, isWho fixed to "f", optional images keyed
     * image1… as in buildEditParams, then the token. Unlike the edit builder it never reads
     * messageInfo, so it works when MSG_INFO was absent.
     */
    final ArrayList<RequestParam> buildPostParams() {
        ArrayList<RequestParam> params = new ArrayList<>();
        RequestParam param = new RequestParam();
        param.name = "message";
        param.value = messageInput.getText().toString();
        params.add(param);

        // roomId
        param = new RequestParam();
        param.name = "roomId";
        param.value = String.valueOf(roomInfo.getId());
        params.add(param);

        param = new RequestParam();
        param.name = "isWho";
        param.value = "f";
        params.add(param);

        if (FileUtils.hasContent(pictureFile)) {
            ArrayList<String> arrImage = cachePictures();

            Map<String, String> bodies = new HashMap<>();
            String key = "image%d";
            String name;
            int inx = 0;
            for (; inx < arrImage.size(); inx++) {
                name = String.format(Locale.ROOT, key, inx + 1);
                bodies.put(name, arrImage.get(inx));
            }
            param = new RequestParam();
            param.name = "arrImage";
            param.value = bodies;
            params.add(param);
        }

        param = new RequestParam();
        param.name = "accessToken";
        param.value = TokenStorage.readAuthToken(context);
        params.add(param);

        return params;
    }

    /**
     * Offers album, take picture, an optional delete item and cancel. The delete item appears only
     * if picture_attach.jpg (the same path as pictureFile) has content, so the list has 3 or 4
     * entries and the positions after "take picture" shift. CommunityComposerImageDialogListener
     * interprets the click position and receives both cache files.
     */
    private void showPictureMenu() {

        File pictureAttachFile = new File(getExternalCacheDir(), "picture_attach.jpg");
        File pictureAttachTempFile = new File(getExternalCacheDir(), "picture_attach_temp.jpg");
        ArrayList<String> menuItems = new ArrayList<String>();
        menuItems.add(getResources().getString(
                R.string.compose_message_camera_menu_pick_album));
        menuItems.add(getResources().getString(
                R.string.compose_message_camera_menu_take_picture));

        if (FileUtils.hasContent(pictureAttachFile)) {
            menuItems.add(getResources().getString(
                    R.string.compose_message_camera_menu_delete_picture));
        }
        menuItems.add(getResources().getString(R.string.cancel));

        ArrayAdapter<String> menuAdapter = new ArrayAdapter<
                String>(context, android.R.layout.select_dialog_item, menuItems);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setAdapter(menuAdapter, new CommunityComposerImageDialogListener(this, pictureAttachFile, pictureAttachTempFile));
        builder.show();
    }

    /**
     * Gate for sending: true when the text is non-empty or pictureFile has content; text made only
     * of spaces counts as content.
     */
    private boolean hasContent() {
        return (messageInput.getText().toString().length() > 0
                || FileUtils.hasContent(pictureFile));
    }

    /**
     * Only commands 207 and 211 are handled and all others are ignored; message 98 is sent first
     * on every handled response, whatever the outcome.
     */
    @Override
    public void onResponse(int command, int statusCode, Object data) {
        if (command == 207 || command == 211) {
            handler.sendEmptyMessage(98);
            JSONObject responseObj;
            JSONObject payload;

            // With statusCode 1, a code other than SUCCESS or data that fails to parse ends with
            // only message 98 sent.
            if (statusCode == 1) {
                try {
                    responseObj = new JSONObject((String) data);
                    String code = responseObj.optString("code");
                    payload = responseObj.optJSONObject("data");

                    // On success the result becomes RESULT_OK, ACTION_COMMUNITY_ROOM_CHANGED is
                    // broadcast with room_change_type 2 and the room id, and message 93 follows.
                    if ("SUCCESS".equals(code)) {

                        setResult(RESULT_OK, new Intent());
                        Intent broadcastIntent = new Intent(
                                GimmeBroadcastReceiver.ACTION_COMMUNITY_ROOM_CHANGED);
                        broadcastIntent.putExtra(
                                "room_change_type", 2);
                        broadcastIntent.putExtra(
                                "room_change_id",
                                roomInfo.getId());
                        sendBroadcast(broadcastIntent);
                        handler.sendEmptyMessage(93);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            } else if (statusCode == 2) {
                handler.sendEmptyMessage(99);
            } else if (statusCode == 11) {
                AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_INVALID");
                sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
            } else if (statusCode == 21) {
                AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_EXPIRED");
                sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
            } else if (statusCode == 24) {
                handler.sendEmptyMessage(92);
            } else {
                handler.sendEmptyMessage(99);
            }
        }
    }

    /**
     * Reacts only to downloads whose path starts with the my-message-detail prefix and only while
     * pictureFile is still empty, so it never overwrites a picture already copied by
     * restoreMessageState or picked by the user. Instead of the success flag, it tests whether the
     * first picture is now on disk.
     */
    @Override
    public void onDownloadComplete(String filePath, boolean success) {
        if (filePath.startsWith("DOWNLOAD_IMAGE_LIST_MY_MESSAGE_DETAIL")
                && !FileUtils.hasContent(pictureFile)) {
            if (pictureList.size() > 0
                    && FileUtils.hasContentAtPath(pictureList.get(0))) {

                FileUtils.copyFile(
                        new File(pictureList.get(0)),
                        pictureFile);
                AppUtil.resizeImageFile(pictureFile, 1024);
                handler.sendEmptyMessage(1);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * The text watcher callbacks do nothing; hasContent reads the text directly when the check
     * button is pressed.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Request codes: 3 is a gallery pick, 2 returns with picture_attach_temp.jpg filled and starts
     * a crop, 4 is the crop result, 8 returns a picture list, and 9 is the result of
     * GalleryDeleteActivity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent imageReturnedIntent) {
        Uri uri;
        switch (requestCode) {
            case 3:
                if (resultCode != Activity.RESULT_CANCELED
                        && imageReturnedIntent != null
                        && imageReturnedIntent.getData() != null) {

                    uri = imageReturnedIntent.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA,
                            MediaStore.Images.Media.MIME_TYPE};
                    Cursor cursor = getContentResolver().query(uri,
                            null, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        String pathFilePath = cursor.getString(cursor
                                .getColumnIndex(filePathColumn[0]));
                        File selectedImageFile = new File(pathFilePath);
                        String mimeType = cursor.getString(cursor
                                .getColumnIndex(filePathColumn[1]));

                        if (mimeType.contains("video")) {
                            handler.sendEmptyMessage(2);
                        } else if (FileUtils.hasContent(selectedImageFile)) {

                            FileUtils.copyFile(
                                    selectedImageFile,
                                    pictureFile);
                            if (FileUtils.hasContent(pictureFile)) {
                                AppUtil.resizeAndSaveImage(pictureFile);
                                handler.sendEmptyMessage(1);
                            }
                        }
                        cursor.close();
                    }
                }
                break;

            // The crop output picture_attach_camera_temp.jpg is resized and copied over
            // picture_attach.jpg (pictureFile's path), and the list becomes that single path.
            case 4:
                if (resultCode != Activity.RESULT_CANCELED) {
                    File imageFile = new File(getExternalCacheDir(),
                            "picture_attach_camera_temp.jpg");
                    File attachFile = new File(getExternalCacheDir(),
                            "picture_attach.jpg");
                    AppUtil.resizeAndSaveImage(imageFile);

                    FileUtils.copyFile(imageFile, attachFile);

                    pictureList.clear();
                    pictureList.add(attachFile.getAbsolutePath());
                    handler.sendEmptyMessage(1);
                }
                break;

            // If the user cancelled, the temp file is deleted. Otherwise any old crop output is
            // deleted first, so case 4 doesn't resize a stale file if the crop writes nothing, and
            // the crop writes to picture_attach_camera_temp.jpg and returns as request 4.
            case 2:
                File tempFile = new File(getExternalCacheDir(),
                        "picture_attach_temp.jpg");
                if (FileUtils.hasContent(tempFile)) {
                    if (resultCode == Activity.RESULT_CANCELED) {
                        FileUtils.deleteFile(tempFile);
                    } else {
                        if (FileUtils.hasContent(
                                new File(getExternalCacheDir(),
                                        "picture_attach_camera_temp.jpg"))) {
                            FileUtils.deleteFile(
                                    new File(getExternalCacheDir(),
                                            "picture_attach_camera_temp.jpg"));
                        }
                        Intent intent = new Intent("com.android.camera.action.CROP");
                        intent.setDataAndType(Uri.fromFile(tempFile), "image/*");
                        intent.putExtra("scale", true);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(getExternalCacheDir(),"picture_attach_camera_temp.jpg")));
                        startActivityForResult(intent, 4);
                    }
                }
                break;

            // Replaces pictureList with the "list" extra and copies its first entry into
            // pictureFile, resized the same way as in cachePictures.
            case 8:
                if (resultCode != Activity.RESULT_CANCELED
                        && imageReturnedIntent != null) {
                    pictureList = (ArrayList<String>) imageReturnedIntent.getExtras().getSerializable("list");

                    if (pictureList.size() > 0) {
                        File selectedImageFile = new File(pictureList.get(0));
                        FileUtils.copyFile(selectedImageFile, pictureFile);
                        AppUtil.resizeImageFile(pictureFile,
                                1024);
                        handler.sendEmptyMessage(1);
                    }
                }
                break;

            // GalleryDeleteActivity returns the remaining paths. When the first path already is
            // pictureFile the copy is skipped, and an empty list deletes pictureFile and clears
            // the list; message 1 is sent either way.
            case 9: {
                if (resultCode != Activity.RESULT_CANCELED
                        && imageReturnedIntent != null) {
                    pictureList = (ArrayList<String>) imageReturnedIntent.getExtras().getSerializable("list");

                    if (pictureList.size() > 0) {
                        if (!pictureList.get(0).equals(pictureFile.getAbsolutePath())) {
                            FileUtils.copyFile(new File(pictureList.get(0)), pictureFile);
                            AppUtil.resizeImageFile(pictureFile,
                                    1024);
                        }
                        handler.sendEmptyMessage(1);
                    } else {
                        FileUtils.deleteFile(pictureFile);
                        pictureList.clear();
                        handler.sendEmptyMessage(1);
                    }
                }
            }
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.viewflipper_updown_bg, R.anim.viewflipper_updown_down);
    }

    @Override
    public void onClick(View v) {
        Intent intent;

        // Check does nothing while hasContent is false; otherwise the keyboard is hidden and
        // CommunityComposerRetryRunnable is posted to the handler.
        if (v == checkView) {
            if (hasContent()) {
                AppUtil.hideKeyboard(context, messageInput);
                handler.post(new CommunityComposerRetryRunnable(this));
            }
        } else if (v == backView) {
            AppUtil.hideKeyboard(context, messageInput);
            setResult(RESULT_CANCELED);
            finish();
        } else if (v == pictureLayer) {
            if (FileUtils.hasContent(pictureFile) || pictureList.size() > 0) {
                ArrayList<String> list = new ArrayList<>();
                list.addAll(pictureList);
                intent = new Intent(context, GalleryDeleteActivity.class);
                intent.putExtra("IMAGE_PATH", list);
                startActivityForResult(intent, 9);
            } else {
                showPictureMenu();
            }
        } else if (v == pictureDeleteButton) {
            FileUtils.deleteFile(pictureFile);
            pictureList.clear();
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Order matters: setContentView comes before initViews, and pictureFile is set and emptied
     * before restoreMessageState copies into it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.context = this;
        // The download receiver is registered here and unregistered in onDestroy; it routes
        // completions to onDownloadComplete.
        broadcastManager = new GimmeBroadcastReceiver(this.context);
        broadcastManager.registerReceiver(broadcastManager,
                GimmeBroadcastReceiver.ACTION_DOWNLOAD_COMPLETE);
        broadcastManager.setDownloadCompleteListener(this);

        roomInfo = (ChatRoom) getIntent().getSerializableExtra("ROOM_INFO");
        messageInfo = (CelebrityMessage) getIntent().getSerializableExtra("MSG_INFO");

        this.apiRequester = new ServerClient(this.context, this);
        setContentView(R.layout.activity_board_composer);
        pictureFile = new File(getExternalCacheDir(), "picture_attach.jpg");
        // Deleted at start so a picture_attach.jpg left in the cache from an earlier session
        // doesn't count as attached.
        FileUtils.deleteFile(pictureFile);

        initViews();

        if (messageInfo != null) {
            restoreMessageState();
        }
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in onCreate, so the receiver doesn't outlive the activity.
        broadcastManager.unregisterReceiver(broadcastManager);
        super.onDestroy();
    }
}
