/*
 * Lets the user pick a celebrity from a searchable list and returns the choice to the caller.
 * loadCelebrities sets the order, text typed in the search box filters the adapter and shows or
 * hides the clear button, and the top confirm view ends the activity with a celebrityCode extra.
 * The back view also ends it with RESULT_OK but sends no data, so a caller can tell the two apart
 * only by whether the intent is there.
 */
package com.mivafen.gimme.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.mivafen.gimme.custom.CrashReportActivity;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.model.CelebrityProfile;
import com.mivafen.gimme.model.CelebrityRepository;
import com.mivafen.gimme.model.CodeManager;

import java.util.ArrayList;
import java.util.Collections;

public class CommunityCelebritySelectionActivity extends CrashReportActivity implements TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener
{
    Context context;
    ArrayList<CelebrityProfile> celebrities = new ArrayList();
    Handler handler = new CommunityCelebritySelectionHandler(this);

    private String celebrityCode;
    /**
     * initViews scrolls the list to this position.
     */
    private int selectedIndex;

    CommunityCelebritySelectionAdapter adapter;
    Button clearButton;
    EditText searchInput;

    private ListView listView;
    private View backView;
    private View confirmView;

    /**
     * True while the search box has text; it mirrors the clear button's visibility.
     */
    private boolean hasQuery;

    private void initViews()
    {
        // Loaded before the adapter is created, which takes this activity and its context.
        this.celebrities = loadCelebrities();

        confirmView = findViewById(R.id.top_check);
        confirmView.setOnClickListener(this);

        backView = findViewById(R.id.top_back);
        backView.setOnClickListener(this);

        searchInput = (EditText)findViewById(R.id.search);
        searchInput.addTextChangedListener(this);
        clearButton = ((Button)findViewById(R.id.cancel));
        clearButton.setOnClickListener(this);

        listView = ((ListView)findViewById(R.id.star_search_listView));
        adapter = new CommunityCelebritySelectionAdapter(this, this.context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        adapter.notifyDataSetChanged();
        listView.setSelection(this.selectedIndex);
    }

    // Profiles with a known code come first, each group sorted; "gimme" is left out.
    final ArrayList<CelebrityProfile> loadCelebrities()
    {
        ArrayList groupWithCode = new ArrayList();
        ArrayList groupWithNotCode = new ArrayList();
        ArrayList result = new ArrayList();

        for (CelebrityProfile profile : CelebrityRepository.getInstance().getProfiles(false)) {
            // Lowercasing the code before comparing leaves out "gimme" in any letter case.
            if (!profile.getCode().toLowerCase().equals("gimme")) {
                if (CodeManager.getInstance().containsCode(profile.getCode()))
                    groupWithCode.add(profile);
                else groupWithNotCode.add(profile);
            }
        }
        // Each group is sorted by CelebrityProfile's natural ordering, then the groups are joined
        // with the coded group first.
        Collections.sort(groupWithCode);
        Collections.sort(groupWithNotCode);
        result.addAll(groupWithCode);
        result.addAll(groupWithNotCode);
        return result;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Null or empty text hides the button. The adapter's Filter then runs the query, and
        // Android's Filter delivers its results asynchronously.
        this.clearButton.setVisibility(((s != null) && (s.toString().length() > 0)) ? View.VISIBLE : View.GONE);
        this.hasQuery = (this.clearButton.getVisibility() == View.VISIBLE);
        this.adapter.getFilter().filter(s);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void onClick(View v)
    {
        if (v == this.confirmView) {
            Intent intent = new Intent();
            intent.putExtra("celebrityCode", this.celebrityCode);
            setResult(RESULT_OK, intent);
            finish();
        } else if (v == this.backView) {
            setResult(RESULT_OK);
            finish();
        } else if (v == this.clearButton) {
            // Clearing the text calls afterTextChanged again, which hides the button and runs the
            // filter with an empty query.
            this.searchInput.setText("");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.context = this;
        setContentView(R.layout.board_new_star);
        // The layout must be set before initViews looks up views; message 1 is posted only after
        // the list is ready.
        initViews();
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }
}
