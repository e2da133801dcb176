/*
 * Shows a searchable, name-sorted list of celebrity profiles and opens a detail screen for the
 * profile that is tapped. onCreate registers for download-complete broadcasts, builds the list and
 * adapter, then posts message 2 to messageHandler. startRequest starts a SearchStarLoadThread for
 * a request code, and results arrive in onResponse keyed by that code. A 109 or 110 success
 * triggers request 104, whose success reloads CelebrityRepository and rebuilds the celebrities
 * list; request 106 follows only while pendingCategories is set. Typing filters the adapter, and
 * the cancel button first clears the text, then closes the screen.
 */
package com.mivafen.gimme.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mivafen.gimme.custom.CrashReportActivity;
import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.model.CelebrityProfile;
import com.mivafen.gimme.model.CelebrityRepository;
import com.mivafen.gimme.model.CodeManager;
import com.mivafen.gimme.network.RequestParam;
import com.mivafen.gimme.network.ResponseListener;
import com.mivafen.gimme.network.ServerClient;
import com.mivafen.gimme.util.AppUtil;
import com.mivafen.gimme.util.DownloadCompleteListener;
import com.mivafen.gimme.util.GimmeBroadcastReceiver;
import com.mivafen.gimme.util.TokenStorage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchStarActivity extends CrashReportActivity implements TextWatcher, View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, ResponseListener, DownloadCompleteListener
{
	Context context;
	Handler messageHandler = new SearchStarHandler(this);

	StarSearchAdapter adapter;

	/**
	 * When true, any 104 reply with return code 1 chains into request 106, and the 104 path skips
	 * its own messages 98 and 3 so the 106 reply posts them instead.
	 */
	boolean pendingCategories;

	/**
	 * onItemClick and buildCelebrityParams index into this list, and onResponse replaces it with a
	 * fresh sorted copy from the repository.
	 */
	ArrayList<CelebrityProfile> celebrities = new ArrayList<CelebrityProfile>();

	private ProgressDialog progressDialog;
	private GimmeBroadcastReceiver broadcastManager;

	ServerClient apiClient;
	CustomPopupDialog scrollHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.gimme_star_search_category_search_activity);

		this.context = this;
		AppUtil.addActivity(this);
		// The client is given this activity as its ResponseListener, so replies come back through
		// onResponse.
		this.apiClient = new ServerClient(this.context, this);

		this.broadcastManager = new GimmeBroadcastReceiver(this.context);
		this.broadcastManager.setDownloadCompleteListener(this);
		// Paired with the unregister in onDestroy, so the receiver is released with the activity.
		this.broadcastManager.registerReceiver(this.broadcastManager, GimmeBroadcastReceiver.ACTION_DOWNLOAD_COMPLETE);

		initViews();

		// Posted after initViews so whatever the handler does with message 2 finds the views and
		// adapter already assigned.
		this.messageHandler.sendEmptyMessage(2);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		this.broadcastManager.unregisterReceiver(this.broadcastManager);
	}

	private Button cancelButton;
	EditText searchInput;
	TextView resultView;

	private ListView listView;
	int selectedIndex = 0;

	private void initViews()
	{
		this.searchInput = (EditText) findViewById(R.id.search);
		this.searchInput.addTextChangedListener(this);

		this.cancelButton = (Button) findViewById(R.id.cancel);
		this.cancelButton.setOnClickListener(this);

		this.resultView = (TextView) findViewById(R.id.result);
		this.resultView.setVisibility(View.GONE);

		this.listView = (ListView) findViewById(R.id.listView);
		this.listView.setOnItemClickListener(this);
		this.listView.setOnScrollListener(this);

		// The adapter's filter is driven from afterTextChanged.
		this.adapter = new StarSearchAdapter(this, this.context, com.android.volley.a.ImageLoaderHolder.getImageLoader());
		this.listView.setAdapter(this.adapter);
	}

	void startRequest(int code)
	{
		new SearchStarLoadThread(this, code).start();
	}

	void showProgress(Context context)
	{
		// Skips creating a second dialog while one is showing; the true and false arguments make
		// it indeterminate and not cancelable.
		if (this.progressDialog == null || !this.progressDialog.isShowing())
		{
			// Any exception is printed and swallowed, leaving progressDialog unchanged.
			try
			{
				this.progressDialog = ProgressDialog.show(context, null, context.getResources().getString(R.string.please_wait), true, false);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	// True when less than 14 days have passed since time
	boolean isRecent(long time)
	{
		// The calendar only holds a span in milliseconds and the check compares that raw span, so
		// the zone does not affect the result.
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		// A future time clamps the elapsed span to 0, which counts as recent. For example, 10 days
		// elapsed is recent; 20 days or 366 days is not.
		calendar.setTimeInMillis(System.currentTimeMillis() < time ? 0 : System.currentTimeMillis() - time);

		// The limit is 14 × 86,400,000 = 1,209,600,000 ms, computed in long arithmetic.
		if (calendar.getTimeInMillis() < 14L * 24 * 60 * 60 * 1000)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Copies the repository's profiles into a new list, so sorting that copy in onResponse does
	 * not reorder the list getProfiles returned.
	 */
	final ArrayList<CelebrityProfile> getCelebrities()
	{
		ArrayList<CelebrityProfile> rc = new ArrayList<CelebrityProfile>();

		ArrayList<CelebrityProfile> profileList = CelebrityRepository.getInstance().getProfiles(false);
		for (CelebrityProfile profile : profileList)
		{
			rc.add(profile);
		}

		return rc;
	}

	/**
	 * Clearing the field lets the next showProgress create a fresh dialog; if dismiss throws, the
	 * old dialog stays referenced.
	 */
	final void hideProgress()
	{
		if (this.progressDialog != null && this.progressDialog.isShowing())
		{
			try
			{
				this.progressDialog.dismiss();
				this.progressDialog = null;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * selectedIndex must be a valid index into celebrities, or get throws
	 * IndexOutOfBoundsException before any parameter is returned.
	 */
	final ArrayList<RequestParam> buildCelebrityParams()
	{
		ArrayList<RequestParam> params = new ArrayList<RequestParam>();

		RequestParam celebrityParam = new RequestParam();
		celebrityParam.name = "celebrityCode";
		celebrityParam.value = this.celebrities.get(this.selectedIndex).getCode();
		params.add(celebrityParam);

		RequestParam authTokenParam = new RequestParam();
		authTokenParam.name = "authToken";
		authTokenParam.value = TokenStorage.readAuthToken(this.context);
		params.add(authTokenParam);

		return params;
	}

	final ArrayList<RequestParam> buildAuthParams()
	{
		ArrayList<RequestParam> params = new ArrayList<RequestParam>();

		RequestParam authTokenParam = new RequestParam();
		authTokenParam.name = "authToken";
		authTokenParam.value = TokenStorage.readAuthToken(this.context);
		params.add(authTokenParam);

		return params;
	}

	@Override
	public void onResponse(int requestCode, int returnCode, Object object)
	{
		if (requestCode == 104)
		{
			if (this.pendingCategories == false)
			{
				this.messageHandler.sendEmptyMessage(98);
			}

			switch (returnCode)
			{
				case 1:
				try
				{
					JSONObject response = new JSONObject((String) object);
					String code = response.optString("code");
					JSONArray celebrityArray = response.optJSONArray("celebrity");

					// A code other than SUCCESS leaves both the repository and celebrities
					// unchanged.
					if ("SUCCESS".equals(code) == true)
					{
						CelebrityRepository profileRepository = CelebrityRepository.getInstance();
						profileRepository.loadProfiles(this.context, celebrityArray);

						this.celebrities.clear();

						// Rebuilt from the repository just loaded and sorted with NameComparator,
						// so list positions follow that name order.
						this.celebrities = getCelebrities();
						Collections.sort(this.celebrities, new NameComparator());
					}
				}
				catch (JSONException jE)
				{
					jE.printStackTrace();
				}
				catch (NullPointerException npE)
				{
					npE.printStackTrace();
				}

				// Runs after the parse whether it succeeded, failed or returned a non-SUCCESS
				// code, so 106 still goes out in each of those cases.
				if (this.pendingCategories == true)
				{
					startRequest(106);
				}
				break;

				// Any return code other than 1 posts message 98 and does no parsing.
				default:
				this.messageHandler.sendEmptyMessage(98);
				break;
			}

			if (this.pendingCategories == false)
			{
				this.messageHandler.sendEmptyMessage(3);
			}
		}
		else if (requestCode == 106)
		{

			// Message 98 goes out first for every 106 reply, whatever its return code.
			this.messageHandler.sendEmptyMessage(98);
			switch (returnCode)
			{
				case 1:
				try
				{
					JSONObject response = new JSONObject((String) object);
					String code = response.optString("code");
					JSONArray responseArray = response.optJSONArray("data");

					if ("SUCCESS".equals(code) == true)
					{
						// The data array goes to CodeManager, and message 3 follows only on
						// SUCCESS.
						CodeManager.getInstance().load(this.context, responseArray);

						this.messageHandler.sendEmptyMessage(3);
					}
				}
				catch (JSONException jE)
				{
					jE.printStackTrace();
				}
				catch (NullPointerException npE)
				{
					npE.printStackTrace();
				}

				break;

				// Return code 2 posts message 99 instead; codes not listed here do nothing
				// further.
				case 2:
				this.messageHandler.sendEmptyMessage(99);
				break;

				// Codes 11 and 21 both mark the auth token invalid, differing only in the reason
				// string, and broadcast ACTION_INVALID_AUTH_TOKEN.
				case 11:
				AppUtil.setAuthTokenInvalid(this.context, "REASON_AUTH_TOKEN_INVALID");
				Intent invalidAuthTokenIntent = new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN);
				sendBroadcast(invalidAuthTokenIntent);
				break;

				case 21:
				AppUtil.setAuthTokenInvalid(this.context, "REASON_AUTH_TOKEN_EXPIRED");
				Intent expiredAuthTokenIntent = new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN);
				sendBroadcast(expiredAuthTokenIntent);
				break;
			}
		}
		else if (requestCode == 109 || requestCode == 110)
		{
			// Success chains into 104, which reloads the list; on failure 98 is posted and only
			// the two token codes get extra handling.
			if (returnCode == 1)
			{
				startRequest(104);
			}
			else
			{
				this.messageHandler.sendEmptyMessage(98);
				switch (returnCode)
				{
					case 21:
					AppUtil.setAuthTokenInvalid(this.context, "REASON_AUTH_TOKEN_EXPIRED");
					Intent expiredAuthTokenIntent = new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN);
					sendBroadcast(expiredAuthTokenIntent);
					break;

					case 11:
					AppUtil.setAuthTokenInvalid(this.context, "REASON_AUTH_TOKEN_INVALID");
					Intent invalidAuthTokenIntent = new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN);
					sendBroadcast(invalidAuthTokenIntent);
					break;
				}
			}
		}
	}

	@Override
	public void onDownloadComplete(String type, boolean success)
	{
		// Refreshes through message 3 for every call except a failed profile-image download:
		// ("DOWNLOAD_PROFILE_IMAGE", false) is ignored, while any other type refreshes even when
		// success is false.
		if ("DOWNLOAD_PROFILE_IMAGE".equals(type) == false || success == true)
		{
			this.messageHandler.sendEmptyMessage(3);
		}
	}

	@Override
	public void afterTextChanged(Editable s)
	{
		// Filter.filter runs asynchronously, so message 1 may be handled before the filtered rows
		// are published.
		this.adapter.getFilter().filter(s);

		this.messageHandler.sendEmptyMessage(1);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{

	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		// Zero animation resources make the closing transition immediate.
		overridePendingTransition(0, 0);
	}

	@Override
	public void onClick(View v)
	{
		if (v == this.cancelButton)
		{
			// A first press clears non-empty text, which also fires afterTextChanged and
			// re-filters; a press on empty text hides the keyboard and closes.
			if (this.searchInput.getText().length() > 0)
			{
				this.searchInput.setText("");
			}
			else
			{
				AppUtil.hideKeyboard(this.context, this.searchInput);
				finish();
				overridePendingTransition(0, 0);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Looks the profile up again by code in the repository; if that code is no longer there,
		// the tap opens nothing.
		CelebrityProfile selectedCeleb = CelebrityRepository.getInstance().getProfile(this.celebrities.get(position).getCode());
		if (selectedCeleb != null)
		{
			Intent detailIntent = new Intent(this.context, CelebrityDetailActivity.class);
			detailIntent.putExtra("celebrity_info", selectedCeleb);
			startActivity(detailIntent);
			overridePendingTransition(R.anim.viewflipper_slide_in_right, R.anim.viewflipper_slide_out_right);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		if (!(view instanceof ListView))
		{
			return;
		}

		// Any scroll-state change on the list moves focus off the search box and hides the
		// keyboard, so scrolling ends typing.
		if (this.searchInput.isFocused() == true)
		{
			AppUtil.hideKeyboard(this.context, this.searchInput);
			view.requestFocus();
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{

	}
}
