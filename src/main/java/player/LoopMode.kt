package player

/**
 * How the background player moves on at the end of an item: NORMAL stops after the last one,
 * ALL wraps to the first, SINGLE replays the current one. The name is what gets stored.
 */
enum class LoopMode {
    NORMAL,
    ALL,
    SINGLE
}
