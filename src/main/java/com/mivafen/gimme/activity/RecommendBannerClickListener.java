/*
 * Handles taps on recommend-screen banners by reading the Banner from the view's tag. Its Android
 * link is first offered to a UrlRouter, and the activity opens the link itself only when the
 * router returns false.
 */
package com.mivafen.gimme.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import com.mivafen.gimme.model.Banner;
import com.mivafen.gimme.util.UrlRouter;

class RecommendBannerClickListener implements OnClickListener {

	final ItemShopRecommendActivity activity;
	
	RecommendBannerClickListener (ItemShopRecommendActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		Banner bannerInfo = (Banner) v.getTag();
		
		if (bannerInfo != null) {
			// A banner whose Android link is null or empty does nothing on tap.
			if (TextUtils.isEmpty(bannerInfo.getLinkAndroid()) == false) {
				UrlRouter urlRouter = new UrlRouter (activity.context, false);
				
				if (urlRouter.handleUrl(bannerInfo.getLinkAndroid()) == false)
					activity.openBannerLink(bannerInfo);
			}
		}
	}

}
