package com.prirenex.videodownload.main

import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import com.prirenex.videodownload.main.activity.HomeActivity
import com.prirenex.videodownload.main.fragment.HistoryFragment
import com.prirenex.videodownload.main.fragment.HomeFragment
import com.prirenex.videodownload.main.model.AdsEmpty
import com.sun.net.httpserver.HttpServer
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.net.InetSocketAddress
import java.util.concurrent.Executors

/** Runs the main looper, and waits on real threads, until [done] holds or [timeoutMs] passes. */
fun waitFor(timeoutMs: Long = 20_000, done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        assertTrue("timed out", System.currentTimeMillis() < deadline)
        Thread.sleep(50)
    }
}

/** The controller of the home screen that [startHome] opened last. */
lateinit var homeController: ActivityController<HomeActivity>

/**
 * Opens the home screen as the splash leaves it in a new app process: the default ad settings, fresh
 * home and history fragments and event bus (all process-wide), then HomeActivity.
 */
fun startHome(): HomeActivity {
    HomeFragment::class.java.getDeclaredField("mHomeFragment").apply { isAccessible = true }.set(null, null)
    HistoryFragment::class.java.getDeclaredField("mHistoryFragment").apply { isAccessible = true }.set(null, null)
    EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
    AdsEmpty._AdsMangager = AdsEmpty()
    homeController = Robolectric.buildActivity(HomeActivity::class.java).setup()
    val home = homeController.get()
    shadowOf(Looper.getMainLooper()).idle()
    return home
}

fun web(home: HomeActivity): WebView = home.findViewById(R.id.webViewLoadPage)

/** Types [text] into the address box and presses enter. */
fun type(home: HomeActivity, text: String) {
    val box = home.findViewById<EditText>(R.id.edtSearch)
    box.setText(text)
    box.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
    waitFor { true }
}

/** Plays the page engine showing [url]: a history entry, then the client's start and finish. */
fun visit(home: HomeActivity, url: String) {
    waitFor { true }
    val shadow = shadowOf(web(home))
    shadow.pushEntryToHistory(url)
    shadow.webViewClient.onPageStarted(web(home), url, null)
    shadow.webViewClient.onPageFinished(web(home), url)
    waitFor { true }
}

/** The right drawer list's row [i] (tabs or bookmarks), laid out as the open drawer shows it. */
fun drawerRow(home: HomeActivity, i: Int): View {
    waitFor { true }
    val list = home.findViewById<RecyclerView>(R.id.recyclerViewBookedMarkTabs)
    list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 600, 1200)
    return list.findViewHolderForAdapterPosition(i)!!.itemView
}

/** A local HTTP server on a free port: each path answers its content type and bytes, others 404. */
class LocalServer(routes: Map<String, Pair<String, ByteArray>>) : AutoCloseable {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    init {
        server.createContext("/") { exchange ->
            val route = routes[exchange.requestURI.path]
            if (route == null) {
                exchange.sendResponseHeaders(404, -1)
            } else {
                exchange.responseHeaders.add("Content-Type", route.first)
                exchange.sendResponseHeaders(200, route.second.size.toLong())
                exchange.responseBody.write(route.second)
            }
            exchange.close()
        }
        server.executor = Executors.newCachedThreadPool()
        server.start()
    }

    fun url(path: String) = "http://127.0.0.1:${server.address.port}$path"

    override fun close() = server.stop(0)
}
