/*
 * Handles taps on reward banners in MoreActivity, reading the Banner2 from the tapped view's tag.
 * If AppInstallManager holds a reward for the banner's package and it is not permitted,
 * RewardPopupActivity opens with the banner. Otherwise the banner's Android link is routed through
 * UrlRouter.
 */
package com.mivafen.gimme.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.model.AppInstallManager;
import com.mivafen.gimme.model.Banner2;
import com.mivafen.gimme.model.Reward;
import com.mivafen.gimme.util.UrlRouter;

class MoreRewardClickListener implements View.OnClickListener {
    final MoreActivity activity;

    MoreRewardClickListener(MoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Banner2 data = (Banner2) v.getTag();
        // Taps on views with no banner tag or an empty Android link are ignored.
        if (data != null && !TextUtils.isEmpty(data.getAndroidLinkUrl())) {
            AppInstallManager installManager = AppInstallManager.getInstance();
            Reward reward = installManager.findByPackage(data.getPackageNameAndroid());
            // A package with no reward record goes straight to the link, just like a permitted
            // one.
            if (reward == null || reward.isPermitted()) {

                UrlRouter router = new UrlRouter(activity.context);
                router.handleUrl(data.getAndroidLinkUrl());
            } else {
                Intent intent = new Intent(activity.context, RewardPopupActivity.class);
                intent.putExtra("third_party_app_info", data);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.viewflipper_slide_in_right, R.anim.viewflipper_slide_out_right);
            }
        }
    }
}
