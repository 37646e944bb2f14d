/*
 * Runs StoriesProcessor.encodeVideo with a Recorder callback and checks the calls it gets and the
 * output file. It also checks whether the StoryRenderingLayer registered for the job is freed
 * afterwards. encode drains the background executor and the main looper, so every callback has
 * arrived before the checks. A last test checks the story size helpers.
 */
package com.vk.stories

import android.os.Looper
import com.vk.attachpicker.drawing.DrawingState
import com.vk.attachpicker.stickers.AnimationChoreographer
import com.vk.attachpicker.stickers.StickersState
import com.vk.core.concurrent.VkExecutors
import com.vk.stories.util.CameraVideoEncoder
import core.util.media.MediaUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class StoryEncodingTest {
    /**
     * Keeps the callbacks as strings in the order they came, plus the session from onStarted and
     * the file from onFinished.
     */
    private class Recorder : CameraVideoEncoder.CallbackStub() {
        val events = ArrayList<String>()
        var session: CameraVideoEncoder.EncodingSession? = null
        var output: File? = null

        override fun onStarted(session: CameraVideoEncoder.EncodingSession) {
            this.session = session
        }

        override fun onProgress(progress: Int) {
            // Only the final progress is kept, so the event list does not depend on how many steps
            // are reported.
            if (progress == 100) events.add("progress 100")
        }

        override fun onFinished(encodeTime: Long, outputFile: File?) {
            events.add("finished")
            output = outputFile
        }

        override fun onError(e: Exception) {
            events.add("error")
        }
    }

    private fun encode(params: CameraVideoEncoder.Parameters): Recorder {
        val recorder = Recorder()
        StoriesProcessor.encodeVideo(params, recorder)
        // Waits on an empty task on the background executor, then runs the main looper so
        // callbacks posted there are delivered.
        VkExecutors.backgroundExecutor.submit {}.get()
        shadowOf(Looper.getMainLooper()).idle()
        return recorder
    }

    /**
     * Registers a 72 by 128 layer with StoriesController and passes its id in the parameters, so
     * the test can later check whether the layer is still held.
     */
    private fun parameters(input: File) = CameraVideoEncoder.Parameters(input).setLayerIds(intArrayOf(StoriesController.getInstance()
        .getLayerId(StoryRenderingLayer(StickersState(), DrawingState(), AnimationChoreographer(), MediaUtils.Size(72, 128)))))

    @Test
    fun aStoryVideoIsEncodedAndItsLayersReleasedWhenAsked() {
        val clip = File(RuntimeEnvironment.getApplication().cacheDir, "clip.mp4").apply { writeBytes(ByteArray(5000) { it.toByte() }) }
        val params = parameters(clip).setCancelOnFinish(true)
        val id = params.layerIds!![0]
        assertNotNull(StoriesController.getLayerManager().getLayer(id))
        val recorder = encode(params)
        assertEquals(listOf("progress 100", "finished"), recorder.events)
        // The output file holds the same bytes as the 5000-byte input clip.
        assertEquals(clip.readBytes().toList(), recorder.output!!.readBytes().toList())
        // The session handed to onStarted names the same output file that onFinished got.
        assertEquals(recorder.output, recorder.session!!.outputFile)
        // With cancelOnFinish set, the layer is gone once the encode has finished.
        assertNull(StoriesController.getLayerManager().getLayer(id))
    }

    @Test
    fun aFailedEncodeReportsOnlyTheErrorWithoutAFileAndReleasesItsLayers() {
        // A path that does not exist, so the encode fails.
        val params = parameters(File("/nowhere/clip.mp4"))
        val recorder = encode(params)
        // Only onError is called, with no progress 100 and no onFinished.
        assertEquals(listOf("error"), recorder.events)
        assertNull(recorder.output)
        // The layer is freed on failure too, even without cancelOnFinish.
        assertNull(StoriesController.getLayerManager().getLayer(params.layerIds!![0]))
    }

    @Test
    fun storySizesKeepTheRatioWithinTheBoundsWithAnEvenWidth() {
        val sizes = listOf(StoriesProcessor.getDefaultSizeForRatio(9f / 16f), StoriesProcessor.getFittedSize(0.5f, 0, 0),
            StoriesProcessor.getFittedSize(0.75f, 1000, 1000), StoriesProcessor.getFittedSize(0.4999f, 701, 1280))
        // Each size keeps its ratio: 720 / 960 = 0.75, and 0.4999 within 701 by 1280 gives 640 by
        // 1280 because 1280 × 0.4999 ≈ 639.9 becomes the even width 640. Zero bounds give 640 by
        // 1280 for ratio 0.5.
        assertEquals(listOf(1080 to 1920, 640 to 1280, 720 to 960, 640 to 1280), sizes.map { it.width to it.height })
    }
}
