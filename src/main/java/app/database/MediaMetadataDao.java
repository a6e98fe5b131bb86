/*
 * Stores metadata strings by key and reads them back once or as observable data.
 */
package app.database;

import androidx.lifecycle.LiveData;

public abstract interface MediaMetadataDao{
	void insertMetadata(MediaMetadataEntity entity);

    MediaMetadataEntity getMetadata(String key);

	LiveData<MediaMetadataEntity> observeMetadata(String key);
}
