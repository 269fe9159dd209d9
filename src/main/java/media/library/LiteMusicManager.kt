package media.library

/**
 * A single shared SecondaryMusicManager that overrides no behaviour.
 */
object LiteMusicManager : SecondaryMusicManager()
