/*
 * Runs the country picker. Its list is built from the CountryCodes resource array, with each name
 * shown in the app's language, sorted, and pre-positioned on the country currently stored in
 * MyProfile. Typing in the search field filters the list through the adapter's Filter, and the
 * cancel button clears the search. Tapping a row records selectedCode and posts message 2.
 * Completing writes selectedCode into the MyProfile singleton and finishes with RESULT_OK. The
 * index bar is shown with message 3 and hidden with message 4, posted after a 2000 ms delay when
 * touch or scrolling ends.
 */
package com.mivafen.gimme.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.mivafen.gimme.custom.CrashReportActivity;
import com.mivafen.gimme.custom.ListIndexerBar;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.model.MyProfile;
import com.mivafen.gimme.util.AppUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.Locale;

public class ProfileInfoCountryActivity extends CrashReportActivity implements TextWatcher, View.OnClickListener, View.OnTouchListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    /**
     * Index into the sorted countries list. It stays 0 when the stored country is not among the
     * codes.
     */
    private int selectedPosition;
    ListView listView;
    ListIndexerBar indexerBar;
    ArrayList<CountryItem> countries;
    /**
     * Holds the full sorted list. countries is the list that onItemClick indexes by the clicked
     * position.
     */
    ArrayList<CountryItem> allCountries;
    CountryListAdapter adapter;
    private View completeView;
    Context context;
    EditText searchInput;
    Button cancelButton;
    /**
     * Starts as the stored country, so completing without a tap writes the same country back.
     */
    String selectedCode;
    /**
     * Mirrors whether the cancel button is visible after each search edit.
     */
    private boolean clearVisible;
    private ProgressDialog progressDialog;
    Handler handler;

    public ProfileInfoCountryActivity() {
        this.countries = new ArrayList<>();
        this.allCountries = new ArrayList<>();
        this.handler = new ProfileInfoCountryHandler(this);
    }

    private String getCountryName(String code) {
        // Names are rendered in the app's language (loc), not the device's default locale.
        Locale loc = new Locale(AppUtil.getLanguageCode(this.context), code);
        String countryName;
        // Other languages show the English name alongside the localized one
        if(!"ko".equals(AppUtil.getLanguageCode(this.context)) && !"en".equals(AppUtil.getLanguageCode(this.context))) {
            // Example: app language "ja" with code "FR" formats the English name first, then the
            // name in Japanese, through profile_info_country_name. For "ko" and "en" only the name
            // in the app language is shown.
            countryName = this.getResources().getString(R.string.profile_info_country_name, new Object[]{loc.getDisplayCountry(Locale.ENGLISH), loc.getDisplayCountry(loc)});
        } else {
            countryName = loc.getDisplayCountry(loc);
        }

        return countryName;
    }

    private void bindViews() {
        this.completeView = this.findViewById(R.id.complete);
        this.completeView.setOnClickListener(this);
        this.searchInput = (EditText)this.findViewById(R.id.search);
        this.searchInput.addTextChangedListener(this);
        this.cancelButton = (Button)this.findViewById(R.id.cancel);
        this.cancelButton.setOnClickListener(this);
        this.listView = (ListView)this.findViewById(R.id.listView);
        // Runs after loadCountries, because setSelection and buildSectionIndex need the sorted
        // list and selectedPosition.
        this.adapter = new CountryListAdapter(this, this.context);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(this);
        this.listView.setOnScrollListener(this);
        this.adapter.notifyDataSetChanged();
        this.listView.setSelection(this.selectedPosition);
        this.indexerBar = (ListIndexerBar)this.findViewById(R.id.indexer);
        // The index bar is told whether the app language is Korean.
        this.indexerBar.bind(this.listView, "ko".equals(AppUtil.getLanguageCode(this.context)));
        this.indexerBar.setOnTouchListener(this);
        this.adapter.buildSectionIndex(this.countries);
    }

    private void showProgress(Context context) {
        if(this.progressDialog == null || !this.progressDialog.isShowing()) {
            try {
                this.progressDialog = ProgressDialog.show(context, null, context.getResources().getString(R.string.please_wait), true, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    // Accessor used by the handler
    static void access$500(ProfileInfoCountryActivity activity, Context context) {
        activity.showProgress(context);
    }

    /**
     * Builds one CountryItem per code, sorts the list with Collections.sort using CountryItem's
     * own ordering, and copies it into allCountries. It then finds the stored country's position.
     * If the same code appears more than once, the last match wins.
     */
    private void loadCountries() {
        ArrayList<CountryItem> countryList = new ArrayList<>();
        ArrayList<String> codeList = new ArrayList<>(Arrays.asList(this.getResources().getStringArray(R.array.CountryCodes)));
        Iterator<String> iterator = codeList.iterator();

        while(iterator.hasNext()) {
            String code = iterator.next();
            CountryItem country = new CountryItem(this, code, this.getCountryName(code));
            countryList.add(country);
        }

        this.countries.clear();
        this.countries.addAll(countryList);
        Collections.sort(this.countries);
        this.allCountries.addAll(this.countries);

        for(int i = 0; i < this.countries.size(); ++i) {
            String code1 = this.countries.get(i).code;
            if(MyProfile.getInstance().getCountry().equals(code1)) {
                this.selectedPosition = i;
            }
        }

    }

    final void dismissProgress() {
        if(this.progressDialog != null && this.progressDialog.isShowing()) {
            try {
                this.progressDialog.dismiss();
                this.progressDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void afterTextChanged(Editable s) {
        // 0 is View.VISIBLE and 8 is View.GONE, so the cancel button appears only while the search
        // text is non-empty.
        this.cancelButton.setVisibility(s != null && s.toString().length() > 0?0:8);
        this.clearVisible = this.cancelButton.getVisibility() == 0;
        // Filter.filter runs the filtering off the calling thread and publishes the result later.
        // Null or empty text is passed through as is.
        this.adapter.getFilter().filter(s);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onClick(View v) {
        if(v == this.completeView) {
            // Writes the singleton directly. ProfileInfoActivity then reads it back through
            // getCountry when it saves.
            MyProfile.getInstance().setCountry(this.selectedCode);
            // ProfileInfoActivity treats RESULT_OK as a change.
            this.setResult(RESULT_OK);
            this.finish();
        } else if(v == this.cancelButton) {
            this.searchInput.setText("");
            AppUtil.hideKeyboard(this.context, this.searchInput);
            this.listView.requestFocus();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        this.setContentView(R.layout.profile_info_country_activity);
        // Read before loadCountries so that both selectedCode and selectedPosition start from the
        // same stored country.
        this.selectedCode = MyProfile.getInstance().getCountry();
        this.loadCountries();
        this.bindViews();
        this.handler.sendEmptyMessage(1);
        // Hides the index bar 2000 ms after the screen opens unless a touch or scroll removes this
        // message first.
        this.handler.sendEmptyMessageDelayed(4, 2000L);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is used as an index into countries.
        CountryItem item = this.countries.get(position);
        this.selectedPosition = position;
        this.selectedCode = item.code;
        this.handler.sendEmptyMessage(2);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(v == this.indexerBar) {
            // Keep the indexer visible while touched, hide it again after a delay
            switch(event.getAction()) {
                // 0 is ACTION_DOWN, 2 is ACTION_MOVE and 1 is ACTION_UP.
                case 0:
                case 2:
                    this.handler.removeMessages(4);
                    this.handler.sendEmptyMessage(3);
                    break;
                case 1:
                    this.handler.removeMessages(4);
                    this.handler.sendEmptyMessageDelayed(4, 2000L);
            }
        }

        // Returning false lets the index bar handle the touch itself as well.
        return false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if(view == this.listView) {
            // While the search field has focus, a scroll only hides the keyboard and moves focus
            // to the list, and the index bar timing is left as it is.
            if(this.searchInput.isFocused()) {
                AppUtil.hideKeyboard(this.context, this.searchInput);
                this.listView.requestFocus();
            } else {
                this.handler.removeMessages(4);
                // State 0 is SCROLL_STATE_IDLE. When scrolling stops and the index bar lacks
                // focus, the hide is scheduled; during touch scrolling or a fling, message 3 is
                // posted.
                if(scrollState == 0 && !this.indexerBar.hasFocus()) {
                    this.handler.sendEmptyMessageDelayed(4, 2000L);
                } else {
                    this.handler.sendEmptyMessage(3);
                }
            }
        }

    }
}
