package com.mivafen.gimme.custom;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.mivafen.gimme.model.CelebrityProfile;
import com.mivafen.gimme.model.CelebrityRepository;
import com.mivafen.gimme.model.CodeManager;
import com.mivafen.gimme.model.Game;
import com.mivafen.gimme.model.GameCache;
import com.mivafen.gimme.model.Message2;
import com.mivafen.gimme.fan.R;

import java.util.ArrayList;

class MediaPagerAdapter extends PagerAdapter {
    /**
     * Supplies the pages of a horizontal pager inside a MessageItemView for one Message2.
     * loadImageUrls fills imageUrls, and for types 15 and 16 also pageIds. instantiateItem then
     * inflates a celebrity, game or plain-image layout by message type and binds it by position.
     * The two lists share indexes, so each binder looks up the id at the same position as the URL.
     * Taps go to listeners held by the owner view, and getItemPosition makes refresh rebuild every
     * page.
     */
    private Context context;
    private LayoutInflater inflater;
    final MessageItemView owner;
    /**
     * ImageOpenClickListener reads this field directly. After it changes, refresh must run so the
     * lists match it.
     */
    Message2 dataSource;

    private ArrayList<String> imageUrls = new ArrayList<String>();
    // Ids of the celebrities or games shown, one per entry of imageUrls.
    private ArrayList<String> pageIds = new ArrayList<String>();

    private ImageLoader imageLoader;
    
	public MediaPagerAdapter(final MessageItemView owner, Context context, Message2 data, ImageLoader loader) {
		super();
        this.owner = owner;
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.dataSource = data;
		this.imageLoader = loader;
		// The lists are filled here so that getCount is correct before the first layout pass.
		this.loadImageUrls();
	}
    private void bindImage(View v, int position){
        final NetworkImageView image = (NetworkImageView) v.findViewById(R.id.image);
        // With an empty URL neither the placeholder nor a remote image is set, and the view keeps
        // whatever the layout gives it.
        if (!TextUtils.isEmpty(this.imageUrls.get((position)))) {
            image.setDefaultImageResId(R.drawable.img_photo_default);
            image.setImageUrl(imageUrls.get(position), this.imageLoader);
        }
        // The position tells ImageOpenClickListener which image the viewer starts on.
        image.setTag(Integer.valueOf(position));
        image.setOnClickListener(new ImageOpenClickListener(this));
    }
    
    private void bindCelebrity(View v, final int position){
        // This relies on the profile still being in CelebrityRepository. loadImageUrls added the
        // id only because getProfile returned a profile at load time.
        final CelebrityProfile celeb = CelebrityRepository.getInstance().getProfile(this.pageIds.get(position));
    	NetworkImageView image = (NetworkImageView) v.findViewById(R.id.image);
        if (!TextUtils.isEmpty(this.imageUrls.get((position)))) {
            image.setDefaultImageResId(R.drawable.img_photo_default);
            image.setImageUrl(imageUrls.get(position), this.imageLoader);
        }
        image.setOnClickListener(owner.rankClickListener);
        // The profile object itself is the tag that owner.rankClickListener reads.
        image.setTag(celeb);
        
        TextView celebrityName = (TextView) v.findViewById(R.id.celebrity_name);
        celebrityName.setText(celeb.getLocalizedName());
        TextView celebrityTeam = (TextView) v.findViewById(R.id.celebrity_team);
        // Without a team, the name gets the wider dip215 limit and the team view leaves the
        // layout. Otherwise the name is capped at dip140 to make room for the team.
        if(TextUtils.isEmpty(celeb.getLocalizedTeam())){
        	celebrityName.setMaxWidth(owner.context.getResources().getDimensionPixelSize(R.dimen.dip215));
        	celebrityTeam.setVisibility(View.GONE);
        }else{
        	celebrityName.setMaxWidth(owner.context.getResources().getDimensionPixelSize(R.dimen.dip140));
        	celebrityTeam.setVisibility(View.VISIBLE);
        	celebrityTeam.setText(celeb.getLocalizedTeam());
        }

        ImageView follow = (ImageView) v.findViewById(R.id.celebrity_follow);
        // The follow icon is selected when CodeManager holds the celebrity's code, and that code
        // string is its tag for owner.followClickListener.
        follow.setSelected(CodeManager.getInstance().containsCode(celeb.getCode()));
        follow.setOnClickListener(owner.followClickListener);
        follow.setTag(celeb.getCode());
    }
    
    private void bindGame(View v, final int position){
        final Game game = GameCache.getInstance().getGame(this.pageIds.get(position));
        // If the game has left GameCache since loading, the inflated page is added without any
        // binding.
        if(game != null){
            NetworkImageView image = (NetworkImageView) v.findViewById(R.id.image);
            if (!TextUtils.isEmpty(this.imageUrls.get((position)))) {
                image.setDefaultImageResId(R.drawable.img_photo_default);
                image.setImageUrl(imageUrls.get(position), this.imageLoader);
            }
            image.setOnClickListener(owner.rankItemClickListener);
            image.setTag(game);
            
            ((NetworkImageView)v.findViewById(R.id.game_icon)).setImageUrl(game.getIconImage(), com.android.volley.a.ImageLoaderHolder.getImageLoader());
            ((TextView)v.findViewById(R.id.game_name)).setText(game.getLocalizedName(owner.context));
            
            ImageView follow = (ImageView) v.findViewById(R.id.game_start);
            follow.setOnClickListener(owner.photoClickListener);
            // The start button is tagged with the game id string, while the banner image is tagged
            // with the Game object.
            follow.setTag(this.pageIds.get(position));
        }
    }

    public float getPageWidth(int position){
        // Returns a fraction of the pager width: 335/360, about 0.93, for the first page and
        // 340/360, about 0.94, for later ones. The extra 5 covers the dip5 left padding that
        // instantiateItem gives those later pages.
        float pageMargins = (position > 0) ? 5 : 0;
        float valuePixels = 335+pageMargins;
        float scale = 360f;
        
        return valuePixels/scale;
    }

	@Override
	public int getCount() {
		return imageUrls.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes notifyDataSetChanged destroy and recreate every page, and refresh
		// relies on that.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v = null;
		// With no URLs nothing is inflated and null is returned. getCount is then 0, and ViewPager
		// does not ask for pages.
		if (!imageUrls.isEmpty()) {
			if(this.dataSource.getType() == 15){ // celebrities
                v = inflater.inflate(R.layout.inflate_multi_celebrity_list, null);
                this.bindCelebrity(v, position);
            }else if(this.dataSource.getType() == 16){ // games
                v = inflater.inflate(R.layout.inflate_multi_game_list, null);
                this.bindGame(v, position);
            }else{
            	v = inflater.inflate(R.layout.inflate_multi_image_list, null);
            	this.bindImage(v, position);
            }

            // Every page but the first gets a left gap, which getPageWidth accounts for.
            if(position > 0){
                v.setPadding(owner.getResources().getDimensionPixelSize(R.dimen.dip5), 0, 0, 0);
            }
			((SmartViewPager) container).addView((View) v, 0);
		}
		
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((SmartViewPager) container).removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View v, Object o) {
		// A page is its own key, because instantiateItem returns the view itself.
		return v == o;
	}
	
	/** Rebuilds the URL list from the message and every page with it. */
	public void refresh() {
		loadImageUrls();
		notifyDataSetChanged();
	}

	public void loadImageUrls() {
		// Both lists are cleared together so that their indexes stay aligned.
		imageUrls.clear();
		pageIds.clear();
		if(this.dataSource.getType() == 15){
            CelebrityProfile celeb;
            for(String c:this.dataSource.getCelebrityPublicity()){
                celeb = CelebrityRepository.getInstance().getProfile(c);
                // Unknown ids are skipped in both lists at once, so the positions still match.
                if(celeb != null){
                    this.imageUrls.add(celeb.getProfileImage());
                    this.pageIds.add(c);
                }
            }
		}else if(this.dataSource.getType() == 16){
            Game game;
            // Games contribute their banner image rather than their icon, which bindGame loads
            // separately.
            for(String id:this.dataSource.getThirdPartyPublicity()){
                game = GameCache.getInstance().getGame(id);
                if(game != null){
                    this.imageUrls.add(game.getBannerImage());
                    this.pageIds.add(id);
                }
            }
		}else{
			// For other types, imageUrls is a copy of the message's thumbnail list, which the
			// clear above would otherwise empty on the next refresh.
			imageUrls.addAll(this.dataSource.getThumbnailImages());
		}
	}
}
