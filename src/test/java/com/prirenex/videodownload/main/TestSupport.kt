package com.prirenex.videodownload.main

import android.os.Looper
import com.prirenex.videodownload.main.activity.HomeActivity
import com.prirenex.videodownload.main.model.AdsEmpty
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress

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

/** Opens the home screen as the splash leaves it: the default ad settings, then HomeActivity. */
fun startHome(): HomeActivity {
    AdsEmpty._AdsMangager = AdsEmpty()
    val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
    shadowOf(Looper.getMainLooper()).idle()
    return home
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
        server.start()
    }

    fun url(path: String) = "http://127.0.0.1:${server.address.port}$path"

    override fun close() = server.stop(0)
}
