/*
 * Checks that RadioMetadataWorker, given a station id, sends a local broadcast with that station's
 * now-playing metadata. The station is the first RadioApi returns; the receiver is registered
 * before the work is enqueued so the broadcast cannot be missed, and the main looper is idled
 * until a broadcast arrives or 20 s pass.
 */
package app.obdevan.and.zplayer

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.workDataOf
import app.host.HostSetup
import app.media.RadioApi
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class RadioMetadataWorkerTest {
    @Test
    fun aStationsNowPlayingIsBroadcast() {
        val app = RuntimeEnvironment.getApplication()
        HostSetup.prepare(app)
        // The first station fetched supplies both the id handed to the worker and the name
        // expected back.
        val station = RadioApi.INSTANCE.fetchStations(2)!!.first()
        val received = ArrayList<Intent>()
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                received.add(intent)
            }
        }, IntentFilter("zplayer.radiords"))
        val request = OneTimeWorkRequest.Builder(RadioMetadataWorker::class.java)
            .setInputData(workDataOf("stationid" to station.id)).build()
        WorkManager.getInstance(app).enqueue(request)
        val deadline = System.currentTimeMillis() + 20000
        while (received.isEmpty() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        // single fails the test if no broadcast or more than one arrived.
        assertEquals(station.id, received.single().getLongExtra("stationid", 0))
        // The metadata extra is JSON text whose Station object holds Name and CurrentTrack; the
        // track must read as two parts joined by a spaced dash.
        val now = JSONObject(received.single().getStringExtra("metadata")!!).getJSONObject("Station")
        assertEquals(station.name, now.getString("Name"))
        assertTrue(now.getString("CurrentTrack").contains(" - "))
    }
}
