package cutter

/** What the cutter keeps: the span between the handles, or what lies outside it. */
enum class ClipMode {
    INTERNAL, EXTERNAL
}
