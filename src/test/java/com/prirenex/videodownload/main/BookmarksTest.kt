package com.prirenex.videodownload.main

import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.prirenex.videodownload.main.activity.HomeActivity
import com.prirenex.videodownload.main.fragment.HomeFragment
import com.prirenex.videodownload.main.model.Bookmark
import com.prirenex.videodownload.main.realm.DBHelpers
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The star of the right drawer and the bookmark list grouped by folder. */
@RunWith(RobolectricTestRunner::class)
class BookmarksTest {

    @Test
    fun starSavesThePageIntoANewNamedFolderThenIntoAChosenOne() {
        val home = newStart()
        open(home, A)
        home.findViewById<View>(R.id.imgBooked).performClick()
        var dialog = latest()
        assertEquals(home.getString(R.string.content_no_folder), dialog.contentView!!.text.toString())
        dialog.getActionButton(DialogAction.NEGATIVE).performClick() // create a folder
        dialog = latest()
        dialog.getActionButton(DialogAction.POSITIVE).performClick()
        assertTrue(dialog.isShowing) // no name
        dialog.inputEditText!!.setText("News")
        dialog.getActionButton(DialogAction.POSITIVE).performClick()
        assertFalse(dialog.isShowing)
        assertEquals("News", DBHelpers.getFolderBookmarkByUrl(A)!!.name)
        assertEquals(R.mipmap.ic_bookmark_save, icon(home))

        open(home, B)
        home.findViewById<View>(R.id.imgBooked).performClick()
        val folders = latest()
        folders.getActionButton(DialogAction.NEGATIVE).performClick() // another folder
        dialog = latest()
        dialog.inputEditText!!.setText("News")
        dialog.getActionButton(DialogAction.POSITIVE).performClick()
        assertTrue(dialog.isShowing) // the name exists
        assertNull(DBHelpers.getFolderBookmarkByUrl(B))
        dialog.getActionButton(DialogAction.NEGATIVE).performClick()

        home.findViewById<View>(R.id.imgBooked).performClick()
        dialog = latest()
        dialog.recyclerView.measure(0, 0)
        dialog.recyclerView.layout(0, 0, 600, 600)
        dialog.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        dialog.getActionButton(DialogAction.POSITIVE).performClick()
        assertFalse(dialog.isShowing)
        assertEquals("News", DBHelpers.getFolderBookmarkByUrl(B)!!.name)
        assertEquals(listOf(A, B), DBHelpers.getAllBookmarks().single().listBookMarks!!.map { it.url })

        home.findViewById<View>(R.id.imgBooked).performClick() // the star on a saved page removes it
        assertNull(DBHelpers.getFolderBookmarkByUrl(B))
        assertEquals(R.mipmap.ic_bookmark_not_save, icon(home))
    }

    @Test
    fun listGroupsByFolderOpensRemovesAndLongPressDeletesAFolder() {
        DBHelpers.insertBookmark(Bookmark(null, "Page A", null, A, null, T), "News")
        DBHelpers.insertBookmark(Bookmark(null, "Page B", null, B, null, T), "News")
        DBHelpers.insertBookmark(Bookmark(null, "Page C", null, C, null, T), "Clips")
        val home = newStart()
        home.findViewById<View>(R.id.rlBookmark).performClick()
        assertEquals(listOf("News", "Clips"), (0..1).map { text(row(home, it), R.id.tvTitle) })
        row(home, 0).performClick() // expand News
        assertEquals(listOf("Page A", "Page B"), (1..2).map { text(row(home, it), R.id.childName) })

        row(home, 2).performClick()
        waitFor { true }
        assertEquals(B, shadowOf(home.findViewById<WebView>(R.id.webViewLoadPage)).lastLoadedUrl)
        row(home, 1).findViewById<View>(R.id.imgRemoveBookmark).performClick()
        assertEquals(listOf(B), DBHelpers.getAllBookmarks()[0].listBookMarks!!.map { it.url })

        row(home, 0).performLongClick()
        var confirm = latest()
        assertEquals(home.getString(R.string.confirm_delete_folder_bookmark), confirm.contentView!!.text.toString())
        confirm.getActionButton(DialogAction.NEGATIVE).performClick()
        assertEquals(2, DBHelpers.getFolderBookmark().size)
        row(home, 0).performLongClick()
        confirm = latest()
        confirm.getActionButton(DialogAction.POSITIVE).performClick()
        assertFalse(confirm.isShowing)
        assertEquals(listOf("Clips"), DBHelpers.getFolderBookmark().map { it.name })
        assertNull(DBHelpers.getFolderBookmarkByUrl(B))
        assertEquals("Clips", text(row(home, 0), R.id.tvTitle))
    }
}

private const val A = "http://127.0.0.1/a.html"
private const val B = "http://127.0.0.1/b.html"
private const val C = "http://127.0.0.1/c.html"
private const val T = "2020-01-01T00:00:01"

private fun latest() = ShadowDialog.getLatestDialog() as MaterialDialog

private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

private fun icon(home: HomeActivity) = shadowOf(home.findViewById<ImageView>(R.id.imgBooked).drawable).createdFromResId

/** The drawer list's row [i], laid out as the open drawer shows it. */
private fun row(home: HomeActivity, i: Int): View {
    waitFor { true }
    val list = home.findViewById<RecyclerView>(R.id.recyclerViewBookedMarkTabs)
    list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 600, 1200)
    return list.findViewHolderForAdapterPosition(i)!!.itemView
}

/** The home screen of a new app process: the shared HomeFragment of an earlier start is let go. */
private fun newStart(): HomeActivity {
    HomeFragment.instance()?.let { if (EventBus.getDefault().isRegistered(it)) EventBus.getDefault().unregister(it) }
    HomeFragment::class.java.getDeclaredField("mHomeFragment").run { isAccessible = true; set(null, null) }
    return startHome()
}

/** Types [url] into the address box, and plays the page engine loading it. */
private fun open(home: HomeActivity, url: String) {
    val box = home.findViewById<EditText>(R.id.edtSearch)
    box.setText(url)
    box.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
    waitFor { true }
    val web = home.findViewById<WebView>(R.id.webViewLoadPage)
    shadowOf(web).pushEntryToHistory(url)
    shadowOf(web).webViewClient.onPageStarted(web, url, null)
    shadowOf(web).webViewClient.onPageFinished(web, url)
    waitFor { true }
}
