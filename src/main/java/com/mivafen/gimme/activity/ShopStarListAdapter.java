package com.mivafen.gimme.activity;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.holder.ListItemHolder;
import com.mivafen.gimme.model.CelebrityProfile;
import com.mivafen.gimme.model.CelebrityRepository;

import java.util.LinkedHashMap;

/**
 * Lists sections of celebrity cells. Each section is one header row followed by ceil(count /
 * columnCount) rows of cells taken from that section's cursor, in the map's insertion order.
 */
public class ShopStarListAdapter extends BaseAdapter implements View.OnClickListener {
	private Context context = null;
	private SparseBooleanArray selectedStates = new SparseBooleanArray();
	private LayoutInflater inflater;

	private int rowSize = -1;
	private int gridItemSize = -1;
	private int gridSize = -1;
	private int columnCount = -1;
	private int rowItemCount = -1;
	private int[] columnWeights = null;

	private LinkedHashMap<Integer, Cursor> sectionCursors = null;
	private LinkedHashMap<Integer, Integer> sectionRowCounts = new LinkedHashMap<Integer, Integer>();

    final ShopStarActivity activity;

	/**
	 * gridItemSize must be positive and no larger than rowSize. A zero would throw at the division
	 * below.
	 */
	public ShopStarListAdapter(ShopStarActivity activity, Context context, LinkedHashMap<Integer, Cursor> cursors, int rowSize, int gridSize, int gridItemSize) {
        this.activity = activity;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.sectionCursors = cursors;
		this.rowSize = rowSize;
		this.gridItemSize = gridItemSize;
		this.gridSize = gridSize;

		if (this.gridItemSize > this.rowSize) {
			throw new IllegalArgumentException("Griditem size cannot be greater that list item row size");
		}

		// 한 열당 남은 픽셀수. 디바이스 해상도 문제로 decimal 이 생기는 경우 그래도 int 로만 남기고 그것은 column item 에 하나씩 더해줌
		this.columnCount = (int) (this.rowSize / this.gridItemSize);
		// Example: rowSize 1090 and gridItemSize 200 give 5 columns with 90 pixels left.
		int leftPixels = this.rowSize % this.gridItemSize;

		// An exact fit leaves nothing to spread, so one column is given up and its full width
		// becomes the leftover. For example, 1000 / 200 gives 4 columns and 200 pixels.
		if (leftPixels == 0) {
			this.columnCount--;
			leftPixels = this.gridItemSize;
		}

		// >>>> 그리드 뷰가 유연하게 늘어나게 처리하기 위한 adjustment

		// 뒤에 row 에 변화하는 grid size 를 적용하기 위해
		// 열 + 1 한 리스트에서 10개 이상 보여주는 게 없으면 열을 줄여줌.
		// 열을 줄여주면서, 한열씩 넓어진 행에 열을 똑같이 줄인 뒤에 새로 나누고..
		// 무한 반복이니까 10개 이상이 나오거나 아니면 다 줄어들면
		int topAdjustedColumnCount = -1;

		// 두 번째 row 부터 보여주는 아이템들이 일정 개수 (10) 이상 되는 시점에서 두 번 째 row 에 있어야 하는 열 갯수
		for (int icol = 0; this.rowItemCount < 10; icol++) {
			// icol 만큼 보여주려하는 column 이 줄었고.  그러니 그만큼 한 행의 width 가 넓어져야 한다.
			this.columnCount -= icol;
			// Reductions add up: passes 0, 1, 2 remove 0, 1, 3 columns in total. Example: 1030 /
			// 200 starts at 5 columns and 30 pixels (30 / 4 = 7), then 4 columns and 230 pixels
			// (230 / 3 = 76), which ends the loop. Below two columns the division throws.
			leftPixels += (icol * this.gridItemSize);

			// 이제 해당 row 미리 보여줄 column 보다 padding 을 많이 써야하니 -1 .
			topAdjustedColumnCount = this.columnCount - 1;
			// top row 와 나머지 row 들의 열 갯수가 다를 수 있음.
			this.rowItemCount = (int) leftPixels / topAdjustedColumnCount;
		}

		// adjustment 된 열 갯수대로 weight 적용
		// top row 가 아닌 여타 row 에 적용될 것 >>>>
		columnWeights = new int[topAdjustedColumnCount];
		// Every weight starts at the even share, e.g. 90 pixels over 4 columns gives 22 each.
		for (int icol = 0; icol < topAdjustedColumnCount; icol++) {
			columnWeights[icol] = this.rowItemCount;
		}

		// 떨어져나온 나머지들을 맨 위에서부터 채워나간다.
		// 패딩이 더해져 있기 때문에 전체 열 갯수 -1 만큼 나타내면서 아닌 것만 1씩 나눠준다.
		int remainPixels = (int) leftPixels % topAdjustedColumnCount;

		// The remainder goes one pixel each to the first columns, so the weights sum to
		// leftPixels. For example, 90 % 4 = 2 gives 23, 23, 22, 22.
		for (int i = 0; i < remainPixels; i++) {
			columnWeights[i]++;
		}
		// <<<< 그리드 뷰가 유연하게 늘어나게 처리하기 위한 adjustment

	}

	/**
	 * Relies on sectionRowCounts, which only getCount fills. getCount must have run since the
	 * cursors last changed, or unboxing a missing count throws. Index 0 of each section is its
	 * header, so its last row sits at its row count.
	 */
	private boolean isLastRowOfSection(int position) {
		for (int sectionId : this.sectionCursors.keySet()) {
			// section 이 열린 걸 감안해서 +1
			int sectionRowCount = this.sectionRowCounts.get(sectionId) + 1;
			if (position == (sectionRowCount - 1)) {
				return true;
			}
			position -= sectionRowCount;
		}
		return false;
	}

	/**
	 * True at each section's index 0, walking one header plus its rows per section in map order.
	 */
	private boolean isSectionHeader(int position) {
		for (int sectionId : this.sectionCursors.keySet()) {
			// section 이 열린 걸 감안해서 +1
			int sectionRowCount = this.sectionRowCounts.get(sectionId) + 1;
			if (position == 0) {
				return true;
			}
			position -= sectionRowCount;
		}
		return false;
	}

	/**
	 * 리스트뷰의 포지션에 해당하는 섹션 ID 를 반환한다.
	 */
	private int getSectionId(int position) {
		// Returns 0 for a position past the last section.
		for (int sectionId : this.sectionCursors.keySet()) {
			// section 이 열린 걸 감안해서 +1
			int sectionRowCount = this.sectionRowCounts.get(sectionId) + 1;
			if (position < sectionRowCount) {
				return sectionId;
			}
			position -= sectionRowCount;
		}
		return 0;
	}
	
	/**
	 * 리스트뷰의 포지션이 해당 섹션 안에서 몇 번째 row 인지 반환한다.
	 */
	private int getSectionRow(int position) {
		for (int sectionId : this.sectionCursors.keySet()) {
			// section 이 열린 걸 감안해서 +1
			int sectionRowCount = this.sectionRowCounts.get(sectionId) + 1;
			// A header maps to -1. Example: a header and three rows occupy indexes 0 to 3, and
			// index 2 maps to row 1.
			if (position < sectionRowCount) {
				// row 1 부터 시작하는 데 cursor 는 0 부터 시작하므로 해당 section 의 row area 존재하는 row 중 1이 감소해야 한다.
				return position - 1;
			}
			position -= sectionRowCount;
		}
		return -1;
	}

	@Override
	public int getCount() {
		// Rebuilt on every call so the position helpers match the current cursor sizes.
		this.sectionRowCounts.clear();
		// Starts with one header row per section. This local hides the rowSize field.
		int rowSize = this.sectionCursors.size();

		// 먼저 section 들의 정보를 모두 해석한다.
		for (int sectionId : this.sectionCursors.keySet()) {
			int cursorSize = this.sectionCursors.get(sectionId).getCount();
			// Rounded up: 7 items in 3 columns take 3 rows. An empty cursor takes none, leaving
			// only its header.
			int sectionRowSize = (int) (cursorSize / this.columnCount);
			if (cursorSize % this.columnCount != 0) {
				sectionRowSize++;
			}

			this.sectionRowCounts.put(sectionId, sectionRowSize);
			rowSize += sectionRowSize;
		}

		return rowSize;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		// Types 0 and 1 keep recycled headers and rows apart, since a row view gets its cell
		// children only when inflated.
		if (isSectionHeader(position)) {
			return 0;
		}
		return 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		boolean isHeader = isSectionHeader(position);
		int sectionId = getSectionId(position);
		// convertView 가 없을 경우 새로 만들어 준다.
		if (convertView == null) {
			if (isHeader) {
				convertView = inflater.inflate(R.layout.shop_star_list_section, null);
			} else {
				// 각 Row !
				convertView = inflater.inflate(R.layout.shop_star_list_row, null);

				// 리스트 뷰의 Row 아이템을 반복하면서 인플레이트 시킬 레이아웃 컨테이너를 찾는다.
				LinearLayout llBoard = (LinearLayout) convertView.findViewById(R.id.list_row);

				// 레이아웃을 인플레이션한다.
				View innerView;
				LinearLayout.LayoutParams params;
				// Cells are added only here, so every recycled row has exactly columnCount
				// children for the loop below.
				for (int i = 0; i < this.columnCount; i++) {
					innerView = inflater.inflate(R.layout.shop_star_grid_inflate, null);
					params = new LinearLayout.LayoutParams(this.gridItemSize, LinearLayout.LayoutParams.WRAP_CONTENT);

					llBoard.addView(innerView, params);
				}
			}
		}
		if (!isHeader) {
			boolean isLastRow = isLastRowOfSection(position);
			// isHeader 가 아닌 row 에 대한 정보를 여기에 set 한다.
			// section 의 아웃라인에 해당한다면 section ID 와 row 으로부터 실제 데이터에서 몇번째 아이템인지 뽑아낸다
			int sectionRow = getSectionRow(position);
			Cursor sectionCursor = this.sectionCursors.get(sectionId);
			int dataIndex = this.columnCount * sectionRow;

			// 리스트 뷰의 Row 아이템을 반복하면서 인플레이트 시킬 레이아웃 컨테이너를 찾는다.
			LinearLayout llBoard = (LinearLayout) convertView.findViewById(R.id.list_row);
			View bottomMargin = convertView.findViewById(R.id.bottom_margin);

			// Row 아이템 하나의 데이터로서 틀을 채우기 위해 선언할 뷰들
			View innerView;
		
			/**
			 *  position 에 해당하는 List Item Row 상에서 각각 제자리에 있는 뷰, 레이아웃 아이템들을 가져와 순회한다!!!!!!!!!!
			 */
			ListItemHolder holder;
			for (int icol = 0; icol < this.columnCount; icol++) {
				innerView = llBoard.getChildAt(icol);
				// Reset because a recycled view may carry cells hidden for another section's last
				// row.
				innerView.setVisibility(View.VISIBLE);
				holder = new ListItemHolder(innerView);
			
				// Past the cursor end, moveToPosition fails and the cell keeps its old content.
				// The last-row step hides such cells.
				if (sectionCursor.moveToPosition(dataIndex)) {
					// Column 0 of the cursor holds the profile code.
					final CelebrityProfile profile = CelebrityRepository.getInstance().getProfile(sectionCursor.getString(0));
					final ImageLoader imageLoader = com.android.volley.a.ImageLoaderHolder.getImageLoader();
					
					holder.getThumb().setDefaultImageResId(R.drawable.img_profile_default);
					if (!TextUtils.isEmpty(profile.getProfileThumbnailImage())) {
						holder.getThumb().setCropCircle(true);
						holder.getThumb().setImageUrl(profile.getProfileThumbnailImage(), imageLoader);
					} else {
						holder.getThumb().setCropCircle(false);
						holder.getThumb().setImageBitmap(BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.img_profile_default), imageLoader);
					}
					
					// 스타 이름
					holder.getName().setText(profile.getLocalizedName());
					// 스타 소속 그룹/팀
					holder.getGroup().setText(profile.getLocalizedTeam());
					
					// 스타 상태 배지는 숨긴다.
					holder.getBadge().setVisibility(View.GONE);
					
					// 버튼 선택설정 + 클릭이벤트 리스너 삽입
					holder.getButton().setTag(profile.getCode());
					holder.getButton().setOnClickListener(this);
					// Recomputed on every bind from the activity's chosen code, so recycled
					// buttons never keep a stale selection.
					holder.getButton().setSelected(profile.getCode().equals(activity.selectedStarName));
				}
				
				dataIndex++;
			}
			
			// 마지막 섹션의 맨 마지막 row 에만 하단 여백을 보인다.
			bottomMargin.setVisibility(isLastRow && (sectionId == this.sectionRowCounts.size()) ? View.VISIBLE : View.GONE);

			// 맨 마지막 row 에 해당할 경우에는 구성이 살짝 달라야 한다.
			if (isLastRow) {
				// 마지막 row 에서 아이템이 없는 칸은 INVISIBLE 로 둔다.
				int itemsInLastRow = sectionCursors.get(sectionId).getCount() % this.columnCount;
				
				// Zero means the last row is full and every cell stays visible. INVISIBLE keeps
				// the empty cells' space so filled ones keep their width and place. For example, 7
				// items in 3 columns show one cell.
				if (itemsInLastRow > 0) {
					for (int icol = 0; icol < llBoard.getChildCount(); icol++) {
						llBoard.getChildAt(icol).setVisibility(icol <= (itemsInLastRow - 1) ? View.VISIBLE : View.INVISIBLE);
					}
				}
				
			}
			
		} else {
			TextView section = (TextView) convertView.findViewById(R.id.section_text);
			TextView emptyList = (TextView) convertView.findViewById(R.id.empty_list);
			
			ImageView boundaryTop = (ImageView) convertView.findViewById(R.id.section_line_top);
			
			// Only the first section hides the top divider and shows the empty text when its
			// cursor has no rows.
			if (sectionId == 1) {
				boundaryTop.setVisibility(View.GONE);
				section.setText(R.string.gimme_star_list_star);
				emptyList.setVisibility(sectionCursors.get(Integer.valueOf(sectionId)).getCount() == 0 ? View.VISIBLE : View.GONE);
			} else {
				boundaryTop.setVisibility(View.VISIBLE);
				section.setText(R.string.title_category);
			}
		}

		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public void onClick(View v) {
		// The tag is the profile code set when the row was bound.
		String selectedCode = (String) v.getTag();
		// activity.emptyView holds the selected button, so at most one stays selected. Deselecting
		// clears both fields.
		if (v.isSelected()) {
			v.setSelected(false);
			this.activity.selectedStarName = "";
			this.activity.emptyView = null;
		} else {
			CelebrityProfile profile = CelebrityRepository.getInstance().getProfile(selectedCode);
			// Only profiles passing isOpenGift can be chosen. Others show a notice and leave the
			// selection unchanged.
			if (profile.isOpenGift()) {
				// 이전 것은 false 
				if (this.activity.emptyView != null) {
					this.activity.emptyView.setSelected(false);
				}
				
				// 지금 거는 true;
				v.setSelected(true);
				this.activity.selectedStarName = selectedCode;
				this.activity.emptyView = v;
				// Sent only after the new choice and its button are stored.
				this.activity.handler.sendEmptyMessage(1);
			} else {
				CustomPopupDialog dialog = new CustomPopupDialog(this.context);
				dialog.setMessage(R.string.compose_message_refuse_giftbox_message);
				dialog.setOkButton(android.R.string.ok, null);
				dialog.show();
			}
			
		}
		
	}

}
