/*
 * Handles messages for the compose screen by msg.what, reading and writing fields of the activity
 * it holds. Code 1 redraws the whole compose view from that shared state: the reply header,
 * profile image and decoration, attached picture and voice, gift box, and the letter and stamp
 * point labels. Other codes start send tasks behind the progress dialog (97 shows it, 98 dismisses
 * it), apply the chosen letter or stamp, mark the focused menu item, request missing letter images
 * and show dialogs. Many cases post further codes, so work runs as queued steps: 12 refreshes menu
 * items and posts 6, which posts 4 or 5.
 */
package com.mivafen.gimme.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.a.ImageLoaderHolder;
import com.android.volley.a.ViewImageListener;
import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.httpdownload.DownloadRequest;
import com.mivafen.gimme.model.CelebrityProfile;
import com.mivafen.gimme.model.CelebrityRepository;
import com.mivafen.gimme.model.MyProfile;
import com.mivafen.gimme.model.ShopItem;
import com.mivafen.gimme.util.AppUtil;
import com.mivafen.gimme.util.FileUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * The no-argument Handler constructor binds to the looper of the thread that creates it; since
 * every case touches views, that must be the main thread.
 */
class ComposeMessageHandler extends Handler {
    final ComposeMessageActivity activity;

    ComposeMessageHandler(ComposeMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        int pos;
        MediaMetadataRetriever mmr;
        switch (msg.what) {
            case 1:
                // Without a message being replied to, the header reads as a new message to the
                // current celebrity.
                if(this.activity.celebrityMessage != null) {
                    // Types 11 to 14 name their sender through the celebrity code on the message;
                    // all other types use the message text or a type-specific title.
                    if(this.activity.celebrityMessage.getType() != 11 && this.activity.celebrityMessage.getType() != 12 && this.activity.celebrityMessage.getType() != 13 && this.activity.celebrityMessage.getType() != 14) {
                        // Non-empty message text is quoted in the header whatever the type; the
                        // type titles below apply only to empty messages.
                        if(!TextUtils.isEmpty(this.activity.celebrityMessage.getMessage())) {
                            this.activity.linkMsgText.setText(this.activity.getString(R.string.fan_send_message_reply_message, this.activity.celebrityMessage.getMessage()));
                        } else if(this.activity.celebrityMessage.getType() == 2) {
                            this.activity.linkMsgText.setText(this.activity.getString(R.string.fan_send_message_reply_message, this.activity.getString(R.string.compose_message_message_title_background)));
                        } else if(this.activity.celebrityMessage.getType() == 3) {
                            this.activity.linkMsgText.setText(this.activity.getString(R.string.fan_send_message_reply_message, this.activity.getString(R.string.compose_message_message_title_profile)));
                        } else if(this.activity.celebrityMessage.getType() == 5) {
                            // Only type 5 makes the link icon visible; nothing in this handler
                            // hides it again.
                            this.activity.linkIconImage.setVisibility(View.VISIBLE);
                            this.activity.linkMsgText.setText(this.activity.getString(R.string.fan_send_message_reply_message, this.activity.getString(R.string.compose_message_message_title_secret)));
                        } else {
                            // Any other type with empty text falls back to the new-message header.
                            this.activity.linkMsgText.setText(this.activity.getString(R.string.fan_send_message_new_message, this.activity.celebrity.getLocalizedName()));
                        }
                    } else {
                        CelebrityProfile sender = CelebrityRepository.getInstance().getProfile(this.activity.celebrityMessage.getCode());
                        this.activity.linkMsgText.setText(this.activity.getString(R.string.fan_send_message_reply_message, sender.getLocalizedName()));
                    }
                } else {
                    this.activity.linkMsgText.setText(this.activity.getString(R.string.fan_send_message_new_message, this.activity.celebrity.getLocalizedName()));
                }

                // Sending is allowed only while no letter or stamp menu is open.
                this.activity.sendButton.setEnabled(this.activity.menuMode == MenuState.MENU_NONE);
                // A profile thumbnail URL loads as a circle-cropped network image; without one the
                // bundled default drawable is shown uncropped.
                if(!TextUtils.isEmpty(MyProfile.getInstance().getProfileThumbnailImage())) {
                    this.activity.profileImage.setCropCircle(true);
                    this.activity.profileImage.setImageUrl(MyProfile.getInstance().getProfileThumbnailImage(), ImageLoaderHolder.getImageLoader());
                } else {
                    // The default bitmap is cached on the activity only while that field is null,
                    // and the image view below gets its own freshly decoded copy.
                    if(this.activity.attachedBitmap == null) {
                        this.activity.attachedBitmap = BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.img_profile_default);
                    }

                    this.activity.profileImage.setCropCircle(false);
                    this.activity.profileImage.setImageBitmap(BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.img_profile_default), ImageLoaderHolder.getImageLoader());
                }

                // The decoration overlay is taken out of the layout with GONE when no decoration
                // URL is set.
                if(!TextUtils.isEmpty(MyProfile.getInstance().getDecoImage())) {
                    this.activity.profileDecoImage.setImageUrl(MyProfile.getInstance().getDecoImage(), ImageLoaderHolder.getImageLoader());
                    this.activity.profileDecoImage.setVisibility(View.VISIBLE);
                } else {
                    this.activity.profileDecoImage.setVisibility(View.GONE);
                }

                this.activity.profileNameText.setText(MyProfile.getInstance().getName());
                // Clearing first keeps a removed picture from staying on screen when the file no
                // longer has content.
                this.activity.pictureImage.setImageDrawable(null);
                if(FileUtils.hasContent(this.activity.pictureFile)) {
                    this.activity.pictureImage.setCropCircle(true);
                    this.activity.pictureImage.setImageBitmap(BitmapFactory.decodeFile(this.activity.pictureFile.getAbsolutePath()), ImageLoaderHolder.getImageLoader());
                    this.activity.pictureAttachLayer.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the layer's space, so the layout does not
                    // shift.
                    this.activity.pictureAttachLayer.setVisibility(View.INVISIBLE);
                }

                if(FileUtils.hasContent(this.activity.voiceFile)) {
                    // The duration comes from the voice file's own metadata.
                    mmr = new MediaMetadataRetriever();
                    mmr.setDataSource(this.activity.context, Uri.fromFile(this.activity.voiceFile));
                    // 9 = MediaMetadataRetriever.METADATA_KEY_DURATION
                    String durationText = mmr.extractMetadata(9);
                    try {
                        mmr.release();
                    } catch(Exception e) {
                        // The duration has already been read.
                    }
                    // The duration key yields milliseconds as a string, so formatVoiceTime
                    // receives, for example, 65000 for a 65-second clip.
                    this.activity.voiceTimeText.setText(this.activity.formatVoiceTime(Integer.parseInt(durationText)));
                    this.activity.voiceAttachLayer.setVisibility(View.VISIBLE);
                } else {
                    this.activity.voiceAttachLayer.setVisibility(View.INVISIBLE);
                }

                int letterPoint;
                int stampPoint;
                Resources res;
                // A giftId of 0, as set by GiftBoxState.reset, means no gift is attached.
                if(this.activity.giftState.giftId != 0) {
                    this.activity.giftImage.setCropCircle(true);
                    this.activity.giftImage.setImageUrl(this.activity.giftState.giftImageUrl, ImageLoaderHolder.getImageLoader());
                    this.activity.giftDesc.setText(this.activity.getResources().getString(R.string.compose_message_giftbox_item_count, new Object[]{Integer.valueOf(this.activity.giftState.itemCount)}));
                    res = this.activity.getResources();
                    int pointFormat = R.string.compose_message_point;
                    Object[] giftPointArgs = new Object[1];
                    // The gift total is unit price times count: unitPoint 500 and itemCount 3 give
                    // 1500. The multiply is done in int and then widened to long for formatting.
                    long giftTotalPoint = (long)(this.activity.giftState.unitPoint * this.activity.giftState.itemCount);
                    giftPointArgs[0] = AppUtil.formatNumberWithCommas(giftTotalPoint);
                    String giftPointText = res.getString(pointFormat, giftPointArgs);
                    this.activity.giftPoint.setText(giftPointText);
                    this.activity.giftAttachLayer.setVisibility(View.VISIBLE);
                    this.activity.giftDefaultLayer.setVisibility(View.GONE);
                } else {
                    this.activity.giftDesc.setText("");
                    this.activity.giftPoint.setText("");
                    this.activity.giftAttachLayer.setVisibility(View.INVISIBLE);
                    // 0 is View.VISIBLE and 8 is View.GONE, so the empty gift slot is shown only
                    // when the celebrity accepts gifts.
                    this.activity.giftDefaultLayer.setVisibility(this.activity.celebrity.isOpenGift()?0:8);
                }

                // An empty letter list costs 0 points. Otherwise the point comes from the item
                // findLetterById returns for letterMenuState.selectedIndex, not selectedItemId,
                // which case 4 uses while the menu is open.
                if(this.activity.letterMenuState.items.size() > 0) {
                    letterPoint = this.activity.findLetterById(this.activity.letterMenuState.selectedIndex).getPoint();
                } else {
                    letterPoint = 0;
                }

                // Stamp points follow the same rule with stampMenuState.
                if(this.activity.stampMenuState.items.size() > 0) {
                    stampPoint = this.activity.findStampById(this.activity.stampMenuState.selectedIndex).getPoint();
                } else {
                    stampPoint = 0;
                }

                if(this.activity.giftState.giftId != 0) {
                    int giftTotal = this.activity.giftState.unitPoint * this.activity.giftState.itemCount;
                }

                res = this.activity.getResources();
                TextView pointText = this.activity.letterPointText;
                String[] letterPointArgs = new String[1];
                long pointValue = (long)letterPoint;
                letterPointArgs[0] = AppUtil.formatNumberWithCommas(pointValue);
                String pointString = res.getString(R.string.compose_message_point, letterPointArgs);
                pointText.setText(pointString);
                pointText = this.activity.letterPointText;
                // 0 is View.VISIBLE and 4 is View.INVISIBLE, so each point label is hidden but
                // keeps its space when its point is 0.
                byte visibility;
                if(letterPoint != 0) {
                    visibility = 0;
                } else {
                    visibility = 4;
                }

                pointText.setVisibility(visibility);
                pointText = this.activity.stampPointText;
                res = this.activity.getResources();
                Object[] stampPointArgs = new Object[1];
                pointValue = (long)stampPoint;
                stampPointArgs[0] = AppUtil.formatNumberWithCommas(pointValue);
                pointString = res.getString(R.string.compose_message_point, stampPointArgs);
                pointText.setText(pointString);
                pointText = this.activity.stampPointText;
                if(stampPoint != 0) {
                    visibility = 0;
                } else {
                    visibility = 4;
                }

                pointText.setVisibility(visibility);
                // The letter and stamp menu buttons show as selected only when the chosen item has
                // a non-zero point.
                this.activity.letterMenuView.setSelected(letterPoint != 0);
                this.activity.stampMenuView.setSelected(stampPoint != 0);
                break;
            case 2:
                this.activity.messageInput.clearFocus();
                AppUtil.hideKeyboard(this.activity.context, this.activity.messageInput);
                break;
            case 3:
                // The progress message is only queued, so the dialog appears after this case
                // returns. 134 is the code ComposeListLoaderThread maps to loadStampItems.
                this.sendEmptyMessage(97);
                this.activity.startSendTask(134);
                break;
            case 4:
                if(this.activity.letterMenuState.items.size() != 0) {
                    // While the letter menu is open the preview follows the item being browsed
                    // (selectedItemId); otherwise it follows letterMenuState.selectedIndex.
                    pos = this.activity.menuMode == MenuState.MENU_LETTER?this.activity.selectedItemId:this.activity.letterMenuState.selectedIndex;
                    ShopItem letter = this.activity.findLetterById(pos);
                    if(letter != null) {
                        this.activity.applyLetterBackground(letter);
                        // Download the letter images if any of them is missing locally
                        if(!FileUtils.hasContentAtPath(letter.getTopPath()) || !FileUtils.hasContentAtPath(letter.getMiddlePath()) || !FileUtils.hasContentAtPath(letter.getBottomPath())) {
                            // Code 14 requests only the parts that are missing, so applying a
                            // letter whose images are all stored starts no download.
                            this.activity.messageHandler.sendEmptyMessage(14);
                        }

                        // The letter's font color goes to the input, both header texts and the
                        // profile name with the same third argument, so all four match on the
                        // letter background.
                        AppUtil.applyTextColor(this.activity.messageInput, letter.getFontColor(), 60);
                        AppUtil.applyTextColor(this.activity.linkEnterText, letter.getFontColor(), 60);
                        AppUtil.applyTextColor(this.activity.linkMsgText, letter.getFontColor(), 60);
                        AppUtil.applyTextColor(this.activity.profileNameText, letter.getFontColor(), 60);
                    }
                }
                break;
            case 5:
                if(this.activity.stampMenuState.items.size() != 0) {
                    // Stamps use the same browsed-or-chosen rule as letters; the thumbnail loads
                    // asynchronously into stampImage through ViewImageListener.
                    pos = this.activity.menuMode == MenuState.MENU_STAMP?this.activity.selectedItemId:this.activity.stampMenuState.selectedIndex;
                    ShopItem stamp = this.activity.findStampById(pos);
                    ImageLoaderHolder.getImageLoader().get(stamp.getThumbnailImage(), ViewImageListener.forView(this.activity.stampImage, this.activity));
                }
                break;
            case 6:
                // Runs only while a menu is open and its container has children; otherwise control
                // reaches the progress dismissal below.
                if(this.activity.menuItemContainer != null && this.activity.menuItemContainer.getChildCount() != 0 && this.activity.menuMode != MenuState.MENU_NONE) {
                    // Child i of menuItemContainer is paired with entry i of the open menu's list,
                    // so the container must hold its views in list order and no more children than
                    // entries.
                    for(pos = 0; pos < this.activity.menuItemContainer.getChildCount(); ++pos) {
                        View child = this.activity.menuItemContainer.getChildAt(pos);
                        boolean focused = false;
                        MessageEntry entry;
                        // Any open menu other than the letter menu is treated as the stamp menu
                        // here, since MENU_NONE is excluded above.
                        if(this.activity.menuMode == MenuState.MENU_LETTER) {
                            entry = this.activity.letterMenuState.items.get(pos);
                            if(entry != null && entry.message != null) {
                                ShopItem selectedLetter = this.activity.findLetterById(this.activity.selectedItemId);
                                if(selectedLetter != null && entry.message.getId() == selectedLetter.getId()) {
                                    focused = true;
                                }
                            }
                        } else {
                            entry = this.activity.stampMenuState.items.get(pos);
                            if(entry != null && entry.message != null) {
                                ShopItem selectedStamp = this.activity.findStampById(this.activity.selectedItemId);
                                if(selectedStamp != null && entry.message.getId() == selectedStamp.getId()) {
                                    focused = true;
                                }
                            }
                        }

                        // 8 is View.GONE and 0 is View.VISIBLE; only the entry whose item id
                        // equals the selected item's id shows its focus frame.
                        byte focusVisibility = 8;
                        if(focused) {
                            focusVisibility = 0;
                        }

                        child.findViewById(R.id.item_focus).setVisibility(focusVisibility);
                    }

                    // After focus is marked, the preview is applied again through 4 or 5. The
                    // break inside this block means the 98 dismissal below runs only when the
                    // block is skipped.
                    if(this.activity.menuMode == MenuState.MENU_LETTER) {
                        this.sendEmptyMessage(4);
                    } else if(this.activity.menuMode == MenuState.MENU_STAMP) {
                        this.sendEmptyMessage(5);
                    }
                    break;
                }

                this.activity.messageHandler.sendEmptyMessage(98);
                break;
            case 7:
                // Captures the body layout as a bitmap for the preview; a null result leaves the
                // previous preview in place, and the progress dialog is dismissed either way.
                Bitmap preview = this.activity.captureViewBitmap(this.activity.bodyLayer);
                if(preview != null) {
                    this.activity.previewImage.setImageBitmap(preview);
                }

                this.activity.messageHandler.sendEmptyMessage(98);
                break;
            case 8:
                Intent recorderIntent = new Intent(this.activity.context, VoiceRecorderActivity.class);
                // Request code 4 is the same one VoiceDialogListener uses for recording, so the
                // activity receives the same request code from both paths.
                this.activity.startActivityForResult(recorderIntent, 4);
                break;
            case 9:
                this.activity.messageHandler.sendEmptyMessage(97);
                // Code 135 is the one ComposeListLoaderThread maps to loadSendItems; the progress
                // dialog is again only queued.
                this.activity.startSendTask(135);
                break;
            case 10:
                CustomPopupDialog completeDialog = new CustomPopupDialog(this.activity.context);
                completeDialog.setTitle(R.string.t_dialog_complete_send_message);
                completeDialog.setMessage(R.string.compose_message_complete_send_message_message);
                completeDialog.setOkButton(android.R.string.ok, null);
                // Dismissing this dialog runs SendCompleteDismissListener, which broadcasts the
                // point total and finishes the activity.
                completeDialog.setOnDismissListener(new SendCompleteDismissListener(this));
                completeDialog.show();
                break;
            case 11:
                this.activity.messageHandler.sendEmptyMessage(97);
                // Code 140 matches loadDownloadItems in ComposeListLoaderThread.
                this.activity.startSendTask(140);
                break;
            case 12:
                // The menu items are rebuilt before code 6 marks focus, because 6 reads the
                // container children and the list entries together.
                this.activity.refreshMenuItems();
                this.sendEmptyMessage(6);
                break;
            case 13:
                CustomPopupDialog mimeTypeDialog = new CustomPopupDialog(this.activity.context);
                mimeTypeDialog.setMessage(R.string.compose_message_error_pick_album_mimetype_message);
                mimeTypeDialog.setOkButton(android.R.string.ok, null);
                mimeTypeDialog.show();
                break;
            case 14:
                // Picks the letter by the same rule as case 4, so the download matches the letter
                // just applied.
                pos = this.activity.menuMode == MenuState.MENU_LETTER?this.activity.selectedItemId:this.activity.letterMenuState.selectedIndex;
                ShopItem downloadLetter = this.activity.findLetterById(pos);
                if(downloadLetter != null) {
                    ArrayList requests = new ArrayList();
                    // Each of the top, middle and bottom parts is queued only if it has a URL and
                    // no local content. With top and bottom stored and middle missing, one request
                    // is sent.
                    if(!TextUtils.isEmpty(downloadLetter.getTopImage()) && !FileUtils.hasContentAtPath(downloadLetter.getTopPath())) {
                        requests.add(new DownloadRequest(7, downloadLetter.getTopImage(), downloadLetter.getTopPath(), "DOWNLOAD_FAN_MESSAGE_LETTER"));
                    }

                    if(!TextUtils.isEmpty(downloadLetter.getMiddleImage()) && !FileUtils.hasContentAtPath(downloadLetter.getMiddlePath())) {
                        requests.add(new DownloadRequest(7, downloadLetter.getMiddleImage(), downloadLetter.getMiddlePath(), "DOWNLOAD_FAN_MESSAGE_LETTER"));
                    }

                    if(!TextUtils.isEmpty(downloadLetter.getBottomImage()) && !FileUtils.hasContentAtPath(downloadLetter.getBottomPath())) {
                        requests.add(new DownloadRequest(7, downloadLetter.getBottomImage(), downloadLetter.getBottomPath(), "DOWNLOAD_FAN_MESSAGE_LETTER"));
                    }

                    // With nothing to fetch, neither the progress dialog nor the download service
                    // is started.
                    if(!requests.isEmpty()) {
                        this.activity.messageHandler.sendEmptyMessage(97);
                        Intent downloadIntent = new Intent("com.mivafen.gimme.fan.CONTENT_DOWNLOAD");
                        // setPackage limits the intent to components of this app.
                        downloadIntent.setPackage(this.activity.getPackageName());
                        downloadIntent.putExtra("download_request", requests);
                        this.activity.startService(downloadIntent);
                    }
                }
                break;
            case 15:
                // A picture left in the external cache dir is copied over pictureFile, resized,
                // and the screen is redrawn with code 1; an empty temp file changes nothing.
                File tempFile = new File(this.activity.getExternalCacheDir(), "picture_attach_temp.jpg");
                if(FileUtils.hasContent(tempFile)) {
                    FileUtils.copyFile(tempFile, this.activity.pictureFile);
                    AppUtil.resizeAndSaveImage(this.activity.pictureFile);
                    this.activity.messageHandler.sendEmptyMessage(1);
                }
                break;
            case 96:
                CustomPopupDialog alertDialog = new CustomPopupDialog(this.activity.context);
                // arg1 carries an optional title string id (0 means no title) and arg2 the message
                // string id. For example, arg1 0 with a message id in arg2 gives an untitled
                // alert.
                if(msg.arg1 != 0) {
                    alertDialog.setTitle(msg.arg1);
                }

                alertDialog.setMessage(msg.arg2);
                alertDialog.setOkButton(android.R.string.ok, null);
                alertDialog.show();
                break;
            case 97:
                this.activity.showProgressDialog(this.activity.context);
                break;
            case 98:
                this.activity.dismissProgressDialog();
                break;
            case 99:
                CustomPopupDialog networkDialog = new CustomPopupDialog(this.activity.context);
                networkDialog.setTitle(R.string.t_dialog_network_fail);
                networkDialog.setMessage(R.string.network_fail_message);
                networkDialog.setOkButton(android.R.string.ok, null);
                networkDialog.show();
                break;
        }

    }
}
