package com.prirenex.videodownload.main

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.ConnectivityManager
import android.net.Uri
import android.support.design.widget.NavigationView
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import backend.BackendServer
import com.prirenex.videodownload.main.activity.AppHotActvity
import com.prirenex.videodownload.main.activity.HomeActivity
import com.prirenex.videodownload.main.activity.LoadingActivity
import com.prirenex.videodownload.main.model.AdsEmpty
import com.prirenex.videodownload.main.until.Utils
import com.sun.net.httpserver.HttpServer
import com.valrezo.salemanagement.network.core.ApiClient
import com.valrezo.salemanagement.network.core.ApiConfig
import com.valrezo.salemanagement.network.core.BaseResponse
import com.valrezo.salemanagement.network.core.CallBack
import com.valrezo.salemanagement.network.core.MyError
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors

/** The backend's three uses: the splash's ad settings, the hot apps screen, and AppApi through CallBack. */
@RunWith(RobolectricTestRunner::class)
class ApiTest {

    @get:Rule
    val tmp = TemporaryFolder()
    private val app = RuntimeEnvironment.getApplication()
    private var server: HttpServer? = null

    @After
    fun tearDown() {
        server?.stop(0)
        Utils.URL_HOME = null
        ApiClient.getInstance()?.init(ApiConfig.builder(app).baseUrl(app.getString(R.string.url_base)).build())
    }

    /** Starts the backend stand-in on a free port, on the shipped data or on [files], and points the app at it. */
    private fun serve(files: Map<String, String>? = null): String {
        val dir = if (files == null) File("stubs/backend/data") else tmp.newFolder()
        files?.forEach { (name, text) -> File(dir, name).writeText(text) }
        server = BackendServer.start(0, dir)
        return "http://127.0.0.1:${server!!.address.port}/".also { Utils.URL_HOME = it }
    }

    private fun closedPort() = ServerSocket(0, 0, InetAddress.getLoopbackAddress()).use { it.localPort }

    /** Launches the splash as the launcher does and waits until it opens HomeActivity and [done] holds. */
    private fun splash(done: () -> Boolean = { true }): AdsEmpty {
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
        val loading = Robolectric.buildActivity(LoadingActivity::class.java, launch).setup().get()
        waitFor { done() && shadowOf(loading).peekNextStartedActivity() != null }
        assertEquals(HomeActivity::class.java.name, shadowOf(loading).nextStartedActivity.component!!.className)
        return AdsEmpty._AdsMangager
    }

    @Test
    fun splashFillsAdSettingsFromBackendThenOpensHome() {
        serve()
        val ads = splash { AdsEmpty._AdsMangager._AdcolonyAds.id == 2 }
        assertEquals(AdsEmpty.TYPE_ADS.LOOP_ADS, ads.typeAds)
        with(ads._AdMobAds) {
            assertEquals(listOf("admob-app-0001", "admob-banner-0001", "admob-inter-0001", "admob-video-0001"),
                listOf(keyApp, keyBanner, keyVideo, keyVideoReward))
        }
        assertEquals(listOf(1, "unity-game-0001", "unity-video-0001"),
            listOf(ads._UnityAds.id, ads._UnityAds.keyApp, ads._UnityAds.keyVideo))
        with(ads._AdcolonyAds) {
            assertEquals(listOf("adcolony-app-0001", "adcolony-inter-0001", "adcolony-video-0001"),
                listOf(keyApp, keyVideo, keyVideoReward))
        }
    }

    @Test
    fun otherTypeAdsIsSequentialAndMissingBlocksStayUnchanged() {
        serve(mapOf("ads-android-2-2.json" to
            """{"typeAds":1,"data":{"unity":{"id_unity":" u-app ","VideoUnityAds":"u-video"}}}"""))
        val ads = splash { AdsEmpty._AdsMangager._UnityAds.id == 1 }
        assertEquals(AdsEmpty.TYPE_ADS.SENQUE_ADS, ads.typeAds)
        assertEquals(listOf("u-app", "u-video"), listOf(ads._UnityAds.keyApp, ads._UnityAds.keyVideo))
        assertEquals(listOf(0, "", ""), listOf(ads._AdMobAds.id, ads._AdMobAds.keyApp, ads._AdMobAds.keyVideo))
        assertEquals(listOf(0, "", ""), listOf(ads._AdcolonyAds.id, ads._AdcolonyAds.keyApp, ads._AdcolonyAds.keyVideo))
    }

    @Test
    fun splashOpensHomeWithBackendDownOrOffline() {
        Utils.URL_HOME = "http://127.0.0.1:${closedPort()}/"
        splash()

        // Offline: no request is made even though the backend is up.
        serve()
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val ads = splash()
        assertEquals(listOf(AdsEmpty.TYPE_ADS.SENQUE_ADS, ""), listOf(ads.typeAds, ads._AdMobAds.keyApp))
    }

    @Test
    fun backendFailingAfterTheTimerEndedOpensHomeOnce() {
        val answer = CountDownLatch(1)
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { answer.await(); it.sendResponseHeaders(500, -1); it.close() }
            executor = Executors.newCachedThreadPool()
            start()
        }
        Utils.URL_HOME = "http://127.0.0.1:${server!!.address.port}/"
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
        val loading = Robolectric.buildActivity(LoadingActivity::class.java, launch).setup().get()
        val bar = loading.findViewById<ProgressBar>(R.id.progressBar)
        repeat(3000) { if (bar.progress < 100) Thread.sleep(5) }
        answer.countDown() // the failure comes while the timer waits out its last tick
        waitFor { loading.isFinishing }
        Thread.sleep(700)
        assertEquals(HomeActivity::class.java.name, shadowOf(loading).nextStartedActivity.component!!.className)
        assertNull(shadowOf(loading).nextStartedActivity)
    }

    /** Opens the hot apps screen from the home drawer and waits until its request has been answered. */
    private fun hotApps(): AppHotActvity {
        val home = startHome()
        home.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.navAppHot, 0)
        val next = shadowOf(home).nextStartedActivity
        val hot = Robolectric.buildActivity(AppHotActvity::class.java, next).setup().get()
        waitFor { hot.findViewById<View>(R.id.loading_AV).visibility == View.GONE }
        return hot
    }

    private fun rows(hot: AppHotActvity): RecyclerView {
        val list = hot.findViewById<RecyclerView>(R.id.recyvleview)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return list
    }

    private fun install(hot: AppHotActvity, row: Int): Uri? {
        rows(hot).getChildAt(row).findViewById<View>(R.id.btn_download).performClick()
        return shadowOf(hot).nextStartedActivity?.data
    }

    @Test
    fun hotAppsListsDocumentAndInstallOpensStore() {
        serve()
        val hot = hotApps()
        val list = rows(hot)
        assertEquals(2, list.childCount)
        assertEquals("Example Weather", list.getChildAt(1).findViewById<TextView>(R.id.txt_apphotname).text)
        assertEquals(Uri.parse("market://details?id=com.example.weather"), install(hot, 1))
    }

    @Test
    fun installOpensTheStorePageInTheBrowserWhenNoStoreAppAnswers() {
        serve()
        val hot = hotApps()
        shadowOf(app).checkActivities(true)
        val page = Uri.parse("http://play.google.com/store/apps/details?id=com.example.notes")
        val browser = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "b"; name = "b.B" } }
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, page), browser)
        assertEquals(page, install(hot, 0))
    }

    @Test
    fun hotAppsIgnoresStatusOtherThan200() {
        serve(mapOf("hotapps.json" to """{"status":500,"data":[{"idApp":"1","nameapp":"X","link":"x"}]}"""))
        assertNull(hotApps().findViewById<RecyclerView>(R.id.recyvleview).adapter)
    }

    @Test
    fun unRegisterPushReportsSuccessRefusalAndServerDown() {
        fun call(base: String, deviceId: String): Any? {
            ApiClient.getInstance()!!.init(ApiConfig.builder(app).baseUrl(base).build())
            var result: Any? = null
            ApiClient.getInstance()!!.appApi.unRegisterPush(deviceId).enqueue(object : CallBack<BaseResponse>(app) {
                override fun success(baseResponse: BaseResponse?) { result = baseResponse }
                override fun failure(responseError: MyError) { result = responseError }
            })
            waitFor { result != null }
            return result
        }
        val base = serve()
        val ok = call(base, "device-7") as BaseResponse
        assertEquals(listOf(200, true), listOf(ok.code, ok.isStatus))
        assertEquals(true, ok.message!!.contains("device-7"))
        assertEquals(400, (call(base, "") as MyError).code)
        assertEquals(501, (call("http://127.0.0.1:${closedPort()}/", "device-7") as MyError).code)
    }
}
