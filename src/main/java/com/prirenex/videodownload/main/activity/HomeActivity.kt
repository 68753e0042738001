/*
 * Runs the main browser screen. It has a left navigation drawer with Google Drive sign-in and the
 * app menu, a right drawer that switches between a tab list and bookmark folders, and a toolbar
 * address bar whose views are bound in onPrepareOptionsMenu. Tabs, bookmarks, history and settings
 * live in DBHelpers, and the in-memory lists are cleared and refilled from it before each adapter
 * refresh. Page loads go out to fragments as EventBus events, and the web fragment reports back
 * through onPageStart, onProgressChanged and onPageFinish. Uploads come from the file picker or a
 * local broadcast, go through GoogleDriveService, and end in the ServiceListener callbacks.
 */
package com.prirenex.videodownload.main.activity

import android.app.Activity
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.design.widget.NavigationView
import android.support.v4.app.Fragment
import android.support.v4.content.FileProvider
import android.support.v4.content.LocalBroadcastManager
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.MimeTypeMap
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.facebook.share.model.ShareHashtag
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.ShareDialog
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.jaiselrahman.filepicker.activity.FilePickerActivity
import com.jaiselrahman.filepicker.config.Configurations
import com.jaiselrahman.filepicker.model.MediaFile
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener
import com.prirenex.videodownload.main.GoogleDrive.GoogleDriveConfig
import com.prirenex.videodownload.main.GoogleDrive.GoogleDriveService
import com.prirenex.videodownload.main.R
import com.prirenex.videodownload.main.adapter.BookmarkAdapter
import com.prirenex.videodownload.main.adapter.ListNewTabsAdapter
import com.prirenex.videodownload.main.fragment.HistoryFragment
import com.prirenex.videodownload.main.fragment.HomeFragment
import com.prirenex.videodownload.main.listener.DialogListener
import com.prirenex.videodownload.main.listener.ItemBookmarkClickListener
import com.prirenex.videodownload.main.listener.ItemTabsClickListener
import com.prirenex.videodownload.main.listener.ServiceListener
import com.prirenex.videodownload.main.model.AppSetting
import com.prirenex.videodownload.main.model.Bookmark
import com.prirenex.videodownload.main.model.ChildBookmarkModel
import com.prirenex.videodownload.main.model.FolderBookmark
import com.prirenex.videodownload.main.model.History
import com.prirenex.videodownload.main.model.ParentBookmarkModel
import com.prirenex.videodownload.main.model.Tabs
import com.prirenex.videodownload.main.realm.DBHelpers
import com.prirenex.videodownload.main.until.AppHelpers
import com.prirenex.videodownload.main.until.Constant
import com.prirenex.videodownload.main.until.DialogHelpers
import com.prirenex.videodownload.main.until.TimeHelpers
import com.prirenex.videodownload.main.until.Utils

import java.io.File
import java.util.ArrayList
import java.util.Date
import java.util.UUID

import kotlinx.android.synthetic.main.activity_home.*

import net.rdrei.android.dirchooser.DirectoryChooserActivity
import net.rdrei.android.dirchooser.DirectoryChooserConfig

import org.greenrobot.eventbus.EventBus

class HomeActivity : BaseActivity(), NavigationView.OnNavigationItemSelectedListener, View.OnClickListener, ItemTabsClickListener, ItemBookmarkClickListener, ServiceListener {


    //region variable
    private var mDrawerToggle: ActionBarDrawerToggle? = null

    /**
     * URL of the page last finished or loaded from the tab controls; null or empty means no page,
     * which drives the placeholder layout and the address-bar hint.
     */
    private var mUrl: String? = null
    private var mContext: Context? = null


    /**
     * True while the right drawer shows tabs and false while it shows bookmarks; onDrawerOpened
     * reads it to restyle the two header buttons.
     */
    private var mIsListTabsCurrent: Boolean = false

    private var mInflater: LayoutInflater? = null

    /**
     * The same list instance is handed to ListNewTabsAdapter, so it is always cleared and refilled
     * in place rather than reassigned.
     */
    var mListTabs = arrayListOf<Tabs>()
    /**
     * Folders in database order, indexed by the group index that the bookmark adapter callbacks
     * pass back; kept parallel to mListBookmarks by refreshDataBookmarks.
     */
    private var mListAllBookmarks = arrayListOf<FolderBookmark>()
    /**
     * Display models for BookmarkAdapter, one parent per folder, in the same order as
     * mListAllBookmarks.
     */
    private val mListBookmarks = arrayListOf<ParentBookmarkModel>()
    private var mListNewTabsAdapter: ListNewTabsAdapter? = null

    private var mSignInButton: ImageView? = null

    private var googleDriveService: GoogleDriveService? = null

    /**
     * Passed to the file picker as its preselected list.
     */
    private val mediaFiles = arrayListOf<MediaFile>()

    // Google Drive
    private var mIsLogined: Boolean = false
    /**
     * Upload progress dialog, created once in onStart; showDialogUploading and hideDialogUploading
     * do nothing while it is still null.
     */
    private var mLoadingDialog: Dialog? = null
    /**
     * Logout progress dialog; created only on confirm when null, then dismissed and reset to null
     * in loggedOut so the next logout builds a new one.
     */
    var dialogLoading: Dialog? = null
    private var btn_upload: ImageButton? = null
    private var mTvWebAddress: TextView? = null
    private var mEdtSearchView: EditText? = null
    private var mImgReloadPage: ImageView? = null
    private var mImgDeleteAllText: ImageView? = null
    private var mRlNumberTab: RelativeLayout? = null
    private var mImgSetting: ImageView? = null
    private var mTvNumberTabs: TextView? = null
    private var mRlViewEdtSearch: RelativeLayout? = null
    /**
     * False from onPageStart until onPageFinish or a progress of 100; while false, progress
     * updates are drawn on the loading bar.
     */
    private var isLoadSuccess: Boolean = true
    private var mRlViewContentSearch: RelativeLayout? = null
    /**
     * Placeholder view shown in content_frame when there is no URL; null means it is not attached,
     * which keeps addDefaultLayout and removeDefaultLayout from adding or removing it twice.
     */
    private var mViewDefaultUrl: View? = null
    var mTitle: String? = null
    /**
     * Index into mListTabs of the current tab, set from the stored isSelected flags by
     * setSelectedPage and moved by the tab controls.
     */
    var mTabsSelected: Int = 0
    /**
     * Fragment last shown by loadFragment; showHomeFragment pops the back stack only while this is
     * HISTORY_FRAGMENT.
     */
    private var mIdFragmentSelected = HOME_FRAGMENT
    companion object {
        /**
         * Request codes that onActivityResult uses to tell the three started activities apart,
         * after GoogleDriveService has seen the result.
         */
        val REQUEST_DIRECTORY = 1021
        val FILE_REQUEST_CODE = 1022
        val REQUEST_DIRECTORY_CHOOICE_FOLDER_DOWNLOAD = 1023

        /**
         * Values stored in mIdFragmentSelected.
         */
        val HOME_FRAGMENT = 0
        val HISTORY_FRAGMENT = 1


        /**
         * Event types posted on the default EventBus: a URL to load, a bare command code, an
         * upload request, and a command code with a string payload such as a download folder.
         */
        class SearchMessageEvent(var url: String)
        class CodeMessageEvent(var code: Int)
        class UploadMessageEvent(var url: String, var title: String)
        class CodeMessageEventAsString(var code: Int, var data: String?)
    }

    //endregion

    //region override method Activity
    override fun onCreate(savedInstanceState: Bundle?) {
        // The layout must be set before the synthetic view properties such as toolbar and nav_view
        // are touched below.
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)

        // Set here and cleared in onDestroy, so other components can tell whether this screen is
        // alive.
        Constant.IS_HOME_ACTIVITY_RUNNING = true

        mContext = this@HomeActivity

        mInflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        // Runs before the tab list is read, because it may wipe the stored tabs when tab restoring
        // is off.
        initSettingApp()

        // Binds the left drawer header views before initGoogleDrive, whose login callback fills
        // them in.
        registerEvent()

        setSupportActionBar(toolbar)
        nav_view.setNavigationItemSelectedListener(this@HomeActivity)
        nav_view_right.setNavigationItemSelectedListener(this@HomeActivity)
        supportActionBar!!.setDisplayShowHomeEnabled(true)

        //Init navigation
        initNavigation()

        //Init user permission
        AppHelpers.isStoragePermissionGranted(this)

        //Init list tabs
        initDataTabs()

        // Computed after initDataTabs, so mTabsSelected points at the tab stored as selected.
        setSelectedPage()

        //Init recyclerview
        initRecyclerView()

        initRightView()

        listenerControllerTabs()

        listenerTabsBookmark()

        // Paired with unRegisterBroastCastReceiver in onDestroy.
        registerBroastCastReceiver()

        initGoogleDrive()

        // Checked last, so this screen is fully set up before another activity is opened on top of
        // it.
        getIntentNotification()

        AdsManagerConnected().showBanner(this, frameAdmod)

    }

    /**
     * When launched with the video-manager action, for example from a notification, opens
     * ManagerVideoActivity right away; any other intent leaves this screen as is.
     */
    private fun getIntentNotification() {
        if (intent != null) {
            if (intent.action == Constant.INTENT_OPEN_VIDEO_MANAGER_ACTIVITY) {
                val managerIntent = Intent(this, ManagerVideoActivity::class.java)
                managerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(managerIntent)
            }
        }
    }

    /**
     * On first run, stores default settings: empty encryption password, history saving on, video
     * auto-detect on, tab restoring on, and the download folder from Utils.
     */
    private fun initSettingApp() {
        if (DBHelpers.getSettingApp() == null) {
            val appSetting = AppSetting()
            appSetting.encryptPass = ""
            appSetting.isSaveHistory = true
            appSetting.isAutoDetectVideo = true
            appSetting.isRestoreTabs = true
            appSetting.urlDowloaded = Utils.getPathRealDownload()

            DBHelpers.insertSettingApp(appSetting)
        }
        val settingApp = DBHelpers.getSettingApp()
        // The non-null assertions rely on the row existing after the insert above; with restoring
        // off, every launch starts with no stored tabs.
        if (!settingApp!!.isRestoreTabs!!) {
            DBHelpers.deleteAllTabs()
        }
        Utils.getPathRealDownload()

    }

    /**
     * Header toggles inside the right drawer: each swaps which bottom controller is visible,
     * restyles both headers the same way onDrawerOpened does, and reloads its list from the
     * database.
     */
    private fun listenerTabsBookmark() {
        rlTabs.setOnClickListener {
            llControllerBottomBookmarks.visibility = View.GONE
            llControllerBottomTabs.visibility = View.VISIBLE

            imgTab.setImageResource(R.mipmap.ic_new_tab)
            tvTabs.setTextColor(Color.parseColor("#ffffff"))
            viewTabs.setBackgroundColor(Color.parseColor("#ffffff"))

            imgStar.setImageResource(R.mipmap.ic_booked_star_black)
            tvBookmark.setTextColor(Color.parseColor("#c8d1d1"))
            viewBookmarks.setBackgroundColor(Color.parseColor("#c8d1d1"))

            initDataTabs()
        }
        rlBookmark.setOnClickListener {
            llControllerBottomBookmarks.visibility = View.VISIBLE
            llControllerBottomTabs.visibility = View.GONE

            imgTab.setImageResource(R.mipmap.ic_new_tab_black)
            tvTabs.setTextColor(Color.parseColor("#c8d1d1"))
            viewTabs.setBackgroundColor(Color.parseColor("#c8d1d1"))

            imgStar.setImageResource(R.mipmap.ic_booked_star)
            tvBookmark.setTextColor(Color.parseColor("#ffffff"))
            viewBookmarks.setBackgroundColor(Color.parseColor("#ffffff"))

            initDataBookmark()
        }
        // Toggles the bookmark state of the page currently shown.
        imgBooked.setOnClickListener {
            saveBookmarked()
        }
        // Asks the web fragment to switch its view mode, then toggles the right drawer, which is
        // open when this button is tapped.
        imgWebMobile.setOnClickListener {
            sendCodeToFragment(Constant.CODE_SWITCH_MODE_WEBVIEW)
            closeOpenRightDrawerLayout()
        }
    }

    /**
     * Toggles a bookmark. With position -1 it acts on mUrl, otherwise on the URL of that tab; for
     * example saveBookmarked(2, true) acts on mListTabs[2].url and refreshes the tab list. A URL
     * already in any folder is removed; otherwise a folder picker is shown. The saved title is
     * always mTitle, the title of the current page.
     */
    private fun saveBookmarked(position: Int = -1, isClickTabs: Boolean = false) {
        var url:String?
        if (position!= -1) {
            url = mListTabs[position].url
        } else {
            url =mUrl
        }
        if (DBHelpers.getFolderBookmarkByUrl(url) != null) {
            // Removal is by URL, so the bookmark is taken out of whichever folder holds it.
            DBHelpers.removeBookmarks(url)
            initDataBookmark()
            if (isClickTabs) {
                initDataTabs()
            }else{
                initDataBookmark()
                imgBooked.setImageResource(R.mipmap.ic_bookmark_not_save)
            }
        } else {
            val listFolderBookmarks = DBHelpers.getFolderBookmark()
            var builderDialog = MaterialDialog.Builder(this)
                    .title(getString(R.string.title_select_folder_bookmark))
                    .autoDismiss(false)
                    .itemsCallbackSingleChoice(-1) { dialog, itemView, i, text ->
                        if (i != -1) {
                            val timeStamp = TimeHelpers.formatDate(Date(), TimeHelpers.DATE_TIME_FORMAT)
                            val bookmark = Bookmark()
                            bookmark.url = url
                            bookmark.title = mTitle
                            // The icon is guessed as favicon.ico under the base URL returned by
                            // AppHelpers.getBaseUrl.
                            bookmark.icon = AppHelpers.getBaseUrl(url) + "/favicon.ico"
                            bookmark.timeStamp = timeStamp
                            bookmark.folderId = null
                            // Index i matches listFolderBookmarks because listStr below is built
                            // in the same order.
                            val success = DBHelpers.insertBookmarkByIdFolder(bookmark, listFolderBookmarks[i].id)
                            if (success) {
                                if (isClickTabs) {
                                    initDataTabs()
                                }else{
                                    initDataBookmark()
                                    refreshBookmarkButton()
                                }
                                dialog.dismiss()
                            } else {
                                Toast.makeText(this, getString(R.string.input_folder_not_exits), Toast.LENGTH_LONG).show()
                            }
                        } else {
                            Toast.makeText(this, getString(R.string.no_select_folder_name), Toast.LENGTH_LONG).show()
                        }
                        false// allow selection
                    }
                    .onNegative( SaveBookmarkedFolderDialogCallback(this, url, isClickTabs))
            // With no folders, the dialog shows only a message and the negative button, with no
            // list and no OK button.
            if (listFolderBookmarks.size <= 0) {
                builderDialog.content(getString(R.string.content_no_folder))
                builderDialog.negativeText(getString(R.string.other_create_folder))

            } else {
                builderDialog.negativeText(getString(R.string.other_folder))
                builderDialog.positiveText(getString(R.string.dialog_ok))
                val listStr = ArrayList<String>()
                for (i in 0 until listFolderBookmarks.size) {
                    // Null folder names become empty strings so that list positions still line up
                    // with folder indexes.
                    listStr.add(listFolderBookmarks[i].name ?: "")
                }

                builderDialog.items(listStr)
            }
            builderDialog.show()
        }
    }

    /**
     * groupIndex and childIndex address mListAllBookmarks, which has the same order as the
     * adapter's mListBookmarks; the bookmark is removed by URL and both lists are rebuilt.
     */
    override fun onClickRemoveBookmark(groupIndex: Int, childIndex: Int) {
        val listBookMarks = mListAllBookmarks[groupIndex].listBookMarks!!
        DBHelpers.removeBookmarks(listBookMarks[childIndex].url )
        initDataBookmark()
    }

    override fun onClickItemBookmark(groupIndex: Int, childIndex: Int) {
        val listBookMarks = mListAllBookmarks[groupIndex].listBookMarks!!

        // Loads the bookmark and then closes the right drawer, which is open while its items are
        // visible.
        loadUrl(listBookMarks[childIndex].url )
        closeOpenRightDrawerLayout()
    }

    /**
     * A long press on a folder asks for confirmation, then deletes every bookmark in it by URL and
     * finally the folder itself by name.
     */
    override fun onLongItemBookmark(groupIndex: Int) {
        val dialogLongItemGroupBookmark = DialogHelpers.createDialogWithIcon(this, null, resources.getString(R.string.confirm_delete_folder_bookmark), null, object : DialogListener {
            override fun onNegative(dialog: MaterialDialog, which: DialogAction) {
                dialog.dismiss()
            }

            override fun onPositive(dialog: MaterialDialog, which: DialogAction) {
                val listBookMarks = mListAllBookmarks[groupIndex].listBookMarks!!
                var index = 0
                // The count is taken once and the loop reads the in-memory folder copy, so
                // database removals do not shift the indexes.
                val bookmarkCount = listBookMarks.size
                while (index < bookmarkCount ) {
                    val bookmark = listBookMarks[index]
                    DBHelpers.removeBookmarks(bookmark.url )
                    index++
                }
                DBHelpers.removeFolderBookmarks(mListAllBookmarks[groupIndex].name )
                initDataBookmark()
                dialog.dismiss()

            }
        })
        if (dialogLongItemGroupBookmark != null) {
            dialogLongItemGroupBookmark.show()
        }
    }

    /**
     * Shows the saved or unsaved star depending on whether mUrl sits in any bookmark folder.
     */
    internal fun refreshBookmarkButton() {
        if (DBHelpers.getFolderBookmarkByUrl(mUrl) != null) {
            imgBooked.setImageResource(R.mipmap.ic_bookmark_save)
        } else {
            imgBooked.setImageResource(R.mipmap.ic_bookmark_not_save)
        }
    }

    override fun onClickBookmarks(position: Int) {
        saveBookmarked(position,true)
    }

    /**
     * Rebuilds both bookmark lists from one database read; a folder with a null or empty list
     * still gets a parent entry with no children.
     */
    private fun refreshDataBookmarks() {
        // removeAll with the list itself empties it while keeping the instance the adapter holds.
        mListBookmarks.removeAll(mListBookmarks)
        val allBookmarks = DBHelpers.getAllBookmarks()
        mListAllBookmarks.removeAll(mListAllBookmarks)
        mListAllBookmarks.addAll(allBookmarks)
        if (allBookmarks.size > 0) {
            for (i in allBookmarks.indices) {
                val listChild = arrayListOf<ChildBookmarkModel>()
                if (allBookmarks[i].listBookMarks != null && allBookmarks[i].listBookMarks?.size ?: 0 > 0) {
                    for (j in 0 until allBookmarks[i].listBookMarks!!.size) {
                        val bookmark = allBookmarks[i].listBookMarks!![j]
                        // Null titles and icons become empty strings for the display model.
                        listChild.add(ChildBookmarkModel(bookmark.title ?: "", bookmark.icon ?: ""))
                    }
                }
                mListBookmarks.add(ParentBookmarkModel(allBookmarks[i].name,  listChild))
            }
        }
    }





    /**
     * Picks the first tab flagged as selected; for flags [false, true, true] it returns 1. With no
     * flagged tab, mTabsSelected keeps its previous value.
     */
    private fun setSelectedPage(): Int {
        for (i in 0 until mListTabs.size) {
            if (mListTabs[i].isSelected == true) {
                mTabsSelected =  i
                break
            }
        }
        return mTabsSelected
    }

    /**
     * Makes the tapped tab the only selected one in memory but saves only that tab, then loads its
     * URL and closes the drawer.
     */
    override fun onClickTapTabs(position: Int) {
        mTabsSelected = position
        for (k in 0 until mListTabs.size) {
            if (k != position) {
                mListTabs[k].isSelected = false
            } else {
                mListTabs[k].isSelected = true
                DBHelpers.insertOrUpdateTabs(mListTabs[k])
            }
        }
        loadUrl(mListTabs[position].url)
        mListNewTabsAdapter?.notifyDataSetChanged()
        closeOpenRightDrawerLayout()
        // A blank tab has no page: the address bar is cleared, any load in the web fragment is
        // stopped and the placeholder is shown.
        if (mListTabs[position].url == "" || mListTabs[position].url == null) {
            mUrl = ""
            setTextEditTextSearch("")
            sendCodeToFragment(Constant.CODE_STOP_LOADING_WEBVIEW)
            addDefaultLayout()
        }
    }

    /**
     * Removing the selected tab first moves the selection to the left neighbour, or to the right
     * one when the removed tab is first. For example, removing selected tab 0 of 3 selects and
     * loads the old tab 1, which becomes index 0 after removeAt.
     */
    override fun onClickRemoveTabs(position: Int) {
        val isSelected = mListTabs[position].isSelected!!
        if (isSelected) {
            if (position > 0) {
                val i = position - 1
                mListTabs[i].isSelected= true
                loadUrl(mListTabs[i].url)
                DBHelpers.insertOrUpdateTabs(mListTabs[i])
            } else {
                if (position < mListTabs.size - 1) {
                    val i = position + 1
                    mListTabs[i].isSelected = true
                    loadUrl(mListTabs[i].url)
                    DBHelpers.insertOrUpdateTabs(mListTabs[i])
                }
            }
        }
        // Deleted from the database before the list, because the id is read from the list entry.
        DBHelpers.removeTabs(mListTabs[position].id)
        mListTabs.removeAt(position)
        if (mListTabs.size == 0) {
            mUrl = ""
            setTextEditTextSearch("")
            sendCodeToFragment(Constant.CODE_STOP_LOADING_WEBVIEW)
            addDefaultLayout()
        }
        // Reloads from the database and recomputes mTabsSelected, since removal shifts every later
        // index down by one.
        initDataTabs()
        setSelectedPage()
    }

    /**
     * A new BookmarkAdapter is built on every call, while the tab adapter is reused.
     */
    internal fun initDataBookmark() {
        mIsListTabsCurrent = false
        refreshDataBookmarks()
        val bookmarkAdapter = BookmarkAdapter(this, mListBookmarks, this)
        recyclerViewBookedMarkTabs.adapter = bookmarkAdapter
        refreshBookmarkButton()
    }
    /**
     * Swaps the shared adapter back in, refills mListTabs in place from the database and updates
     * the tab counter in the toolbar.
     */
    internal fun initDataTabs() {
        mIsListTabsCurrent = true
        recyclerViewBookedMarkTabs?.adapter = mListNewTabsAdapter

        val listAll = DBHelpers.getTabs()
        mListTabs.removeAll(mListTabs)
        mListTabs.addAll(listAll)
        mListNewTabsAdapter?.notifyDataSetChanged()
        setNumberTabs()
    }


    /**
     * Back and next move the selection by one tab within the list bounds, save the newly selected
     * tab, load it and close the drawer.
     */
    private fun listenerControllerTabs() {
        imgTabsBack.setOnClickListener {
            if (mTabsSelected > 0) {
                mListTabs[mTabsSelected].isSelected = false
                --mTabsSelected
                mListTabs[mTabsSelected].isSelected = true
                DBHelpers.insertOrUpdateTabs(mListTabs[mTabsSelected])
                loadUrl(mListTabs[mTabsSelected].url)
                closeOpenRightDrawerLayout()
            }
        }
        imgTabsHome.setOnClickListener {
            // Loads the fixed home page in the current tab.
            mUrl = Constant.HOME_PAGE_URL
            loadUrl(mUrl)
            closeOpenRightDrawerLayout()
        }
        imgTabsNext.setOnClickListener {
            if (mTabsSelected < mListTabs.size - 1) {
                mListTabs[mTabsSelected].isSelected = false
                mTabsSelected++
                mListTabs[mTabsSelected].isSelected = true
                DBHelpers.insertOrUpdateTabs(mListTabs[mTabsSelected])
                loadUrl(mListTabs[mTabsSelected].url)
                closeOpenRightDrawerLayout()
            }
        }
        imgTabsPlus.setOnClickListener {
            // A new tab is created only when none exist or the current one already has a URL, so
            // tapping plus on a blank tab does not stack more blank tabs.
            if (mListTabs.size == 0 || ( mListTabs[mTabsSelected].url != null && mListTabs[mTabsSelected].url != "")) {
                // The index is reset to 0 before the reload from the database puts the new tab
                // into the list.
                mTabsSelected = 0
                val timeStamp = TimeHelpers.formatDate(Date(), TimeHelpers.DATE_TIME_FORMAT)
                // The new tab gets a random UUID id, empty title and URL, the current time stamp
                // and the selected flag.
                val tabs = Tabs(UUID.randomUUID().toString(), "", "", timeStamp, true)
                DBHelpers.insertOrUpdateTabs(tabs)
                initDataTabs()
                mListNewTabsAdapter?.notifyDataSetChanged()
                mUrl = ""
                setTextEditTextSearch("")
                sendCodeToFragment(Constant.CODE_STOP_LOADING_WEBVIEW)
                addDefaultLayout()
            }
        }
    }

    private fun initRightView() {

    }

    /**
     * Builds the tab adapter on the shared mListTabs, so notifyDataSetChanged after an in-place
     * refill is enough to redraw it.
     */
    private fun initRecyclerView() {
        recyclerViewBookedMarkTabs?.setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(this)
        recyclerViewBookedMarkTabs.itemAnimator = DefaultItemAnimator()
        recyclerViewBookedMarkTabs?.layoutManager = layoutManager
        mListNewTabsAdapter = ListNewTabsAdapter(this, mListTabs,this)

    }



    /**
     * Required by ServiceListener; a finished download needs no action here.
     */
    override fun fileDownloaded(file: File) {

    }



    /**
     * When a download folder is already stored, the start code and its path go straight to the
     * fragment; otherwise the user picks a folder, and onActivityResult saves it and posts the
     * same code.
     */
    fun startDownloadVideo() {
        // get url folder downloaded
        val settingApp = DBHelpers.getSettingApp()

        if (settingApp?.urlDowloaded!=null && settingApp.urlDowloaded!="") { //file chosen
            sendCodeAsStringToFragment(Constant.CODE_START_DOWNLOAD, settingApp.urlDowloaded)

        } else { // file not choise
            var initialDir = Utils.getPathRealDownload()
            // A null download path falls back to an empty initial directory for the chooser.
            if (initialDir == null) initialDir = ""
            val intent = Intent(this, DirectoryChooserActivity::class.java)

            val config = DirectoryChooserConfig.builder()
                    .newDirectoryName("Video Download")
                    .initialDirectory(initialDir)
                    .allowReadOnlyDirectory(true)
                    .allowNewDirectoryNameModification(true)
                    .build()

            intent.putExtra(DirectoryChooserActivity.EXTRA_CONFIG, config)
            startActivityForResult(intent, REQUEST_DIRECTORY_CHOOICE_FOLDER_DOWNLOAD)
        }

    }








    /**
     * Opens the directory chooser under REQUEST_DIRECTORY, whose result onActivityResult reads
     * without storing it.
     */
    private fun directoryChooserConfig() {
        val chooserIntent = Intent(this, DirectoryChooserActivity::class.java)

        val config = DirectoryChooserConfig.builder()
                .newDirectoryName("DirChooserSample")
                .allowReadOnlyDirectory(true)
                .allowNewDirectoryNameModification(true)
                .build()

        chooserIntent.putExtra(DirectoryChooserActivity.EXTRA_CONFIG, config)

        startActivityForResult(chooserIntent, REQUEST_DIRECTORY)

    }





    /**
     * Opens the picker for a single video, with capture allowed and images hidden; the choice
     * comes back under FILE_REQUEST_CODE.
     */
    private fun openVideoDialog() {
        val intent = Intent(this, FilePickerActivity::class.java)
        intent.putExtra(FilePickerActivity.CONFIGS, Configurations.Builder()
                .setCheckPermission(true)
                .setSelectedMediaFiles(mediaFiles)
                .enableVideoCapture(true)
                .setShowImages(false)
                .setMaxSelection(1)
                .build())
        startActivityForResult(intent, FILE_REQUEST_CODE)
    }

    /**
     * Hides the target image and the avatar and shows the spinner while loading; on success or
     * failure both images are shown again and the spinner hidden, with the bitmap set only on
     * success.
     */
    private fun loadingImageView(urlImage: String?, img: ImageView?) {
        // A null image URL is passed on as an empty string.
        ImageLoader.getInstance().displayImage(urlImage ?: "", img, object : ImageLoadingListener {
            override fun onLoadingStarted(imageUri: String?, view: View?) {
                img?.visibility = View.GONE
                mLoadingImage?.visibility = View.VISIBLE
                mImgAvatar?.visibility = View.GONE
            }

            override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FailReason?) {
                img?.visibility = View.VISIBLE
                mLoadingImage?.visibility = View.GONE
                mImgAvatar?.visibility = View.VISIBLE
            }

            override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
                img?.visibility = View.VISIBLE
                mLoadingImage?.visibility = View.GONE
                mImgAvatar?.visibility = View.VISIBLE
                img?.setImageBitmap(loadedImage)
            }

            override fun onLoadingCancelled(imageUri: String?, view: View?) {

            }
        })
    }

    private var mImgAvatar: ImageView? = null
    private var mTvEmail: TextView? = null
    private var mRlDefaultNotLogin: RelativeLayout? = null
    private var mLlLogined: LinearLayout? = null
    private var mTvFullName: TextView? = null
    private var mLoadingImage: ProgressBar? = null
    /**
     * Binds the views of the left drawer header; the login, logout, icon and upload taps all go to
     * onClick.
     */
    private fun registerEvent() {
        val viewNavigationLeft = nav_view.getHeaderView(0)

        mSignInButton = viewNavigationLeft.findViewById(R.id.imgLoginGoogle)
        mLlLogined = viewNavigationLeft.findViewById(R.id.llLogined)
        mRlDefaultNotLogin = viewNavigationLeft.findViewById(R.id.rlDefaultNotLogin)
        mTvFullName = viewNavigationLeft.findViewById(R.id.tvFullName)
        mTvEmail = viewNavigationLeft.findViewById(R.id.tvEmail)
        mImgAvatar = viewNavigationLeft.findViewById(R.id.imgAvatar)
        mLoadingImage =  viewNavigationLeft.findViewById(R.id.progressBarLoadingImage)
        btn_upload = viewNavigationLeft.findViewById(R.id.btn_upload)

        mSignInButton?.setOnClickListener(this)
        btn_upload?.setOnClickListener(this)
        viewNavigationLeft.findViewById<ImageView>(R.id.imgIconLogin).setOnClickListener(this)
        viewNavigationLeft.findViewById<ImageView>(R.id.imgLogout).setOnClickListener(this)
    }


    private fun sendUrl(url: String) {
        EventBus.getDefault().post(SearchMessageEvent(url))
    }

    private fun sendBackToFragment() {
        EventBus.getDefault().post(CodeMessageEvent(Constant.BACK_CODE_ACTIVITY))
    }

    private fun sendCodeAsStringToFragment(code: Int, data:String?) {
        // A null payload is sent as an empty string, so receivers never get null data.
        EventBus.getDefault().post(CodeMessageEventAsString(code,data?:""))
    }

    private fun sendCodeToFragment(code: Int) {
        EventBus.getDefault().post(CodeMessageEvent(code))
    }

    /**
     * After a storage permission request returns, the check runs again so it can ask once more or
     * continue.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == Constant.REQUEST_PERMISSION_READ_STORAGE
                || requestCode == Constant.REQUEST_PERMISSION_WRITE_STORAGE) {
            AppHelpers.isStoragePermissionGranted(this)
        }

    }

    /**
     * Adds two drawer listeners: the toggle for the toolbar icon, and one that restyles the right
     * drawer headers each time it opens.
     */
    private fun initNavigation() {
        supportActionBar?.setDisplayShowTitleEnabled(false)

        mDrawerToggle = ActionBarDrawerToggle(this, drawer_layout,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        drawer_layout.addDrawerListener(mDrawerToggle!!)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)

        drawer_layout.addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {

            }

            override fun onDrawerOpened(drawerView: View) {
                // Only the right (END) drawer shows tabs and bookmarks; opening the left drawer
                // skips this.
                if (drawer_layout.isDrawerOpen(GravityCompat.END)) {
                    // load view
                    if (mIsListTabsCurrent) {

                        llControllerBottomBookmarks.visibility = View.GONE
                        llControllerBottomTabs.visibility = View.VISIBLE

                        imgTab.setImageResource(R.mipmap.ic_new_tab)
                        tvTabs.setTextColor(Color.parseColor("#ffffff"))
                        viewTabs.setBackgroundColor(Color.parseColor("#ffffff"))

                        imgStar.setImageResource(R.mipmap.ic_booked_star_black)
                        tvBookmark.setTextColor(Color.parseColor("#c8d1d1"))
                        viewBookmarks.setBackgroundColor(Color.parseColor("#c8d1d1"))
                    }else{
                        llControllerBottomBookmarks.visibility = View.VISIBLE
                        llControllerBottomTabs.visibility = View.GONE

                        imgTab.setImageResource(R.mipmap.ic_new_tab_black)
                        tvTabs.setTextColor(Color.parseColor("#c8d1d1"))
                        viewTabs.setBackgroundColor(Color.parseColor("#c8d1d1"))

                        imgStar.setImageResource(R.mipmap.ic_booked_star)
                        tvBookmark.setTextColor(Color.parseColor("#ffffff"))
                        viewBookmarks.setBackgroundColor(Color.parseColor("#ffffff"))
                    }

                }
            }

            override fun onDrawerClosed(drawerView: View) {

            }

            override fun onDrawerStateChanged(newState: Int) {

            }
        })
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Brings the toggle icon in line with the drawer state after restore.
        mDrawerToggle?.syncState()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The home button opens or closes the left drawer directly and returns before the toggle
        // can handle it.
        if (item != null && item.itemId == android.R.id.home) {
            if (!drawer_layout.isDrawerOpen(GravityCompat.START)) {
                drawer_layout.openDrawer(GravityCompat.START)
            } else {
                drawer_layout.closeDrawer(GravityCompat.START)
            }
            return true
        }
        if (mDrawerToggle!!.onOptionsItemSelected(item)) {
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        this.menuInflater.inflate(R.menu.main, menu)

        return super.onCreateOptionsMenu(menu)
    }

    public override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        mDrawerToggle?.onConfigurationChanged(newConfig)
    }

    /**
     * Shows a fragment using its class simple name as the back-stack name. If an entry with that
     * name exists, popping back to it shows it (flag 0 keeps that entry); otherwise the fragment
     * is added and, when isAdd is true, recorded. typeAnimation 0, 1 and 2 choose the transitions,
     * and any other value leaves the defaults.
     */
    private fun loadFragment(fragment: Fragment?, isAdd: Boolean = true, isAnimation: Boolean = false, typeAnimation: Int = 0) {
        if (fragment is HomeFragment) {
            mIdFragmentSelected = HOME_FRAGMENT
        } else if (fragment is HistoryFragment) {
            mIdFragmentSelected = HISTORY_FRAGMENT
        }

        val transaction = supportFragmentManager.beginTransaction()
        if (isAnimation) {
            when (typeAnimation) {
                0 ->
                    transaction.setCustomAnimations(android.R.anim.fade_in,
                            android.R.anim.fade_out)
                1 ->
                    transaction.setCustomAnimations(R.anim.slide_in_left,
                            R.anim.slide_out_right, R.anim.open_exit, R.anim.close_exit)
                2 ->
                    transaction.setCustomAnimations(R.anim.slide_in_left,
                            R.anim.slide_out_right, R.anim.open_exit, R.anim.slide_out_right)
            }
        }
        val backStateName = fragment?.javaClass?.simpleName
        val fragmentPopped = supportFragmentManager.popBackStackImmediate(backStateName, 0)

        // The transaction is committed only on the add path; after a successful pop it is dropped
        // unused.
        if (!fragmentPopped && !fragment!!.isAdded) {
            transaction.add(R.id.content_frame, fragment)
            if (isAdd) {
                transaction.addToBackStack(backStateName)
            }
            transaction.commit()
        }
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Handle navigation view item clicks here.
        when (item.itemId) {
            R.id.navHistory -> {
                // The history fragment gets ad and analytics helpers before it is shown.
                HistoryFragment.instance()?.setAnalyticADS(AdsManagerConnected(), Analytics())
                loadFragment(HistoryFragment.instance())
            }
            R.id.navBookMark -> {
                // The bookmark item only toggles the right drawer; the list shown is whichever of
                // tabs or bookmarks was last chosen.
                closeOpenRightDrawerLayout()
            }
            R.id.navAppHot -> {
                startActivity(Intent(this, AppHotActvity::class.java))
            }
            R.id.navShare -> {
                val content = ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=com.prirenex.videodownload.main"))
                        .setQuote("Download video on Website")
                        .setShareHashtag(ShareHashtag.Builder().setHashtag("#taivideo").setHashtag("#downloadvideo").build())
                        .build()
                ShareDialog.show(this@HomeActivity, content)
            }
            R.id.navVideoDownload -> {
                startActivity(Intent(this@HomeActivity, ManagerVideoActivity::class.java))
            }
            R.id.navSetting -> {
                startActivity(Intent(this@HomeActivity, SetupActivity::class.java))
                overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out)
            }
            R.id.navHelp -> {
                startActivity(Intent(this@HomeActivity, HelpActivity::class.java))
            }
            R.id.navInformation -> {
                val title = getString(R.string.custom_dialog_input_title_text_version)
                val pInfo = packageManager.getPackageInfo(packageName, 0)
                val version = pInfo.versionName
                val content = getString(R.string.custom_dialog_input_title_text_information)
                val close = getString(R.string.custom_dialog_input_title_text_information_close)
                Toast.makeText(this, "$title: $version", Toast.LENGTH_LONG).show()
                // The version is shown both as a toast and in the information dialog.
                DialogHelpers.CreateDialogInformation(this, "$title: $version", content, close)

            }
        }

        // Every item closes the left drawer afterwards and counts as handled.
        if (drawer_layout.isDrawerOpen(GravityCompat.START)) {
            drawer_layout.closeDrawer(GravityCompat.START)
        }
        return true
    }

    /**
     * Toggles the right drawer. Callers acting on a tab or bookmark rely on it being open so that
     * this closes it, while the toolbar tab counter uses it to open it.
     */
    private fun closeOpenRightDrawerLayout() {
        if (drawer_layout.isDrawerOpen(GravityCompat.END)) {
            drawer_layout.closeDrawer(GravityCompat.END)
        } else {
            drawer_layout.openDrawer(GravityCompat.END)
        }
    }

    private fun returnRefreshPage() {
        AppHelpers.hideSoftKeyboard(this)
        mImgReloadPage?.setImageResource(R.mipmap.ic_refresh)
        mRlNumberTab?.visibility = View.VISIBLE
        if (mUrl != "" && mUrl != null) {
            mTvWebAddress?.text = mUrl?.replace("www.","")
            mTvWebAddress?.setTextColor(Color.parseColor("#90000000"))
        } else{
            mTvWebAddress?.text = getString(R.string.hint_search_edittext)
            mTvWebAddress?.setTextColor(Color.parseColor("#cccaca"))

        }
        mRlViewEdtSearch?.visibility = View.VISIBLE
        mRlViewContentSearch?.visibility = View.GONE
        mEdtSearchView?.setText(mUrl?.replace("www.",""))
    }

    /**
     * Binds the toolbar search views and their listeners each time the menu is prepared, so the
     * address-bar fields stay null until this first runs. It also adds HomeFragment when it is not
     * yet attached.
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        val menuItem = menu?.findItem(R.id.switchHeader)

        // The switchHeader item must exist with a RelativeLayout action view, or the cast fails.
        val uiLayout = menuItem?.actionView as RelativeLayout
        val rlRootLayoutHeader = uiLayout.findViewById<RelativeLayout>(R.id.rlRootView)
        mEdtSearchView = rlRootLayoutHeader.findViewById(R.id.edtSearch)
        mRlViewContentSearch = rlRootLayoutHeader.findViewById(R.id.rlViewContentSearch)
        mRlNumberTab = rlRootLayoutHeader.findViewById(R.id.rlNumberTab)
        mTvNumberTabs = rlRootLayoutHeader.findViewById(R.id.tvNumberTabs)
        mRlViewEdtSearch = rlRootLayoutHeader.findViewById(R.id.rlViewEdtSearch)
        mTvWebAddress = rlRootLayoutHeader.findViewById(R.id.tvWebAddress)
        mImgReloadPage = rlRootLayoutHeader.findViewById(R.id.imgReloadPage)
        mImgDeleteAllText = rlRootLayoutHeader.findViewById(R.id.imgDeleteAllText)
        mImgSetting = rlRootLayoutHeader.findViewById(R.id.imgSetting)

        rlRootLayoutHeader.findViewById<View>(R.id.viewSearchLayout).setOnClickListener {
            mRlNumberTab?.visibility = View.GONE
            mRlViewEdtSearch?.visibility = View.GONE
            mRlViewContentSearch?.visibility = View.VISIBLE
            mEdtSearchView?.setText(mUrl)
            mEdtSearchView?.requestFocus()
            AppHelpers.showSoftKeyboard(this, mEdtSearchView)

        }

        mEdtSearchView?.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                // Perform action on Enter key press
                val fragmentManager = supportFragmentManager
                // With more than one back-stack entry the history fragment is on top, so it is
                // popped before the typed address loads in the home fragment.
                if (fragmentManager.backStackEntryCount > 1) {
                    supportFragmentManager.popBackStack()
                    mIdFragmentSelected = HOME_FRAGMENT
                }
                loadUrlFromAddress()

                // Returning false lets the Enter key event continue to the edit field.
                return@setOnKeyListener false
            }
            false
        }

        mImgDeleteAllText?.setOnClickListener {
            // Empty text leaves edit mode. Otherwise the icon shows the state: the close icon
            // clears the text, and any other icon sets the reload icon to its loading look and
            // reloads.
            if (mEdtSearchView?.text.toString() == "") {
                returnRefreshPage()
            } else {
                if (AppHelpers.checkImageResource(mContext, mImgDeleteAllText, R.mipmap.ic_close_delete)) {
                    mEdtSearchView?.text?.clear()
                } else {
                    mImgReloadPage?.setImageResource(R.mipmap.ic_close_delete)
                    sendCodeToFragment(Constant.CODE_RELOAD_WEBVIEW)
                }
            }
        }

        mEdtSearchView?.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                // Gaining focus shows the clear icon and puts the cursor at the end of the text.
                mImgDeleteAllText?.setImageResource(R.mipmap.ic_close_delete)
                mEdtSearchView?.setSelection(mEdtSearchView?.text?.length ?: 0)
            }
        }

        mImgReloadPage?.setOnClickListener {
            // The reload icon also holds the loading state: refresh_delete means a load is
            // running, so a tap stops it; otherwise a tap reloads, but only when mUrl is not
            // empty.
            if (AppHelpers.checkImageResource(mContext, mImgReloadPage, R.mipmap.ic_refresh_delete)) {
                mImgReloadPage?.setImageResource(R.mipmap.ic_refresh)
                sendCodeToFragment(Constant.CODE_STOP_LOADING_WEBVIEW)
            } else if (mUrl != "") {
                val fragmentManager = supportFragmentManager
                if (fragmentManager.backStackEntryCount > 1) {
                    supportFragmentManager.popBackStack()
                    mIdFragmentSelected = HOME_FRAGMENT
                }
                removeDefaultLayout()
                mImgReloadPage?.setImageResource(R.mipmap.ic_refresh_delete)
                sendCodeToFragment(Constant.CODE_RELOAD_WEBVIEW)
            }
        }

        mImgSetting?.setOnClickListener {
            startActivity(Intent(this, SetupActivity::class.java))
            overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out)
        }
        mRlNumberTab?.setOnClickListener { closeOpenRightDrawerLayout() }

        setNumberTabs()
        val homeFragment = HomeFragment.instance()
        homeFragment?.setAnalyticADS( AdsManagerConnected(), Analytics())
        // Loads the home fragment only if it is not already added, since this method can run many
        // times.
        if (homeFragment?.isAdded != true) loadFragment(homeFragment)
        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * Shows the URL in the address bar and closes the keyboard.
     */
    private fun setUrlToEditext(url: String?) {
        setTextEditTextSearch(url)
        AppHelpers.hideSoftKeyboard(this)
    }

    /**
     * With any tabs present, overwrites the selected tab with the new title and URL and saves it;
     * only with an empty list is a new selected tab created.
     */
    private fun insertTabs(url: String?, title: String?) {
        val timeStamp = TimeHelpers.formatDate(Date(), TimeHelpers.DATE_TIME_FORMAT)
        if (mListTabs.size > 0) {
            mListTabs[mTabsSelected].title = title ?: ""
            mListTabs[mTabsSelected].url = url ?: ""
            mListTabs[mTabsSelected].isSelected = true
            DBHelpers.insertOrUpdateTabs(mListTabs[mTabsSelected])
            initDataTabs()
        }else if (mListTabs.size == 0 || mListTabs[0].url == null || mListTabs[0].url == "") {
            DBHelpers.insertOrUpdateTabs(Tabs(UUID.randomUUID().toString(), title, url, timeStamp, true))
            initDataTabs()
        }
    }

    /**
     * Shows the tab count in the toolbar; it does nothing until onPrepareOptionsMenu has bound the
     * counter view.
     */
    private fun setNumberTabs() {
        mTvNumberTabs?.text =(mListTabs.size).toString()
    }

    fun addDefaultLayout() {

        if (mViewDefaultUrl == null) {
            mViewDefaultUrl = mInflater?.inflate(R.layout.custom_default_layout_url, null)
            content_frame.addView(mViewDefaultUrl)
        }
    }
    private fun removeDefaultLayout() {
        if (mViewDefaultUrl != null) {
            content_frame.removeView(mViewDefaultUrl)
            mViewDefaultUrl = null
        }
    }
    /**
     * Acts only when the finished URL differs from mUrl, so a reload of the same page adds no tab
     * or history entry. The tab is updated only with a non-empty title, and history is written
     * only when saving is on and both URL and title are non-empty. The progress bar is reset in
     * every case.
     */
    fun onPageFinish(url: String?, title: String?) {
        returnRefreshPage()
        if (mUrl != url) {
            mUrl = url
            mTitle = title
            val timeStamp = TimeHelpers.formatDate(Date(), TimeHelpers.DATE_TIME_FORMAT)
            if (title != null && title != "") {
                insertTabs(url, title)
            }
            // Asserts the settings row that initSettingApp created at startup.
            val setting = DBHelpers.getSettingApp()!!
            if (setting.isSaveHistory!! && url != null && url != "" && title != null && title !="") {
                val uuid = UUID.randomUUID().toString()
                DBHelpers.insertUrl(History(uuid, title, url, timeStamp ))
            }

            setUrlToEditext(url)
        }

        isLoadSuccess = true
        progressBarLoadingWeb.visibility = View.GONE
        progressBarLoadingWeb.progress = 0
    }

    /**
     * Marks a load in progress so progress updates are drawn, and switches both toolbar icons to
     * their loading and clear look.
     */
    fun onPageStart(view: WebView?, url: String?, favicon: Bitmap?) {
        isLoadSuccess = false
        setUrlToEditext(url)
        mImgReloadPage?.setImageResource(R.mipmap.ic_refresh_delete)
        mImgDeleteAllText?.setImageResource(R.mipmap.ic_close_delete)
    }

    /**
     * Progress is drawn on the UI thread while a load runs; any value of 100 or more ends the load
     * and hides the bar.
     */
    fun onProgressChanged(progress: Int) {
        if (!isLoadSuccess) {
            runOnUiThread {
                progressBarLoadingWeb.visibility = View.VISIBLE
                progressBarLoadingWeb.progress = progress
            }
        }
        if (progress >= 100) {
            isLoadSuccess = true
            progressBarLoadingWeb.visibility = View.GONE
            progressBarLoadingWeb.progress = 0
        }
    }

    /**
     * Returns to the home fragment by popping the history fragment, but only while history is
     * marked shown and the stack holds more than one entry.
     */
    private fun showHomeFragment() {
        if (mIdFragmentSelected == HISTORY_FRAGMENT) {
            val fragmentManager = supportFragmentManager
            if (fragmentManager.backStackEntryCount > 1) {
                supportFragmentManager.popBackStack()
            }
        }
    }

    private fun loadUrlFromAddress() {
        val urlFromAddress = mEdtSearchView?.text.toString()
        loadUrl(urlFromAddress)
    }

    /**
     * Any load first brings back the home fragment. A non-empty URL removes the placeholder and is
     * posted for the web fragment, while null or empty clears the address bar and shows the
     * placeholder.
     */
    fun loadUrl(url: String?) {
        showHomeFragment()

        AppHelpers.hideSoftKeyboard(this)
        if (url != "" && url!= null ) {
            removeDefaultLayout()
            sendUrl(url)
        }else{
            setTextEditTextSearch("")
            addDefaultLayout()

        }
    }

    /**
     * A non-empty URL shows display mode with the URL; empty or null switches to edit mode with
     * cleared text and puts the hint in the address view.
     */
    private fun setTextEditTextSearch(url: String?) {
        mTvWebAddress?.setText(url)
        mTvWebAddress?.setTextColor(Color.parseColor("#90000000"))

        if (url != null && url!="") {
            mEdtSearchView?.setText(url)
            mRlNumberTab?.visibility = View.VISIBLE
            mRlViewEdtSearch?.visibility = View.VISIBLE
            mRlViewContentSearch?.visibility = View.GONE
            mEdtSearchView?.requestFocus()
        } else {
            mRlNumberTab?.visibility = View.GONE
            mRlViewEdtSearch?.visibility = View.GONE
            mRlViewContentSearch?.visibility = View.VISIBLE
            mEdtSearchView?.text?.clear()
            mEdtSearchView?.clearFocus()
            mTvWebAddress?.setText(getString(R.string.hint_search_edittext))
        }
    }

    /**
     * With exactly one back-stack entry, back goes to the home fragment as an event, for example
     * so its web view can go back. With more entries the top one is popped and home is marked
     * shown; with none the activity handles back as usual.
     */
    override fun onBackPressed() {
        val fragmentManager = supportFragmentManager
        if (fragmentManager.backStackEntryCount == 1) {
            sendBackToFragment()
        } else if (fragmentManager.backStackEntryCount > 1) {
            supportFragmentManager.popBackStack()
            mIdFragmentSelected = HOME_FRAGMENT
        } else {
            super.onBackPressed()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {

            R.id.btn_upload -> {
                openVideoDialog()
            }

            R.id.imgLoginGoogle -> {
                googleDriveService?.auth()
            }

            R.id.imgLogout -> {

                val dialogLogoutGoogleDrive = DialogHelpers.createDialogWithIcon(mContext, null, resources.getString(R.string.home_activity_text_alert_logout), null, object : DialogListener {
                    override fun onNegative(dialog: MaterialDialog, which: DialogAction) {
                        dialog.dismiss()
                    }

                    override fun onPositive(dialog: MaterialDialog, which: DialogAction) {
                        // Reuses a logout dialog that is still open instead of stacking a second
                        // one; loggedOut dismisses it.
                        if (dialogLoading == null) {
                            dialogLoading = DialogHelpers.createDialogLoading(mContext)
                            dialogLoading?.show()
                        }
                        googleDriveService?.logout()
                        dialog.dismiss()
                    }
                })
                if (dialogLogoutGoogleDrive != null) {
                    dialogLogoutGoogleDrive.show()
                }
            }
        }
    }

    /**
     * Creates the Drive service with this activity as listener and asks for the current login
     * state, which may call loggedIn at once.
     */
    private fun initGoogleDrive() {

        val config = GoogleDriveConfig("Google Drive", GoogleDriveService.documentMimeTypes)
        googleDriveService = GoogleDriveService(this, config)

        googleDriveService?.setServiceListener(this)
        googleDriveService?.checkLoginStatus()

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result goes to the Drive service first, since it starts its own sign-in activity.
        googleDriveService?.onActivityResult(requestCode, resultCode, data)


        if (requestCode == REQUEST_DIRECTORY) {
            if (resultCode == DirectoryChooserActivity.RESULT_CODE_DIR_SELECTED) {
                data?.getStringExtra(DirectoryChooserActivity.RESULT_SELECTED_DIR)
            }
        } else if (  requestCode == REQUEST_DIRECTORY_CHOOICE_FOLDER_DOWNLOAD ){
            if (resultCode == DirectoryChooserActivity.RESULT_CODE_DIR_SELECTED) {
                val selectedDir = data?.getStringExtra(DirectoryChooserActivity.RESULT_SELECTED_DIR)

                // The chosen folder is saved as the download folder and then handed to the
                // fragment to start the download.
                if (selectedDir != null) {
                    val settingApp = DBHelpers.getSettingApp()
                    if (settingApp != null) {
                        settingApp.urlDowloaded = selectedDir
                        // save file chosen
                        DBHelpers.insertSettingApp(settingApp)
                    }else{
                        AppHelpers.LOGE("HomeActivity", "error choice folder download")
                    }

                    sendCodeAsStringToFragment(Constant.CODE_START_DOWNLOAD, selectedDir)

                }
            }
        } else if (requestCode == FILE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // This local list, not the mediaFiles field, holds the picker's result; only its first
            // entry is used.
            val mediaFiles = data?.getParcelableArrayListExtra<MediaFile>(FilePickerActivity.MEDIA_FILES)

            if (mediaFiles != null && mediaFiles.size > 0) {
                val fileLocalPath = mediaFiles[0].path
                var titleFile = mediaFiles[0].name

                val mime = MimeTypeMap.getSingleton()
                val ext = mime.getExtensionFromMimeType(mediaFiles[0].mimeType)
                // The extension comes from the MIME type, with .mp4 as the default; for example, a
                // file named clip with type video/mp4 is uploaded as clip.mp4.
                titleFile += if (ext!=null && ext!= "") ".$ext" else ".mp4"

                val file = File(fileLocalPath)
                if (file.exists()) {
                    val uriFileUpload: Uri?
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // Android 7.0
                        uriFileUpload = FileProvider.getUriForFile(this, "com.prirenex.videodownload.main.provider", file)
                    } else {
                        uriFileUpload = Uri.fromFile(file)
                    }
                    val mimeType = mediaFiles[0].mimeType
                    // The upload dialog is shown before the upload starts; videoUploadSucess or
                    // videoUploadFail hides it.
                    showDialogUploading()

                    googleDriveService?.saveFileToDrive(uriFileUpload, titleFile, mimeType)
                }
            }
        }
    }


    /**
     * Records the login used by the upload broadcast and fills in the header.
     */
    override fun loggedIn(signInAccount: GoogleSignInAccount?) {
        mIsLogined = true

        updateUIUserLogin(signInAccount)

    }

    /**
     * A null account shows the signed-out header; otherwise email, name and avatar are shown, and
     * the photo URL is turned into a string, so a null URL becomes the text "null".
     */
    private fun updateUIUserLogin(signInAccount: GoogleSignInAccount?) {
        if (signInAccount!=null) {

            mRlDefaultNotLogin?.visibility = View.GONE
            mLlLogined?.visibility = View.VISIBLE

            mTvEmail?.text = signInAccount.email
            mTvFullName?.text = signInAccount.displayName
            loadingImageView("${signInAccount.photoUrl}", mImgAvatar)
        }else{
            mRlDefaultNotLogin?.visibility = View.VISIBLE
            mLlLogined?.visibility = View.GONE
        }
    }

    override fun cancelled() {
        mIsLogined = false
    }

    /**
     * Any Drive error is shown as a login failure toast.
     */
    override fun handleError(exception: Exception) {
        Toast.makeText(this, getString(R.string.login_fail_gg_drive), Toast.LENGTH_LONG).show()
    }

    /**
     * Closes the logout progress dialog, if any, and shows the signed-out header.
     */
    override fun loggedOut() {
        if (dialogLoading != null) {
            dialogLoading!!.dismiss()
            dialogLoading = null
        }
        mIsLogined = false
        updateUIUserLogin(null)
    }

    /**
     * Success and failure both close the upload dialog and then show a full-screen ad.
     */
    override fun videoUploadSucess() {
        AppHelpers.LOGD("GoogleDriveService", "videoUploadSucess")
        Toast.makeText(this, resources.getString(R.string.upload_success), Toast.LENGTH_LONG).show()

        hideDialogUploading()
        AdsManagerConnected().showFullScreen(this)
    }

    override fun videoUploadFail() {
        AppHelpers.LOGD("GoogleDriveService", "videoUploadFail")
        Toast.makeText(this, resources.getString(R.string.upload_fail), Toast.LENGTH_LONG).show()
        hideDialogUploading()
        AdsManagerConnected().showFullScreen(this)


    }

    private fun showDialogUploading() {

        if (mLoadingDialog != null) {
            mLoadingDialog!!.show()
        }
    }

    private fun hideDialogUploading() {

        if (mLoadingDialog != null) {
            mLoadingDialog!!.dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        // The upload dialog is created only once, on the first start.
        if (mLoadingDialog == null) {
            mLoadingDialog = DialogHelpers.createDialogLoading(this)
        }

    }


    private fun registerBroastCastReceiver() {
        val filter= IntentFilter()
        filter.addAction(Constant.SEND_URL_TO_UPLOAD_GOOGLE_DRIVE)
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter)
    }

    /**
     * Handles upload requests sent by local broadcast. When logged in, the file at the given path
     * is uploaded with no MIME type; when not, only sign-in starts and this request is not kept.
     */
    private val receiver = object :BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when(intent?.action) {
                Constant.SEND_URL_TO_UPLOAD_GOOGLE_DRIVE-> {

                    if (mIsLogined) {
                        val fileLocalPath = intent?.getStringExtra(Constant.DATA_URL_GOOGLE_DRIVE)
                        val titleFile = intent?.getStringExtra(Constant.DATA_TITLE_GOOGLE_DRIVE)

                        // A missing path ends the handler without an upload.
                        val file = File(fileLocalPath ?: return)
                        if (file.exists()) {
                            val uriFileUpload: Uri?
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // Android 7.0
                                uriFileUpload = FileProvider.getUriForFile(baseContext, "com.prirenex.videodownload.main.provider", file)
                            } else {
                                uriFileUpload = Uri.fromFile(file)
                            }
                            showDialogUploading()
                            googleDriveService?.saveFileToDrive(uriFileUpload, titleFile, null)
                        }
                    } else {
                        googleDriveService?.auth()
                    }
                }
            }
        }
    }


    private fun unRegisterBroastCastReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleared first, then the upload receiver is removed so no broadcast reaches this
        // destroyed activity.
        Constant.IS_HOME_ACTIVITY_RUNNING = false

        unRegisterBroastCastReceiver()
    }
}
