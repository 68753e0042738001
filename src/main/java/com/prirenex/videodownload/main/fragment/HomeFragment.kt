/*
 * Turns a web view into a video finder: pages load on EventBus commands, and resource requests
 * that look like video files are collected with their content lengths. The download button fetches
 * the current page's HTML on a worker thread, pulls URLs out by regex, then crawls same-site
 * deeper links one after another before asking every candidate video for its length behind a
 * progress dialog. Short entries are then filtered out and a result dialog lets the user open or
 * download checked videos. The video set, crawl queue, counters and mUrl are shared across these
 * callbacks and threads.
 */
package com.prirenex.videodownload.main.fragment

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.os.SystemClock
import android.support.v7.app.AlertDialog
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import com.koushikdutta.ion.builder.LoadBuilder
import com.prirenex.videodownload.main.R
import com.prirenex.videodownload.main.activity.HomeActivity
import com.prirenex.videodownload.main.adapter.ListItemDownloadAdapter
import com.prirenex.videodownload.main.entity.AppInfo
import com.prirenex.videodownload.main.listener.DialogListener
import com.prirenex.videodownload.main.listener.ItemActionClickListener
import com.prirenex.videodownload.main.listener.ItemCheckClickListener
import com.prirenex.videodownload.main.listener.OnGetHtmlComplete
import com.prirenex.videodownload.main.listener.OnGetUrlLengthSuccess
import com.prirenex.videodownload.main.listener.OnLoadResourceWebView
import com.prirenex.videodownload.main.listener.OnPageFinishWebView
import com.prirenex.videodownload.main.listener.OnProgressChanged
import com.prirenex.videodownload.main.model.ItemUrl
import com.prirenex.videodownload.main.model.Tabs
import com.prirenex.videodownload.main.service.DownloadService
import com.prirenex.videodownload.main.until.AppHelpers
import com.prirenex.videodownload.main.until.Constant
import com.prirenex.videodownload.main.until.DialogHelpers
import com.prirenex.videodownload.main.until.Utils
import com.prirenex.videodownload.main.view.loadPageFromUrl

import im.delight.android.webview.AdvancedWebView

import java.io.File
import java.util.HashSet
import java.util.regex.Pattern

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeFragment : BaseFragment(), OnProgressChanged, ItemCheckClickListener {

    /**
     * Progress dialog shown during a search; built once in initDialogPercentLoading, which also
     * binds mTvNumberVideo and mTvNumberPercent from its layout.
     */
    private var mDialogLoadingPercent: AlertDialog? = null
    /**
     * Shown by showDialog when no video survives filtering; its retry button reruns the whole
     * search.
     */
    var dialogNotFoundVideo: Dialog? = null
    /**
     * Elapsed-realtime timestamp taken each time a page starts loading.
     */
    var mTimeStartLoadingWeb = 0L
    /**
     * Load timeout for the current page; onPageStarted replaces it, onPageFinished and
     * onDestroyView cancel it.
     */
    var mCountDownTimer: CountDownTimer? = null
    /**
     * True while a reload requested by CODE_RELOAD_WEBVIEW is starting, so onPageStarted keeps the
     * videos already found even if the address changed; every page start or finish clears it.
     */
    var mIsReloadPage = false
    /**
     * Number of length lookups answered in the current lookUpVideoLengths round; compared with the
     * set size to detect the end, and reset to 0 by finishFindingVideo.
     */
    var mCountVideoLengthAnswered = 0
    /**
     * Count of crawled same-site pages that have answered; it is also the index of the next page
     * to fetch in mListHashSetLinkOther. downloadClicked resets it to 0.
     */
    var mCountNumberOtherLink = 0
    /**
     * Request builder returned by the latest AppHelpers.getContents call.
     */
    private var mLoadBuilderGetHtml: LoadBuilder<Builders.Any.B>? = null
    var patternAllUrl = "http[-a-zA-Z0-9@:%_\\+.~#?&//=]{2,256}\\.[a-z]{2,4}\\b(\\/[-a-zA-Z0-9@:%_\\+.~#?&//=]*)?(\\.mp4|\\.mkv|\\.3gp|\\.flv|\\.mpg|\\.mov|\\.webm|\\.vob|\\.avi|\\.wmv|\\.mpeg|\\.html|\\.htm|)"
    var patternOnlyVideo = "http[-a-zA-Z0-9@:%_\\+.~#?&//=]{2,256}\\.[a-z]{2,4}\\b(\\/[-a-zA-Z0-9@:%_\\+.~#?&//=]*)?(\\.mp4|\\.mkv|\\.3gp|\\.flv|\\.mpg|\\.mov|\\.webm|\\.vob|\\.avi|\\.wmv|\\.mpeg)"
    /**
     * Variant allowing only an .html ending or no extension.
     */
    private var patternOnlyOtherLink = "http[-a-zA-Z0-9@:%_\\+.~#?&//=]{2,256}\\.[a-z]{2,4}\\b(\\/[-a-zA-Z0-9@:%_\\+.~#?&//=]*)?(\\.html|)"
    var patternSimilarUrl = "http[-a-zA-Z0-9@:%_\\+.~#?&//=]{2,256}\\.[a-z]{2,4}\\b(\\/)"
    /**
     * Size of the crawl queue when the crawl starts; the denominator of crawl progress.
     */
    var mSizeLinkOther = 0
    /**
     * Every URL found in the HTML currently being parsed; emptied at the start of each HTML
     * response.
     */
    var mListHashSetUrl: HashSet<ItemUrl> = hashSetOf()
    /**
     * Candidate videos; the same set is handed to the list adapter, so changes appear after
     * notifyDataSetChanged, and adapter positions are its iteration positions.
     */
    var mListHashSetVideo: HashSet<ItemUrl> = hashSetOf()
    /**
     * Crawl queue of same-site links from the first page of a search; walked by index, so its
     * iteration order must stay stable during the crawl.
     */
    var mListHashSetLinkOther: HashSet<ItemUrl> = hashSetOf()
    /**
     * An empty address, which loadUrl treats as a request to show the activity's default layout
     * instead of a page.
     */
    private val mUrlDefault: String = ""
    /**
     * Address of the page in the web view, updated at page start and finish; downloadClicked
     * searches it and the reload command reloads it.
     */
    var mUrl: String = ""
    var mTitle: String = ""
    var mTvNumberPercent: TextView? = null
    private var mTvNumberVideo: TextView? = null
    /**
     * Tabs taken from HomeActivity; the first selected tab's URL is loaded when the activity is
     * created.
     */
    private var mListTabsFragment: ArrayList<Tabs>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before any search, because showDialogPercentLoading and the progress labels use
        // the dialog built here.
        initDialogPercentLoading()
        mListItemDownloadAdapter = ListItemDownloadAdapter(activity, mListHashSetVideo, this)
        // Result dialog listing mListHashSetVideo, with retry, open and download actions.
        mAlertDialog = DialogHelpers.showAlertDialog(activity, mListItemDownloadAdapter, object : ItemActionClickListener {
            override fun onClickRetry() {
                hideDialog()
                // A full-screen ad is shown when the shared search counter is even.
                if (Utils.getNumberVideo() % 2 == 0 && adsManager != null) {
                    adsManager?.showFullScreen(context)
                }
            }

            override fun onOpenClick() {
                // Opening needs exactly one checked video: more than one or none only shows a
                // toast.
                var isOpened = false
                var countChecked = 0
                for (obj in mListHashSetVideo) {
                    if (obj.isCheck) {
                        countChecked++
                    }
                }
                if (countChecked > 1) {
                    Toast.makeText(activity, "Kh\u00f4ng ch\u1ecdn qu\u00e1 2 Video \u0111\u1ec3 m\u1edf ? ", Toast.LENGTH_SHORT).show()
                } else if (countChecked < 1) {
                    Toast.makeText(activity, "B\u1ea1n ch\u01b0a ch\u1ecdn Video n\u00e0o !", Toast.LENGTH_SHORT).show()
                } else {
                    hideDialog()
                    // open only the first checked video
                    for (obj in mListHashSetVideo) {
                        if (obj.isCheck && !isOpened) {
                            val intent = Intent(Intent.ACTION_VIEW)
                            intent.setDataAndType(Uri.parse(obj.url), "video/*")
                            activity?.startActivity(intent)
                            // Ad only when the shared counter is a multiple of 5.
                            if (Utils.getNumberVideo() % 5 == 0 && adsManager != null) {
                                adsManager?.showFullScreen(context)
                            }
                            isOpened = true
                        }
                    }
                }
            }

            override fun onDownloadClick() {
                var countChecked = 0
                for (obj in mListHashSetVideo) {
                    if (obj.isCheck) {
                        countChecked++
                    }
                }
                // Allowed selection is 1 to Constant.MAX_DOWNLOAD_VIDEO checked videos; otherwise
                // a toast explains the limit.
                if (countChecked > Constant.MAX_DOWNLOAD_VIDEO) {
                    Toast.makeText(activity, "Kh\u00f4ng ch\u1ecdn qu\u00e1 " + Constant.MAX_DOWNLOAD_VIDEO + " Video \u0111\u1ec3  t\u1ea3i v\u1ec1 . ", Toast.LENGTH_SHORT).show()
                } else if (countChecked < 1) {
                    Toast.makeText(activity, "B\u1ea1n ch\u01b0a ch\u1ecdn video \u0111\u1ec3 t\u1ea3i v\u1ec1 !", Toast.LENGTH_SHORT).show()
                } else if (activity is HomeActivity) {
                    (activity as HomeActivity).startDownloadVideo()
                    if (Utils.getNumberVideo() % 2 == 0 && adsManager != null) {
                        adsManager?.showFullScreen(context)
                    }
                }
            }
        })
        // Retry is wired to onNegative, which dismisses and starts a new search through
        // downloadClicked; onPositive only dismisses.
        dialogNotFoundVideo = DialogHelpers.createDialogWithIcon(activity, getString(R.string.title_find_video),
            resources.getString(R.string.cannot_find_video_notification), null, object : DialogListener {
                override fun onNegative(dialog: MaterialDialog, which: DialogAction) {
                    dialog.dismiss()
                    downloadClicked()
                }

                override fun onPositive(dialog: MaterialDialog, which: DialogAction) {
                    dialog.dismiss()
                }
            }, getString(R.string.cancel_label), getString(R.string.retry))
    }

    @SuppressLint("SetTextI18n")
    fun showDialog() {
        // Posted to the UI thread because finishFindingVideo can be reached from a network
        // callback thread.
        activity?.runOnUiThread {
            // Filtering runs before the emptiness check, so a set holding only too-small entries
            // opens the not-found dialog.
            filterUrl()
            if (mListHashSetVideo.size <= 0) {
                dialogNotFoundVideo?.show()
            } else {
                mAlertDialog?.show()
                mListItemDownloadAdapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Drops every video whose size is below Constant.MIN_LENGTH_VIDEO_INVALID, removing through
     * the iterator so the set is not modified behind the loop; entries whose length lookup
     * returned null carry size 0.
     */
    fun filterUrl() {
        val iterator = mListHashSetVideo.iterator()
        while (iterator.hasNext()) {
            val obj = iterator.next()
            if (obj.size < Constant.MIN_LENGTH_VIDEO_INVALID) {
                iterator.remove()
            }
        }
        // The label shows the count left after filtering.
        mTvNumberVideo?.text = context?.getString(R.string.video_searched) + " " + mListHashSetVideo.size
    }

    private fun hideDialog() {
        mAlertDialog?.dismiss()
    }

    private var mAlertDialog: AlertDialog? = null
    private var mTvTitleDialog: TextView? = null
    private var mListItemDownloadAdapter: ListItemDownloadAdapter? = null
    /**
     * Desktop user-agent state, flipped by CODE_SWITCH_MODE_WEBVIEW and applied through
     * AppHelpers.setDesktopMode.
     */
    private var mIsDesktopMode = false

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }


    // Called when a search text is posted: loads it as an address or searches for it
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: HomeActivity.Companion.SearchMessageEvent) {
        // A typed address is a new page, so its start is allowed to clear the videos found on the
        // previous one.
        mIsReloadPage = false
        // Lowercased only for the checks; the text is loaded as typed.
        val url = event.url.toLowerCase()
        if (url.contains("http://") || url.contains("https://") || url.contains("www.")) {
            loadUrl(event.url, false)
        } else {
            val isUrl = Pattern.compile(patternAllUrl).matcher("http://$url").matches()
            if (isUrl) {
                loadUrl("http://${event.url}", false)
            } else if (url != "") {
                // The query is percent-encoded with Uri.encode before being placed in the search
                // URL.
                loadUrl("https://www.google.com/search?source=hp&ei=rqdQW7r_NYTUvASr0JbQBQ&q=${Uri.encode(url)}", false)
            }
        }
    }

    // Called when the download of the checked videos is requested
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEventAsString(event: HomeActivity.Companion.CodeMessageEventAsString) {
        // Each checked video becomes an AppInfo sent to DownloadService with the folder given in
        // event.data.
        if (event.code == Constant.CODE_START_DOWNLOAD) {
            var isSelected = false
            var i = 0
            for (obj in mListHashSetVideo) {
                if (obj.isCheck) {
                    isSelected = true
                    val appInfo = AppInfo()
                    appInfo.name = AppHelpers.getFileNameFromUrl(obj.url)
                    // i counts every element, checked or not, so id and position are the item's
                    // iteration index; the third element gets "2" even if the first two are
                    // unchecked.
                    appInfo.id = i.toString()
                    appInfo.status = Constant.DOWNLOAD_BEGIN
                    appInfo.url = obj.url
                    appInfo.size = obj.size
                    appInfo.image="https://encrypted-tbn0.gstatic.com/images?q=tbn:ANd9GcT2YAtAb6le512GfI1VuMdvCtHArxJ4TYm7gJsTXv9Aj4Qx1wI3"
                    download(i, i.toString(), appInfo, File(event.data))
                }
                // Incremented outside the check so indices stay aligned with iteration order.
                i++
            }
            // With nothing checked a toast is shown and the dialog stays open.
            if (!isSelected) {
                Toast.makeText(activity, context?.getString(R.string.select_video_download), Toast.LENGTH_SHORT).show()
            } else {
                hideDialog()
            }
        }
    }

    // Handles back, reload, stop and desktop mode commands for the web view
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBackActivityEvent(event: HomeActivity.Companion.CodeMessageEvent) {
        if (event.code == Constant.BACK_CODE_ACTIVITY) {
            // Back first walks the web view history; only when there is none is the exit dialog
            // shown.
            if (getView()!!.findViewById<AdvancedWebView>(R.id.webViewLoadPage).canGoBack()) {
                getView()!!.findViewById<AdvancedWebView>(R.id.webViewLoadPage).goBack()
            } else {
                val dialog = DialogHelpers.createDialogExitApp(activity, resources.getString(R.string.title_find_video),
                    resources.getString(R.string.file_name_mess_content_rate), resources.getString(R.string.file_name_mess_rate), resources.getString(R.string.file_name_mess_quit), object : DialogListener {
                        override fun onNegative(dialog: MaterialDialog, which: DialogAction) {
                            dialog.dismiss()
                            // The negative button closes the activity.
                            activity?.finish()
                        }

                        override fun onPositive(dialog: MaterialDialog, which: DialogAction) {
                            dialog.dismiss()
                            // The positive button opens this app's store page through a market:
                            // URI.
                            val goToMarket = Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + activity?.packageName))
                            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or
                                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT or
                                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
                            try {
                                startActivity(goToMarket)
                            } catch (e: ActivityNotFoundException) {
                                // Falls back to the web store page when no app handles the market:
                                // URI.
                                startActivity(Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id=" + activity?.packageName)))
                            }
                        }
                    })
                dialog!!.show()
            }
        } else if (event.code == Constant.CODE_RELOAD_WEBVIEW) {
            // Marks the next page start as a reload, so the videos already found are kept.
            mIsReloadPage = true
            val url = mUrl
            // Same address-or-search choice as onMessageEvent, applied to mUrl.
            if (url.contains("http://") || url.contains("https://") || url.contains("www.")) {
                loadUrl(url, false)
            } else {
                val isUrl = Pattern.compile(patternAllUrl).matcher("http://$url").matches()
                if (isUrl) {
                    loadUrl("http://$url", false)
                } else {
                    loadUrl("https://www.google.com/search?source=hp&ei=rqdQW7r_NYTUvASr0JbQBQ&q=$url", false)
                }
            }
        } else if (event.code == Constant.CODE_STOP_LOADING_WEBVIEW) {
            getView()!!.findViewById<AdvancedWebView>(R.id.webViewLoadPage).stopLoading()
        } else if (event.code == Constant.CODE_SWITCH_MODE_WEBVIEW) {

            // Each command flips the mode, so two commands return to the first mode.
            mIsDesktopMode = !mIsDesktopMode
            AppHelpers.setDesktopMode(getView()!!.findViewById<AdvancedWebView>(R.id.webViewLoadPage), mIsDesktopMode)
        }
    }


    override fun onItemCheckClick(position: Int) {
        // Selects the element whose iteration index equals the adapter position and flips its
        // check; position 2 toggles the third element iterated.
        mListHashSetVideo.filterIndexed { index, _ -> index == position }.forEach {
            it.isCheck = !it.isCheck
        }
    }


    /**
     * Runs once the view exists, so loadUrl can find the web view.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        if (activity is HomeActivity) {
            mListTabsFragment = (activity as HomeActivity).mListTabs
        }
        // Loads the first selected tab's URL; with no HomeActivity, no tabs or no selected tab,
        // mUrlDefault is loaded, which shows the default layout.
        if (mListTabsFragment != null) {
            if (mListTabsFragment!!.size > 0) {
                var isSelected = false
                for (i in mListTabsFragment!!.indices) {
                    if (mListTabsFragment!![i].isSelected == true) {
                        isSelected = true
                        // isOpen true makes a YouTube address show a toast instead of a dialog.
                        loadUrl(mListTabsFragment!![i].url, true)
                        break
                    }
                }
                if (!isSelected) {
                    loadUrl(mUrlDefault, true)
                }
            } else {
                loadUrl(mUrlDefault, true)
            }
        } else {
            loadUrl(mUrlDefault, true)
        }


        getView()!!.findViewById<Button>(R.id.btnDownLoadVideo).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                downloadClicked()
            }
        })
    }

    @SuppressLint("SetTextI18n")
    override fun onProgressChanged(progress: Int) {
        if (activity is HomeActivity) {
            (activity as HomeActivity).onProgressChanged(progress)
        }
    }

    /**
     * Starts a search of the current page behind the progress dialog, resetting crawl progress
     * first.
     */
    private fun downloadClicked() {
        showDialogPercentLoading()
        mCountNumberOtherLink = 0
        // The shared counter counts searches from 0 to 9; reaching 10 resets it to 0 and, since 0
        // is even, shows an ad when adsManager is set. From 9 the next search gives 10, then 0 and
        // an ad.
        Utils.setNumberVideo(Utils.getNumberVideo() + 1)
        if (Utils.getNumberVideo() >= 10) {
            Utils.setNumberVideo(0)
            if (adsManager != null) {
                if (Utils.getNumberVideo() % 2 == 0) {
                    if (adsManager != null) {
                        adsManager!!.showFullScreen(context)
                    }
                }
            }
        }
        // The HTML fetch and parsing start on a worker thread; results return through callbacks.
        object : Thread() {
            override fun run() {
                getUrlVideoFromUrl(mUrl)
            }
        }.start()
        // Records the search with the page address.
        LogEventFirebase("DOWNLOAD", mUrl)
    }


    private fun loadUrl(url: String?, isOpen: Boolean) {
        // Any address containing "youtube" (case-sensitive) is not loaded; it only gets a dialog
        // or toast.
        if (url!!.indexOf("youtube") < 0) {
            getView()!!.findViewById<AdvancedWebView>(R.id.webViewLoadPage).stopLoading()
            // The web view is stopped before the empty address hands over to the default layout.
            if (url == "") {
                if (activity is HomeActivity) {
                    (activity as HomeActivity).addDefaultLayout()
                }
                return
            }

            getView()!!.findViewById<AdvancedWebView>(R.id.webViewLoadPage)?.let {
                it.loadPageFromUrl(this, url, object : OnPageFinishWebView {
                    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                        mIsLoadWebSucess = false
                        // A start on a different address empties the found videos unless it is a
                        // reload.
                        if (url != mUrl && !mIsReloadPage) {
                            mListHashSetVideo.removeAll(mListHashSetVideo)
                        }
                        mIsReloadPage = false

                        mTimeStartLoadingWeb = SystemClock.elapsedRealtime()
                        mTitle = view?.title ?: ""
                        mUrl = url ?: ""
                        if (activity is HomeActivity) {
                            (activity as HomeActivity).onPageStart(view, url, favicon)
                        }
                        // A start with no address is stopped at once.
                        if (url == null || url == "") {
                            getView()!!.findViewById<AdvancedWebView>(R.id.webViewLoadPage).stopLoading()
                        }
                        // Any older timer is cancelled so only the latest page start can stop the
                        // web view.
                        if (mCountDownTimer != null) {
                            mCountDownTimer?.cancel()
                            mCountDownTimer = null
                        }
                        if (mCountDownTimer == null) {
                            // stops the page if it has not finished loading within 30 seconds
                            mCountDownTimer = object : CountDownTimer(Constant.TIME_OUT_LOADING_WEB, 1000) {
                                override fun onTick(millisUntilFinished: Long) {}
                                // If the page has not finished by the time the timer runs out,
                                // loading is stopped and the page is marked as done.
                                override fun onFinish() {
                                    if (!mIsLoadWebSucess) {
                                        getView()!!.findViewById<AdvancedWebView>(R.id.webViewLoadPage).stopLoading()
                                        mIsLoadWebSucess = true
                                    }
                                }
                            }
                            mCountDownTimer?.start()
                        }


                    }

                    override fun onPageFinished(view: WebView?, url: String?) {

                        // Finishing clears the reload mark even if the start never consumed it.
                        mIsReloadPage = false
                        if (mCountDownTimer != null) {
                            mCountDownTimer?.cancel()
                        }
                        // The activity hears of the finish only when the finished address equals
                        // the one recorded at start.
                        if (mUrl == url) {
                            if (activity is HomeActivity) {
                                (activity as HomeActivity).onPageFinish(url, view?.title)
                            }
                        }

                        if (url == null || url == "") {
                            getView()!!.findViewById<AdvancedWebView>(R.id.webViewLoadPage).stopLoading()
                        }
                        // The finished address replaces mUrl, so later searches use where the page
                        // ended up.
                        mUrl = url ?: ""
                        mTitle = view?.title ?: ""
                        mIsLoadWebSucess = true // load success

                    }

                }, object : OnLoadResourceWebView {
                    // Every resource the page requests is checked; a match of patternOnlyVideo
                    // anywhere in it triggers a background length lookup of the whole resource
                    // URL, not of the matched part.
                    override fun onLoadResource(view: WebView?, url: String?) {

                        val p = Pattern.compile(patternOnlyVideo)
                        val m = p.matcher(url)
                        val listUrl = ArrayList<String>()
                        while (m.find()) {
                            listUrl.add(m.group())
                        }
                        if (listUrl.size > 0) {
                            object : Thread() {
                                override fun run() {
                                    AppHelpers.getContentFileLength(url, object : OnGetUrlLengthSuccess {
                                        override fun onGetUrlLengthSuccess(length: Int?) {
                                            // Only a positive length is kept; null or 0 ignores
                                            // the resource.
                                            if ((length ?: 0) > 0) {
                                                activity?.runOnUiThread {
                                                    var isExist = false
                                                    // An already listed URL gets its size updated
                                                    // instead of being added twice; the set is changed
                                                    // on the UI thread.
                                                    for (obj in mListHashSetVideo) {
                                                        if (obj.url == url) {
                                                            isExist = true
                                                            obj.size = length ?: 0

                                                        }
                                                    }
                                                    if (!isExist) {
                                                        mListHashSetVideo.add(ItemUrl(url, false).apply { size = length ?: 0 })

                                                    }
                                                }
                                            }
                                        }
                                    })
                                }
                            }.start()
                        }


                    }
                })
            }

        } else {
            // YouTube branch: nothing is loaded, the event is only shown and logged.
            Log.e("YOUTUBE ", "" + url)
            if (!isOpen) {
                val dialog = DialogHelpers.createDialogWithYoutube(activity, getString(R.string.title_find_video),
                    resources.getString(R.string.cannot_find_video_notification02), null, object : DialogListener {
                        override fun onNegative(dialog: MaterialDialog, which: DialogAction) {
                            dialog.dismiss()
                        }

                        override fun onPositive(dialog: MaterialDialog, which: DialogAction) {
                            dialog.dismiss()
                        }
                    }, getString(R.string.file_name_exitgame))
                dialog!!.show()
            } else {
                Toast.makeText(activity, resources.getString(R.string.cannot_find_video_notification02), Toast.LENGTH_LONG).show()
            }

            LogEventFirebase("YOUTUBE", url)
        }
    }


    /**
     * Looks up the content length of every candidate video, each on its own thread, and finishes
     * the search when all have answered.
     */
    private fun lookUpVideoLengths() {
        if (mListHashSetVideo.size > 0) {
            // Total captured before the threads start; it is the denominator of the progress.
            val countLengthVideo = mListHashSetVideo.size
            for (obj in mListHashSetVideo) {
                object : Thread() {
                    override fun run() {
                        AppHelpers.getContentFileLength(obj.url, object : OnGetUrlLengthSuccess {
                            override fun onGetUrlLengthSuccess(length: Int?) {
                                // A null length becomes 0, so filterUrl later drops that entry
                                // when the minimum is above 0.
                                obj.size = length ?: 0

                                mCountVideoLengthAnswered += 1
                                // Integer percent of answered lookups: 2 of 3 gives 66, clamped to
                                // 100.
                                var percent = (mCountVideoLengthAnswered * 100 / countLengthVideo)
                                if (percent > 100) {
                                    percent = 100
                                }
                                activity?.runOnUiThread {
                                    mTvNumberPercent?.text = context?.getString(R.string.video_finding) + " " + percent + "%"
                                    // The search finishes once every lookup has answered; the
                                    // videos are filtered then, not while lengths are pending.
                                    if (mCountVideoLengthAnswered >= countLengthVideo) { // finish find
                                        finishFindingVideo()
                                    }
                                }
                            }
                        })
                    }
                }.start()
            }
        } else {
            // An empty set ends the search at once, which opens the not-found dialog.
            finishFindingVideo()
        }
    }

    /**
     * Ends a search: hides progress, shows results or the not-found dialog, and resets the lookup
     * count so the next round starts at 0.
     */
    fun finishFindingVideo() {
        hideDialogPercentLoading()
        showDialog()
        mCountVideoLengthAnswered = 0 // restart
    }

    /**
     * Searches the given page for video URLs; with isNewSearch true this is a fresh search, and
     * false means a crawled page.
     */
    fun getUrlVideoFromUrl(url: String?, isNewSearch: Boolean = true) {

        // The labels are reset on the UI thread because this method runs on worker threads.
        activity?.runOnUiThread {
            mTvNumberVideo?.setText(context?.getString(R.string.video_searched) + " 0")
            mTvNumberPercent?.text = context?.getString(R.string.video_finding) + " 0%"
        }


        // The fetch is asynchronous; all parsing happens in the callback once the HTML arrives.
        mLoadBuilderGetHtml = AppHelpers.getContents(activity, url, object : OnGetHtmlComplete {
            @SuppressLint("SetTextI18n")
            override fun onGetHtmlComplete(html: String?) {
                // Escaped slashes are restored so URLs stored in script or JSON text can match;
                // null HTML becomes empty and yields no URLs.
                val document = html?.replace("\\/", "/") ?: ""

                // Found URLs from an earlier page are discarded; the other-link queue is kept when
                // crawling (isNewSearch false), because the crawl walks it by index.
                mListHashSetUrl.removeAll(mListHashSetUrl)
                if (isNewSearch) {
                    mListHashSetLinkOther.removeAll(mListHashSetLinkOther)
                }
                val p = Pattern.compile(patternAllUrl)
                val m = p.matcher(document)
                while (m.find()) {
                    // Spaces are stripped from each match before it is stored.
                    mListHashSetUrl.add(ItemUrl(m.group().trim().replace(" ", ""), false))
                }

                val pSimilar = Pattern.compile(patternSimilarUrl)
                // The last site-prefix match of the page address is kept as strUrl; an address
                // with no match leaves it empty.
                var m0 = pSimilar.matcher(url)
                var strUrl = ""
                while (m0.find()) {
                    strUrl = m0.group()
                }

                // Crawled pages go on even with no URLs, so the crawl counter still advances.
                if (mListHashSetUrl.size > 0 || !isNewSearch) {
                    for (obj in mListHashSetUrl) {
                        val pVideo = Pattern.compile(patternOnlyVideo)
                        val mVideo = pVideo.matcher(obj.url)
                        val listUrl = ArrayList<String>()
                        while (mVideo.find()) {
                            listUrl.add(mVideo.group())
                        }
                        if (listUrl.size > 0) {
                            for (i in listUrl.indices) {
                                // Each video substring must fully match patternOnlyVideo before it
                                // is queued for adding.
                                if (pVideo.matcher(listUrl[i])
                                        .matches()
                                ) { // check url video, if it is right -> add to list to get size
                                    // Adding is posted to the UI thread and compares
                                    // space-stripped strings, so a URL differing only in spaces is
                                    // not added twice.
                                    activity?.runOnUiThread {
                                        var isExist = false
                                        for (obj in mListHashSetVideo) {
                                            val urlVideo = obj.url?.trim()?.replace(" ", "")
                                            if (urlVideo == listUrl[i].trim()
                                                    .replace(" ", "")
                                            ) {
                                                isExist = true
                                            }
                                        }
                                        if (!isExist) {
                                            mListHashSetVideo.add(ItemUrl(listUrl[i].trim().replace(" ", ""), false))
                                        }
                                    }
                                }
                            }
                        } else {
                            // Only the first page of a search fills the crawl queue, so the crawl
                            // goes one level deep.
                            if (isNewSearch) {
                                // keep links of the same site that go deeper than its base address
                                val m1 = pSimilar.matcher(obj.url)
                                while (m1.find()) {
                                    val strUrlToFilter = m1.group()

                                    if (strUrl == strUrlToFilter) {
                                        if (obj.url?.length!! > strUrl.length) {
                                            mListHashSetLinkOther.add(obj)
                                        }
                                    }
                                }
                            }
                        }
                    } // end for
                    // Same-site pages are crawled first; the video lengths are looked up once,
                    // after the last one, and crawled pages report progress by page count.
                    if (isNewSearch) {
                        if (mListHashSetLinkOther.size > 0) {
                            mSizeLinkOther = mListHashSetLinkOther.size
                            // The first queued page is fetched on this thread; each later one is
                            // started only after the previous answers, so pages are crawled one at
                            // a time.
                            getUrlVideoFromUrl(mListHashSetLinkOther.first().url, false)
                        } else {
                            lookUpVideoLengths()
                        }
                    } else {
                        mCountNumberOtherLink += 1
                        // Progress over the other-link crawl is integer percent of mSizeLinkOther;
                        // for example, 3 of 8 pages gives 37, clamped to 100.
                        var percent = (mCountNumberOtherLink * 100 / mSizeLinkOther)
                        if (percent > 100) {
                            percent = 100
                        }
                        activity?.runOnUiThread {
                            mTvNumberPercent?.text = context?.getString(R.string.video_finding) + " " + percent + "%"

                        }
                        // When every queued page has answered the length lookups begin; otherwise
                        // the element at index mCountNumberOtherLink is fetched next, so after the
                        // first answer index 1 follows index 0.
                        if (mCountNumberOtherLink >= mSizeLinkOther) {
                            lookUpVideoLengths()
                        } else {
                            var i = 0
                            for (obj in mListHashSetLinkOther) {
                                if (i == mCountNumberOtherLink) {
                                    object : Thread() {
                                        override fun run() {
                                            getUrlVideoFromUrl(obj.url, false)
                                        }
                                    }.start()
                                }
                                i++
                            }
                        }
                    }
                } else { // list is Empty
                    // A first page with no URLs at all ends the search right away.
                    finishFindingVideo()
                }

            }
        })

    }

    override fun onStart() {
        super.onStart()
        // EventBus events reach this fragment only between onStart and onStop.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroyView() {
        // The page's load timeout stops the page in this view, so it ends with the view.
        mCountDownTimer?.cancel()
        super.onDestroyView()
    }


    /**
     * Hands one video to DownloadService; the tag identifies it for later pause calls.
     */
    private fun download(position: Int, tag: String, obj: AppInfo, fileFolder: File) {
        DownloadService.intentDownload(activity, position, tag, obj, fileFolder)
    }

    /**
     * Asks DownloadService to pause the download with this tag.
     */
    private fun pause(tag: String) {
        DownloadService.intentPause(activity, tag)
    }

    /**
     * Asks DownloadService to pause every download.
     */
    private fun pauseAll() {
        DownloadService.intentPauseAll(activity)
    }

    private fun initDialogPercentLoading() {
        // Called from onCreate, so the fragment must already have a context.
        val builder = AlertDialog.Builder(context!!)
        val inflater = activity?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val dialogView = inflater.inflate(R.layout.custom_dialog_loading_video, null)
        mTvNumberVideo = dialogView.findViewById(R.id.tvNumberVideo)
        mTvNumberPercent = dialogView.findViewById(R.id.tvPercent)
        val btnCloseDialog = dialogView.findViewById<Button>(R.id.btnStopSearching)

        // Stopping the search shows what has been found so far, after filtering, and cancels the
        // Ion requests grouped under the activity so no further pages are fetched.
        btnCloseDialog.setOnClickListener {
            hideDialogPercentLoading()
            showDialog()
            Ion.getDefault(activity).cancelAll(activity)
        }
        builder.setView(dialogView)
        mDialogLoadingPercent = builder.create()
        // Not cancelable, so the stop button or the end of the search is the way out.
        mDialogLoadingPercent?.setCancelable(false)
    }

    private fun showDialogPercentLoading() {
        activity?.runOnUiThread {
            try {
                // Shown only when not already visible, so repeated searches do not stack dialogs;
                // any exception from showing is ignored.
                if (mDialogLoadingPercent?.isShowing == false) {
                    mDialogLoadingPercent?.show()
                }
            } catch (e: Exception) {

            }
        }
    }

    /**
     * Dismisses on the UI thread, so worker-thread callers can use it; any exception is ignored.
     */
    fun hideDialogPercentLoading() {
        activity?.runOnUiThread {
            try {
                mDialogLoadingPercent?.dismiss()
            } catch (e: Exception) {

            }
        }
    }


    /**
     * False from a page start until it finishes or times out; the timeout timer reads it to decide
     * whether to stop the page.
     */
    var mIsLoadWebSucess = true


    companion object {
        private var mHomeFragment: HomeFragment? = null
        /**
         * Returns one shared instance, creating it on the first call and reusing it afterwards.
         */
        fun instance(): HomeFragment? {
            if (mHomeFragment == null) {
                mHomeFragment = HomeFragment()
            }
            return mHomeFragment
        }
    }
}
