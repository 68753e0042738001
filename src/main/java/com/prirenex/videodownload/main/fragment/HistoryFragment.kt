/*
 * Shows stored browsing history one page at a time in a list, with up to five numbered page
 * labels, Preview and Next controls that slide the window of labels, and swipe-to-refresh. Every
 * load goes through initData, which fetches one page from DBHelpers into mListHistory in place and
 * records its number in mPageSelected. The handler that asked for the load then tells the adapter
 * built over that list to redraw. The labels carry their page numbers as text, so a label click
 * reads its number back from the view; Preview and Next only relabel and re-underline, loading
 * nothing. A tapped row's URL goes to the hosting HomeActivity.
 */
package com.prirenex.videodownload.main.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.prirenex.videodownload.main.R
import com.prirenex.videodownload.main.activity.HomeActivity
import com.prirenex.videodownload.main.adapter.HistoryTabAdapter
import com.prirenex.videodownload.main.listener.ItemHistoryClickListener
import com.prirenex.videodownload.main.model.History
import com.prirenex.videodownload.main.realm.DBHelpers
import com.prirenex.videodownload.main.until.AppHelpers
import com.prirenex.videodownload.main.until.Constant

class HistoryFragment : BaseFragment(), ItemHistoryClickListener {

    /**
     * Lazily holds one shared fragment: the first instance() call creates it, and every later call
     * returns that same object.
     */
    companion object {
        private var mHistoryFragment: HistoryFragment? = null
        fun instance(): HistoryFragment? {
            if (mHistoryFragment == null) mHistoryFragment = HistoryFragment()
            return mHistoryFragment
        }
    }

    /**
     * Created in initRecyclerView, so before that runs it is null and the safe calls on it in the
     * handlers do nothing.
     */
    private var mHistoryAdapter: HistoryTabAdapter? = null
    /**
     * The rows of the currently loaded page only. It is emptied and refilled rather than
     * reassigned, so the list object handed to the adapter stays the one that changes.
     */
    private val mListHistory = ArrayList<History>()
    /**
     * The page number most recently passed to initData. Refresh reloads it, and Preview and Next
     * compare it against the label numbers to decide which slot gets the underline.
     */
    private var mPageSelected = 1

    @SuppressLint("SetJavaScriptEnabled")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_history, container, false)

    /**
     * The order matters: data is loaded before the adapter is built, and the labels are sized and
     * marked before any click handler can read them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Loads page 1 through the default argument and fills the page counter text before the
        // adapter exists, so no change notification is needed on this first pass.
        initData()
        // Hides the labels beyond the number of pages that exist. This is the only call in this
        // class, so label visibility is not recomputed after a refresh.
        displayNumberPage(DBHelpers.getMaxPage())
        // Built after initData, so the adapter starts with page 1's rows already in the shared
        // list.
        initRecyclerView()
        // Marks the first label as selected to match the page 1 load above.
        AppHelpers.underLineTextSelect(requireView().findViewById<TextView>(R.id.tvPageOne), "1")
        listener()
        LogEventFirebase("HISTORY", "VAO HISTORY")
    }

    /**
     * Wires the five page labels, the swipe refresh, and the Preview and Next buttons. Every
     * handler looks up its views through requireView() when it runs, so it relies on the fragment
     * still having its view at that moment.
     */
    private fun listener() {
        // Each of the five label handlers follows the same pattern: parse the clicked label's
        // number, load that page, underline the clicked label, clear the other four, then redraw
        // the list.
        requireView().findViewById<TextView>(R.id.tvPageOne).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The label text must be a plain integer; toInt throws NumberFormatException
                // otherwise. Because Preview and Next can change the label numbers, the page
                // loaded here is whatever number the label shows now, not its slot position.
                initData(requireView().findViewById<TextView>(R.id.tvPageOne).text.toString().toInt())
                // Each label is handed its own current text, so the numbers in the window stay
                // where they are and only the underline moves.
                AppHelpers.underLineTextSelect(requireView().findViewById<TextView>(R.id.tvPageOne), requireView().findViewById<TextView>(R.id.tvPageOne).text.toString())
                AppHelpers.removeUnderLineTextSelect(requireView().findViewById<TextView>(R.id.tvPageTwo), requireView().findViewById<TextView>(R.id.tvPageTwo).text.toString())
                AppHelpers.removeUnderLineTextSelect(requireView().findViewById<TextView>(R.id.tvPageThree), requireView().findViewById<TextView>(R.id.tvPageThree).text.toString())
                AppHelpers.removeUnderLineTextSelect(requireView().findViewById<TextView>(R.id.tvPageFour), requireView().findViewById<TextView>(R.id.tvPageFour).text.toString())
                AppHelpers.removeUnderLineTextSelect(requireView().findViewById<TextView>(R.id.tvPageFive), requireView().findViewById<TextView>(R.id.tvPageFive).text.toString())
                // initData does not notify the adapter itself, so without this line the list would
                // keep showing the previous page's rows.
                mHistoryAdapter?.notifyDataSetChanged()
            }
        })
        // Same as the first label's handler, with the underline on the second slot.
        requireView().findViewById<TextView>(R.id.tvPageTwo).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                initData(requireView().findViewById<TextView>(R.id.tvPageTwo).text.toString().toInt())
                AppHelpers.removeUnderLineTextSelect(requireView().findViewById<TextView>(R.id.tvPageOne), requireView().findViewById<TextView>(R.id.tvPageOne).text.toString())
                AppHelpers.underLineTextSelect(requireView().findViewById<TextView>(R.id.tvPageTwo), requireView().findViewById<TextView>(R.id.tvPageTwo).text.toString())
                AppHelpers.removeUnderLineTextSelect(requireView().findViewById<TextView>(R.id.tvPageThree), requireView().findViewById<TextView>(R.id.tvPageThree).text.toString())
                AppHelpers.removeUnderLineTextSelect(requireView().findViewById<TextView>(R.id.tvPageFour), requireView().findViewById<TextView>(R.id.tvPageFour).text.toString())
                AppHelpers.removeUnderLineTextSelect(requireView().findViewById<TextView>(R.id.tvPageFive), requireView().findViewById<TextView>(R.id.tvPageFive).text.toString())
                mHistoryAdapter?.notifyDataSetChanged()
            }
        })

        // Same pattern, underlining the third slot.
        requireView().findViewById<TextView>(R.id.tvPageThree).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                initData(requireView().findViewById<TextView>(R.id.tvPageThree).text.toString().toInt())
                AppHelpers.removeUnderLineTextSelect(requireView().findViewById<TextView>(R.id.tvPageOne), requireView().findViewById<TextView>(R.id.tvPageOne).text.toString())
                AppHelpers.removeUnderLineTextSelect(requireView().findViewById<TextView>(R.id.tvPageTwo), requireView().findViewById<TextView>(R.id.tvPageTwo).text.toString())
                AppHelpers.underLineTextSelect(requireView().findViewById<TextView>(R.id.tvPageThree), requireView().findViewById<TextView>(R.id.tvPageThree).text.toString())
                AppHelpers.removeUnderLineTextSelect(requireView().findViewById<TextView>(R.id.tvPageFour), requireView().findViewById<TextView>(R.id.tvPageFour).text.toString())
                AppHelpers.removeUnderLineTextSelect(requireView().findViewById<TextView>(R.id.tvPageFive), requireView().findViewById<TextView>(R.id.tvPageFive).text.toString())
                mHistoryAdapter?.notifyDataSetChanged()
            }
        })

        // Same pattern, underlining the fourth slot.
        requireView().findViewById<TextView>(R.id.tvPageFour).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                initData(requireView().findViewById<TextView>(R.id.tvPageFour).text.toString().toInt())
                AppHelpers.removeUnderLineTextSelect(requireView().findViewById<TextView>(R.id.tvPageOne), requireView().findViewById<TextView>(R.id.tvPageOne).text.toString())
                AppHelpers.removeUnderLineTextSelect(requireView().findViewById<TextView>(R.id.tvPageTwo), requireView().findViewById<TextView>(R.id.tvPageTwo).text.toString())
                AppHelpers.removeUnderLineTextSelect(requireView().findViewById<TextView>(R.id.tvPageThree), requireView().findViewById<TextView>(R.id.tvPageThree).text.toString())
                AppHelpers.underLineTextSelect(requireView().findViewById<TextView>(R.id.tvPageFour), requireView().findViewById<TextView>(R.id.tvPageFour).text.toString())
                AppHelpers.removeUnderLineTextSelect(requireView().findViewById<TextView>(R.id.tvPageFive), requireView().findViewById<TextView>(R.id.tvPageFive).text.toString())
                mHistoryAdapter?.notifyDataSetChanged()
            }
        })

        // Same pattern, underlining the fifth slot.
        requireView().findViewById<TextView>(R.id.tvPageFive).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                initData(requireView().findViewById<TextView>(R.id.tvPageFive).text.toString().toInt())
                AppHelpers.removeUnderLineTextSelect(requireView().findViewById<TextView>(R.id.tvPageOne), requireView().findViewById<TextView>(R.id.tvPageOne).text.toString())
                AppHelpers.removeUnderLineTextSelect(requireView().findViewById<TextView>(R.id.tvPageTwo), requireView().findViewById<TextView>(R.id.tvPageTwo).text.toString())
                AppHelpers.removeUnderLineTextSelect(requireView().findViewById<TextView>(R.id.tvPageThree), requireView().findViewById<TextView>(R.id.tvPageThree).text.toString())
                AppHelpers.removeUnderLineTextSelect(requireView().findViewById<TextView>(R.id.tvPageFour), requireView().findViewById<TextView>(R.id.tvPageFour).text.toString())
                AppHelpers.underLineTextSelect(requireView().findViewById<TextView>(R.id.tvPageFive), requireView().findViewById<TextView>(R.id.tvPageFive).text.toString())
                mHistoryAdapter?.notifyDataSetChanged()
            }
        })

        // The safe calls here skip the setup when the layout is missing, unlike the refresh
        // handler below, which throws in that case.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh)?.setColorSchemeResources(R.color.colorAccent)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh)?.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // A refresh reloads the selected page. The load here returns before the next line
                // runs, so the spinner is stopped right away. If the swipe layout cannot be found,
                // this throws instead of skipping silently.
                initData(mPageSelected)
                mHistoryAdapter?.notifyDataSetChanged()
                val refreshing = requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh)?.isRefreshing
                if (refreshing == null) {
                    throw NullPointerException()
                } else if (refreshing) requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh)?.isRefreshing = false
            }
        })
        // Move the page number window one page back
        requireView().findViewById<TextView>(R.id.tvPreview).setOnClickListener(object : View.OnClickListener {
            // Neither this handler nor Next calls initData or notifies the adapter, so the list
            // keeps the page already loaded and mPageSelected is left as it was.
            override fun onClick(view: View) {
                // Queried fresh on each click, so rows added to history since the screen opened
                // can widen the range.
                val numbPage = DBHelpers.getMaxPage()
                // The first label's number is the left edge of the current window. The new window
                // runs from one below it to three above it.
                val numbPageCurrent = requireView().findViewById<TextView>(R.id.tvPageOne).text.toString().toInt()
                // Nothing changes when there are five or fewer pages, since every page is already
                // on screen, or when the window already starts at page 1.
                if (numbPage > 5 && numbPageCurrent > 1) {
                    // This switch keys on how far the selected page sits from the first label. In
                    // cases -1 to 3, every slot is handed its label for the shifted window along
                    // with an underline or no-underline call. Any other distance leaves the
                    // selected page outside the shifted window, so no slot is underlined.
                    when (mPageSelected - numbPageCurrent) {
                        // The selected page was in the first slot and moves to the second. With
                        // labels 4..8 and page 4 selected, the new labels read 3..7 and slot two
                        // shows 4 underlined.
                        0 -> {
                            AppHelpers.removeUnderLineTextSelect(requireView().findViewById<TextView>(R.id.tvPageOne), (numbPageCurrent - 1).toString())
                            AppHelpers.underLineTextSelect(requireView().findViewById<TextView>(R.id.tvPageTwo), numbPageCurrent.toString())
                            AppHelpers.removeUnderLineTextSelect(requireView().findViewById<TextView>(R.id.tvPageThree), (numbPageCurrent + 1).toString())
                            AppHelpers.removeUnderLineTextSelect(requireView().findViewById<TextView>(R.id.tvPageFour), (numbPageCurrent + 2).toString())
                            AppHelpers.removeUnderLineTextSelect(requireView().findViewById<TextView>(R.id.tvPageFive), (numbPageCurrent + 3).toString())
                        }
                        -1 -> {
                            AppHelpers.underLineTextSelect(requireView().findViewById<TextView>(R.id.tvPageOne), (numbPageCurrent - 1).toString())
                            AppHelpers.removeUnderLineTextSelect(requireView().findViewById<TextView>(R.id.tvPageTwo), numbPageCurrent.toString())
                            AppHelpers.removeUnderLineTextSelect(requireView().findViewById<TextView>(R.id.tvPageThree), (numbPageCurrent + 1).toString())
                            AppHelpers.removeUnderLineTextSelect(requireView().findViewById<TextView>(R.id.tvPageFour), (numbPageCurrent + 2).toString())
                            AppHelpers.removeUnderLineTextSelect(requireView().findViewById<TextView>(R.id.tvPageFive), (numbPageCurrent + 3).toString())
                        }
                        // The selected page was in the second slot and moves to the third: labels
                        // 4..8 with page 5 selected become 3..7, and slot three shows 5.
                        1 -> {
                            AppHelpers.removeUnderLineTextSelect(requireView().findViewById<TextView>(R.id.tvPageOne), (numbPageCurrent - 1).toString())
                            AppHelpers.removeUnderLineTextSelect(requireView().findViewById<TextView>(R.id.tvPageTwo), numbPageCurrent.toString())
                            AppHelpers.underLineTextSelect(requireView().findViewById<TextView>(R.id.tvPageThree), (numbPageCurrent + 1).toString())
                            AppHelpers.removeUnderLineTextSelect(requireView().findViewById<TextView>(R.id.tvPageFour), (numbPageCurrent + 2).toString())
                            AppHelpers.removeUnderLineTextSelect(requireView().findViewById<TextView>(R.id.tvPageFive), (numbPageCurrent + 3).toString())
                        }
                        // Labels 4..8 with page 6 selected become 3..7, and slot four shows 6
                        // underlined.
                        2 -> {
                            AppHelpers.removeUnderLineTextSelect(requireView().findViewById<TextView>(R.id.tvPageOne), (numbPageCurrent - 1).toString())
                            AppHelpers.removeUnderLineTextSelect(requireView().findViewById<TextView>(R.id.tvPageTwo), numbPageCurrent.toString())
                            AppHelpers.removeUnderLineTextSelect(requireView().findViewById<TextView>(R.id.tvPageThree), (numbPageCurrent + 1).toString())
                            AppHelpers.underLineTextSelect(requireView().findViewById<TextView>(R.id.tvPageFour), (numbPageCurrent + 2).toString())
                            AppHelpers.removeUnderLineTextSelect(requireView().findViewById<TextView>(R.id.tvPageFive), (numbPageCurrent + 3).toString())
                        }
                        // The selected page was in the fourth slot and lands in the last one: with
                        // 4..8 and page 7 selected, slot five shows 7.
                        3 -> {
                            AppHelpers.removeUnderLineTextSelect(requireView().findViewById<TextView>(R.id.tvPageOne), (numbPageCurrent - 1).toString())
                            AppHelpers.removeUnderLineTextSelect(requireView().findViewById<TextView>(R.id.tvPageTwo), numbPageCurrent.toString())
                            AppHelpers.removeUnderLineTextSelect(requireView().findViewById<TextView>(R.id.tvPageThree), (numbPageCurrent + 1).toString())
                            AppHelpers.removeUnderLineTextSelect(requireView().findViewById<TextView>(R.id.tvPageFour), (numbPageCurrent + 2).toString())
                            AppHelpers.underLineTextSelect(requireView().findViewById<TextView>(R.id.tvPageFive), (numbPageCurrent + 3).toString())
                        }
                        else -> {
                            // With a first label of 4, the window becomes 3, 4, 5, 6, 7. Only the
                            // labels change here; the loaded page and mPageSelected stay as they
                            // were.
                            AppHelpers.removeUnderLineTextSelect(requireView().findViewById<TextView>(R.id.tvPageOne), (numbPageCurrent - 1).toString())
                            AppHelpers.removeUnderLineTextSelect(requireView().findViewById<TextView>(R.id.tvPageTwo), numbPageCurrent.toString())
                            AppHelpers.removeUnderLineTextSelect(requireView().findViewById<TextView>(R.id.tvPageThree), (numbPageCurrent + 1).toString())
                            AppHelpers.removeUnderLineTextSelect(requireView().findViewById<TextView>(R.id.tvPageFour), (numbPageCurrent + 2).toString())
                            AppHelpers.removeUnderLineTextSelect(requireView().findViewById<TextView>(R.id.tvPageFive), (numbPageCurrent + 3).toString())
                        }
                    }
                }
            }
        })

        // Move the page number window one page forward
        requireView().findViewById<TextView>(R.id.tvNext).setOnClickListener(object : View.OnClickListener {
            // The mirror of Preview: the window moves one page toward the end, again without
            // loading data.
            override fun onClick(view: View) {
                // Read on each click, as in Preview, so the upper bound follows the rows currently
                // stored.
                val numbPage = DBHelpers.getMaxPage()
                // The last label's number is the right edge of the window. The new window runs
                // from three below it to one above it.
                val numbPageCurrent = requireView().findViewById<TextView>(R.id.tvPageFive).text.toString().toInt()
                // Only acts when there are more than five pages and the last label has not yet
                // reached the final page, so the window never shows a number above the maximum.
                if (numbPage > 5 && numbPageCurrent < numbPage) {
                    // As with Preview, this keys on the distance from a window edge to the
                    // selected page, but measured from the last label. Cases -1 to 3 pass every
                    // slot its shifted label with an underline call; at other distances the
                    // selected page leaves the window and no slot is underlined.
                    when (numbPageCurrent - mPageSelected) {
                        // The selected page was in the last slot and moves to the fourth. Labels
                        // 3..7 with page 7 selected become 4..8, and slot four shows 7.
                        0 -> {
                            AppHelpers.removeUnderLineTextSelect(requireView().findViewById<TextView>(R.id.tvPageOne), (numbPageCurrent - 3).toString())
                            AppHelpers.removeUnderLineTextSelect(requireView().findViewById<TextView>(R.id.tvPageTwo), (numbPageCurrent - 2).toString())
                            AppHelpers.removeUnderLineTextSelect(requireView().findViewById<TextView>(R.id.tvPageThree), (numbPageCurrent - 1).toString())
                            AppHelpers.underLineTextSelect(requireView().findViewById<TextView>(R.id.tvPageFour), numbPageCurrent.toString())
                            AppHelpers.removeUnderLineTextSelect(requireView().findViewById<TextView>(R.id.tvPageFive), (numbPageCurrent + 1).toString())
                        }
                        -1 -> {
                            AppHelpers.removeUnderLineTextSelect(requireView().findViewById<TextView>(R.id.tvPageOne), (numbPageCurrent - 3).toString())
                            AppHelpers.removeUnderLineTextSelect(requireView().findViewById<TextView>(R.id.tvPageTwo), (numbPageCurrent - 2).toString())
                            AppHelpers.removeUnderLineTextSelect(requireView().findViewById<TextView>(R.id.tvPageThree), (numbPageCurrent - 1).toString())
                            AppHelpers.removeUnderLineTextSelect(requireView().findViewById<TextView>(R.id.tvPageFour), numbPageCurrent.toString())
                            AppHelpers.underLineTextSelect(requireView().findViewById<TextView>(R.id.tvPageFive), (numbPageCurrent + 1).toString())
                        }
                        // Labels 3..7 with page 6 selected become 4..8, and slot three shows 6
                        // underlined.
                        1 -> {
                            AppHelpers.removeUnderLineTextSelect(requireView().findViewById<TextView>(R.id.tvPageOne), (numbPageCurrent - 3).toString())
                            AppHelpers.removeUnderLineTextSelect(requireView().findViewById<TextView>(R.id.tvPageTwo), (numbPageCurrent - 2).toString())
                            AppHelpers.underLineTextSelect(requireView().findViewById<TextView>(R.id.tvPageThree), (numbPageCurrent - 1).toString())
                            AppHelpers.removeUnderLineTextSelect(requireView().findViewById<TextView>(R.id.tvPageFour), numbPageCurrent.toString())
                            AppHelpers.removeUnderLineTextSelect(requireView().findViewById<TextView>(R.id.tvPageFive), (numbPageCurrent + 1).toString())
                        }
                        // Labels 3..7 with page 5 selected become 4..8, and slot two shows 5
                        // underlined.
                        2 -> {
                            AppHelpers.removeUnderLineTextSelect(requireView().findViewById<TextView>(R.id.tvPageOne), (numbPageCurrent - 3).toString())
                            AppHelpers.underLineTextSelect(requireView().findViewById<TextView>(R.id.tvPageTwo), (numbPageCurrent - 2).toString())
                            AppHelpers.removeUnderLineTextSelect(requireView().findViewById<TextView>(R.id.tvPageThree), (numbPageCurrent - 1).toString())
                            AppHelpers.removeUnderLineTextSelect(requireView().findViewById<TextView>(R.id.tvPageFour), numbPageCurrent.toString())
                            AppHelpers.removeUnderLineTextSelect(requireView().findViewById<TextView>(R.id.tvPageFive), (numbPageCurrent + 1).toString())
                        }
                        // The selected page was in the second slot and lands in the first: with
                        // 3..7 and page 4 selected, slot one shows 4. A page in the first slot, at
                        // distance 4, drops out and falls to the else branch.
                        3 -> {
                            AppHelpers.underLineTextSelect(requireView().findViewById<TextView>(R.id.tvPageOne), (numbPageCurrent - 3).toString())
                            AppHelpers.removeUnderLineTextSelect(requireView().findViewById<TextView>(R.id.tvPageTwo), (numbPageCurrent - 2).toString())
                            AppHelpers.removeUnderLineTextSelect(requireView().findViewById<TextView>(R.id.tvPageThree), (numbPageCurrent - 1).toString())
                            AppHelpers.removeUnderLineTextSelect(requireView().findViewById<TextView>(R.id.tvPageFour), numbPageCurrent.toString())
                            AppHelpers.removeUnderLineTextSelect(requireView().findViewById<TextView>(R.id.tvPageFive), (numbPageCurrent + 1).toString())
                        }
                        else -> {
                            // With a last label of 5, the labels become 2, 3, 4, 5, 6, none
                            // underlined.
                            AppHelpers.removeUnderLineTextSelect(requireView().findViewById<TextView>(R.id.tvPageOne), (numbPageCurrent - 3).toString())
                            AppHelpers.removeUnderLineTextSelect(requireView().findViewById<TextView>(R.id.tvPageTwo), (numbPageCurrent - 2).toString())
                            AppHelpers.removeUnderLineTextSelect(requireView().findViewById<TextView>(R.id.tvPageThree), (numbPageCurrent - 1).toString())
                            AppHelpers.removeUnderLineTextSelect(requireView().findViewById<TextView>(R.id.tvPageFour), numbPageCurrent.toString())
                            AppHelpers.removeUnderLineTextSelect(requireView().findViewById<TextView>(R.id.tvPageFive), (numbPageCurrent + 1).toString())
                        }
                    }
                }
            }
        })
    }

    /**
     * position indexes the rows of the loaded page only, since mListHistory holds just that page,
     * not the whole history.
     */
    override fun onItemHistoryClick(position: Int) {
        // When the host is any other activity, the tap is ignored.
        if (activity is HomeActivity) {
            (activity as HomeActivity).loadUrl(mListHistory[position].url)
        }
    }

    /**
     * Called with no argument only from onViewCreated, which loads page 1. Every other caller
     * passes a page number taken from a label or from mPageSelected.
     */
    private fun initData(pageSelected: Int = 1) {
        // Stored before the query so that refresh and the window shifts see the page now being
        // shown.
        mPageSelected = pageSelected
        // Shows the selected page over the page count at the time of this call, for example "2/7"
        // when page 2 of 7 is loaded.
        requireView().findViewById<TextView>(R.id.numberTotalPage).text = "${mPageSelected}/${DBHelpers.getMaxPage()}"
        // The row limit per page comes from Constant.MAX_LIMITED_OFFSET, so that constant and the
        // page count from getMaxPage have to describe the same page size.
        val mList = DBHelpers.getUrlHistory(pageSelected, Constant.MAX_LIMITED_OFFSET)
        // Removing every element of the list from itself leaves it empty while keeping the same
        // object, which matters because the adapter was built over this instance.
        mListHistory.removeAll(mListHistory)
        // Appends the new page after the clear. A page with no rows leaves the list empty, and the
        // redraw then shows nothing.
        mListHistory.addAll(mList)
    }

    /**
     * The view is looked up again for each step, and each use is guarded against a missing
     * RecyclerView. The adapter is still created and stored in the field even when the view is
     * absent.
     */
    private fun initRecyclerView() {
        // Fixed size is allowed because the list's own size does not depend on its contents, which
        // lets RecyclerView skip relayout when the data changes.
        if (requireView().findViewById<RecyclerView>(R.id.recyclerViewHistory) != null) requireView().findViewById<RecyclerView>(R.id.recyclerViewHistory).setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(activity)
        if (requireView().findViewById<RecyclerView>(R.id.recyclerViewHistory) != null) {
            requireView().findViewById<RecyclerView>(R.id.recyclerViewHistory).layoutManager = layoutManager
        }
        // Passing this as the click listener is how row taps reach onItemHistoryClick, and passing
        // mListHistory ties the adapter to the list that initData refills.
        mHistoryAdapter = HistoryTabAdapter(activity, mListHistory, this)
        if (requireView().findViewById<RecyclerView>(R.id.recyclerViewHistory) != null) {
            requireView().findViewById<RecyclerView>(R.id.recyclerViewHistory).adapter = mHistoryAdapter
        }
    }

    /**
     * Chooses how many of the five labels to show from the page count. The label text is left
     * alone here and comes from the layout or from the handlers.
     */
    private fun displayNumberPage(maxPage: Int?) {
        // A null count is treated as zero pages.
        when (maxPage ?: 0) {
            // With zero or one page, only the first label stays visible, so the screen always
            // offers page 1 even when the history is empty.
            0, 1 -> {
                requireView().findViewById<TextView>(R.id.tvPageOne).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvPageTwo).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tvPageThree).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tvPageFour).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tvPageFive).visibility = View.GONE
            }
            // With two pages, the first two labels show.
            2 -> {
                requireView().findViewById<TextView>(R.id.tvPageOne).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvPageTwo).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvPageThree).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tvPageFour).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tvPageFive).visibility = View.GONE
            }
            // With three pages, three labels show.
            3 -> {
                requireView().findViewById<TextView>(R.id.tvPageOne).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvPageTwo).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvPageThree).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvPageFour).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tvPageFive).visibility = View.GONE
            }
            // With four pages, every label except the fifth shows.
            4 -> {
                requireView().findViewById<TextView>(R.id.tvPageOne).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvPageTwo).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvPageThree).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvPageFour).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvPageFive).visibility = View.GONE
            }
            else -> {
                // Five or more pages show all five labels; longer histories are reached by
                // shifting the window with Preview and Next. Negative values also land in this
                // branch.
                requireView().findViewById<TextView>(R.id.tvPageOne).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvPageTwo).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvPageThree).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvPageFour).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvPageFive).visibility = View.VISIBLE
            }
        }
    }

}
