/*
 * Builds the app's dialogs: a video list with retry, download and open buttons, confirmation
 * dialogs with an optional icon, a custom-layout dialog, loading spinners and an exit prompt.
 * Every factory except CreateDialogInformation returns null when the context is null, and
 * otherwise configures an AlertDialog, MaterialDialog or SweetAlertDialog builder and returns the
 * dialog without showing it. Button clicks are forwarded to a DialogListener or
 * ItemActionClickListener. Most MaterialDialog variants turn off auto-dismiss, so those callbacks
 * are responsible for closing the dialog.
 */
package com.prirenex.videodownload.main.until

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.support.v7.app.AlertDialog
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast

import cn.pedant.SweetAlert.SweetAlertDialog

import com.afollestad.materialdialogs.MaterialDialog
import com.prirenex.videodownload.main.R
import com.prirenex.videodownload.main.adapter.ListItemDownloadAdapter
import com.prirenex.videodownload.main.listener.DialogListener
import com.prirenex.videodownload.main.listener.ItemActionClickListener

/**
 * Utils & Helpers for dialog builder
 */
class DialogHelpers {
    /**
     * Members are reached through the class name, as in
     * DialogHelpers.createDialogLoading(context), with no DialogHelpers instance needed.
     */
    companion object {
        //Create Alert Dialog
        fun showAlertDialog(context: Context?, adapter: ListItemDownloadAdapter?, action: ItemActionClickListener?): AlertDialog? {
            // A null context produces a null dialog instead of an exception, so callers must
            // handle a null return.
            if (context != null) {
                val alertBuilder = AlertDialog.Builder(context)
                val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val dialogView = inflater.inflate(R.layout.custom_show_video_download, null)
                // The three buttons below are used without null checks, so
                // custom_show_video_download must contain btnRetry, btnDownload and btnOpen.
                val recyclerView = dialogView.findViewById<RecyclerView>(R.id.recyclerViewListVideo)
                val btnRetry = dialogView.findViewById<TextView>(R.id.btnRetry)
                val btnDownload = dialogView.findViewById<TextView>(R.id.btnDownload)
                val btnOpen = dialogView.findViewById<TextView>(R.id.btnOpen)
                // Each button only forwards its click to action. With a null action the clicks do
                // nothing, and no handler here dismisses the dialog.
                btnRetry.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        action?.onClickRetry()
                    }

                })
                btnDownload.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        action?.onDownloadClick()
                    }

                })
                btnOpen.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        action?.onOpenClick()
                    }
                })
                // The list's size does not depend on its adapter contents, which lets RecyclerView
                // skip relayout of the whole view when items change.
                recyclerView?.setHasFixedSize(true)
                recyclerView?.layoutManager = LinearLayoutManager(context)
                recyclerView?.adapter = adapter
                // This vertical manager replaces the one assigned two lines up, so the list ends
                // up laid out top to bottom.
                val verticalLayoutManager = LinearLayoutManager(context)
                verticalLayoutManager.orientation = LinearLayoutManager.VERTICAL
                recyclerView?.layoutManager = verticalLayoutManager

                // Draws a divider line between consecutive list rows.
                recyclerView.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
                alertBuilder.setView(dialogView)
                // The dialog is only created here; the caller must call show() and must keep the
                // reference to dismiss it later.
                return alertBuilder.create()
            }
            return null
        }

        //Create dialog with icon
        fun createDialogWithIcon(context: Context?, title: String?, content: String?, icon: Int?, dialogListener: DialogListener?, isOnlyOk: Boolean = false): Dialog? {
            // Builds an OK/Cancel dialog. isOnlyOk defaults to false, so existing callers get both
            // buttons unless they opt out.
            if (context != null) {
                val builder = MaterialDialog.Builder(context)
                        .positiveText(android.R.string.ok)
                        .negativeText(android.R.string.cancel)
                        .contentLineSpacing(1.6f)
                        .autoDismiss(false)
                        .cancelable(false)
                        .onPositive({ dialog, which ->
                            dialogListener?.onPositive(dialog, which)
                        })
                        .onNegative({ dialog, which ->
                            dialogListener?.onNegative(dialog, which)
                        })
                // With isOnlyOk, the cancel label is replaced by an empty string, leaving OK as
                // the only labelled button.
                if (isOnlyOk) {
                    builder.negativeText("")
                }
                // A null title, content or icon is simply not set, so the builder keeps its
                // default for that part.
                if (title != null) {
                    builder.title(title)
                }
                if (content != null) {
                    builder.content(content)
                }
                if (icon != null) {
                    builder.iconRes(icon)
                }
                return builder.build()
            }
            return null
        }

        /**
         * This overload takes caller-supplied labels, with null labels becoming "". The second
         * button is a neutral button, but its click is still reported through onNegative.
         */
        fun createDialogWithIcon(context: Context?, title: String?, content: String?, icon: Int?, dialogListener: DialogListener?, positive: String?, negative: String?): Dialog? {
            if (context != null) {
                val builder = MaterialDialog.Builder(context)
                        .positiveText(positive ?: "")
                        .neutralText(negative ?: "")
                        .contentLineSpacing(1.6f)
                        .autoDismiss(false)
                        .cancelable(false)
                        .onPositive({ dialog, which ->
                            dialogListener?.onPositive(dialog, which)
                        })
                        .onNeutral({ dialog, which ->
                            dialogListener?.onNegative(dialog, which)
                        })

                if (title != null) {
                    builder.title(title)
                }
                if (content != null) {
                    builder.content(content)
                }
                if (icon != null) {
                    builder.iconRes(icon)
                }
                return builder.build()
            }
            return null
        }

        //Create Dialog Custom layout

        /**
         * Create Dialog custom Layout Builder
         */
        fun createDialogCustomLayout(context: Context?, dialogListener: DialogListener?, idLayout: Int): Dialog? {
            // The layout idLayout is inflated as the body, and the true flag wraps it in a scroll
            // view. The buttons follow the same non-dismissing, non-cancelable rules as the other
            // confirmation dialogs.
            if (context != null) {
                return MaterialDialog.Builder(context)
                        .customView(idLayout, true)
                        .positiveText(android.R.string.ok)
                        .negativeText(android.R.string.cancel)
                        .contentLineSpacing(1.6f)
                        .autoDismiss(false)
                        .cancelable(false)
                        .onPositive({ dialog, which ->
                            dialogListener?.onPositive(dialog, which)
                        })
                        .onNegative({ dialog, which ->
                            dialogListener?.onNegative(dialog, which)
                        })
                        .build()
            }
            return null
        }

        //Dialog with YouTube
        fun createDialogWithYoutube(context: Context?, title: String?, content: String?, icon: Int?, dialogListener: DialogListener?, positive: String?): Dialog? {
            if (context != null) {
                val builder = MaterialDialog.Builder(context)
                        .positiveText(positive ?: "")
                        .contentLineSpacing(1.6f)
                        .autoDismiss(false)
                        .cancelable(false)
                        .onPositive({ dialog, which ->
                            dialogListener?.onPositive(dialog, which)
                        })
                if (title != null) {
                    builder.title(title)
                }
                if (content != null) {
                    builder.content(content)
                }
                if (icon != null) {
                    builder.iconRes(icon)
                }
                return builder.build()
            }
            return null
        }


        /**
         * Create dialog loading
         * @return Dialog
         */
        fun createDialogLoading(context: Context?): Dialog? {
            // progress(true, 0) gives an indeterminate spinner with no buttons, and the dialog
            // cannot be cancelled, so the caller must dismiss it when the work finishes.
            if (context != null) {
                return MaterialDialog.Builder(context)
                        .cancelable(false)
                        .content(R.string.alert_loading)
                        .progress(true, 0)
                        .build()
            }
            return null
        }

        /**
         * Unlike the other helpers, this one takes non-null arguments, shows the dialog at once
         * and returns nothing, so the caller keeps no handle to it.
         */
        fun CreateDialogInformation(context: Context, title: String, content: String, titleButton: String) {
            val builder = AlertDialog.Builder(context)
            builder.setTitle(title)
            builder.setMessage(content)

            // The single button is registered as the negative button. It shows a toast and then
            // dismisses the dialog itself.
            builder.setNegativeButton(titleButton, DialogInterface.OnClickListener { dialog, which ->
                Toast.makeText(context, "Click Close Information ", Toast.LENGTH_LONG).show()
                dialog.dismiss()
            })

            val dialog = builder.create()

            dialog.show()

        }

        /**
         * Create dialog Exit App
         * @return Dialog exit App
         */
        fun createDialogExitApp(context: Context?, title: String, content: String, rate: String, exit: String, dialogListener: DialogListener?): Dialog? {
            // The rate action maps to the positive button and exit to the neutral button, which
            // reports through onNegative. Auto-dismiss is off, so the listener must close the
            // dialog.
            if (context != null) {
                val builder = MaterialDialog.Builder(context)
                        .positiveText(rate)
                        .neutralText(exit)
                        .contentLineSpacing(1.6f)
                        .autoDismiss(false)
                        .cancelable(true)
                        .onPositive({ dialog, which ->
                            dialogListener?.onPositive(dialog, which)
                        })
                        .onNeutral({ dialog, which ->
                            dialogListener?.onNegative(dialog, which)
                        })

                builder.content(content)

                return builder.build()
            }
            return null
        }


        /**
         * @param context context of app
         * @param color color of sweet dialog loading
         * @param title  title alert
         * @param content content of alert
         */
        fun createSweetAlertDialogLoading(context: Context?, color: String, title: String? = "", content: String? = ""): SweetAlertDialog? {
            // Color.parseColor throws IllegalArgumentException for a string such as "red1". The
            // empty catch then makes the method return null, the same result as a null context.
            if (context != null) {
                try {
                    val progressDialog = SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE)
                    progressDialog.progressHelper.barColor = Color.parseColor(color)
                    // The "" defaults mean "leave unset". A null title or content is not equal to
                    // "", so it is passed to the dialog as null.
                    if (title != "") {
                        progressDialog.titleText = title
                    }
                    if (content != "") {
                        progressDialog.contentText = content
                    }
                    progressDialog.setCancelable(false)
                    // The content view exists only once the dialog is shown, so centering and
                    // multi-line text are applied in the show listener, on every show.
                    progressDialog?.setOnShowListener(DialogInterface.OnShowListener { dialog ->
                        val contentText = (dialog as SweetAlertDialog).findViewById<TextView>(R.id.content_text)
                        contentText.textAlignment = View.TEXT_ALIGNMENT_CENTER
                        contentText.isSingleLine = false
                        // Content of 35 characters or fewer gets a trailing newline once, so it
                        // takes two lines. For example, 20 characters become 21, with the second
                        // line blank.
                        if (contentText.text.length <= 35 && !contentText.text.endsWith("\n")) {
                            contentText.text = contentText.text.toString() + "\n"
                        }
                    })
                    // The dialog is returned unshown and is not cancelable, so the caller must
                    // both show and dismiss it.
                    return progressDialog
                } catch (ex: Exception) {
                }
            }
            return null
        }
    }
}
