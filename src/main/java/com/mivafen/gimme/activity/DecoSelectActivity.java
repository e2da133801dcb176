/*
 * Previews the user's profile with a decoration and sends the chosen decoration to the server.
 * Three requests share onResponse: 142 fills decoList, 172 submits the selection built by
 * buildDecoParams, and 131 reloads MyProfile; each branch can hide its own wait indicator through
 * decoLoader, keyed by request code, and posts numbered messages to the handler. purchaseDone
 * links the steps: only a successful 172 answer sets it, and it makes a later 131 answer post
 * message 4 and the back button return RESULT_OK. A purchase-complete broadcast queues the same
 * message 6 that onCreate queues.
 */
package com.mivafen.gimme.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.android.volley.toolbox.NetworkImageView;
import com.mivafen.gimme.custom.BaseActivity;
import com.mivafen.gimme.custom.CustomScrollView;
import com.mivafen.gimme.custom.ExpandableHeightGridView;
import com.mivafen.gimme.custom.ProgressDialogHelper;
import com.mivafen.gimme.custom.ScrollViewListener;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.model.MyProfile;
import com.mivafen.gimme.model.ShopCatalog;
import com.mivafen.gimme.model.ShopItem;
import com.mivafen.gimme.network.RequestParam;
import com.mivafen.gimme.network.ResponseListener;
import com.mivafen.gimme.network.ServerClient;
import com.mivafen.gimme.util.AppUtil;
import com.mivafen.gimme.util.GimmeBroadcastReceiver;
import com.mivafen.gimme.util.PurchaseCompleteListener;
import com.mivafen.gimme.util.TokenStorage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DecoSelectActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ScrollViewListener, ResponseListener, PurchaseCompleteListener {
	Context context;
	private GimmeBroadcastReceiver sessionManager;
	
	private ProgressDialogHelper decoLoader;
	
	ServerClient requestManager;
	
	private ImageButton backButton;
	private ImageButton selectButton;
	
	private NetworkImageView profileBgImage;
	private NetworkImageView profileImage;
	private ImageView profileRoundImage;
	private NetworkImageView decoImage;

	private CustomScrollView scrollView;
	
	private ExpandableHeightGridView themeGrid;
	DecoSelectAdapter themeAdapter;
	
	/**
	 * Decoration shown in the preview and sent as itemshopDecoId; null means none is selected, and
	 * initViews seeds it from MyProfile.
	 */
	ShopItem selectedDeco;
	
	/**
	 * Filled only by a successful 142 answer; the object is cleared and refilled, never
	 * reassigned.
	 */
	ArrayList<ShopItem> decoList = new ArrayList<ShopItem>();
	
	Handler handler = new DecoSelectHandler(this);
	
	/**
	 * Each 172 answer resets it first, so it stays true only from a successful 172 answer until
	 * the next 172 answer.
	 */
	private boolean purchaseDone;
	
	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		
		selectButton = (ImageButton) findViewById(R.id.select);
		selectButton.setOnClickListener(this);
		
		profileBgImage = (NetworkImageView) findViewById(R.id.profile_bg);
		profileImage = (NetworkImageView) findViewById(R.id.profile);
		profileRoundImage = (ImageView) findViewById(R.id.profile_round);
		decoImage = (NetworkImageView) findViewById(R.id.profile_deco);
		
		// A profile with an empty decoration image starts with no selection; otherwise the catalog
		// is searched by the profile's decoration id.
		if(TextUtils.isEmpty(MyProfile.getInstance().getDecoImage())) {
			selectedDeco = null;
		} else {
			selectedDeco = ShopCatalog.getInstance().getDeco(MyProfile.getInstance().getDecoId());
		}
		
		scrollView = (CustomScrollView) findViewById(R.id.scroll);
		scrollView.setOnScrollViewListener(this);

		themeGrid = (ExpandableHeightGridView) findViewById(R.id.theme_grid);
		themeGrid.setExpanded(true);
		themeAdapter = new DecoSelectAdapter(this);		
		themeGrid.setAdapter(themeAdapter);
		themeGrid.setOnItemClickListener(this);
		
		// Called last because it touches decoImage, profileImage and the other views bound above.
		updateProfileViews();
	}

	final void startDecoLoad(int requestCode) {
		new DecoLoadThread(this, requestCode).start();
	}
	
	/**
	 * The decoration overlay is hidden when nothing is selected. With a profile image, the photo
	 * is cropped to a circle and the background shows the blurred thumbnail, or the blurred photo
	 * itself with 12 instead of 7 as the blur argument when no thumbnail exists.
	 */
	final void updateProfileViews() {
		if(selectedDeco == null) {
			decoImage.setVisibility(View.GONE);
		} else {
			decoImage.setVisibility(View.VISIBLE);
			decoImage.setImageUrl(selectedDeco.getThumbnailImage(), com.android.volley.a.ImageLoaderHolder.getImageLoader());
		}
		
		if(TextUtils.isEmpty(MyProfile.getInstance().getProfileImage()) == false) {
			profileRoundImage.setVisibility(View.VISIBLE);
			profileImage.setCropCircle(true);
			profileImage.setImageUrl(MyProfile.getInstance().getProfileImage(), com.android.volley.a.ImageLoaderHolder.getImageLoader());
			
			if(TextUtils.isEmpty(MyProfile.getInstance().getProfileThumbnailImage()) == false) {
				profileBgImage.setBlur(true, 7);
				profileBgImage.setImageUrl(MyProfile.getInstance().getProfileThumbnailImage(), com.android.volley.a.ImageLoaderHolder.getImageLoader());
			} else {
				profileBgImage.setBlur(true, 12);
				profileBgImage.setImageUrl(MyProfile.getInstance().getProfileImage(), com.android.volley.a.ImageLoaderHolder.getImageLoader());
			}
			
		} else {
			// Without a profile image, bundled drawables are used: img_set_profile with the round
			// frame hidden when no decoration is selected, img_profile_default with the frame
			// shown when one is, and the unblurred img_set_bg background in both cases.
			profileImage.setCropCircle(false);
			if(selectedDeco == null) {
				profileRoundImage.setVisibility(View.GONE);
				profileImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.img_set_profile), com.android.volley.a.ImageLoaderHolder.getImageLoader());
			} else {
				profileRoundImage.setVisibility(View.VISIBLE);
				profileImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.img_profile_default), com.android.volley.a.ImageLoaderHolder.getImageLoader());
			}
			
			profileBgImage.setBlur(false, 12);
			profileBgImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.img_set_bg), com.android.volley.a.ImageLoaderHolder.getImageLoader());
			
			
		}
	}
	
	/**
	 * Shows decoLoader's wait dialog tagged with the request code; cancelRequest hides it with the
	 * same code.
	 */
	final void loadDecoPage(int requestCode) {
		decoLoader.showWaitDialog(requestCode);
	}
	
	final ArrayList<RequestParam> buildAuthParams() {
		ArrayList<RequestParam> params = new ArrayList<>();

		RequestParam authToken = new RequestParam();
		authToken.name = "authToken";
		authToken.value = TokenStorage.readAuthToken(context);
		params.add(authToken);

		return params;
	}
	
	private void cancelRequest(int requestCode) {
		decoLoader.hideProgress(requestCode);
	}
	
	/**
	 * Auth token plus the selected decoration id; with no selection an empty id is sent.
	 */
	final ArrayList<RequestParam> buildDecoParams() {
		ArrayList<RequestParam> params = new ArrayList<>();

		RequestParam authToken = new RequestParam();
		authToken.name = "authToken";
		authToken.value = TokenStorage.readAuthToken(context);
		params.add(authToken);

		RequestParam decoId = new RequestParam();
		decoId.name = "itemshopDecoId";
		decoId.value = (selectedDeco == null) ? "" : selectedDeco.getId();
		params.add(decoId);
		
		return params;
	}
	
	/**
	 * Holds only the auth token, the same single parameter that buildAuthParams builds.
	 */
	final ArrayList<RequestParam> buildAuthOnlyParams() {
		ArrayList<RequestParam> params = new ArrayList<>();

		RequestParam authToken = new RequestParam();
		authToken.name = "authToken";
		authToken.value = TokenStorage.readAuthToken(context);
		params.add(authToken);

		return params;
	}
	
	final void resetLoader() {
		decoLoader.reset();
	}
	
	@Override
	public void onResponse(int requestCode, int responseCode, Object response) {
		if (requestCode == 172) {

			// Reset before the response is checked, so a later failed submission withdraws the
			// RESULT_OK an earlier success would have produced.
			purchaseDone = false;
			if (responseCode == 1) {
				
				try {
					
					JSONObject json = new JSONObject((String) response);
					String code = json.optString("code");
					if ("SUCCESS".equals(code) == true) {
						
						purchaseDone = true;
						handler.sendEmptyMessage(5);
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			} else if (responseCode == 33) {
				// Codes 33 and 25 post the same message 91, carrying the title and message string
				// ids in arg1 and arg2.
				Message msg = new Message();
				msg.what = 91;
				msg.arg1 = R.string.purchase_popup_lack_of_duplication_title;
				msg.arg2 = R.string.purchase_popup_lack_of_duplication_message;
				handler.sendMessage(msg);
			} else if (responseCode == 25) {
				Message msg = new Message();
				msg.what = 91;
				msg.arg1 = R.string.purchase_popup_lack_of_duplication_title;
				msg.arg2 = R.string.purchase_popup_lack_of_duplication_message;
				handler.sendMessage(msg);
			} else if (responseCode == 2) {
				handler.sendEmptyMessage(92);
			} else if (responseCode == 11) {
				AppUtil.setAuthTokenInvalid(context,
						"REASON_AUTH_TOKEN_INVALID");
				Intent intent = new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN);
				sendBroadcast(intent);
			} else if (responseCode == 21) {
				AppUtil.setAuthTokenInvalid(context,
						"REASON_AUTH_TOKEN_EXPIRED");
				Intent intent = new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN);
				sendBroadcast(intent);
			}
			
			// The 172 wait indicator is hidden here only when the submission did not succeed; on
			// success it is not hidden in this method.
			if(!purchaseDone)
				cancelRequest(172);
			
		} else if (requestCode == 131) {

			// Hidden before parsing, so the indicator goes away even when parsing throws.
			cancelRequest(131);
			if (responseCode == 1) {

				try {

					JSONObject json = new JSONObject((String) response);
					String code = json.optString("code");
					JSONObject data = json.optJSONObject("data");
					if ("SUCCESS".equals(code) == true) {
						
						// MyProfile is reloaded from data only when code is SUCCESS.
						MyProfile.getInstance().load(data);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			} else if (responseCode == 2) {
				handler.sendEmptyMessage(92);
			} else if (responseCode == 11) {
				AppUtil.setAuthTokenInvalid(context,
						"REASON_AUTH_TOKEN_INVALID");
				Intent intent = new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN);
				sendBroadcast(intent);
			} else if (responseCode == 21) {
				AppUtil.setAuthTokenInvalid(context,
						"REASON_AUTH_TOKEN_EXPIRED");
				Intent intent = new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN);
				sendBroadcast(intent);
			}
			
			// Reads the flag left by the last 172 answer, so message 4 follows even when this
			// profile reload failed.
			if(purchaseDone) {
				handler.sendEmptyMessage(4);
			}
		} else if (requestCode == 142) {

			cancelRequest(142);
			if (responseCode == 1) {
				
				try {
					
					JSONObject json = new JSONObject((String) response);
					String code = json.optString("code");
					JSONArray data = json.optJSONArray("decoData");
					// The list is replaced only when code is SUCCESS and decoData is an array;
					// items whose load returns false are skipped, and building into tmpList leaves
					// decoList intact if parsing throws.
					if ("SUCCESS".equals(code) == true && data != null) {
						
						ArrayList<ShopItem> tmpList = new ArrayList<>();
						for(int index = 0; index<data.length();index++) {
							ShopItem item = new ShopItem(2);
							if(item.load(context, data.optJSONObject(index)) == true) {
								tmpList.add(item);
							}
						}
						
						decoList.clear();
						decoList.addAll(tmpList);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			} else if (responseCode == 2) {
				handler.sendEmptyMessage(92);
			} else if (responseCode == 11) {
				AppUtil.setAuthTokenInvalid(context,
						"REASON_AUTH_TOKEN_INVALID");
				Intent intent = new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN);
				sendBroadcast(intent);
			} else if (responseCode == 21) {
				AppUtil.setAuthTokenInvalid(context,
						"REASON_AUTH_TOKEN_EXPIRED");
				Intent intent = new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN);
				sendBroadcast(intent);
			}
			
			// Posted after every 142 branch, including errors and swallowed exceptions.
			handler.sendEmptyMessage(1);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}

	@Override
	public void onScrollChanged(CustomScrollView scrollView, int x, int y,
			int oldX, int oldY) {
		
	}

	@Override
	public void onPurchaseComplete(String productId, String orderId) {
		// Same message as onCreate queues, so a purchase completed elsewhere repeats it.
		handler.sendEmptyMessage(6);
	}

	@Override
	public void onClick(View view) {
		if(view == backButton) {
			// Without a successful submission no result is set, so the caller gets the default
			// RESULT_CANCELED.
			if(purchaseDone)
				setResult(RESULT_OK);
			finish();
		} else if(view == selectButton) {
			// The selection is handled through the handler's message 3, not here.
			handler.sendEmptyMessage(3);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deco_select);
        context = this;
        
        sessionManager = new GimmeBroadcastReceiver(context);
		sessionManager.setPurchaseCompleteListener(this);
		sessionManager.registerReceiver(sessionManager,
				GimmeBroadcastReceiver.ACTION_PURCHASE_COMPLETE);
        
        decoLoader = new ProgressDialogHelper(context);
        
        requestManager = new ServerClient(context, this);
        
        initViews();
        // Message 6 is queued only after the receiver, loader, client and views all exist.
        handler.sendEmptyMessage(6);
	}
	
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Drops the purchase-complete receiver registered in onCreate.
    	sessionManager.unregisterReceiver(sessionManager);
    }
}
