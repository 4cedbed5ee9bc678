package cymetec.hzy.app.video

import android.content.Context

import hzy.app.networklibrary.basbean.DataInfoBean

/**
 * Pool of players, one per video item. updateManager prepares the items about to be shown and
 * releases the rest; getPlayer hands out the item's player, making one when it has none.
 */
class PlayerManager(private val context: Context) {

    companion object {
        // The current video and its neighbours.
        const val MAX_PLAYER_COUNT = 3
    }

    private val players = LinkedHashMap<DataInfoBean, TXVodPlayerWrapper>()

    fun updateManager(list: List<DataInfoBean>) {
        val keep = list.take(MAX_PLAYER_COUNT)
        val iterator = players.entries.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            if (keep.none { it === entry.key }) {
                entry.value.stopPlay()
                iterator.remove()
            }
        }
        keep.forEach { info ->
            if (!players.containsKey(info) && !info.url.isNullOrEmpty()) {
                val player = TXVodPlayerWrapper(context, info.url)
                player.preStartPlay()
                players[info] = player
            }
        }
    }

    /**
     * Null when the item has no video url.
     */
    fun getPlayer(info: DataInfoBean): TXVodPlayerWrapper? {
        players[info]?.let { return it }
        if (info.url.isNullOrEmpty()) {
            return null
        }
        // The oldest player makes room when the pool is full.
        if (players.size >= MAX_PLAYER_COUNT) {
            val oldest = players.keys.first()
            players.remove(oldest)?.stopPlay()
        }
        val player = TXVodPlayerWrapper(context, info.url)
        players[info] = player
        return player
    }

    fun releasePlayer() {
        players.values.forEach { it.stopPlay() }
        players.clear()
    }
}
