package com.mivafen.gimme.activity;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.mivafen.gimme.model.ItemRecord;
import com.mivafen.gimme.util.UrlRouter;

class ShopRecommendThemeClickListener implements View.OnClickListener {

    final ShopRecommendActivity activity;

    ShopRecommendThemeClickListener(ShopRecommendActivity act) {
        activity = act;
    }

    @Override
    public void onClick(View v) {
        ItemRecord record = (ItemRecord) v.getTag();

        if (record != null && !TextUtils.isEmpty(record.getDescriptionZhHans())) {
            UrlRouter router = new UrlRouter(activity.context, false);

            if (!router.handleUrl(record.getDescriptionZhHans())
                    && record.getDescriptionZhHans().contains("gimme://giftshop/theme")) {
                Uri uri = Uri.parse(record.getDescriptionZhHans());
                // The id parameter must be a decimal integer, or parseInt throws. Example: id=12
                // with countries whose ids are 5 and 12 gives pendingTab 1; an id with no match
                // does nothing.
                int themeId = Integer.parseInt(uri.getQueryParameter("id"));
                for (int i = 0; i < ((ShopActivity) activity.getParent()).countries.size(); i++) {
                    if (((ShopActivity) activity.getParent()).countries.get(i).getId() == themeId) {
                        ((ShopActivity) activity.getParent()).pendingTab = i;
                        ((ShopActivity) activity.getParent()).lastSelectedTab = -99999999;
                        ((ShopActivity) activity.getParent())
                                .setCurrentTab(2);
                        break;
                    }
                }
            }
        }
    }
}
