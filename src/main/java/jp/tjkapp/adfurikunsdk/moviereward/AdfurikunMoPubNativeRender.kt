/*
 * Renders MoPubNative ads for MoPub. createAdView inflates the layout id held by a ViewBinder, and
 * renderAdView places the ad's video view inside that layout. A weak map caches one
 * MoPubViewHolder per ad view, so entries go away with their views. The holder's mainView is the
 * inflated root itself, which is emptied, filled with the ad's native view and made visible.
 * Extras from the ViewBinder go to NativeRendererHelper after the view is updated.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.mopub.nativeads.BaseNativeAd
import com.mopub.nativeads.MoPubAdRenderer
import com.mopub.nativeads.NativeRendererHelper
import java.util.HashMap
import java.util.WeakHashMap

class AdfurikunMoPubNativeRender(private val viewBinder: ViewBinder) : MoPubAdRenderer<AdfurikunMoPubNativeAd.MoPubNative> {

    private var viewHolders: WeakHashMap<View, MoPubViewHolder>? = WeakHashMap()

    override fun createAdView(context: Context, parent: ViewGroup?): View {
        val layoutInflater = LayoutInflater.from(context)
        // Passing false keeps the new view out of parent; MoPub attaches it itself.
        return layoutInflater.inflate(viewBinder.layoutId, parent, false)

    }

    override fun renderAdView(view: View, ad: AdfurikunMoPubNativeAd.MoPubNative) {
        LogUtil.debug("adfurikun", "AdfurikunMoPubNativeRender renderAdView")
        // A view rendered again reuses its cached holder instead of building a new one.
        var viewHolder: MoPubViewHolder? = viewHolders?.get(view)

        if (viewHolders == null || viewHolder == null) {
            // If building the holder throws, viewHolder stays null, so the view update and
            // visibility change are skipped, but the extras below still run.
            try{
                viewHolder = MoPubViewHolder().fromViewBinder(view, viewBinder)
                viewHolders?.put(view, viewHolder)
            }catch (e: Exception){
                LogUtil.debug_e("adfurikun", "AdfurikunMoPubNativeRender renderAdView error", e)
                e.printStackTrace()
                MoPubViewHolder()
            }
        }

        viewHolder?.let {

            updateViews(it, ad)
            setViewVisibility(it, View.VISIBLE)
        }

        // Runs whether or not a holder exists, binding the ad's extras to the binder's resource
        // ids.
        NativeRendererHelper.updateExtras(view, viewBinder.extras, ad.extras)

    }

    override fun supports(nativeAd: BaseNativeAd) = (nativeAd is AdfurikunMoPubNativeAd.MoPubNative)

    /**
     * The layout root must be a ViewGroup, since mainView is cast to one. Clearing it first leaves
     * only this ad's view inside.
     */
    private fun updateViews(holder: MoPubViewHolder?, mpn: AdfurikunMoPubNativeAd.MoPubNative) {
        LogUtil.debug("adfurikun", "AdfurikunMoPubNativeRender updateViews")
        holder?.apply {
            LogUtil.debug("adfurikun", "AdfurikunMoPubNativeRender updateViews video type:${mpn.isVideo()}")

            (this@apply.mainView as ViewGroup).removeAllViews()
            // A view rendered before, e.g. into a recycled ad view, leaves its old parent first.
            (mpn.nativeView?.parent as? ViewGroup)?.removeView(mpn.nativeView)
            (this@apply.mainView as ViewGroup).addView(mpn.nativeView)
        }?: LogUtil.debug("adfurikun", "AdfurikunMoPubNativeRender updateViews failed")
    }

    private fun setViewVisibility(holder: MoPubViewHolder, visibility: Int) {
        holder.mainView?.visibility = visibility
    }

    class MoPubViewHolder {
        var mainView: View? = null

        /**
         * mainView is the whole given view, not a child found by id; a null view or binder gives a
         * holder whose mainView is null.
         */
        fun fromViewBinder(view: View?, viewBinder: ViewBinder?): MoPubViewHolder {
            LogUtil.debug("adfurikun", "MoPubViewHolder.fromViewBinder() status=> view:{${view != null}} binder:{${viewBinder != null}}")
            val holder = MoPubViewHolder()
            if (view != null && viewBinder != null) {
                try {
                    LogUtil.debug_e("adfurikun", "MoPubViewHolder init ")
                        holder.mainView = view
                } catch (exception: ClassCastException) {
                    LogUtil.debug_e("adfurikun", "Could not cast from id in ViewBinder to expected View type", exception)
                    return MoPubViewHolder()
                }

            }

            return holder
        }
    }

    class ViewBinder(builder: Builder) {
        /**
         * Copied from the builder at build time, but extras is the same map object, so later
         * addExtra calls on that builder still show up here.
         */
        var layoutId: Int = builder.layoutId
        var extras: Map<String, Int> = builder.extras

        data class Builder(var layoutId: Int) {

            var extras: MutableMap<String, Int> = HashMap()

            /**
             * Replaces every earlier entry with a copy of the given map, so calling it after
             * addExtra discards those single entries.
             */
            fun addExtras(resourceIds: Map<String, Int>): Builder {
                extras = HashMap(resourceIds)
                return this
            }

            /**
             * Adds one key or overwrites an existing one.
             */
            fun addExtra(key: String, resourceId: Int): Builder {
                extras[key] = resourceId
                return this
            }

            fun build() = ViewBinder(this)
        }
    }
}
