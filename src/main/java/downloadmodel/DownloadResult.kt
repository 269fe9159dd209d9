package downloadmodel

/**
 * The outcome handed to TaskListener.onComplete: the url that was downloaded.
 */
class DownloadResult {
    var url: String? = null
}
