/*
 * Declares a store for scrobble submission data that accepts entries singly or in bulk, reports
 * emptiness, can be cleared and is sent through a Scrobbler.
 */
package app.lastfm;

import de.umass.lastfm.scrobble.Scrobbler;
import de.umass.lastfm.scrobble.SubmissionData;

import java.io.IOException;
import java.util.Collection;

interface ScrobbleCache
{

	void cacheScrobble(final Collection<SubmissionData> data);

	void cacheScrobble(final SubmissionData... data);

	void clearScrobbleCache();

	boolean isEmpty();

	void scrobble(final Scrobbler scrobbler) throws IOException;

}
