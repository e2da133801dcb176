/*
 * Backs the language selection list. It shows the activity's items and marks the row whose code
 * equals the activity's languageCode. It offers the name filter through getFilter and implements
 * SectionIndexer so the activity's indexer bar can jump to the first item for a letter. Section
 * lookups rely on sectionIndexMap and sectionLabels, which stay null until buildSections runs; the
 * list passed there must be sorted by search key so each letter's items are contiguous.
 */
package com.mivafen.gimme.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.SectionIndexer;

import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.holder.CountryCheckHolder;
import com.mivafen.gimme.util.AppUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

class LanguageListAdapter extends BaseAdapter implements Filterable, SectionIndexer {
    final CommunityLanguageSelectionActivity activity;

    private Context context;
    private LayoutInflater inflater;

    private HashMap<String, Integer> sectionIndexMap;
    private String[] sectionLabels;

    private Filter filter;

    public LanguageListAdapter(CommunityLanguageSelectionActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Maps each section key to the index of its first item, so items must keep equal keys
     * adjacent. A key that reappears later is remapped to the later index; keys A, A, B give A to
     * 0 and B to 2. An empty result from toSearchKey makes substring throw.
     */
    final void buildSections(ArrayList<LanguageItem> items) {

        String lastTitle = "";
        sectionIndexMap = new HashMap<String, Integer>();

        String currentTitle;
        for (int i = 0; i < items.size(); i++) {
            // The section key is the first character of AppUtil.toSearchKey of the name, not of
            // the raw name.
            currentTitle = AppUtil.toSearchKey(items.get(i).languageName).substring(0, 1);
            if (lastTitle.equals(currentTitle)) {
                currentTitle = lastTitle;
            } else {
                // Only a change of key records an index, so a run of equal keys keeps its first
                // position.
                sectionIndexMap.put(currentTitle, i);
            }
            lastTitle = currentTitle;
        }

        Set<String> sectionSet = sectionIndexMap.keySet();
        Iterator<String> sectionIterator = sectionSet.iterator();
        ArrayList<String> listSectionKey = new ArrayList<String>();

        while (sectionIterator.hasNext()) {
            listSectionKey.add(sectionIterator.next());
        }

        // HashMap key order is arbitrary, so the keys are sorted before they become sectionLabels.
        Collections.sort(listSectionKey);
        sectionLabels = new String[listSectionKey.size()];
        listSectionKey.toArray(sectionLabels);

    }

    @Override
    public int getCount() {
        return activity.items.size();
    }

    @Override
    public Filter getFilter() {
        // Created lazily once and reused for every query.
        if (filter == null) {
            filter = new LanguageFilter(this);
        }
        return filter;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getPositionForSection(int section) {
        int selectedPosition = -1;
        try {
            // A zero-distance smooth scroll stops any fling in progress so it does not override
            // the jump.
            activity.listView.smoothScrollBy(0, 0);
            // A key the map lacks makes get return null, and unboxing that null into int throws
            // the NullPointerException caught below, which leaves -1.
            selectedPosition = sectionIndexMap.get(activity.indexerBar.getSectionKey(section));
        } catch (NullPointerException e) {
            // Indexer 바에 해당 글자나 숫자가 없는 경우
        }
        return selectedPosition;
    }

    @Override
    public int getSectionForPosition(int position) {
        // The argument indexes sectionLabels and the result is an item index. Example: labels [A,
        // B] with B first at item 5 give 1 to 5. A label index past the array throws, and so does
        // a call before buildSections.
        return sectionIndexMap.get(sectionLabels[position]);
    }

    @Override
    public Object[] getSections() {
        // No section objects are exposed; getPositionForSection resolves section numbers through
        // the activity's indexerBar instead.
        return null;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        LanguageItem item = (LanguageItem) activity.items.get(position);


        CountryCheckHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.board_list_language_list_inflate, null);
            holder = new CountryCheckHolder(view);
            // The holder is stored on the view so recycled rows skip the view lookups.
            view.setTag(holder);
        } else {
            holder = (CountryCheckHolder) view.getTag();
        }

        holder.getCountry().setText(item.languageName);
        // Highlight and check mark both follow the same code equality, so exactly the rows
        // matching activity.languageCode appear selected; each item's languageCode must be
        // non-null.
        holder.getCountry().setSelected(item.languageCode.equals(activity.languageCode));
        holder.getSelect().setChecked(item.languageCode.equals(activity.languageCode));

        return view;
    }
}
