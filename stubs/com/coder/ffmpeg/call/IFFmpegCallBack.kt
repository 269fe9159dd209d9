// Stands in for the callback interface of com.coder.ffmpeg (the native ffmpeg wrapper, not served):
// the calls the app's ffmpeg commands report to.
package com.coder.ffmpeg.call

interface IFFmpegCallBack {
    fun onStart()
    fun onProgress(progress: Int, pts: Long)
    fun onCancel()
    fun onComplete()
    fun onError(errorCode: Int, errorMsg: String?)
}
