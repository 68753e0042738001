/*
 * Sets up process-wide library singletons when the application starts. The API client is
 * initialised first with a base URL read from string resources. The multi-thread download manager,
 * the image loader and the default Realm database are then configured in that order. Each private
 * helper runs once from onCreate and writes only into library singletons, so code that uses those
 * singletons depends on onCreate having run.
 */
package com.prirenex.videodownload.main

import android.support.multidex.MultiDex
import android.support.multidex.MultiDexApplication

import com.aspsine.multithreaddownload.DownloadConfiguration
import com.aspsine.multithreaddownload.DownloadManager
import com.valrezo.salemanagement.network.core.ApiClient
import com.valrezo.salemanagement.network.core.ApiConfig
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import com.nostra13.universalimageloader.core.assist.QueueProcessingType
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder
import com.nostra13.universalimageloader.core.download.BaseImageDownloader

import io.realm.Realm
import io.realm.RealmConfiguration

class App : MultiDexApplication() {

    /**
     * Realm file name given to the default configuration; a different name makes Realm open a
     * separate file.
     */
    val DATABASE_OFFLINE_TRACKING = "realm_download_app.realm"

    override fun onCreate() {
        super.onCreate()

        // getInstance() is nullable, so when it returns null the safe call skips init and no
        // configuration is applied.
        ApiClient.getInstance()?.init(ApiConfig.builder(applicationContext)
                .baseUrl(resources.getString(R.string.url_base)).build())

        initDownloader()

        configUniversalImageLoader()

        configRealmDatabase()

        MultiDex.install(this)
    }

    /**
     * Realm.init must run before the configuration is built and set as the default.
     */
    private fun configRealmDatabase() {
        Realm.init(this)

        // With deleteRealmIfMigrationNeeded, a schema change that has no migration deletes the
        // stored data instead of failing to open.
        val realmConfiguration = RealmConfiguration.Builder()
                .deleteRealmIfMigrationNeeded()
                .name(DATABASE_OFFLINE_TRACKING)
                .build()
        Realm.setDefaultConfiguration(realmConfiguration)
    }

    private fun configUniversalImageLoader() {
        // The memory cache is an LRU capped at 2 * 1024 * 1024 = 2,097,152 bytes, and the disk
        // cache is limited to 50 * 1024 * 1024 bytes or 100 files, with file names generated from
        // hash codes.
        val config = ImageLoaderConfiguration.Builder(this)
                .memoryCacheExtraOptions(480, 800)
                .diskCacheExtraOptions(480, 800, null)
                .threadPoolSize(3)
                .threadPriority(3)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(LruMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024)
                .memoryCacheSizePercentage(13)
                .diskCacheSize(50 * 1024 * 1024)
                .diskCacheFileCount(100)
                .diskCacheFileNameGenerator(HashCodeFileNameGenerator())
                .imageDownloader(BaseImageDownloader(this))
                .imageDecoder(BaseImageDecoder(true))
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .writeDebugLogs()
                .build()
        // ImageLoader.getInstance() must be initialised with this config before any image is
        // displayed.
        ImageLoader.getInstance().init(config)
    }

    private fun initDownloader() {
        val config = DownloadConfiguration()
        // Allows at most 10 threads, with 3 set as the thread count.
        config.maxThreadNum = 10
        config.threadNum = 3
        DownloadManager.getInstance().init(applicationContext, config)
    }
}
