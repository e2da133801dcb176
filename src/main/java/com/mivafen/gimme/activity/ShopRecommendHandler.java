/*
 * Dispatches message codes for the shop's recommend page. These fill the theme, best and new
 * sections, refresh the brand list, fetch shop data behind a progress dialog and run two
 * auto-advancing banner pagers. The image banner uses codes 5 and 6, and the text schedule banner
 * uses codes 8 and 9. Each setup code cancels its pending advance and posts a new one 4000 ms
 * later. Codes 97 and 98 show and hide progress, 99 shows a network failure dialog, and 96 shows a
 * dialog built from resource ids in arg1 and arg2.
 */
package com.mivafen.gimme.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.fan.R;

class ShopRecommendHandler extends Handler {

    final ShopRecommendActivity activity;

    ShopRecommendHandler(ShopRecommendActivity act) {
        activity = act;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                activity.populateThemes();
                activity.populateBestItems();
                activity.populateNewItems();
                break;
            case 3:
                activity.brandAdapter.notifyDataSetChanged();
                break;
            // The progress message is queued and handled only after this case, including the
            // fetchShopData(164) call, returns.
            case 4:
                sendEmptyMessage(97);
                activity.fetchShopData(164);
                break;
            case 5:
                // Scales the banner to the screen width and keeps its aspect. If the standard
                // width is 720 px on a 1080 px screen the ratio is 1.5, so a 700 by 200 banner
                // becomes 1050 by 300.
                if (!activity.imageBanners.isEmpty()) {
                    int standardWidth = activity.getResources().getDimensionPixelSize(
                            R.dimen.standard_xhdpi_width);
                    int actualWidth = activity.getResources().getDisplayMetrics().widthPixels;
                    int standardWidthPx = activity.getResources().getDimensionPixelSize(
                            R.dimen.shop_recommend_banner_width);
                    int standardHeightPx = activity.getResources().getDimensionPixelSize(
                            R.dimen.shop_recommend_banner_height);

                    float ratio = (float) actualWidth / standardWidth;
                    int width = ((int) (ratio * standardWidthPx));
                    int height = ((int) (ratio * standardHeightPx));
                    activity.bannerView.setLayoutParams(new LinearLayout.LayoutParams(width,
                            height));

                    activity.bannerView.setVisibility(View.VISIBLE);
                    activity.initBannerPager();
                    activity.createDots();
                    activity.bannerAdapter.notifyDataSetChanged();
                    // Removing first leaves only one pending advance even when banners are set up
                    // again.
                    activity.handler.removeMessages(6);
                    activity.handler.sendEmptyMessageDelayed(6, 4000);
                } else {
                    activity.bannerView.setVisibility(View.GONE);
                }
                break;
            case 6:
                // A single banner never advances, and this case posts no follow-up itself.
                if (activity.imageBanners.size() > 1) {
                    activity.bannerPager.setCurrentItem(activity.bannerPager.getCurrentItem() + 1,
                            true);
                }
                break;
            case 8:
                if (!activity.textBanners.isEmpty()) {
                    activity.scheduleBannerView.setVisibility(View.VISIBLE);
                    activity.initSchedulePager();
                    activity.scheduleBannerAdapter.notifyDataSetChanged();
                    activity.handler.removeMessages(9);
                    activity.handler.sendEmptyMessageDelayed(9, 4000);
                } else {
                    activity.scheduleBannerView.setVisibility(View.GONE);
                }
                break;
            case 9:
                // Advances only with two or more text banners; this case posts no follow-up, and
                // ShopRecommendPageChangeListener posts message 9 again when a scroll comes to
                // rest.
                if (activity.textBanners.size() > 1) {
                    activity.scheduleBannerPager.setCurrentItem(activity.scheduleBannerPager
                                    .getCurrentItem() + 1,
                            true);
                }
                break;
            case 97:
                activity.showProgress(activity.context);
                break;
            case 99:
                CustomPopupDialog errorDialog = new CustomPopupDialog(activity.context);

                errorDialog.setTitle(R.string.t_dialog_network_fail);
                errorDialog.setMessage(R.string.network_fail_message);

                errorDialog.setPositiveButton(android.R.string.ok, null);

                errorDialog.show();
                break;
            case 96:
                CustomPopupDialog msgDialog = new CustomPopupDialog(activity.context);

                msgDialog.setTitle(msg.arg1);
                msgDialog.setMessage(msg.arg2);

                msgDialog.setPositiveButton(android.R.string.ok, null);

                msgDialog.show();
                break;
            case 98:
                activity.dismissProgress();
                break;
        }
    }
}
