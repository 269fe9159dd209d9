package media.library

/**
 * A play queue of its own, apart from MusicManager's default one.
 */
open class SecondaryMusicManager : MusicManager()
