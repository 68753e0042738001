/*
 * Binds a list of AppHot entries to cards in a RecyclerView, with one card per entry showing a
 * name, a description, an avatar and a banner. Both images are fetched by URL through the
 * ImageLoader singleton. The install button hands the bound AppHot to the listener given at
 * construction.
 */
package com.prirenex.videodownload.main.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.nostra13.universalimageloader.core.ImageLoader
import com.prirenex.videodownload.main.R
import com.prirenex.videodownload.main.listener.AppHotClickListtener
import com.prirenex.videodownload.main.model.AppHot

class AppHotApdater(listernerHot: AppHotClickListtener, appHotList: List<AppHot>) : RecyclerView.Adapter<AppHotApdater.MyViewHolder>() {
    private val listernerHot: AppHotClickListtener

    /**
     * The list passed in is stored as is, and getItemCount reads its size on every call. After
     * changing the list, the caller must use the adapter's notify methods.
     */
    private val appHotList: List<AppHot>

    init {
        this.appHotList = appHotList
        this.listernerHot = listernerHot
    }

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var title: TextView
        var description: TextView
        var avatar: ImageView
        var banner: ImageView
        var btn_install: Button

        init {
            title = view.findViewById<TextView>(R.id.txt_apphotname)
            description = view.findViewById<TextView>(R.id.txt_apphot_des)
            avatar = view.findViewById<ImageView>(R.id.photo_avatar)
            banner = view.findViewById<ImageView>(R.id.person_photo)
            btn_install = view.findViewById<Button>(R.id.btn_download)

        }


    }

    /**
     * attachToRoot is false because RecyclerView attaches the item view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_cardview_apphot, parent, false)

        return MyViewHolder(itemView)
    }


    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val appHot = appHotList[position]
        holder.title.setText(appHot.nameApp)
        holder.description.setText(appHot.description)
        val imageLoader = ImageLoader.getInstance()
        imageLoader.displayImage(appHot.avatarApp, holder.avatar)
        imageLoader.displayImage(appHot.bannerApp, holder.banner)

        // Each bind replaces the previous listener, so a recycled card reports the entry it now
        // shows rather than the one it first showed.
        holder.btn_install.setOnClickListener(View.OnClickListener {

            if (listernerHot != null) {
                listernerHot.ClickAppHot(appHot)
            }

        })
    }

    override fun getItemCount(): Int {
        return appHotList.size
    }
}
