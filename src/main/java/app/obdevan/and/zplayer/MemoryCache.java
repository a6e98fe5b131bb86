/*
 * Caches bitmaps under int keys behind soft references, so the collector may reclaim them under
 * memory pressure. String keys are reduced to their hashCode, so two strings with equal hashes
 * share one slot.
 */
package app.obdevan.and.zplayer;

import android.graphics.Bitmap;
import android.util.SparseArray;

import java.lang.ref.SoftReference;

public class MemoryCache {
	private final SparseArray<SoftReference<Bitmap>> cache;

	public MemoryCache() {
		cache = new SparseArray<SoftReference<Bitmap>>();
	}

	public Bitmap get(int id) {

		Bitmap bitmap = null;
		try {
			// A missing key makes cache.get return null and the call throw; that exception and a
			// reclaimed reference both yield null.
			bitmap = cache.get(id).get();
		} catch (Exception ignore) {
		}
		return bitmap;
	}
	
	public Bitmap get(String artlocation) {

		Bitmap bitmap = null;
		try {
			bitmap = get(artlocation.hashCode());
		} catch (Exception ignore) {
		}
		return bitmap;
	}

	public void put(int id, Bitmap bitmap) {
		cache.put(id, new SoftReference<Bitmap>(bitmap));
	}
	public void put(String artlocation, Bitmap bitmap) {
		cache.put(artlocation.hashCode(), new SoftReference<Bitmap>(bitmap));
	}
	
	public void clear() {
		cache.clear();
	}
}
