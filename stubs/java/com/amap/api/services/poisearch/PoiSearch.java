// Stand-in for the AMap search SDK (com.amap.api.services.poisearch.PoiSearch).
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Places;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the places of the place list whose names contain the keyword (in the query's city when it
 * has one) and answers onPoiSearched on the main thread.
 */
public class PoiSearch {
	/** Result code when the place list can't be read, as for an unreachable service. */
	private static final int ERROR_NETWORK = 27;

	private final Query query;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnPoiSearchListener listener;

	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	/**
	 * Searches and reports later on the main thread, to the listener set at that time.
	 */
	public void searchPOIAsyn() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				PoiResult result = null;
				int rCode = 0;
				try {
					result = new PoiResult(query, search());
				} catch (IOException e) {
					rCode = ERROR_NETWORK;
				}
				if (listener != null) {
					listener.onPoiSearched(result, rCode);
				}
			}
		});
	}

	private ArrayList<PoiItem> search() throws IOException {
		String keyword = query.getQueryString() == null ? "" : query.getQueryString().trim();
		String city = query.getCity();
		List<PoiItem> found = new ArrayList<PoiItem>();
		for (PoiItem item : Places.load()) {
			if (item.getTitle().contains(keyword)
					&& (city == null || city.length() == 0 || city.equals(item.getCityCode()))) {
				found.add(item);
			}
		}
		ArrayList<PoiItem> page = new ArrayList<PoiItem>();
		int from = query.getPageNum() * query.getPageSize();
		for (int i = from; i < found.size() && i < from + query.getPageSize(); i++) {
			page.add(found.get(i));
		}
		return page;
	}

	/**
	 * What to search for. Equality is identity, so a result is matched to its own query.
	 */
	public static class Query {
		private final String queryString;
		private final String city;
		private int pageNum = 0;
		private int pageSize = 20;

		/**
		 * @param category
		 *            not used: the place list has no categories
		 * @param city
		 *            city code; null or empty searches everywhere
		 */
		public Query(String queryString, String category, String city) {
			this.queryString = queryString;
			this.city = city;
		}

		public String getQueryString() {
			return queryString;
		}

		public String getCity() {
			return city;
		}

		/**
		 * Page to return, from 0.
		 */
		public void setPageNum(int pageNum) {
			this.pageNum = pageNum;
		}

		public int getPageNum() {
			return pageNum;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}

		public int getPageSize() {
			return pageSize;
		}
	}

	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemDetailSearched(PoiItemDetail result, int rCode);
	}
}
