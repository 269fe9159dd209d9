/*
 * Stops the running FFmpeg command when the progress dialog is cancelled.
 */
package com.music.findsong.activity

import com.coder.ffmpeg.jni.FFmpegCommand
import app.dialog.ProgressDialog

class CancelListener : ProgressDialog.CancelListener {
    override fun onCancel() {
        FFmpegCommand.cancel()
    }
}
