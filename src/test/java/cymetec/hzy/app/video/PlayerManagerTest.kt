package cymetec.hzy.app.video

import android.os.Looper
import cymetec.hzy.app.video.TXVodPlayerWrapper.TxVodStatus
import hzy.app.networklibrary.base.App
import hzy.app.networklibrary.basbean.DataInfoBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The video feed's player pool: items about to show are loaded ahead and wait prepared, a play
 * asked for while loading starts once prepared, and items that leave the window are released.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class PlayerManagerTest {

    private fun vod(url: String) = DataInfoBean().apply { this.url = url }

    @Test
    fun preparesAheadPlaysOnRequestAndReleasesTheRest() {
        val manager = PlayerManager(RuntimeEnvironment.getApplication())
        val first = vod("http://127.0.0.1/a.mp4")
        val second = vod("http://127.0.0.1/b.mp4")
        manager.updateManager(listOf(first, second))
        val player = manager.getPlayer(first)!!
        assertSame(player, manager.getPlayer(first))
        assertEquals(TxVodStatus.TX_VIDEO_PLAYER_STATUS_LOADING, player.status)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(TxVodStatus.TX_VIDEO_PLAYER_STATUS_PREPARED, player.status)

        player.resumePlay()
        assertEquals(TxVodStatus.TX_VIDEO_PLAYER_STATUS_PLAYING, player.status)
        player.pausePlay()
        assertEquals(TxVodStatus.TX_VIDEO_PLAYER_STATUS_PAUSED, player.status)

        // An item the window did not load gets a player that plays as soon as it is prepared.
        val third = vod("http://127.0.0.1/c.mp4")
        val late = manager.getPlayer(third)!!
        late.resumePlay()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(TxVodStatus.TX_VIDEO_PLAYER_STATUS_PLAYING, late.status)

        // Moving the window on releases the first item's player.
        manager.updateManager(listOf(second, third))
        assertEquals(TxVodStatus.TX_VIDEO_PLAYER_STATUS_UNLOAD, player.status)
        assertNotSame(player, manager.getPlayer(first))

        assertNull(manager.getPlayer(vod("")))
        manager.releasePlayer()
        assertEquals(TxVodStatus.TX_VIDEO_PLAYER_STATUS_UNLOAD, late.status)
    }
}
