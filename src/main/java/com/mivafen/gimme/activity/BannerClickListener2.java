/*
 * Opens a banner's Android link when its page is tapped. The banner is read from the clicked
 * view's tag, and a null banner or an empty link does nothing. Otherwise the URL goes to a new
 * UrlRouter built on the activity's context.
 */
package com.mivafen.gimme.activity;

import android.text.TextUtils;
import android.view.View;

import com.mivafen.gimme.model.Banner;
import com.mivafen.gimme.util.UrlRouter;

class BannerClickListener2 implements android.view.View.OnClickListener {
    final BannerPagerAdapter adapter;

    BannerClickListener2(BannerPagerAdapter bannerpageradapter) {
        adapter = bannerpageradapter;
    }

    @Override
    public void onClick(View view) {
        Banner banner = (Banner)view.getTag();
        if (banner != null && !TextUtils.isEmpty(banner.getLinkAndroid())) {
            UrlRouter urlrouter = new UrlRouter(adapter.activity.context);
            urlrouter.handleUrl(banner.getLinkAndroid());
        }
    }
}
