/*
 * Runs GameRecommendActivity's UI work on this handler's thread, chosen by the message code. The
 * codes show or dismiss progress, refresh the list, and open GameDetailActivity for a tapped game.
 * Others size and start the banner pager, advance the banner, or show a network-failure popup.
 * Codes 5 and 6 work as a pair: 5 sets the banner up and queues 6 after four seconds, and 6 moves
 * the pager one page forward.
 */
package com.mivafen.gimme.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;

import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.model.BannerManager;
import com.mivafen.gimme.model.Game;

class GameRecommendHandler extends Handler
{
    final GameRecommendActivity activity;

    GameRecommendHandler(GameRecommendActivity activity)
    {
        this.activity = activity;
    }

    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case 97:
                activity.showProgress(activity.context);
                break;

            case 3:
                activity.adapter.notifyDataSetChanged();
                break;

            case 98:
                activity.dismissProgress();
                break;

            case 7:
                Intent intent = new Intent(activity.context, GameDetailActivity.class);
                // msg.obj must be a Game, as GameRecommendAdapter posts; it travels under the
                // gameInfo extra.
                intent.putExtra("gameInfo", (Game) msg.obj);
                // Request code 1000 marks this result when the detail screen returns.
                activity.startActivityForResult(intent, 1000);
                activity.overridePendingTransition(R.anim.viewflipper_slide_in_right, R.anim.viewflipper_slide_out_right);
                break;

            case 5:
                // With no banners, nothing is sized or shown and no advance is queued.
                if (!BannerManager.getInstance().getBanners().isEmpty())
                {
                    int viewWidth = activity.getResources().getDimensionPixelSize(R.dimen.dip360);
                    int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;

                    int width = activity.getResources().getDimensionPixelSize(R.dimen.dip360);
                    int height = activity.getResources().getDimensionPixelSize(R.dimen.dip150);

                    // scales the banner to the screen width
                    float ratio = screenWidth / (float) viewWidth;

                    // width and viewWidth are both dip360, so the width becomes the screen width
                    // and the height keeps the 360:150 shape. E.g. dip360 of 720 px on a 1080 px
                    // screen gives ratio 1.5, so 720 by 300 becomes 1080 by 450, with the int cast
                    // dropping fractions.
                    activity.bannerView.setLayoutParams(new AbsListView.LayoutParams((int) (width * ratio), (int) (height * ratio)));

                    activity.bannerView.setVisibility(View.VISIBLE);

                    // The pager and its dots are built only after the banner view has its size and
                    // is visible.
                    activity.initBannerPager();
                    activity.initBannerDots();

                    // Clearing pending 6 messages first keeps a repeated setup from queueing more
                    // than one advance.
                    activity.handler.removeMessages(6);
                    activity.handler.sendEmptyMessageDelayed(6, 4000);
                }
                break;

            case 6:
                // Advancing needs at least two banners; with one, the pager stays put.
                if (BannerManager.getInstance().getBanners().size() > 1)
                {
                    activity.bannerPager.setCurrentItem(activity.bannerPager.getCurrentItem() + 1, true);
                }
                break;

            case 99:
                CustomPopupDialog networkPopup = new CustomPopupDialog(activity.context);
                networkPopup.setTitle(R.string.t_dialog_network_fail);
                networkPopup.setMessage(R.string.network_fail_message);
                networkPopup.setOkButton(android.R.string.ok, null);
                networkPopup.show();
                break;
        }
    }
}
