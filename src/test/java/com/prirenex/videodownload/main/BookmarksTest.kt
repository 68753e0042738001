/*
 * Drives the bookmark features of a started HomeActivity under Robolectric and checks the results
 * both on screen and in the database through DBHelpers. The first test clicks the star (imgBooked)
 * on a visited page and walks the chain of MaterialDialogs it opens, re-reading the newest one
 * through latest() after each click that may open another. The second test seeds folders directly
 * with insertBookmark, then works the grouped list in the drawer. The file-level constants A, B
 * and C are the pages and T is a fixed creation time; text and icon read a row's label and the
 * star's source resource.
 */
package com.prirenex.videodownload.main

import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.prirenex.videodownload.main.activity.HomeActivity
import com.prirenex.videodownload.main.model.Bookmark
import com.prirenex.videodownload.main.realm.DBHelpers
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
        val home = startHome()
        // The page is both entered and visited, so the star has a current page to act on.
        type(home, A); visit(home, A)
        home.findViewById<View>(R.id.imgBooked).performClick()
        var dialog = latest()
        // With no folders saved yet, the star's dialog shows the no-folder message, and its
        // negative button leads to creating one.
        assertEquals(home.getString(R.string.content_no_folder), dialog.contentView!!.text.toString())
        dialog.getActionButton(DialogAction.NEGATIVE).performClick() // create a folder
        dialog = latest()
        // Confirming with an empty name keeps the dialog open and saves nothing.
        dialog.getActionButton(DialogAction.POSITIVE).performClick()
        assertTrue(dialog.isShowing) // no name
        dialog.inputEditText!!.setText("News")
        dialog.getActionButton(DialogAction.POSITIVE).performClick()
        assertFalse(dialog.isShowing)
        // getFolderBookmarkByUrl returns the folder that holds the page, and the star switches to
        // the saved icon.
        assertEquals("News", DBHelpers.getFolderBookmarkByUrl(A)!!.name)
        assertEquals(R.mipmap.ic_bookmark_save, icon(home))

        type(home, B); visit(home, B)
        home.findViewById<View>(R.id.imgBooked).performClick()
        val folders = latest()
        folders.getActionButton(DialogAction.NEGATIVE).performClick() // another folder
        dialog = latest()
        dialog.inputEditText!!.setText("News")
        dialog.getActionButton(DialogAction.POSITIVE).performClick()
        // A second folder named News is refused: the dialog stays open and B is still in no
        // folder; the negative button then dismisses it without saving.
        assertTrue(dialog.isShowing) // the name exists
        assertNull(DBHelpers.getFolderBookmarkByUrl(B))
        dialog.getActionButton(DialogAction.NEGATIVE).performClick()

        home.findViewById<View>(R.id.imgBooked).performClick()
        dialog = latest()
        // The dialog's list is measured and laid out by hand so that its view holders exist;
        // without a layout, findViewHolderForAdapterPosition returns null.
        dialog.recyclerView.measure(0, 0)
        dialog.recyclerView.layout(0, 0, 600, 600)
        // Row 0 is the only folder, News, so choosing it and confirming saves B there.
        dialog.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        dialog.getActionButton(DialogAction.POSITIVE).performClick()
        assertFalse(dialog.isShowing)
        assertEquals("News", DBHelpers.getFolderBookmarkByUrl(B)!!.name)
        // single() asserts that there is still exactly one folder, and its pages keep insertion
        // order, A then B.
        assertEquals(listOf(A, B), DBHelpers.getAllBookmarks().single().listBookMarks!!.map { it.url })

        home.findViewById<View>(R.id.imgBooked).performClick() // the star on a saved page removes it
        assertNull(DBHelpers.getFolderBookmarkByUrl(B))
        assertEquals(R.mipmap.ic_bookmark_not_save, icon(home))
    }

    @Test
    fun listGroupsByFolderOpensRemovesAndLongPressDeletesAFolder() {
        // These are written straight to the database, two pages in News and one in Clips, before
        // HomeActivity starts.
        DBHelpers.insertBookmark(Bookmark(null, "Page A", null, A, null, T), "News")
        DBHelpers.insertBookmark(Bookmark(null, "Page B", null, B, null, T), "News")
        DBHelpers.insertBookmark(Bookmark(null, "Page C", null, C, null, T), "Clips")
        val home = startHome()
        home.findViewById<View>(R.id.rlBookmark).performClick()
        // Folders are listed in creation order, and while collapsed, rows 0 and 1 are the two
        // folder headers.
        assertEquals(listOf("News", "Clips"), (0..1).map { text(drawerRow(home, it), R.id.tvTitle) })
        drawerRow(home, 0).performClick() // expand News
        // Once News is expanded, its pages take rows 1 and 2, in the order they were inserted.
        assertEquals(listOf("Page A", "Page B"), (1..2).map { text(drawerRow(home, it), R.id.childName) })

        drawerRow(home, 2).performClick()
        waitFor { true }
        // Clicking the Page B row loads its address into the page WebView.
        assertEquals(B, shadowOf(home.findViewById<WebView>(R.id.webViewLoadPage)).lastLoadedUrl)
        // The remove icon on Page A's row deletes only that bookmark, so News keeps B.
        drawerRow(home, 1).findViewById<View>(R.id.imgRemoveBookmark).performClick()
        assertEquals(listOf(B), DBHelpers.getAllBookmarks()[0].listBookMarks!!.map { it.url })

        // A long press on a folder header asks for confirmation, and the negative answer keeps
        // both folders.
        drawerRow(home, 0).performLongClick()
        var confirm = latest()
        assertEquals(home.getString(R.string.confirm_delete_folder_bookmark), confirm.contentView!!.text.toString())
        confirm.getActionButton(DialogAction.NEGATIVE).performClick()
        assertEquals(2, DBHelpers.getFolderBookmark().size)
        drawerRow(home, 0).performLongClick()
        confirm = latest()
        // Confirming deletes News together with its pages, so B no longer maps to a folder and
        // Clips moves up to row 0.
        confirm.getActionButton(DialogAction.POSITIVE).performClick()
        assertFalse(confirm.isShowing)
        assertEquals(listOf("Clips"), DBHelpers.getFolderBookmark().map { it.name })
        assertNull(DBHelpers.getFolderBookmarkByUrl(B))
        assertEquals("Clips", text(drawerRow(home, 0), R.id.tvTitle))
    }
}

private const val A = "http://127.0.0.1/a.html"
private const val B = "http://127.0.0.1/b.html"
private const val C = "http://127.0.0.1/c.html"
/**
 * Fixed creation time given to every seeded Bookmark.
 */
private const val T = "2020-01-01T00:00:01"

/**
 * Each dialog step opens a new MaterialDialog; the cast fails if the newest dialog is of another
 * kind.
 */
private fun latest() = ShadowDialog.getLatestDialog() as MaterialDialog

private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

/**
 * Robolectric records the resource a drawable was built from, which is how the saved and unsaved
 * star icons are told apart.
 */
private fun icon(home: HomeActivity) = shadowOf(home.findViewById<ImageView>(R.id.imgBooked).drawable).createdFromResId
