/*
 * Shows a popup that offers a reward for installing an app, then lets the user claim it once the
 * app is on the device. The app comes from the launching intent as either third-party info or game
 * info, with third-party info preferred. Its package name selects the reward record from
 * AppInstallManager, and initViews shows the reward beside the app's icon and text. The install
 * button opens the app's link until a launcher component for the package is found; after that it
 * posts message 2 to the handler. Server replies for commands 176 and 175 come back through
 * onResponse, which turns them into handler messages and broadcasts.
 */
package com.mivafen.gimme.activity;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.a.ImageLoaderHolder;
import com.android.volley.toolbox.NetworkImageView;
import com.mivafen.gimme.custom.CrashReportActivity;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.model.AppInstallManager;
import com.mivafen.gimme.model.Banner2;
import com.mivafen.gimme.model.Game;
import com.mivafen.gimme.model.Reward;
import com.mivafen.gimme.model.ShopCatalog;
import com.mivafen.gimme.model.ShopItem;
import com.mivafen.gimme.network.RequestParam;
import com.mivafen.gimme.network.ResponseListener;
import com.mivafen.gimme.network.ServerClient;
import com.mivafen.gimme.util.AppUtil;
import com.mivafen.gimme.util.GimmeBroadcastReceiver;
import com.mivafen.gimme.util.TokenStorage;
import com.mivafen.gimme.util.UrlRouter;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RewardPopupActivity extends CrashReportActivity implements View.OnClickListener, ResponseListener {

	private ProgressDialog progressDialog;

	private NetworkImageView appIconView;
	private TextView appNameView, appCommentView;
	private NetworkImageView rewardIconView;
	private TextView rewardNameView;
	private Button closeButton, installButton;
	/**
	 * Set to this activity in onCreate and used as the Context for lookups, dialogs, token reads
	 * and URL routing.
	 */
	Context rewardDialogContext;

	/**
	 * Taken from rewardInfo in onCreate before initViews, which reads it without a null check.
	 */
	ShopItem rewardDetail;

	/**
	 * When this is null, gameAppInfo must be present, because every fallback branch dereferences
	 * it directly.
	 */
	private Banner2 thirdPartyAppInfo;
	private Game gameAppInfo;
	private Reward rewardInfo;

	/**
	 * Receives numeric message codes from onResponse, onClick and refreshInstallState.
	 */
	private Handler handler = new RewardHandler(this);
	ServerClient requestManager;

	/**
	 * Requires rewardDetail and the app info to be set first, which is why onCreate calls it last.
	 */
	private void initViews() {
		closeButton = (Button) findViewById(R.id.close);
		closeButton.setOnClickListener(this);

		installButton = (Button) findViewById(R.id.reward_install);
		installButton.setOnClickListener(this);
		if (this.findInstalledComponent() != null) {
			installButton.setText(R.string.getting_reward);
		}

		rewardIconView = (NetworkImageView) findViewById(R.id.reward_icon);
		// Category 5 items show the thumbnail of the letter paper named in their bundle, looked up
		// by id in ShopCatalog, instead of their own thumbnail.
		if (rewardDetail.getCategory() == 5) {
			rewardIconView.setImageUrl(ShopCatalog.getInstance().getLetterPaper(rewardDetail.getBundle().getLetterPaperId())
					.getThumbnailImage(), ImageLoaderHolder.getImageLoader());
		} else {
			rewardIconView.setImageUrl(rewardDetail.getThumbnailImage(), ImageLoaderHolder.getImageLoader());
		}
		rewardNameView = (TextView) findViewById(R.id.reward_name);
		rewardNameView.setText(rewardDetail.getLocalizedName(rewardDialogContext));

		appIconView = (NetworkImageView) findViewById(R.id.app_icon);
		appNameView = (TextView) findViewById(R.id.app_name);
		appCommentView = (TextView) findViewById(R.id.app_comment);
		if (thirdPartyAppInfo != null) {
			appIconView.setImageUrl(thirdPartyAppInfo.getIconImage(), ImageLoaderHolder.getImageLoader());
			appNameView.setText(thirdPartyAppInfo.getLocalizedName(rewardDialogContext));
			// Third-party apps show their content text here, while games show their description.
			appCommentView.setText(thirdPartyAppInfo.getLocalizedContent(rewardDialogContext));
		} else {
			appIconView.setImageUrl(gameAppInfo.getIconImage(), ImageLoaderHolder.getImageLoader());
			appNameView.setText(gameAppInfo.getLocalizedName(rewardDialogContext));
			appCommentView.setText(gameAppInfo.getLocalizedDescription(rewardDialogContext));
		}
	}

	/**
	 * Passes the completion action through to a new RewardTask unchanged and starts it at once.
	 */
	final void startRewardTask(int actionOnCompleted) {
		RewardTask rewardTask = new RewardTask(this, actionOnCompleted);
		rewardTask.start();
	}

	/**
	 * Returns the launcher component for the app's package. A null result means the app is treated
	 * as not installed.
	 */
	private ComponentName findInstalledComponent() {
		if (thirdPartyAppInfo != null) {
			return AppUtil.findLauncherComponent(rewardDialogContext, thirdPartyAppInfo.getPackageNameAndroid());
		}
		return AppUtil.findLauncherComponent(rewardDialogContext, gameAppInfo.getPackageNameAndroid());
	}

	final void refreshInstallState() {
		if (findInstalledComponent() != null) {
			installButton.setText(R.string.getting_reward);
		} else {
			// If the app is still missing, posts message 11 after 1000 ms. onResume calls this
			// method, so the button label updates when the user returns from installing.
			handler.sendEmptyMessageDelayed(11, 1000);
		}
	}

	final void showProgress() {
		// The guard keeps a second dialog from being stacked on a visible one. The dialog is
		// indeterminate and cannot be cancelled.
		if (progressDialog == null || !progressDialog.isShowing()) {
			try {
				progressDialog = ProgressDialog.show(rewardDialogContext, null, getString(R.string.please_wait), true,
						false);
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
	}

	final void hideProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			try {
				progressDialog.dismiss();
				// The field is cleared only after dismiss returns; if dismiss throws, the
				// reference is kept.
				progressDialog = null;
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
	}

	/**
	 * Builds two parameters in this order: the reward record's id as rewardItemId, and the stored
	 * auth token.
	 */
	final ArrayList<RequestParam> buildRewardParams() {
		ArrayList<RequestParam> params = new ArrayList<RequestParam>();

		RequestParam param1 = new RequestParam();
		param1.name = "rewardItemId";
		param1.value = rewardInfo.getId();
		params.add(param1);

		RequestParam param2 = new RequestParam();
		param2.name = "authToken";
		param2.value = TokenStorage.readAuthToken(rewardDialogContext);
		params.add(param2);

		return params;
	}

	/**
	 * Builds a list holding only the stored auth token.
	 */
	final ArrayList<RequestParam> buildAuthParams() {
		ArrayList<RequestParam> params = new ArrayList<RequestParam>();

		RequestParam param = new RequestParam();
		param.name = "authToken";
		param.value = TokenStorage.readAuthToken(rewardDialogContext);
		params.add(param);

		return params;
	}

	@Override
	public void onResponse(int commandCode, int resultCode, Object resultObject) {
		switch (commandCode) {
		case 176: // get reward
			// Result code 1 means resultObject holds a JSON string whose "code" field decides
			// success.
			if (resultCode == 1) {
				try {
					JSONObject jsonObject = new JSONObject((String) resultObject);
					if ("SUCCESS".equals(jsonObject.optString("code"))) {
						// On SUCCESS this posts 4 and returns early, so 98 is not posted. Any
						// other code posts 99 and then falls through to 98.
						handler.sendEmptyMessage(4);
						return;
					} else {
						handler.sendEmptyMessage(99);
					}
				} catch (JSONException exception) {
					// A parse failure posts neither 4 nor 99 and falls through to 98.
					exception.printStackTrace();
				} catch (NullPointerException exception) {
					exception.printStackTrace();
				}
			} else {
				String reason = null;
				// Codes 11 and 21 mark the token invalid or expired and broadcast that. Any other
				// failure code posts 99 instead.
				if (resultCode == 11) {
					reason = "REASON_AUTH_TOKEN_INVALID";
				} else if (resultCode == 21) {
					reason = "REASON_AUTH_TOKEN_EXPIRED";
				}
				if (reason != null) {
					AppUtil.setAuthTokenInvalid(rewardDialogContext, reason);
					sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
				} else {
					handler.sendEmptyMessage(99);
				}
			}
			handler.sendEmptyMessage(98);
			break;

		case 175: // reload reward list
			// Here 98 is posted first, whatever the result.
			handler.sendEmptyMessage(98);
			if (resultCode == 1) {
				try {
					JSONObject jsonObject = new JSONObject((String) resultObject);
					if ("SUCCESS".equals(jsonObject.optString("code"))) {
						// On success, the reward data is reloaded from this response before
						// message 3 and the reload broadcast go out.
						AppInstallManager.getInstance().load(rewardDialogContext, jsonObject);
						handler.sendEmptyMessage(3);
						sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_RELOADED_REWARD_LIST));
					} else {
						handler.sendEmptyMessage(99);
					}
				} catch (JSONException exception) {
					exception.printStackTrace();
				} catch (NullPointerException exception) {
					exception.printStackTrace();
				}
			} else {
				String reason = null;
				if (resultCode == 11) {
					reason = "REASON_AUTH_TOKEN_INVALID";
				} else if (resultCode == 21) {
					reason = "REASON_AUTH_TOKEN_EXPIRED";
				}
				if (reason != null) {
					AppUtil.setAuthTokenInvalid(rewardDialogContext, reason);
					sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
				} else {
					handler.sendEmptyMessage(99);
				}
			}
			break;
		}
	}

	@Override
	public void onClick(View view) {
		if (view == closeButton) {
			finish();
		} else if (view == installButton) {
			// Not installed: a third-party app opens its Android link URL, and a game uses its
			// notes field as the URL.
			if (this.findInstalledComponent() == null) {
				if (thirdPartyAppInfo != null) {
					new UrlRouter(rewardDialogContext).handleUrl(thirdPartyAppInfo.getAndroidLinkUrl());
				} else {
					new UrlRouter(rewardDialogContext).handleUrl(gameAppInfo.getNotes());
				}
			} else {
				handler.sendEmptyMessage(2);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reward_popup);

		rewardDialogContext = this;
		requestManager = new ServerClient(rewardDialogContext, this);

		thirdPartyAppInfo = (Banner2) getIntent().getSerializableExtra("third_party_app_info");
		gameAppInfo = (Game) getIntent().getSerializableExtra("game_app_info");
		if (thirdPartyAppInfo != null) {
			rewardInfo = AppInstallManager.getInstance().findByPackage(thirdPartyAppInfo.getPackageNameAndroid());
		} else {
			rewardInfo = AppInstallManager.getInstance().findByPackage(gameAppInfo.getPackageNameAndroid());
		}
		// findByPackage must return a record for the package; this line and initViews dereference
		// it.
		rewardDetail = rewardInfo.getShopItem();
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshInstallState();
	}
}
