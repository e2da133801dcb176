/*
 * Shows one shop item's details and a preview of it: a letter background built from a top, a tiled
 * middle and a bottom image, a stamp, a profile frame decoration, the point total, the price or
 * purchased state, and a styled description. onCreate reads the item from the intent extras,
 * registers for reload, purchase and download broadcasts, binds the views and calls updateViews.
 * updateViews fills every view from itemInfo and hands off to updateBackgrounds and
 * updateDescription. The broadcast callbacks replace itemInfo from ShopCatalog, redraw the
 * backgrounds or refresh the gold balance, and post numbered messages to a handler built with this
 * activity. The background and default stamp bitmaps are cached in fields across renders and
 * recycled in onDestroy.
 */
package com.mivafen.gimme.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.mivafen.gimme.custom.CrashReportActivity;
import com.mivafen.gimme.custom.CustomImageView;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.model.MyProfile;
import com.mivafen.gimme.model.ShopCatalog;
import com.mivafen.gimme.model.ShopItem;
import com.mivafen.gimme.util.AppUtil;
import com.mivafen.gimme.util.DownloadCompleteListener;
import com.mivafen.gimme.util.FileUtils;
import com.mivafen.gimme.util.GimmeBroadcastReceiver;
import com.mivafen.gimme.util.PurchaseCompleteListener;
import com.mivafen.gimme.util.ReloadedItemListListener;

/**
 * Shop item detail page.
 */
public class ItemShopDetailActivity extends CrashReportActivity implements View.OnClickListener, com.android.volley.a.ViewImageListener, DownloadCompleteListener, PurchaseCompleteListener, ReloadedItemListListener {

    /**
     * Set to this activity in onCreate and used for string, language and intent lookups.
     */
    Context context;

    // data
    ShopItem itemInfo;
    private String calledActivityClass;
    /**
     * When true, onPurchaseComplete finishes the activity; it is read from the
     * "finish_after_purchase_complete" extra and is false when that extra is absent.
     */
    private boolean finishAfterPurchase = false;

    /**
     * Held so that show and dismiss can avoid stacking dialogs; it is null before the first show
     * and after a dismiss.
     */
    private ProgressDialog progressDialog;

    // ui
    private ScrollView scrollView;
    private CustomImageView blurImage;
    private ImageButton backButton;
    private TextView lookAheadText;
    private ImageView letterBgTop;
    private ImageView letterBgMiddle;
    private ImageView letterBgBottom;
    private NetworkImageView profileImage;
    private TextView profileName;
    private NetworkImageView frameDeco;
    private NetworkImageView stampImage;
    private FrameLayout stampView;
    private NetworkImageView stampViewStamp;
    private TextView itemName;
    private TextView itemPoint;
    private TextView provider;
    private FrameLayout priceLayout;
    private TextView priceText;
    private TextView purchaseDoneText;
    private TextView salesPeriodText;
    private TextView detailDescription;
    /**
     * Set to the formatted gold balance from MyProfile after a purchase completes.
     */
    TextView goldText;
    private ImageButton goldBuyButton;

    /**
     * Decoded once per source and reused by every later render; onDestroy recycles them.
     */
    private Bitmap topBitmap;
    private Bitmap bodyBitmap;
    private Bitmap bottomBitmap;
    /**
     * False until a default-type letter's files are first decoded; on that first pass the cached
     * fields are cleared so that the file bitmaps replace any resource defaults decoded earlier.
     */
    private boolean fileBitmapsLoaded = false;
    /**
     * Decoded from resources the first time it is needed and reused whenever there is no stamp
     * thumbnail.
     */
    private Bitmap defaultStampBitmap;

    /**
     * Receives this activity; this class posts message 1 from onCreate and on reload, 2 from
     * onResume and 4 after any download.
     */
    Handler handler = new ItemShopDetailHandler(this);

    ///////////////////////////////////
    // UI
    ///////////////////////////////////

    final void showProgressDialog(final Context context) {
        // Opens a new indeterminate, non-cancelable dialog only when none is held or the held one
        // is no longer showing, so repeated calls don't stack dialogs.
        if (progressDialog == null || !progressDialog.isShowing()) {
            try {
                progressDialog = ProgressDialog.show(context, null, context.getResources().getString(R.string.please_wait), true, false);
            } catch (Exception e) {
                // A failure to show leaves progressDialog at its previous value.
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the stored file when it has content, so an image that is already present needs no
     * request; otherwise the URL is fetched through the shared Volley image loader, and no
     * download is queued.
     */
    private void loadImage(NetworkImageView imageView, String url, String file) {
        if (FileUtils.hasContentAtPath(file)) {
            imageView.setImagePath(file);
        } else {
            imageView.setImageUrl(url, com.android.volley.a.ImageLoaderHolder.getImageLoader());
        }
    }

    /**
     * Must run after setContentView because every lookup reads the inflated layout; it ends with
     * updateViews, so itemInfo must already be set.
     */
    private void bindViews() {
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        // Overlay scrollbars draw over the content instead of reserving padding for themselves.
        scrollView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        blurImage = (CustomImageView) findViewById(R.id.blur_image);

        backButton = (ImageButton) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        goldText = (TextView) findViewById(R.id.gold);
        goldBuyButton = (ImageButton) findViewById(R.id.gold_buy);
        goldBuyButton.setOnClickListener(this);

        lookAheadText = (TextView) findViewById(R.id.look_ahead);
        letterBgTop = (ImageView) findViewById(R.id.letter_bg_top);
        letterBgMiddle = (ImageView) findViewById(R.id.letter_bg_middle);
        letterBgBottom = (ImageView) findViewById(R.id.letter_bg_bottom);
        profileImage = (NetworkImageView) findViewById(R.id.profile);
        // This default stays in place unless updateViews loads a profile image URL.
        profileImage.setDefaultImageResId(R.drawable.img_profile_default);
        profileName = (TextView) findViewById(R.id.profile_name);
        frameDeco = (NetworkImageView) findViewById(R.id.frame_deco);
        stampImage = (NetworkImageView) findViewById(R.id.stamp);
        stampImage.setDefaultImageResId(R.drawable.dum_stamp_default);
        stampView = (FrameLayout) findViewById(R.id.stampview);
        stampViewStamp = (NetworkImageView) findViewById(R.id.stampview_stamp);
        itemName = (TextView) findViewById(R.id.item_name);
        itemPoint = (TextView) findViewById(R.id.item_point);
        provider = (TextView) findViewById(R.id.provider);
        // purchase button
        priceLayout = (FrameLayout) findViewById(R.id.price_layout);
        // Purchase taps go to a separate listener, not to onClick, which handles only the back and
        // gold-buy buttons.
        priceLayout.setOnClickListener(priceClickListener);
        priceText = (TextView) findViewById(R.id.price);
        purchaseDoneText = (TextView) findViewById(R.id.purchase_done);
        salesPeriodText = (TextView) findViewById(R.id.sales_period);
        detailDescription = (TextView) findViewById(R.id.detail_description);

        updateViews();
    }

    /**
     * Rebuilds every view from itemInfo and can run again after itemInfo changes. For category 5
     * the letter paper, stamp and deco are looked up in ShopCatalog by the bundle's ids. For
     * categories 0, 1 and 2, itemInfo itself fills one of the three slots. Any other category
     * leaves all three null.
     */
    final void updateViews() {

        ShopItem letterPaper = null;
        ShopItem stamp = null;
        ShopItem deco = null;
        // Points are summed over the parts present; a set with a 10-point letter paper, a 5-point
        // stamp and no deco shows +15P.
        int point = 0;
        int gold = 0;
        // The shared Volley image loader, passed to the default stamp and profile image calls.
        com.android.volley.toolbox.ImageLoader listener = com.android.volley.a.ImageLoaderHolder.getImageLoader();

        if (itemInfo.getCategory() == 5) {
            letterPaper = ShopCatalog.getInstance().getLetterPaper(itemInfo.getBundle().getLetterPaperId());
            stamp = ShopCatalog.getInstance().getStamp(itemInfo.getBundle().getStampId());
            deco = ShopCatalog.getInstance().getDeco(itemInfo.getBundle().getDecoId());
            lookAheadText.setText(getString(R.string.description_look_ahead_set));
            lookAheadText.setVisibility(View.VISIBLE);
        } else if (itemInfo.getCategory() == 0) {
            letterPaper = itemInfo;
            lookAheadText.setText(getString(R.string.description_look_ahead_letter));
            lookAheadText.setVisibility(View.VISIBLE);
        } else if (itemInfo.getCategory() == 1) {
            // Stamps get no look-ahead text, so lookAheadText keeps whatever visibility it already
            // had.
            stamp = itemInfo;
        } else if (itemInfo.getCategory() == 2) {
            deco = itemInfo;
            lookAheadText.setText(getString(R.string.description_look_ahead_deco));
            lookAheadText.setVisibility(View.VISIBLE);
        }

        if (letterPaper != null) {
            point += letterPaper.getPoint();
            gold += letterPaper.getGold();
        }
        if (stamp != null) {
            point += stamp.getPoint();
            gold += stamp.getGold();
        }
        if (deco != null) {
            point += deco.getPoint();
            gold += deco.getGold();
        }

        // Resolves the letter paper from itemInfo by itself, using the same bundle lookup as above
        // for category 5.
        updateBackgrounds();

        // With no stamp, or an empty thumbnail URL, the cached default stamp bitmap is shown and
        // the large stamp view is hidden.
        if (stamp == null || TextUtils.isEmpty(stamp.getThumbnailImage())) {
            if (null == defaultStampBitmap) {
                defaultStampBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dum_stamp_default);
            }
            stampImage.setImageBitmap(defaultStampBitmap, listener);
            stampView.setVisibility(View.INVISIBLE);
        } else {
            loadImage(stampImage, stamp.getThumbnailImage(), stamp.getThumbnailPath());
            // The large stampView is made visible only when the item itself is a stamp; sets show
            // only the small stamp.
            if (itemInfo.getCategory() == 1) {
                stampView.setVisibility(View.VISIBLE);
                loadImage(stampViewStamp, stamp.getThumbnailImage(), stamp.getThumbnailPath());
            }
        }

        // Without a deco, both the frame and the name drawn on it are hidden; the profile image is
        // left as it is.
        if (deco == null || TextUtils.isEmpty(deco.getThumbnailImage())) {
            frameDeco.setVisibility(View.INVISIBLE);
            profileName.setVisibility(View.INVISIBLE);
        }
        else {
            loadImage(frameDeco, deco.getThumbnailImage(), deco.getThumbnailPath());
            frameDeco.setVisibility(View.VISIBLE);
            // The profile image is cropped to a circle and loaded only when MyProfile has a
            // non-empty image URL; otherwise the default set in bindViews stays.
            if (!TextUtils.isEmpty(MyProfile.getInstance().getProfileImage())) {
                profileImage.setCropCircle(true);
                profileImage.setImageUrl(MyProfile.getInstance().getProfileImage() , listener);
            }
            profileName.setText(deco.getLocalizedName(context));
            profileName.setVisibility(View.VISIBLE);
        }


        itemName.setText(itemInfo.getLocalizedName(context));

        // 데코일 경우에는 포인트 안보여주기
        if(itemInfo.getCategory() == 2) {
            itemPoint.setVisibility(View.GONE);
        } else {
            itemPoint.setText("+" + String.valueOf(point) + "P");
        }


        provider.setText(itemInfo.getProviderName());

        // Permitted items hide the price button and show the purchase-done text; otherwise the
        // clickable price layout is shown.
        if (itemInfo.isPermitted()) {
            priceLayout.setVisibility(View.GONE);
            purchaseDoneText.setVisibility(View.VISIBLE);
        } else {
            priceLayout.setVisibility(View.VISIBLE);
            purchaseDoneText.setVisibility(View.GONE);

            // The price uses itemInfo's own gold, not the summed part gold, so a set shows its set
            // price. A gold of 1200 gives the formatted number followed by G, and outside English
            // also a space and the purchase string. Zero or less shows the free text.
            if (itemInfo.getGold() > 0) {
                if ("en".equals(AppUtil.getLanguageCode(context))) {
                    priceText.setText(new StringBuilder().append(AppUtil.formatNumberWithCommas((long) itemInfo.getGold())).append("G").toString());
                } else {
                    priceText.setText(new StringBuilder().append(AppUtil.formatNumberWithCommas((long) itemInfo.getGold())).append("G ").append(getString(R.string.purchase)).toString());
                }
            } else {
                priceText.setText(R.string.purchase_free);
            }
        }

        // sales period
        // infinite version
        salesPeriodText.setText(R.string.infinite_period);

        // description
        updateDescription();
    }

    /**
     * Chooses the three background images. If the letter paper is missing, is not the new image
     * type, or any of its three files lacks content, the resource defaults are used. A
     * default-type letter with all three files present decodes those files into the cached fields.
     * Any other new-type letter builds its drawables straight from the file paths on every call.
     */
    private void updateBackgrounds() {
        boolean isDefault = false;
        ShopItem letterItem = itemInfo;
        if (itemInfo.getCategory() == 5) {
            letterItem = ShopCatalog.getInstance().getLetterPaper(itemInfo.getBundle().getLetterPaperId());
        }
        if (letterItem == null || !letterItem.isNewImageType() || !FileUtils.hasContentAtPath(letterItem.getTopPath()) || !FileUtils.hasContentAtPath(letterItem.getMiddlePath()) || !FileUtils.hasContentAtPath(letterItem.getBottomPath())) {
            isDefault = true;
            if (null == topBitmap) {
                // Top and bottom are scaled to dip360 wide and dip107 or dip179 high; the body is
                // scaled to a dip9 square because it is tiled.
                topBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.dum_top_default), getResources().getDimensionPixelSize(R.dimen.dip360), getResources().getDimensionPixelSize(R.dimen.dip107), true);
            }
            if (null == bodyBitmap) {
                bodyBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.dum_body_default), getResources().getDimensionPixelSize(R.dimen.dip9), getResources().getDimensionPixelSize(R.dimen.dip9), true);
            }
            if (null == bottomBitmap) {
                bottomBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.dum_bottom_default), getResources().getDimensionPixelSize(R.dimen.dip360), getResources().getDimensionPixelSize(R.dimen.dip179), true);
            }
        } else {
            if (letterItem.isDefaultType()) {
                isDefault = true;
                // The first pass here drops the cached fields so the file bitmaps replace the
                // resource ones; later passes reuse the file bitmaps already decoded.
                if (!fileBitmapsLoaded) {
                    topBitmap = null;
                    bodyBitmap = null;
                    bottomBitmap = null;
                    fileBitmapsLoaded = true;
                }
                if (null == topBitmap) {
                    topBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(letterItem.getTopPath()), getResources().getDimensionPixelSize(R.dimen.dip360), getResources().getDimensionPixelSize(R.dimen.dip107), true);
                }
                if (null == bodyBitmap) {
                    bodyBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(letterItem.getMiddlePath()), getResources().getDimensionPixelSize(R.dimen.dip9), getResources().getDimensionPixelSize(R.dimen.dip9), true);
                }
                if (null == bottomBitmap) {
                    bottomBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(letterItem.getBottomPath()), getResources().getDimensionPixelSize(R.dimen.dip360), getResources().getDimensionPixelSize(R.dimen.dip179), true);
                }
            }
        }

        BitmapDrawable topDrawable;
        BitmapDrawable bodyDrawable;
        BitmapDrawable bottomDrawable;
        // Cached bitmaps serve both the fallback and default-type letters; other letters wrap the
        // file path, which decodes the file each time this runs.
        if (isDefault) {
            topDrawable = new BitmapDrawable(getResources(), topBitmap);
            bodyDrawable = new BitmapDrawable(getResources(), bodyBitmap);
            bottomDrawable = new BitmapDrawable(getResources(), bottomBitmap);
        } else {
            topDrawable = new BitmapDrawable(getResources(), letterItem.getTopPath());
            bodyDrawable = new BitmapDrawable(getResources(), letterItem.getMiddlePath());
            bottomDrawable = new BitmapDrawable(getResources(), letterItem.getBottomPath());
        }

        // Only the middle piece repeats, so its small tile fills the middle view at any height.
        bodyDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        // setBackground exists from API 16 (Jelly Bean); older versions need the deprecated
        // setBackgroundDrawable.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            letterBgMiddle.setBackground(bodyDrawable);
            letterBgTop.setBackground(topDrawable);
            letterBgBottom.setBackground(bottomDrawable);
        } else {
            letterBgMiddle.setBackgroundDrawable(bodyDrawable);
            letterBgTop.setBackgroundDrawable(topDrawable);
            letterBgBottom.setBackgroundDrawable(bottomDrawable);
        }

        // The look-ahead and frame-name text take the letter's font color, passed with 60 to
        // AppUtil.applyTextColor.
        if (letterItem != null) {
            AppUtil.applyTextColor(lookAheadText, letterItem.getFontColor(), 60 );
            AppUtil.applyTextColor(profileName, letterItem.getFontColor(), 60 );
        }
    }

    /**
     * Builds the description as a SpannableString for each category. Categories 0 and 1 get a
     * title, the item detail and red point text. Category 2 gets a title and the deco detail.
     * Category 5 lists the set's parts and prices. Any other category leaves detailDescription
     * unchanged.
     */
    private void updateDescription() {
        int repeatCount;
        if (itemInfo.getCategory() == 0 || itemInfo.getCategory() == 1) {
            repeatCount = 1;

            String descriptionTitle = getString(R.string.item_direction);
            String descriptionNormal = getString(R.string.description_point_detail);
            // The trailing space makes every styled piece end before the string's end, so the end
            // < length checks below pass; for a title of length 5 the span runs from 0 to 5.
            String description = new StringBuilder().append(descriptionTitle).append("\n\n").append(getString(R.string.description_item_detail)).append("\n\n").append(descriptionNormal).append(" ").toString();

            int startIndexTitle = description.indexOf(descriptionTitle);
            int endIndexTitle = startIndexTitle + descriptionTitle.length();
            int startIndexNormal = description.indexOf(descriptionNormal);
            int endIndexNormal = startIndexNormal + descriptionNormal.length();

            SpannableString spannable = new SpannableString(description);
            int stringLength = spannable.length();
            // Each span is applied only when its text was found; the title is enlarged by about 8
            // percent and colored dark gray.
            if (startIndexTitle >= 0 && endIndexTitle < stringLength) {
                spannable.setSpan(new RelativeSizeSpan(1.0833334f), startIndexTitle, endIndexTitle, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), startIndexTitle, endIndexTitle, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (startIndexNormal >= 0 && endIndexNormal < stringLength) {
                // A relative size of 1.0 leaves the size unchanged, so only the red color is
                // applied.
                spannable.setSpan(new RelativeSizeSpan(1.0f), startIndexNormal, endIndexNormal, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#e04b3a")), startIndexNormal, endIndexNormal, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            detailDescription.setText(spannable, TextView.BufferType.SPANNABLE);
        }
        else if (itemInfo.getCategory() == 2) {

            String descriptionTitle = getString(R.string.item_direction);
            String description = new StringBuilder().append(descriptionTitle).append("\n\n").append(getString(R.string.description_deco_detail)).append(" ").toString();

            int index1 = description.indexOf(descriptionTitle);
            int length1 = index1 + descriptionTitle.length();

            SpannableString spannable = new SpannableString(description);

            int stringLength = spannable.length();
            if (index1 >= 0 && length1 < stringLength) {
                spannable.setSpan(new RelativeSizeSpan(1.0833334f), index1, length1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), index1, length1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            detailDescription.setText(spannable, TextView.BufferType.SPANNABLE);
        }

        else if (itemInfo.getCategory() == 5) {
            // Counts parts the user already owns, which is how many "selected" markers the loop
            // below colors.
            repeatCount = 0;
            
            String description;
            String title = "* " + getString(R.string.package_item);
            String purchaseTitle = "* " + getString(R.string.package_sales);
            String selected = "(" + getString(R.string.my_purchase_title) + ")";
            String point;

            StringBuilder buff = new StringBuilder();
            int totalGold = 0;
            String gold;

            ShopItem setLetterPaper = ShopCatalog.getInstance().getLetterPaper(itemInfo.getBundle().getLetterPaperId());
            ShopItem setStamp = ShopCatalog.getInstance().getStamp(itemInfo.getBundle().getStampId());
            ShopItem setDeco = ShopCatalog.getInstance().getDeco(itemInfo.getBundle().getDecoId());

            // Each part present adds its name and its gold to totalGold, then either the owned
            // marker or a point suffix such as (+10p) when its point is above zero. Parts after
            // the first are joined with " + ".
            if (setLetterPaper != null) {
                buff.append(setLetterPaper.getLocalizedName(context));
                totalGold += setLetterPaper.getGold();
                if (setLetterPaper.isPermitted()) {
                    buff.append(selected);
                    repeatCount++;
                } else {
                    point = setLetterPaper.getPoint() > 0 ?  "(+" + String.valueOf(setLetterPaper.getPoint()) +  "p)" : "";
                    buff.append(point);
                }
            }
            if (setStamp != null) {
                totalGold += setStamp.getGold();
                if (buff.length() > 0)
                    buff.append(" + ");
                buff.append(setStamp.getLocalizedName(context));
                if (setStamp.isPermitted()) {
                    buff.append(selected);
                    repeatCount++;
                } else {
                    point = setStamp.getPoint() > 0 ?  "(+" + String.valueOf(setStamp.getPoint()) +  "p)" : "";
                    buff.append(point);
                }
            }
            if (setDeco != null) {
                totalGold += setDeco.getGold();
                if (buff.length() > 0)
                    buff.append(" + ");
                buff.append(setDeco.getLocalizedName(context));
                if (setDeco.isPermitted()) {
                    buff.append(selected);
                    repeatCount++;
                } else {
                    point = setDeco.getPoint() > 0 ?  "(+" + String.valueOf(setDeco.getPoint()) +  "p)" : "";
                    buff.append(point);
                }
            }

            // The summed part gold: parts of 300, 200 and 100 give 600G, so with a set price of
            // 450 the last line reads "600G > 450G ".
            gold = new StringBuilder().append(totalGold).append("G").toString();

            description = new StringBuilder()
                    .append(title).append("\n")
                    .append(buff).append("\n\n")
                    .append(purchaseTitle).append("\n")
                    .append(gold).append(" > ").append(itemInfo.getGold()).append("G ").toString();

            SpannableString spannable = new SpannableString(description);
            int index = 0;
            int length;
            int stringLength = spannable.length();

            // Colors the owned markers red, starting from the first one and searching after each
            // previous end, for at most repeatCount markers.
            if (repeatCount > 0) {
                int startIndex = description.indexOf(selected);
                int endIndex = startIndex + selected.length();
                for (int i = 0; i < repeatCount && startIndex >= 0 && endIndex < stringLength; i++) {
                    spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#e04b3a")), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // indexOf on the substring is relative to it, so endIndex is added back to get
                    // a position in description.
                    startIndex = description.substring(endIndex).indexOf(selected) + endIndex;
                    endIndex = startIndex + selected.length();
                }
            }

            // Strikes through the first occurrence of the summed gold text, which the set price
            // after it replaces.
            index = description.indexOf(gold);
            length = index + gold.length();
            if (index >= 0 && length < stringLength)
                spannable.setSpan(new StrikethroughSpan(), index, length, 0);

            detailDescription.setText(spannable, TextView.BufferType.SPANNABLE);
        }
    }

    /**
     * Dismisses only a dialog that is showing and then drops the reference; a held dialog that
     * isn't showing is later replaced by showProgressDialog.
     */
    final void dismissProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                try {
                    progressDialog.dismiss();
                    progressDialog = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    ///////////////////////////////////
    // Listener
    ///////////////////////////////////

    private View.OnClickListener priceClickListener = new ItemShopDetailPurchaseClickListener(this);

    /**
     * Celebrity items are only marked permitted. Other items are replaced by the catalog's copy,
     * looked up by id through the getter for their category. Categories other than 0, 1, 2, 3 and
     * 5 return without posting anything; otherwise message 1 is posted, as in onCreate.
     */
    @Override
    public void onReloadedItemList() {
        if (itemInfo.isCelebrity()) {
            itemInfo.setPermitted(true);
        } else {
            if (itemInfo.getCategory() == 5) {
                itemInfo = ShopCatalog.getInstance().getSet(itemInfo.getId());
            } else if (itemInfo.getCategory() == 0) {
                itemInfo = ShopCatalog.getInstance().getLetterPaper(itemInfo.getId());
            } else if (itemInfo.getCategory() == 1) {
                itemInfo = ShopCatalog.getInstance().getStamp(itemInfo.getId());
            } else if (itemInfo.getCategory() == 2) {
                itemInfo = ShopCatalog.getInstance().getDeco(itemInfo.getId());
            } else if (itemInfo.getCategory() == 3) {
                itemInfo = ShopCatalog.getInstance().getEmoticon(itemInfo.getId());
            } else {
                return;
            }
        }
        handler.sendEmptyMessage(1);
    }

    //////////////////////////////////////////////////////////
    // User Interface
    //////////////////////////////////////////////////////////

    @Override
    public void onImageLoaded(ImageView view, com.android.volley.toolbox.ImageLoader.ImageContainer container) {
        // do nothing
    }

    ///////////////////////////////////
    // Listener
    ///////////////////////////////////

    private GimmeBroadcastReceiver eventManager;

    /**
     * finish() doesn't end this method, so the gold text is still updated from MyProfile after
     * finishing.
     */
    @Override
    public void onPurchaseComplete(String itemId, String payload) {
        if (finishAfterPurchase) {
            finish();
        }
        String value = AppUtil.formatNumberWithCommas((long) MyProfile.getInstance().getGold());
        goldText.setText(value);
    }

    /**
     * After a letter download succeeds, the backgrounds are redrawn only once the letter's top,
     * middle and bottom files all have content; for a set, the bundle's letter paper is checked.
     * Message 4 is posted for every download type and result.
     */
    @Override
    public void onDownloadComplete(String type, boolean success) {

        if (TextUtils.equals("DOWNLOAD_FAN_MESSAGE_LETTER", type)) {
            ShopItem newItemInfo = itemInfo;
            if (itemInfo.getCategory() == 5) {
                newItemInfo =  ShopCatalog.getInstance().getLetterPaper(itemInfo.getBundle().getLetterPaperId());
            }
            if (newItemInfo != null && success) {
                if(FileUtils.hasContentAtPath(newItemInfo.getTopPath()) && FileUtils.hasContentAtPath(newItemInfo.getMiddlePath()) && FileUtils.hasContentAtPath(newItemInfo.getBottomPath()))
                    updateBackgrounds();
            }
        }
        handler.sendEmptyMessage(4);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the slide animation pair as the activity closes.
        overridePendingTransition(R.anim.viewflipper_slide_in_left, R.anim.viewflipper_slide_out_left);
    }

    ///////////////////////////////////
    // Callback
    ///////////////////////////////////

    @Override
    public void onClick(View v) {
        // Compares by identity with the two bound buttons; any other view does nothing here.
        if (v == backButton) {
            onBackPressed();
        } else if (v == goldBuyButton) {
            Intent intent = new Intent(context, ShopPopupBuyGoldActivity.class);
            startActivity(intent);
        }
    }


    /**
     * Sets up the receivers first, then reads the intent extras, then inflates the layout.
     * bindViews, which calls updateViews, needs both the layout and a non-null itemInfo.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        eventManager = new GimmeBroadcastReceiver(context);
        eventManager.registerReceiver(eventManager, GimmeBroadcastReceiver.ACTION_RELOADED_ITEM_LIST);
        eventManager.registerReceiver(eventManager, GimmeBroadcastReceiver.ACTION_PURCHASE_COMPLETE);
        eventManager.registerReceiver(eventManager, GimmeBroadcastReceiver.ACTION_DOWNLOAD_COMPLETE);

        eventManager.setReloadedItemListListener(this);
        eventManager.setPurchaseCompleteListener(this);
        eventManager.setDownloadCompleteListener(this);

        // Read from the "item_info" serializable extra, which ItemShopLetterActivity puts when a
        // row is tapped.
        itemInfo = (ShopItem)getIntent().getSerializableExtra("item_info");
        calledActivityClass = getIntent().getStringExtra("called_activity_class");
        finishAfterPurchase = getIntent().getBooleanExtra("finish_after_purchase_complete", false);

        setContentView(R.layout.activity_itemshop_detail);

        AppUtil.addActivity(this);
        bindViews();
        handler.sendEmptyMessage(1);
    }

    /**
     * Unregisters the receiver registered in onCreate and recycles each cached bitmap that was
     * created.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        eventManager.unregisterReceiver(eventManager);

        if (null != topBitmap) topBitmap.recycle();
        if (null != bodyBitmap) bodyBitmap.recycle();
        if (null != bottomBitmap) bottomBitmap.recycle();
        if (null != defaultStampBitmap) defaultStampBitmap.recycle();

    }

    /**
     * Posts message 2 each time the activity comes to the front, including on return from
     * ShopPopupBuyGoldActivity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        handler.sendEmptyMessage(2);
    }


}
