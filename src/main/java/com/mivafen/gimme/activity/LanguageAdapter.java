/*
 * Lists languages for the language picker from the activity's displayItems, mixing section headers
 * (type 1) with language rows (type 0). Each language row shows its name. It is checked when its
 * code matches the original code or the translate code, depending on which side button is
 * selected. Only language rows are enabled.
 */
package com.mivafen.gimme.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.holder.LanguageViewHolder;
import com.mivafen.gimme.list.AdapterItemListener;
import com.mivafen.gimme.list.ListItem;

class LanguageAdapter extends BaseAdapter implements AdapterItemListener {
  final LanguageActivity activity;
  private LayoutInflater inflater;
  private Context context;

  public LanguageAdapter(LanguageActivity activity, Context mContext) {
    this.activity = activity;
    context = mContext;
    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  @Override
  public int getViewTypeCount() {
    return 2;
  }

  @Override
  public boolean isHeaderViewType(int position) {
    return false;
  }

  @Override
  public boolean isEnabled(int position) {
    return getItemViewType(position) == 0;
  }

  @Override
  public int getCount() {
    return activity.displayItems.size();
  }

  @Override
  public Object getItem(int i) {
    return i;
  }

  @Override
  public long getItemId(int i) {
    return i;
  }

  @Override
  public int getItemViewType(int position) {
    return activity.displayItems.get(position).getType();
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ListItem item = activity.displayItems.get(position);
    LanguageViewHolder holder = null;

    // Section rows are always inflated fresh and get no tag. If one is later offered as
    // convertView for a language row, the null-tag check forces a new inflate instead of a failing
    // cast.
    if (convertView == null || convertView.getTag() == null || item.getType() == 1) {
      if (item.getType() == 1) {
        LanguageSection section = (LanguageSection)item.getData();
        // Both section types use the same layout; only the text set below differs.
        if (section.sectionType == 1) {
          convertView = inflater.inflate(R.layout.language_list_section_inflate, null);
        }else {
          convertView = inflater.inflate(R.layout.language_list_section_inflate, null);
        }
      }else {
        convertView = inflater.inflate(R.layout.language_popup_list_inflate, null);
        holder = new LanguageViewHolder(convertView);
        convertView.setTag(holder);
      }
    }else {
      holder = (LanguageViewHolder) convertView.getTag();
    }

    if (item.getType() == 1) {
      LanguageSection section = (LanguageSection)item.getData();
      TextView sectionText = (TextView)convertView.findViewById(R.id.section);
      // sectionType 1 shows the favorites title; any other value shows the all-languages title.
      sectionText.setText(section.sectionType == 1 ? R.string.language_popup_section_favorite : R.string.language_popup_section_all);
    }else if (item.getType() == 0) {
      LanguageEntry entry = (LanguageEntry)item.getData();
      holder.getLanguage().setText(entry.name);
      // The check mark follows the side being edited, so switching buttons and then notifying the
      // adapter moves it.
      if (activity.originalButton.isSelected()) {
        holder.getLanguage().setSelected(entry.code.equals(activity.originalCode));
        holder.getSelectBox().setChecked(entry.code.equals(activity.originalCode));
      }else {
        holder.getLanguage().setSelected(entry.code.equals(activity.translateCode));
        holder.getSelectBox().setChecked(entry.code.equals(activity.translateCode));
      }
    }

    return convertView;
  }
}
