/*
 * Stores and reads the app's browsing history, tabs, bookmark folders and bookmarks, downloaded
 * videos and app settings in the default Realm. It converts between model objects, which hold
 * String timestamps and Boolean flags, and Realm objects, which hold Date timestamps and Constant
 * flag values. Timestamps are parsed with DATE_TIME_FORMAT on write and formatted back on read, so
 * a model timeStamp must match that format. Settings are kept as one row: every settings read and
 * write uses the first AppSettingRealm found. History and video lists are paged newest first with
 * the same skip and limit arithmetic, and getMaxPage gives the history page count for the default
 * limit.
 */
package com.prirenex.videodownload.main.realm

import com.prirenex.videodownload.main.model.AppSetting
import com.prirenex.videodownload.main.model.Bookmark
import com.prirenex.videodownload.main.model.FolderBookmark
import com.prirenex.videodownload.main.model.History
import com.prirenex.videodownload.main.model.Tabs
import com.prirenex.videodownload.main.model.Video
import com.prirenex.videodownload.main.until.Constant
import com.prirenex.videodownload.main.until.TimeHelpers
import io.realm.Realm
import io.realm.RealmResults
import io.realm.Sort
import java.util.Date
import java.util.UUID

/**
 * Stateless holder: every operation is a companion function that gets its own default Realm
 * instance, so the functions can be called in any order.
 */
class DBHelpers {

  /**
   * Each writer here wraps its changes in executeTransaction, because Realm objects may be created
   * or changed only inside a write transaction.
   */
  companion object {

    /**
     * Adds a history row unless its URL equals, ignoring case, the URL of the last row in the
     * table, so reloading one page does not stack duplicates.
     */
    fun insertUrl(history: History) {
      val realm = Realm.getDefaultInstance()
      // The result is unsorted, so the last item is the last row in Realm's own order, not the row
      // with the latest timeStamp.
      val items: RealmResults<HistoryRealm> = realm!!.where(HistoryRealm::class.java).findAll()
      if (items?.size ?: 0 > 0) {
        val lastItem = items?.last()
        val lastUrl = lastItem?.url?.toLowerCase()
        val currentUrl = history.url?.toLowerCase()
        // Two null URLs compare equal, so a history entry without a URL is skipped when the last
        // row also has none.
        if (lastUrl != currentUrl) {
          realm!!.executeTransaction(object : Realm.Transaction {
            override fun execute(r: Realm) {
              // The model id becomes the primary key; an id that already exists makes createObject
              // throw, so callers must supply fresh ids.
              val item = realm!!.createObject(HistoryRealm::class.java, history?.id)
              item!!.title = history?.title
              item.url = history?.url
              // The model's timeStamp string is parsed with DATE_TIME_FORMAT and stored as a Date,
              // so getUrlHistory can sort on it.
              val time = TimeHelpers.convertStringToCalendar(history.timeStamp, TimeHelpers.DATE_TIME_FORMAT)
              item.timeStamp = Date(time.timeInMillis)
            }
          })
        }
      } else {
        // Empty table: the first entry is inserted with no duplicate check.
        realm!!.executeTransaction(object : Realm.Transaction {
          override fun execute(r: Realm) {
            val item = realm!!.createObject(HistoryRealm::class.java, history?.id)
            item!!.title = history?.title
            item.url = history?.url
            val time = TimeHelpers.convertStringToCalendar(history.timeStamp, TimeHelpers.DATE_TIME_FORMAT)
            item.timeStamp = Date(time.timeInMillis)
          }
        })
      }
      realm.close()
    }

    /**
     * Updates the video row that matches either the id or the fullUri, or creates a row keyed by
     * video.id when neither matches.
     */
    fun insertOrUpdateUriFromDownload(video: Video) {
      val realm = Realm.getDefaultInstance()
      val item = realm!!.where(
          VideoRealm::class.java).equalTo("id", video?.id).or().equalTo("fullUri", video.fullUri).findFirst()
      if (item != null) {
        realm.executeTransaction(object : Realm.Transaction {
          override fun execute(r: Realm) {
            // Every stored field is overwritten, fullUri included, so a video matched by id takes
            // the caller's new fullUri.
            item.title = video?.title
            item.uri = video?.uri
            item.status = video?.status
            // encryptPass decides the list the video shows in: getVideoDownload treats an empty
            // value as public and a non-empty one as private.
            item.encryptPass = video?.encryptPass
            item.size = video?.size
            item.fullUri = video?.fullUri
            if (item != null) {
              val time = TimeHelpers.convertStringToCalendar(video?.timeStamp, TimeHelpers.DATE_TIME_FORMAT)
              item.timeStamp = Date(time.timeInMillis)
            }
          }
        })
      } else {
        realm.executeTransaction(object : Realm.Transaction {
          override fun execute(r: Realm) {
            // No row matched, so video.id is used as the primary key for the new row.
            val itemCreate = realm?.createObject(VideoRealm::class.java, video?.id)
            itemCreate!!.title = video?.title
            itemCreate.uri = video?.uri
            itemCreate.status = video?.status
            itemCreate.fullUri = video?.fullUri
            itemCreate.encryptPass = video?.encryptPass
            itemCreate.size = video?.size
            if (itemCreate != null) {
              val time = TimeHelpers.convertStringToCalendar(video?.timeStamp, TimeHelpers.DATE_TIME_FORMAT)
              itemCreate.timeStamp = Date(time.timeInMillis)
            }
          }
        })
      }
    }

    /**
     * Creates or updates the tab with tabs.id, and if that tab is selected, marks every other tab
     * not selected.
     */
    fun insertOrUpdateTabs(tabs: Tabs) {
      val realm = Realm.getDefaultInstance()
      val item = realm!!.where(TabsRealm::class.java).equalTo("id", tabs.id).findFirst()
      if (item == null) {
        // Only when the tab is new: the existing tabs are scanned for one whose url is empty or
        // null.
        val itemTabs = getTabs()
        var hasBlankTab = false
        if (itemTabs?.size ?: 0 > 0) {
          for (i in 0 until itemTabs.size) {
            // One blank tab is enough to block the insert, so the loop stops at the first one.
            if (itemTabs[i]?.url == "" || itemTabs[i]?.url == null) {
              hasBlankTab = true
              break
            } else {
              hasBlankTab = false
            }
          }
        }
        // A new tab is stored only if no blank tab exists yet; otherwise the request is dropped
        // without error.
        if (!hasBlankTab) {
          realm!!.executeTransaction(object : Realm.Transaction {
            override fun execute(r: Realm) {
              val realmTabs = realm!!.createObject(TabsRealm::class.java, tabs?.id)
              realmTabs!!.title = tabs?.title
              realmTabs.url = tabs?.url
              // A null isSelected is stored as IS_NOT_SELECTED, the same as false.
              if (tabs?.isSelected == true) {
                realmTabs.isSelect = Constant.IS_SELECTED
              } else {
                realmTabs.isSelect = Constant.IS_NOT_SELECTED
              }
              if (realmTabs != null) {
                val time = TimeHelpers.convertStringToCalendar(tabs.timeStamp, TimeHelpers.DATE_TIME_FORMAT)
                realmTabs.timeStamp = Date(time.timeInMillis)
              }
            }
          })
        }
      } else {
        realm?.executeTransaction(object : Realm.Transaction {
          override fun execute(r: Realm) {
            // Existing tab: title, url, selection and timestamp are replaced in place, and the
            // blank-tab check does not apply.
            item.title = tabs.title
            item.url = tabs.url
            if (tabs.isSelected == true) {
              item.isSelect = Constant.IS_SELECTED
            } else {
              item.isSelect = Constant.IS_NOT_SELECTED
            }
            if (item != null) {
              val time = TimeHelpers.convertStringToCalendar(tabs.timeStamp, TimeHelpers.DATE_TIME_FORMAT)
              item.timeStamp = Date(time.timeInMillis)
            }
          }
        })
      }
      // Runs whether or not a row was written above, so if the insert was skipped every tab ends
      // up not selected.
      if (tabs.isSelected ?: false) {
        val items = realm?.where(TabsRealm::class.java)?.findAll()
        if (items != null && items.size > 0) {
          for (i in 0 until items.size) {
            // Each other tab is cleared in its own transaction; only the row whose id equals
            // tabs.id keeps its selected value.
            if (items[i]?.id != tabs.id) {
              realm?.executeTransaction(object : Realm.Transaction {
                override fun execute(r: Realm) {
                  val item = items[i]
                  if (item != null) {
                    item.isSelect = Constant.IS_NOT_SELECTED
                  }
                }
              })
            }
          }
        }
      }
    }

    /**
     * Deletes every history row in one transaction; on an empty table deleteAllFromRealm has
     * nothing to remove.
     */
    fun deleteAllHistory()  {
      val realm = Realm.getDefaultInstance()
      val rows = realm!!.where(HistoryRealm::class.java).findAll()
      if (rows != null) {
        realm.executeTransaction(object : Realm.Transaction {
          override fun execute(r: Realm) {
            rows.deleteAllFromRealm()
          }
        })
      }
    }

    /**
     * Deletes every stored tab in one transaction.
     */
    fun deleteAllTabs(){
      val realm = Realm.getDefaultInstance()
      val rows = realm!!.where(TabsRealm::class.java).findAll()
      if (rows != null) {
        realm.executeTransaction(object : Realm.Transaction {
          override fun execute(r: Realm) {
            rows.deleteAllFromRealm()
          }
        })
      }
    }


    /**
     * Deletes the first video row matching the id or the fullUri, using the same match as
     * insertOrUpdateUriFromDownload; nothing happens when none matches.
     */
    fun removeVideoDownload(video: Video) {
      val realm = Realm.getDefaultInstance()
      val item = realm!!.where(VideoRealm::class.java).equalTo("id", video?.id).or().equalTo("fullUri", video?.fullUri).findFirst()
      if (item != null) {
        realm.executeTransaction(object : Realm.Transaction {
          override fun execute(r: Realm) {
            item.deleteFromRealm()
          }
        })
      }
    }


    /**
     * Set password videos private
     */

    fun setPasswordVideoPrivate(appSetting: AppSetting?) {
      // The password lives in the single settings row, the first AppSettingRealm found.
      val realm = Realm.getDefaultInstance()
      val item = realm?.where(AppSettingRealm::class.java)?.findFirst()
      if (item != null) {
        realm.executeTransaction(object : Realm.Transaction {
          override fun execute(r: Realm) {
            // Only encryptPass changes; the other settings columns keep their values.
            item.encryptPass = appSetting?.encryptPass
          }
        })
      } else {
        realm.executeTransaction(object : Realm.Transaction {
         override fun execute(r: Realm) {
           // With no settings row yet, one is created keyed by appSetting.id, with only
           // encryptPass filled; a null appSetting gives a null key.
           val itemSetting = realm?.createObject(AppSettingRealm::class.java, appSetting?.id)
           itemSetting?.encryptPass = appSetting?.encryptPass
         }
        })
      }
    }

    /**
     * Returns the stored password, which may be null, or an empty string when no settings row
     * exists.
     */
    fun getPasswordVideoPrivate(): String? {
      val realm = Realm.getDefaultInstance()
      val item = realm?.where(AppSettingRealm::class.java)?.findFirst()
      if (item != null) {
        return item?.encryptPass
      }
      return ""
    }

    /**
     *  Methods support tabs
     */

    fun getTabs(): ArrayList<Tabs> {
      // Reads every tab newest first by timeStamp and copies it into a new Tabs model.
      val tabs = ArrayList<Tabs>()
      val realm = Realm.getDefaultInstance()
      val itemTabs = realm?.where(TabsRealm::class.java)?.sort("timeStamp", Sort.DESCENDING)?.findAll()
      if (itemTabs != null && itemTabs.size > 0) {
        for (i in 0 until itemTabs.size) {
          // Only the value IS_SELECTED maps to true; any other stored value, null included, gives
          // false.
          val isSelected = itemTabs[i]?.isSelect == Constant.IS_SELECTED
          // The stored Date is turned back into a DATE_TIME_FORMAT string, so it can be passed to
          // insertOrUpdateTabs again.
          val time = TimeHelpers.formatDate(itemTabs[i]?.timeStamp, TimeHelpers.DATE_TIME_FORMAT)
          val tab = Tabs(itemTabs[i]?.id, itemTabs[i]?.title, itemTabs[i]?.url, time, isSelected)
          tabs.add(tab)
        }
      }
      return tabs
    }

    /**
     * Book Mark Function
     */

    fun getAllBookmarks(): ArrayList<FolderBookmark> {
      // Builds each folder with its bookmarks, running one bookmark query per folder, matched on
      // folderId.
      val bookmarks = ArrayList<FolderBookmark>()
      val realm = Realm.getDefaultInstance()
      val itemFolder = realm?.where(FolderBookmarkRealm::class.java)?.findAll()
      if (itemFolder != null) {
        for (i in 0 until itemFolder.size) {
          val folder = FolderBookmark()
          folder?.id = itemFolder[i]?.id
          folder?.name = itemFolder[i]?.name
          folder?.listBookMarks = ArrayList<Bookmark>()
          // Bookmarks whose folderId matches no folder are never reached, so they are left out of
          // the result.
          val itemBookMarks = realm?.where(BookmarkRealm::class.java)?.equalTo("folderId", itemFolder[i]?.id)?.findAll()
          if (itemBookMarks != null) {
            for (j in 0 until itemBookMarks.size) {
              val itemBookmark = Bookmark()
              itemBookmark?.id = itemBookMarks[j]?.id
              itemBookmark?.url = itemBookMarks[j]?.url
              itemBookmark?.title = itemBookMarks[j]?.title
              itemBookmark?.icon = itemBookMarks[j]?.icon
              itemBookmark?.timeStamp = TimeHelpers.formatDate(itemBookMarks[j]?.timeStamp, TimeHelpers.DATE_TIME_FORMAT)
              itemBookmark?.folderId = itemBookMarks[j]?.folderId
              folder?.listBookMarks?.add(itemBookmark)
            }
          }
          // A folder with no bookmarks is still returned, holding an empty list.
          bookmarks.add(folder)
        }
      }
      return bookmarks
    }


    /**
     * Adds the bookmark to the folder with the given id and returns true, or returns false and
     * writes nothing when no such folder exists.
     */
    fun insertBookmarkByIdFolder(bookmark: Bookmark?, idFolder: String?): Boolean {
      val realm = Realm.getDefaultInstance()
      val item = realm.where(FolderBookmarkRealm::class.java).equalTo("id", idFolder)?.findFirst()
      if (item != null) {
        realm?.executeTransaction(object : Realm.Transaction {
          override fun execute(r: Realm) {
            // Each bookmark gets a random UUID key, so adding the same URL twice creates two rows
            // instead of failing.
            val uuid = UUID.randomUUID().toString()
            val itemBookMark = realm?.createObject(BookmarkRealm::class.java, uuid)
            itemBookMark?.title = bookmark?.title
            itemBookMark?.icon = bookmark?.icon
            itemBookMark?.folderId = item?.id
            itemBookMark?.url = bookmark?.url
            val time = TimeHelpers.convertStringToCalendar(bookmark?.timeStamp, TimeHelpers.DATE_TIME_FORMAT)
            itemBookMark?.timeStamp = Date(time.timeInMillis)
          }
        })
        return true
      }
      return false
    }

    /**
     * Adds the bookmark to the first folder with the given name, creating that folder first when
     * no folder has the name.
     */
    fun insertBookmark(bookmark: Bookmark?, folderName: String?) {
      val realm = Realm.getDefaultInstance()
      val item = realm.where(FolderBookmarkRealm::class.java).equalTo("name", folderName)?.findFirst()
      if (item != null) {
        realm?.executeTransaction(object : Realm.Transaction {
          override fun execute(r: Realm) {
            val uuid = UUID.randomUUID().toString()
            val itemBookMark = realm?.createObject(BookmarkRealm::class.java, uuid)
            itemBookMark?.title = bookmark?.title
            itemBookMark?.icon = bookmark?.icon
            itemBookMark?.folderId = item?.id
            itemBookMark?.url = bookmark?.url
            val time = TimeHelpers.convertStringToCalendar(bookmark?.timeStamp, TimeHelpers.DATE_TIME_FORMAT)
            itemBookMark?.timeStamp = Date(time.timeInMillis)
          }
        })
      } else {
        // The folder key is made outside the transactions, so the second transaction can point the
        // bookmark at the folder made in the first.
        val uuidFolder = UUID.randomUUID().toString()
        realm?.executeTransaction(object : Realm.Transaction {
          override fun execute(r: Realm) {
            val itemFolder = realm?.createObject(FolderBookmarkRealm::class.java, uuidFolder)
            itemFolder?.name = folderName
          }
        })

        realm?.executeTransaction(object : Realm.Transaction {
          override fun execute(r: Realm) {
            val uuid = UUID.randomUUID().toString()
            val itemBookMark = realm?.createObject(BookmarkRealm::class.java, uuid)
            itemBookMark?.title = bookmark?.title
            itemBookMark?.icon = bookmark?.icon
            itemBookMark?.folderId = uuidFolder
            itemBookMark?.url = bookmark?.url
            // On this path the caller's timeStamp is ignored: the current time is formatted and
            // parsed again, so it keeps only the precision of DATE_TIME_FORMAT.
            val time = TimeHelpers.convertStringToCalendar(TimeHelpers.formatDate(Date(), TimeHelpers.DATE_TIME_FORMAT), TimeHelpers.DATE_TIME_FORMAT)
            itemBookMark?.timeStamp = Date(time.timeInMillis)
          }
        })
      }
    }

    //Application Settings

    fun getSettingApp(): AppSetting? {
      // Returns null when no settings row exists; callers must handle that before reading any
      // flag.
      val realm = Realm.getDefaultInstance()
      val setting = realm?.where(AppSettingRealm::class.java)?.findFirst()
      if (setting != null) {
        val itemSetting = AppSetting()
        itemSetting.id = setting?.id
        itemSetting.encryptPass = setting?.encryptPass
        // Flags are stored as Constant.TRUE or Constant.FALSE; any other value, null included,
        // reads as false.
        if (setting?.saveHistory == Constant.TRUE) {
          itemSetting.isSaveHistory = true
        } else {
          itemSetting.isSaveHistory = false
        }
        if (setting?.restoreTabs == Constant.TRUE) {
          itemSetting.isRestoreTabs = true
        } else {
          itemSetting.isRestoreTabs = false
        }
        if (setting?.autoDetectVideo == Constant.TRUE) {
          itemSetting.isAutoDetectVideo = true
        } else {
          itemSetting.isAutoDetectVideo = false
        }
        itemSetting.urlDowloaded = setting?.urlDowloaded
        return itemSetting
      }
      return null
    }

    /**
     * Writes every setting into the existing settings row, or creates a row with a random UUID key
     * when none exists.
     */
    fun insertSettingApp(appSetting: AppSetting?)  {
      val realm = Realm.getDefaultInstance()
      val setting = realm?.where(AppSettingRealm::class.java)?.findFirst()
      if (setting != null) {
        realm?.executeTransaction(object : Realm.Transaction {
          override fun execute(r: Realm) {
            setting?.encryptPass = appSetting?.encryptPass
            // appSetting and its three Boolean flags must be non-null; a null one makes !! throw
            // and the transaction is aborted.
            if (appSetting?.isRestoreTabs!!) {
              setting?.restoreTabs = Constant.TRUE
            } else {
              setting?.restoreTabs = Constant.FALSE
            }
            if (appSetting?.isAutoDetectVideo!!) {
              setting?.autoDetectVideo = Constant.TRUE
            } else {
              setting?.autoDetectVideo = Constant.FALSE
            }
            if (appSetting?.isSaveHistory!!) {
              setting?.saveHistory = Constant.TRUE
            } else {
              setting?.saveHistory = Constant.FALSE
            }
            setting?.urlDowloaded = appSetting?.urlDowloaded
          }
        })
      } else {
        // Unlike setPasswordVideoPrivate, the new row's key is a fresh UUID, not appSetting.id.
        val uuidSetting = UUID.randomUUID().toString()
        realm?.executeTransaction(object : Realm.Transaction {
          override fun execute(r: Realm) {
            val setting = realm?.createObject(AppSettingRealm::class.java, uuidSetting)
            setting?.encryptPass = appSetting?.encryptPass
            if (appSetting?.isRestoreTabs!!) {
              setting?.restoreTabs = Constant.TRUE
            } else {
              setting?.restoreTabs = Constant.FALSE
            }
            if (appSetting?.isAutoDetectVideo!!) {
              setting?.autoDetectVideo = Constant.TRUE
            } else {
              setting?.autoDetectVideo = Constant.FALSE
            }
            if (appSetting?.isSaveHistory!!) {
              setting?.saveHistory = Constant.TRUE
            } else {
              setting?.saveHistory = Constant.FALSE
            }
            setting?.urlDowloaded = appSetting?.urlDowloaded
          }
        })
      }
    }


    /**
     * Looks a folder up by exact name; when names repeat, only the first match is returned, and
     * null means no folder has the name.
     */
    fun getFolderBookmark(name: String?): FolderBookmark? {
      val realm = Realm.getDefaultInstance()
      val item = realm.where(FolderBookmarkRealm::class.java)?.equalTo("name", name)?.findFirst()
      if (item != null) {
        return FolderBookmark(item?.id, item?.name)
      }
      return null
    }

    /**
     * Finds the folder that holds the first bookmark with this exact URL, so callers can tell
     * whether a page is bookmarked.
     */
    fun getFolderBookmarkByUrl(url: String?): FolderBookmark? {
      // A null or empty URL returns null without opening Realm.
      if (url != null && url != "") {
        val realm = Realm.getDefaultInstance()
        val itemBookMark = realm.where(BookmarkRealm::class.java).equalTo("url", url)?.findFirst()
        if (itemBookMark != null) {
          val folder = realm.where(FolderBookmarkRealm::class.java)?.equalTo("id", itemBookMark?.folderId)?.findFirst()
          // A bookmark pointing at a folder id that no longer exists gives null, as if the URL
          // were not bookmarked.
          if (folder != null) {
            return FolderBookmark(folder?.id, folder?.name)
          }
        }
      }
      return null
    }

    /**
     * Lists every folder with only id and name; listBookMarks is not filled here, unlike
     * getAllBookmarks.
     */
    fun getFolderBookmark(): ArrayList<FolderBookmark> {
      val folders = ArrayList<FolderBookmark>()
      val realm = Realm.getDefaultInstance()
      val itemFolder = realm?.where(FolderBookmarkRealm::class.java)?.findAll()
      if (itemFolder != null) {
        for (i in 0 until itemFolder.size) {
          val folder = FolderBookmark(itemFolder[i]?.id, itemFolder[i]?.name)
          folders.add(folder)
        }
      }
      return folders
    }

    /**
     * Deletes only the first bookmark with this exact URL; other bookmarks with the same URL stay.
     */
    fun removeBookmarks(url: String?) {
      val realm = Realm.getDefaultInstance()
      val item = realm.where(BookmarkRealm::class.java).equalTo("url", url)?.findFirst()
      if (item != null) {
        realm?.executeTransaction(object : Realm.Transaction {
          override fun execute(r: Realm) {
            item.deleteFromRealm()
          }
        })
      }
    }

    /**
     * Deletes the first folder with this name; its bookmark rows are not deleted here, and
     * getAllBookmarks no longer returns them.
     */
    fun removeFolderBookmarks(name: String?) {
      val realm = Realm.getDefaultInstance()
      val item = realm.where(FolderBookmarkRealm::class.java).equalTo("name", name)?.findFirst()
      if (item != null) {
        realm?.executeTransaction(object : Realm.Transaction {
          override fun execute(r: Realm) {
            item.deleteFromRealm()
          }
        })
      }
    }

    /**
     * Remove the tab with the given id
     */

    fun removeTabs(id: String?) {
      // Deletes the tab with this id; an unknown or null id leaves the table unchanged.
      val realm = Realm.getDefaultInstance()
      val tab = realm?.where(TabsRealm::class.java)?.equalTo("id", id)?.findFirst()
      if (tab != null) {
        realm?.executeTransaction(object : Realm.Transaction {
          override fun execute(r: Realm) {
            tab.deleteFromRealm()
          }
        })

      }
    }

    /**
     * Get video Download From Local
     */

    fun getVideoDownload(page: Int?, limitOffset: Int?, type: Int = Constant.VIDEO_PUBLIC): ArrayList<Video> {
      // A null page, or one below 1, is treated as page 1.
      var realPage = page ?: 1
      if (realPage < 1) {
        realPage = 1
      }
      val videos = ArrayList<Video>()
      val realm = Realm.getDefaultInstance()
      var items: RealmResults<VideoRealm>? = null
      // Public videos have an empty encryptPass and private ones a non-empty encryptPass; any
      // other type leaves items null and yields an empty list.
      if (type == Constant.VIDEO_PUBLIC) {
        items = realm?.where(VideoRealm::class.java)?.isEmpty("encryptPass")?.sort("timeStamp", Sort.DESCENDING)?.findAll()
      } else if (type == Constant.VIDEO_PRIVATE) {
        items = realm?.where(VideoRealm::class.java)?.isNotEmpty("encryptPass")?.sort("timeStamp", Sort.DESCENDING)?.findAll()
      }
      // Example with limitOffset 10 and 25 rows: page 3 gives skip 20 and max 29, clamped to 24,
      // so rows 20 to 24 come back.
      if (items?.size ?: 0 > 0) {
        var skip = 0
        val sizeVideo = items?.size ?: 0
        if (realPage > 1) {
          skip = (realPage - 1) * (limitOffset ?: Constant.MAX_LIMITED_OFFSET)
          // A page that starts past the last row lowers realPage to the last full page, e.g. page
          // 5 of 25 rows with limit 10 gives realPage 2.
          if (skip > sizeVideo - 1) {
            realPage = sizeVideo / (limitOffset ?: Constant.MAX_LIMITED_OFFSET)
            skip = (limitOffset ?: Constant.MAX_LIMITED_OFFSET) * (realPage - 1)
          }
        }
        // The requested page is then larger than realPage, so asking past the end returns an empty
        // list instead of repeating a page.
        if (page ?: 0 <= realPage) {
          var max = skip + (limitOffset ?: Constant.MAX_LIMITED_OFFSET) - 1
          if (max > sizeVideo - 1) {
            max = sizeVideo - 1
          }
          // Both ends are inclusive, so at most limitOffset rows are read, and a null limitOffset
          // falls back to Constant.MAX_LIMITED_OFFSET.
          for (i in skip..max) {
            val time = TimeHelpers.formatDate(items?.get(i)?.timeStamp, TimeHelpers.DATE_TIME_FORMAT)
            val video = Video(items?.get(i)?.id, items?.get(i)?.title, items?.get(i)?.uri, items?.get(i)?.fullUri,
                items?.get(i)?.status, items?.get(i)?.size, time, items?.get(i)?.encryptPass)
            videos.add(video)
          }
        }
      }
      return videos
    }

    /**
     * Get History Of Application
     */

    fun getUrlHistory(page: Int?, limitOffset: Int?): ArrayList<History> {
      // Pages history newest first with the same skip, clamp and past-the-end rules as
      // getVideoDownload.
      var realPage = page ?: 1
      if (realPage < 1) {
        realPage = 1
      }

      val history = ArrayList<History>()
      val realm = Realm.getDefaultInstance()
      val items = realm!!.where(HistoryRealm::class.java).sort("timeStamp", Sort.DESCENDING).findAll()
      if (items != null && items.size > 0) {

        var skip = 0
        val sizeHistory = items.size
        if (realPage > 1) {
          skip = (realPage - 1) * (limitOffset ?: Constant.MAX_LIMITED_OFFSET)
          if (skip > sizeHistory - 1) {
            realPage = sizeHistory / (limitOffset ?: Constant.MAX_LIMITED_OFFSET)
            skip = (limitOffset ?: Constant.MAX_LIMITED_OFFSET) * (realPage - 1)
          }
        }

        // A null page passes this check because it compares as 0, which never exceeds realPage.
        if (page ?: 0 <= realPage) {
          var max = skip + (limitOffset ?: Constant.MAX_LIMITED_OFFSET) - 1
          if (max > sizeHistory - 1) {
            max = sizeHistory - 1
          }
          for (i in skip..max) {
            // Times are formatted with DATE_TIME_FORMAT_DISPLAY_HISTORY here, not
            // DATE_TIME_FORMAT, so these History objects hold display strings.
            val time = TimeHelpers.formatDate(items?.get(i)?.timeStamp, TimeHelpers.DATE_TIME_FORMAT_DISPLAY_HISTORY)
            history.add(History(items?.get(i)?.id, items?.get(i)?.title, items?.get(i)?.url, time))
          }
        }
      }
      return history
    }

    /**
     * Get Max page Of History
     */

    fun getMaxPage(): Int {
      // Page count of the whole history table for the default limit: if MAX_LIMITED_OFFSET were
      // 10, 25 rows would give ceil(2.5) = 3.
      val realm = Realm.getDefaultInstance()
      val items = realm!!.where(HistoryRealm::class.java).findAll()
      if (items?.size ?: 0 > 0) {
        val historyCount = items?.size
        // This always divides by Constant.MAX_LIMITED_OFFSET, so it agrees with getUrlHistory only
        // when that is called with a null limitOffset or the same value.
        return Math.ceil((historyCount ?: 0).toDouble() / Constant.MAX_LIMITED_OFFSET).toInt()
      }
      // An empty history reports 0 pages.
      return 0
    }
  }
}
