/*
 * Shows a determinate progress dialog from 0 to 100 as soon as it is built and updates it from
 * encoder callbacks. onStarted makes cancelling the dialog cancel the encoding session. onProgress
 * maps raw progress through an offset and a scale onto the bar. Both onFinished and onError end by
 * dismissing the dialog.
 */
package com.vk.stories.editor.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.dalsaza.lite.R;
import vk.core.ui.dialogs.VKProgressDialog;
import lib.common.core.utils.CameraUtils;

import com.vk.core.util.AppContextHolder;
import com.vk.core.util.MathUtils;
import com.vk.core.util.ToastUtils;
import com.vk.metrics.eventtracking.VkTracker;
import com.vk.stories.util.CameraVideoEncoder;

import java.io.File;

public class CameraEditorProgressDialogListener extends CameraVideoEncoder.CallbackStub {
    private final VKProgressDialog progressDialog;
    private final boolean isVideo;

    private int progressOffset;
    private float progressScale = 1f;

    public CameraEditorProgressDialogListener(Context context, boolean isVideo) {
        // Building the listener shows the dialog at once, so it appears before any encoder
        // callback arrives.
        this.progressDialog = createProgressDialog(context);
        this.isVideo = isVideo;
    }

    private VKProgressDialog createProgressDialog(Context context) {
        // Show VKProgressDialog and setup
        VKProgressDialog dialog = new VKProgressDialog(context);
        dialog.setMessage(context.getResources().getString(R.string.story_saving));
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMax(100);
        dialog.setIndeterminate(false);
        // Back can cancel the dialog, but a touch outside it cannot; the cancel hook is wired in
        // onStarted.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        return dialog;
    }

    private void dismissProgressDialog() {
        // Any exception from dismiss is swallowed, so the finish and error callbacks always run to
        // their end.
        try {
            progressDialog.dismiss();
        } catch (Exception e) {
            // Do nothing
        }
    }

    public void setProgressOffset(int progressOffset) {
        this.progressOffset = progressOffset;
    }

    @Override
    public void onFinished(long id, File file) {
        // A null or missing file gives no toast and no gallery save, but the dialog is still
        // dismissed.
        if (file != null && file.exists()) {
            ToastUtils.show(isVideo ? R.string.story_video_saved : R.string.photo_saved_to_gallery);
            CameraUtils.saveToGallery(AppContextHolder.context, file, null);
        }
        dismissProgressDialog();
    }

    @Override
    public void onStarted(final CameraVideoEncoder.EncodingSession session) {
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // With a null session, cancelling only closes the dialog and the encoding is not
                // stopped.
                if (session != null)
                    session.cancel();
            }
        });
    }

    @Override
    public void onError(Exception e) {
        VkTracker.INSTANCE.logException(e);
        ToastUtils.showText(AppContextHolder.context.getResources().getString(isVideo ? R.string.story_video_save_error : R.string.photo_save_error));
        dismissProgressDialog();
    }

    @Override
    public void onProgress(int progress) {
        // The offset is added after scaling and the sum is clamped: for example, offset 50 and
        // progress 70 at scale 1 give 120, which shows as 100.
        int progressValue = MathUtils.clamp(progressOffset + Math.round(progress * progressScale), 0, 100);
        progressDialog.setProgress(progressValue);
    }
}
