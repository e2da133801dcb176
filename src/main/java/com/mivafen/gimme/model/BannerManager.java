/*
 * Keeps one process-wide map of banners keyed by id. load replaces the whole map from a JSON
 * array, and getBanners copies it out as a list.
 */
package com.mivafen.gimme.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;

public class BannerManager {
	private static BannerManager instance = null;
	private Map<Integer, Banner> banners = new HashMap();

	private BannerManager() {
	}

	public static BannerManager getInstance() {
		if (instance == null) {
			instance = new BannerManager();
		}
		return instance;
	}

	/**
	 * A null array leaves the previous banners in place, while a non-null one, even an empty one,
	 * replaces them. When entries share an id, the last one parsed wins.
	 */
	public void load(Context context, JSONArray array) {
		Map<Integer, Banner> newBanners = new HashMap();
        if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				Banner banner = new Banner();
				banner.parse(array.optJSONObject(i));
				newBanners.put(banner.getId(), banner);
			}
			banners.clear();
			if (!newBanners.isEmpty())
				banners.putAll(newBanners);
		}
	}

	/**
	 * Returns a new list whose order follows HashMap iteration, not the order of the source array.
	 */
	public ArrayList<Banner> getBanners() {
		ArrayList<Banner> ret = new ArrayList<>();
		Iterator<Map.Entry<Integer, Banner>> iterator = banners.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<Integer, Banner> entry = iterator.next();
			ret.add(entry.getValue());
		}
		return ret;
	}
}
