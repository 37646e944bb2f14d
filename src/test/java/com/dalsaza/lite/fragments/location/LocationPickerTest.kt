/*
 * Drives the chat's location picker under Robolectric. openPicker opens chat 2 through the
 * launcher, taps "Location" and waits until a given text shows on the picker. sentGeo reads the
 * geo pair of the last message the server stored. The first test sets the device's last known GPS
 * fix to 59.93, 30.36 and checks the list order. It also checks that both a listed place and the
 * device's own coordinates reach the server as the message's lat and long. The second test sets no
 * fix and expects only the notice.
 */
package com.dalsaza.lite.fragments.location

import android.Manifest
import android.app.Activity
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import com.dalsaza.lite.FragmentWrapperActivity
import com.dalsaza.lite.StandIns
import com.vk.im.ui.bridges.ImBridgeProvider
import com.vk.profile.click
import com.vk.profile.layOut
import com.vk.profile.texts
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LocationPickerTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /** The location picker of the chat with user 2, opened from the chat's screen. */
    private fun openPicker(until: String): Activity {
        // openChat only starts an activity on the application, so the started intent is taken from
        // the shadow to build the chat screen.
        ImBridgeProvider.get().launcher().openChat(app, 2)
        val chat = Robolectric.buildActivity(FragmentWrapperActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        chat.window.decorView.apply { layOut() }.click("Location")
        val screen = Robolectric.buildActivity(FragmentWrapperActivity::class.java, shadowOf(chat).nextStartedActivity).setup().get()
        // The list fills in after the screen is set up, so each pass idles the main looper and
        // lays the view out again until the expected text appears.
        StandIns.await { shadowOf(Looper.getMainLooper()).idle(); screen.window.decorView.layOut(); until in screen.window.decorView.texts() }
        return screen
    }

    /**
     * Yields null when the server stored no message or the last one has no geo object, and
     * otherwise gives [lat, long] as doubles.
     */
    private fun sentGeo(server: apiserver.ApiStubServer) = server.stored("messages").lastOrNull()?.optJSONObject("geo")?.let { listOf(it.getDouble("lat"), it.getDouble("long")) }

    @Test
    fun thePlacesNearTheDeviceListNearestFirstAndAPickedOneIsSentToTheChat() {
        val server = StandIns.start()
        // The permission is granted before the picker opens, so the picker can read the last known
        // location set on the next line.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val manager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply { latitude = 59.93; longitude = 30.36 })
        val screen = openPicker("Chess club")
        val root = screen.window.decorView
        // The app's "Lite" title is filtered out. The second row is the device fix formatted to
        // four decimals, for example "59.9300, 30.3600".
        assertEquals(listOf("My location", String.format("%.4f, %.4f", 59.93, 30.36), "Harbour cafe", "Chess club"), root.texts().filter { it != "Lite" })
        root.click("Harbour cafe")
        // Each pass advances the looper clock by 100 ms so that delayed work runs. The wait ends
        // once the picker finishes itself after the tap.
        StandIns.await { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); screen.isFinishing }
        // The sent point is the cafe's own coordinates, not the device's 59.93, 30.36.
        assertEquals(listOf(59.9311, 30.3609), sentGeo(server))

        val again = openPicker("Chess club")
        // Tapping the coordinates row sends the device fix itself, as the next assertion checks.
        again.window.decorView.click(String.format("%.4f, %.4f", 59.93, 30.36))
        StandIns.await { shadowOf(Looper.getMainLooper()).idle(); again.isFinishing }
        assertEquals(listOf(59.93, 30.36), sentGeo(server))
        server.close()
    }

    @Test
    fun withoutTheDevicesLocationThePickerSaysSoAndListsNoPlaces() {
        val server = StandIns.start()
        val screen = openPicker("Your location is not known")
        assertEquals(listOf("Your location is not known"), screen.window.decorView.texts().filter { it != "Lite" })
        server.close()
    }
}
