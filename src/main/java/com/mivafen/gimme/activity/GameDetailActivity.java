/*
 * Shows the detail screen for one Game passed in the launching Intent under "gameInfo" and lets
 * the user start it. onCreate registers a GimmeBroadcastReceiver for reward-list reloads, reads
 * the Game, sets the layout and calls populateViews, which fills every view once and ends with
 * refreshRewardState. Each reload broadcast reaches onReloadedRewardList and re-runs
 * refreshRewardState, so the reward banner follows AppInstallManager. The start button goes
 * through launchGame, which picks the reward popup, an install dialog or a run dialog.
 */
package com.mivafen.gimme.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.mivafen.gimme.custom.CrashReportActivity;
import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.model.AppInstallManager;
import com.mivafen.gimme.model.CelebrityProfile;
import com.mivafen.gimme.model.CelebrityRepository;
import com.mivafen.gimme.model.Game;
import com.mivafen.gimme.model.Reward;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.util.AppUtil;
import com.mivafen.gimme.util.GimmeBroadcastReceiver;
import com.mivafen.gimme.util.ReloadedRewardListListener;

public class GameDetailActivity extends CrashReportActivity implements
		View.OnClickListener, ReloadedRewardListListener {

	Context context;

	private GimmeBroadcastReceiver receiver;

	// Views
	private View rewardLayout;
	private TextView titleText;
	private ImageButton leftButton;
	private ImageButton startButton;

	// Game shown on this screen
	private Game gameInfo;

	/**
	 * Picks one of three outcomes. A Reward that exists for the game's Android package but is not
	 * yet permitted opens RewardPopupActivity with the Game under "game_app_info". Otherwise the
	 * launcher component is looked up again at click time, so a game installed after the screen
	 * opened is found. No component gives an install dialog whose OK goes to MarketClickListener,
	 * and a component gives a run dialog whose OK goes to GameLaunchListener. Cancel in both
	 * dialogs has no listener.
	 */
	private void launchGame(Game game) {
		Reward reward = AppInstallManager.getInstance().findByPackage(
				game.getPackageNameAndroid());
		if (reward != null && !reward.isPermitted()) {
			// reward not permitted yet: show the reward popup
			Intent intent = new Intent(context, RewardPopupActivity.class);
			intent.putExtra("game_app_info", game);
			startActivity(intent);
		} else {
			ComponentName componentName = AppUtil.findLauncherComponent(
					context, game.getPackageNameAndroid());
			if (componentName == null) {
				CustomPopupDialog dialog = new CustomPopupDialog(context);
				dialog.setTitle(R.string.t_dialog_install_game);
				dialog.setMessage(getResources().getString(
						R.string.gimme_game_install_application_message,
						game.getLocalizedName(context)));
				dialog.setPositiveButton(android.R.string.ok, new MarketClickListener(this,
						game));
				dialog.setNegativeButton(android.R.string.cancel, null);
				dialog.show();
			} else {
				CustomPopupDialog dialog = new CustomPopupDialog(context);
				dialog.setTitle(R.string.t_dialog_run_game);
				dialog.setMessage(getResources().getString(
						R.string.gimme_game_run_application_message,
						game.getLocalizedName(context)));
				dialog.setPositiveButton(android.R.string.ok, new GameLaunchListener(this,
						componentName));
				dialog.setNegativeButton(android.R.string.cancel, null);
				dialog.show();
			}
		}
	}

	/**
	 * Needs setContentView to have run and gameInfo to be set; a missing "gameInfo" extra makes
	 * the first gameInfo call throw. It is called once, and the screenshot loop only appends
	 * views, so a second call would add the screenshots again.
	 */
	private void populateViews() {
		// Title bar
		leftButton = (ImageButton) findViewById(R.id.title_left_button);
		leftButton.setOnClickListener(this);

		startButton = (ImageButton) findViewById(R.id.game_start);
		startButton.setOnClickListener(this);

		// The label is chosen once here: a launcher component gives the start text, none gives the
		// download text. It is not refreshed later, unlike the check in launchGame.
		ComponentName componentName = AppUtil.findLauncherComponent(context,
				gameInfo.getPackageNameAndroid());
		TextView startText = (TextView) findViewById(R.id.game_start_text);
		startText
				.setText(componentName != null ? R.string.gimme_game_game_start
						: R.string.gimme_game_game_download);

		rewardLayout = findViewById(R.id.reward_layout);

		titleText = (TextView) findViewById(R.id.title_txt);
		titleText.setText(gameInfo.getLocalizedName(context));

		// Game icon
		NetworkImageView iconImg = (NetworkImageView) findViewById(R.id.game_icon);
		// A null or empty icon URL falls back to the bundled default icon instead of a network
		// load.
		if (!TextUtils.isEmpty(gameInfo.getIconImage())) {
			iconImg.setImageUrl(gameInfo.getIconImage(),
					com.android.volley.a.ImageLoaderHolder.getImageLoader());
		} else {
			iconImg.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.img_gameappicon_default), com.android.volley.a.ImageLoaderHolder.getImageLoader());
		}

		// Game name
		TextView name = (TextView) findViewById(R.id.game_name);
		name.setText(gameInfo.getLocalizedName(context));

		// Price
		TextView price = (TextView) findViewById(R.id.game_price);
		// Only positive prices are shown, as whole dollars: a price of 3 gives "$3", and zero or
		// below hides the view.
		if (gameInfo.getPrice() > 0) {
			price.setVisibility(View.VISIBLE);
			price.setText("$" + Integer.toString(gameInfo.getPrice()));
		} else {
			price.setVisibility(View.GONE);
		}

		// Company
		TextView company = (TextView) findViewById(R.id.game_company);
		if (!TextUtils.isEmpty(gameInfo.getProviderName())) {
			company.setVisibility(View.VISIBLE);
			company.setText(gameInfo.getProviderName());
		} else {
			company.setVisibility(View.GONE);
		}

		// Description
		TextView description = (TextView) findViewById(R.id.game_description);
		description.setText(gameInfo.getLocalizedDescription(context));

		// Star
		View starLayout = (View) findViewById(R.id.star_layout);
		CelebrityProfile detailStar = null;
		// The celebrity is looked up only for a non-empty id; an empty id or one
		// CelebrityRepository does not know leaves detailStar null and hides the star section.
		if (!TextUtils.isEmpty(gameInfo.getRandomCelebrity())) {
			detailStar = CelebrityRepository.getInstance().getProfile(
					gameInfo.getRandomCelebrity());
		}
		if (detailStar != null) {
			starLayout.setVisibility(View.VISIBLE);
			NetworkImageView starProfileImg = (NetworkImageView) findViewById(R.id.star_profile);
			starProfileImg.setCropCircle(true);
			starProfileImg.setImageUrl(detailStar.getProfileThumbnailImage(),
					com.android.volley.a.ImageLoaderHolder.getImageLoader());

			// Message
			String tempMessage = detailStar.getLocalizedName()
					+ gameInfo.getLocalizedMessage(context);
			// The name is prefixed to the message, so a non-empty name is found at index 0. For a
			// name "Ann" and message " says hi", tempMessage is "Ann says hi", star is 0 and end
			// is 3, so characters 0 to 3 are styled.
			int star = tempMessage.indexOf(detailStar.getLocalizedName());
			int end = star + detailStar.getLocalizedName().length();
			Spannable message = new SpannableString(tempMessage);
			// Styling needs a non-empty name and some text after it; when the localized message is
			// empty, end equals the length and the text is shown plain.
			if (!(TextUtils.isEmpty(detailStar.getLocalizedName()))
					&& star >= 0 && end < message.length()) {
				message.setSpan(new StyleSpan(Typeface.BOLD), star, end,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				message.setSpan(
						new ForegroundColorSpan(getResources().getColor(
								R.color.c_game_star)), star, end,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			TextView message_des = (TextView) findViewById(R.id.star_description);
			message_des.setText(message, TextView.BufferType.SPANNABLE);
		} else {
			starLayout.setVisibility(View.GONE);
		}

		// Game detail description
		TextView detail = (TextView) findViewById(R.id.game_detail);
		detail.setText(gameInfo.getLocalizedDetailDescription(context));

		// Screenshot
		LinearLayout screenshotLayout = (LinearLayout) findViewById(R.id.screenshot_layout);
		// Each screenshot URL becomes a fixed-size NetworkImageView appended to the row; every
		// image but the last gets the dip10 right margin, so no gap follows the final one.
		for (int i = 0; i < gameInfo.getScreenShots().size(); i++) {
			NetworkImageView screenshot = new NetworkImageView(context);
			screenshot.setScaleType(ImageView.ScaleType.CENTER_CROP);
			screenshot.setLayoutParams(new LinearLayout.LayoutParams(
					getResources().getDimensionPixelSize(R.dimen.dip236),
					getResources().getDimensionPixelSize(R.dimen.dip419)));
			if (i == gameInfo.getScreenShots().size() - 1) {
				((ViewGroup.MarginLayoutParams) screenshot.getLayoutParams()).rightMargin = 0;
			} else {
				((ViewGroup.MarginLayoutParams) screenshot.getLayoutParams()).rightMargin = getResources()
						.getDimensionPixelSize(R.dimen.dip10);
			}
			screenshot.setImageUrl(gameInfo.getScreenShots().get(i),
					com.android.volley.a.ImageLoaderHolder.getImageLoader());
			screenshotLayout.addView(screenshot);
		}

		refreshRewardState();
	}

	/**
	 * Shows the reward banner under exactly the condition that makes launchGame open the reward
	 * popup: a Reward exists for the package and is not permitted. No matching Reward hides it.
	 */
	public void refreshRewardState() {
		Reward reward = AppInstallManager.getInstance().findByPackage(
				gameInfo.getPackageNameAndroid());
		rewardLayout.setVisibility((reward != null && !reward.isPermitted()) ? View.VISIBLE
				: View.GONE);
	}

	/**
	 * Reached through the receiver registered in onCreate, so the banner reflects a reloaded
	 * reward list without reopening the screen.
	 */
	@Override
	public void onReloadedRewardList() {
		refreshRewardState();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.viewflipper_slide_in_left,
				R.anim.viewflipper_slide_out_left);
	}

	@Override
	public void onClick(View v) {
		if (v == leftButton) {
			this.onBackPressed();
		} else if (v == startButton) {
			launchGame(gameInfo);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;

		receiver = new GimmeBroadcastReceiver(context);
		// The listener is attached before registering, so every delivered reload broadcast can
		// reach onReloadedRewardList.
		receiver.setReloadedRewardListListener(this);
		receiver.registerReceiver(receiver,
				GimmeBroadcastReceiver.ACTION_RELOADED_REWARD_LIST);

		Intent intent = getIntent();
		gameInfo = (Game) intent.getSerializableExtra("gameInfo");

		setContentView(R.layout.activity_game_detail);
		populateViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in onCreate so the destroyed activity stops receiving
		// reload broadcasts.
		receiver.unregisterReceiver(receiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
