package diskcache

import kotlinx.coroutines.CoroutineDispatcher
import okio.ByteString.Companion.encodeUtf8
import okio.FileSystem
import okio.Path

/**
 * Cache implementation that stores data into a file system.
 *
 * Cache is backed by a `Journal` data structure which operates on files on disk. Any action on the cache
 * can throw an [IOException]. It is up to the user to handle any of the exception thrown by the cache.
 *
 * Cache uses [FileSystem] to operate on files, which allows customizations.
 */
class DiskCache(
    val maxSize: Long,
    val directory: Path,
    override val fileSystem: FileSystem,
    cleanupDispatcher: CoroutineDispatcher,
) : CacheApi {
    companion object {
        internal const val metadataVersion = 1
        internal const val appVersion = 2
    }

    private val journal = LruJournal(
        fileSystem = fileSystem,
        directory = directory,
        cleanupDispatcher = cleanupDispatcher,
        maxSize = maxSize,
        metadataVersion = DiskCache.metadataVersion,
        appVersion = DiskCache.appVersion,
    )

    // Entries are stored under the SHA-256 hex digest of the key
    private fun hashKey(key: String): String {
        // SHA-256 hex is always 64 lowercase characters, so every key maps to a fixed-length,
        // filename-safe entry name whatever characters the key holds.
        return key.encodeUtf8().sha256().hex()
    }

    /**
     * Returns null whenever the journal gives no editor for this hashed key.
     */
    override fun edit(key: String): CacheApi.Editor? = journal.edit(hashKey(key))?.let(::Editor)

    override fun get(key: String): CacheApi.Snapshot? = journal.get(hashKey(key))?.let(::Snapshot)

    /**
     * File index 0 is metadata and 1 is data; Editor uses the same mapping, so both must change
     * together.
     */
    private class Snapshot(private val snapshot: LruJournal.JournalSnapshot) : CacheApi.Snapshot {
        override val metadata: Path
            get() = snapshot.file(0)

        override val data: Path
            get() = snapshot.file(1)

        // Closes this snapshot before asking for an editor; null if the journal refuses the edit.
        override fun edit() = snapshot.closeAndEdit()?.let(::Editor)

        override fun close() {
            return snapshot.close()
        }
    }

    private class Editor(private val editor: LruJournal.Editor) : CacheApi.Editor {
        override val metadata: Path
            get() = editor.file(0)

        override val data: Path
            get() = editor.file(1)

        /**
         * Commits the edit and reopens it as a snapshot; a null result from the journal stays
         * null.
         */
        override fun snapshot() = editor.commitAndGet()?.let { Snapshot(it) }

        override fun abort() {
            return editor.abort()
        }
    }
}
