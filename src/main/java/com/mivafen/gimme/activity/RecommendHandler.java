/*
 * Runs the recommend screen's UI steps on the handler's thread, keyed by message code. Code 1
 * loads the lists and fills the popular bundle pager and the letter, stamp and deco sections,
 * while 7 fills the popular characters. Codes 3 and 6 call startAutoScroll with 103 and 171. Code
 * 4 sizes and shows the banner and schedules code 5 four seconds later, which moves the banner
 * pager one page on. Codes 91 and 92 update the banner dots, 93 shows a network failure dialog,
 * and 8 starts the content download service when a file is missing.
 */
package com.mivafen.gimme.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.httpdownload.DownloadRequest;
import com.mivafen.gimme.util.FileUtils;

import java.util.ArrayList;

class RecommendHandler extends Handler {

	final ItemShopRecommendActivity activity;
	
	RecommendHandler (ItemShopRecommendActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1 :
			activity.loadRecommendLists();
			
			// 인기 번들 뷰페이저 생성
			activity.populatePopularItemsets();
			
			// 추천레터, 추천떨군, 추천스탬프 생성
			activity.populateRecommendLetters();
			activity.populateRecommendStamps();
			activity.populateRecommendDecos();
			break;
			
		case 7 :
			activity.populatePopularityCharacters();
			break;
			
		case 3 :
			activity.startAutoScroll(103);
			break;
			
		case 6 :
			activity.startAutoScroll(171);
			break;
			
		case 4 :
			// 배너
			if (activity.banners.isEmpty() == false) {
				// The banner's design size is scaled by screen width over the reference width: for
				// example, a 720 reference on a 1080-pixel screen gives 1.5, so 640x200 becomes
				// 960x300.
				int xhdpi = activity.getResources().getDimensionPixelSize(R.dimen.standard_xhdpi_width);
				int realMetrics = activity.getResources().getDisplayMetrics().widthPixels;
				
				int x = activity.getResources().getDimensionPixelSize(R.dimen.shop_recommend_banner_width);
				int y = activity.getResources().getDimensionPixelSize(R.dimen.shop_recommend_banner_height);
				float ratio = realMetrics / (float) xhdpi;
				
				activity.bannerView.setLayoutParams(new LinearLayout.LayoutParams((int) (x * ratio), (int) (y * ratio)));
				activity.bannerView.setVisibility(View.VISIBLE);
				
				activity.initBannerPager();
				activity.initBannerDots();
				activity.bannerAdapter.notifyDataSetChanged();
				
				// Any pending rotation is removed first so that repeated code-4 messages do not
				// stack several timers.
				activity.handler.removeMessages(5);
				activity.handler.sendEmptyMessageDelayed(5, 4000);
			}
			break;
			
		case 5 :
			// With one banner or none there is nothing to rotate to, so the page stays put.
			if (activity.banners.size() > 1) {
				activity.bannerPager.setCurrentPage(activity.bannerPager.getCurrentItem() + 1, true);
			}
			break;
			
		// arg1 carries the request type: message 91 (start) shows the wait dialog for it, 92 (end)
		// hides it.
		case 91 :
			// Here arg1 goes to updateDotsForCount; code 92 passes it to updateDotsForPage
			// instead.
			activity.updateDotsForCount(msg.arg1);
			break;
			
		case 92 :
			activity.updateDotsForPage(msg.arg1);
			break;
			
		case 93 :
			CustomPopupDialog dialog = new CustomPopupDialog (activity.context);
			
			dialog.setTitle(R.string.t_dialog_network_fail);
			dialog.setMessage(R.string.network_fail_message);
			dialog.setOkButton(android.R.string.ok, null);
			
			dialog.show();
			break;
			
		case 8 :
			// msg.obj should be a Bundle holding the content URL and target path; a null Bundle is
			// ignored.
			Bundle contentData = (Bundle) msg.obj;
			String contentUrl;
			String contentPath;
			
			if (contentData != null) {
				contentUrl = contentData.getString("DOWNLOAD_CONTENT_URL");
				contentPath = contentData.getString("DOWNLOAD_CONTENT_PATH");
				
				// A download is started only when a URL is present and nothing is stored at the
				// path yet, so existing content is not fetched again.
				if (TextUtils.isEmpty(contentUrl) == false) {
					if (FileUtils.hasContentAtPath(contentPath) == false) {
						ArrayList<DownloadRequest> contentRequest = new ArrayList<DownloadRequest> ();
						// The service receives a one-element list holding request type 7 with the
						// path key DOWNLOAD_CONTENT_PATH.
						contentRequest.add(new DownloadRequest(7, contentUrl, contentPath, "DOWNLOAD_CONTENT_PATH"));
						
						Intent intent = new Intent ("com.mivafen.gimme.fan.CONTENT_DOWNLOAD");
						// setPackage limits this action intent to a service inside this app.
						intent.setPackage(activity.getPackageName());
						intent.putExtra ("download_request", contentRequest);
						activity.startService(intent);
					}
				}
			}
			break;
		}
	}
}
