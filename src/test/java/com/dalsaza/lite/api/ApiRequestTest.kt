/*
 * Sends API requests as the user that StandIns signs in and checks how answers and errors reach
 * SimpleCallback and SimpleListCallback, including the toast shown for a server error. Each test
 * gets a server started in setUp and closed in tearDown.
 */
package com.dalsaza.lite.api

import apiserver.ApiStubServer
import com.dalsaza.lite.StandIns
import com.dalsaza.lite.auth.VKAccountManager
import com.vk.api.base.ApiRequest
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import com.vk.dto.common.data.VKList
import me.grishka.appkit.fragments.BaseRecyclerFragment

@RunWith(RobolectricTestRunner::class)
class ApiRequestTest {
    private lateinit var server: ApiStubServer

    @Before
    fun setUp() {
        server = StandIns.start()
    }

    @After
    fun tearDown() = server.close()

    @Test
    fun signedInAccountSendsRequestsToTheApiHost() {
        // The default login signs in the account with uid 1, and the requests below are sent on
        // its behalf.
        assertEquals(1, VKAccountManager.getCurrent().uid)
        val answer = ApiRequest<JSONObject>("users.get").addParam("user_ids", "2").execute()
        assertEquals("Boris", answer.getJSONArray("response").getJSONObject(0).getString("first_name"))
    }

    @Test
    fun serverErrorReachesTheCallbackAndIsShown() {
        var result: JSONObject? = null
        val sent = ApiRequest<JSONObject>("no.such.method").setCallback(object : SimpleCallback<JSONObject>(RuntimeEnvironment.getApplication()) {
            override fun onSuccess(r: JSONObject) {
                result = r
            }
        }).execSync()
        // For an error answer, execSync returns false and onSuccess is never called; the server's
        // error message is shown as a toast.
        assertFalse(sent)
        assertEquals(null, result)
        assertEquals("Unknown method passed", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun listResultsAndErrorsReachTheFragmentThatAsked() {
        val fragment = object : BaseRecyclerFragment<String>(20) {
            fun items() = g0

            override fun h(offset: Int, count: Int) {}
        }
        val callback = SimpleListCallback(fragment)
        // A successful list reaches the fragment's items directly.
        callback.onSuccess(VKList<String>().apply { add("Boris") })
        assertEquals(listOf("Boris"), fragment.items())
        // Given an error answer, the same list callback also shows the server's message as a
        // toast.
        ApiRequest<JSONObject>("no.such.method").setCallback(callback as SimpleCallback<JSONObject>).execSync()
        assertEquals("Unknown method passed", ShadowToast.getTextOfLatestToast())
    }
}
