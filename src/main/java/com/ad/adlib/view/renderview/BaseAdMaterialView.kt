/*
 * Renders a native ad's material into a freshly inflated layout and tells the ad SDK which child
 * views play which role: title, description, icon, logo, call-to-action, main image, source label,
 * close button and click targets. Subclasses choose the layout and the target media size through
 * four abstract getters. bindNativeAd reads those getters, fills each view it finds, and collects
 * every registration in the shared nativePrepareInfo. calculateAspectParams sizes the main image
 * or media view from the material's pixel size and the target box. updateCloseCountDown needs
 * closeView, which only bindNativeAd assigns, so it has no effect until a bind has found a close
 * view.
 */
package com.ad.adlib.view.renderview

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.ad.adlib.view.widget.CountAdCloseView
import com.anythink.nativead.api.ATNativeImageView
import com.anythink.nativead.api.ATNativePrepareExInfo
import com.anythink.nativead.api.ATNativePrepareInfo
import com.anythink.nativead.api.ATNativeView
import com.anythink.nativead.api.NativeAd
import com.xiaoxian.adlib.R

abstract class BaseAdMaterialView : ATNativeView {
    /**
     * Layout inflated by the latest bindNativeAd call. It is replaced on every call and stays null
     * until a call gets past the null checks on the ad and its material.
     */
    var renderView: View? = null
    /**
     * When true and the icon container ends up visible, bindNativeAd hides the main image area
     * instead of filling it. Subclasses set it in their constructors, as the banner view does.
     */
    var priorityShowAdIcon: Boolean = false
    /**
     * Found by id in the inflated layout during bindNativeAd, passed to the SDK as the close view,
     * and driven by updateCloseCountDown.
     */
    var closeView: View? = null
    var actionTxtView: TextView? = null
    val TAG = "NATIVE_AD_VIEW"
    /**
     * Created on first use and kept for the view's lifetime, so every bindNativeAd call writes
     * into the same object. It is built as the extended type so creative click views can be set on
     * it later.
     */
    val nativePrepareInfo: ATNativePrepareInfo by lazy {
        ATNativePrepareExInfo()
    }

    // 是否显示描述
    var showDesBar = true

    // 是否不需要倒计时关闭
    var closeNoCountDown = false

    constructor(context: Context) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Set after the superclass constructor has applied the XML attributes, so the view always
        // starts hidden whatever the layout declares.
        visibility = GONE

        // 获取自定义属性
        val arr = context?.obtainStyledAttributes(attrs, R.styleable.CommonAdMaterialView)

        // A null context yields no TypedArray, so this falls back to false.
        closeNoCountDown =
            arr?.getBoolean(R.styleable.CommonAdMaterialView_isCloseNoCountDown, false) ?: false

        // The TypedArray is recycled once read; the safe call skips this when no array was
        // obtained.
        arr?.recycle()
    }

    /**
     * 启动关闭倒计时
     */
    fun updateCloseCountDown(time: Int) {
        // Only a CountAdCloseView can count down. Any other close view, or no close view before
        // bindNativeAd has run, makes this call do nothing.
        val countAdCloseView = if (closeView is CountAdCloseView) closeView as? CountAdCloseView
        else null
        // With closeNoCountDown set, the countdown starts at 0 instead of time; for example, time
        // 5 becomes 0.
        countAdCloseView?.startCountdown(if (closeNoCountDown) 0 else time)
    }


    /**
     * 适配内容布局宽度
     */
    abstract fun getHorizontalPadding(): Int

    /**
     * 广告宽度，优先根据宽度计算
     */
    abstract fun getAdWidth(): Int

    /**
     * 广告高度
     */
    abstract fun getAdHeight(): Int

    /**
     * 适配layout布局文件
     */
    abstract fun getLayoutId(): Int

    /**
     * Returns without touching any view when the ad or its material is null. Otherwise it inflates
     * a new layout on each call, so renderView points at new children while nativePrepareInfo is
     * reused.
     */
    fun bindNativeAd(nativeAd: NativeAd?) {
        val nativeAdMaterial =
            if (nativeAd != null) nativeAd!!.getAdMaterial() ?: return else return

        val resLayoutId = getLayoutId()
        // Layout id 0 selects the library's default render layout. Inflating with a null root
        // leaves the new tree unattached.
        renderView = LayoutInflater.from(context).inflate(
            if (resLayoutId == 0) R.layout.base_native_ad_render_view else resLayoutId,
            null
        )
        renderView?.run {
            val titleTextView = findViewById<TextView?>(R.id.native_ad_title)
            val descriptionTextView = findViewById<TextView?>(R.id.native_ad_desc)
            actionTxtView = findViewById<TextView?>(R.id.native_ad_action_btn)
            val adFromTextView = findViewById<TextView?>(R.id.native_ad_from)
            val adIconView = findViewById<FrameLayout?>(R.id.native_ad_image)
            val mainImageArea = findViewById<FrameLayout?>(R.id.native_ad_content_image_area)
            val adChoice = findViewById<ATNativeImageView?>(R.id.native_ad_logo)
            val customShakeView =
                findViewById<FrameLayout?>(R.id.custom_shake_view_container)
            val customAdLogoView =
                findViewById<FrameLayout?>(R.id.native_ad_logo_container)
            // Every child lookup is optional, and each block below runs only for views the chosen
            // layout contains.
            closeView = findViewById<View?>(R.id.native_ad_close)

            //Recommended settings Listener
            val clickViewList = ArrayList<View?>()
            // The whole ad view is a click target, so taps outside the listed children still
            // count.
            clickViewList.add(this@BaseAdMaterialView)

            var title = nativeAdMaterial.getTitle()
            var descriptionText = nativeAdMaterial.getDescriptionText()
            // With both text views present, the title shows when non-empty and the description
            // only when non-empty and showDesBar is on. Only the description is registered with
            // the SDK here.
            if (titleTextView != null && descriptionTextView != null) {
                titleTextView.visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
                titleTextView.text = title
                if (!TextUtils.isEmpty(descriptionText) && showDesBar) {
                    descriptionTextView.text = descriptionText

                    nativePrepareInfo.setDescView(descriptionTextView)
                    clickViewList.add(descriptionTextView)
                    descriptionTextView.visibility = View.VISIBLE
                } else {
                    descriptionTextView.visibility = View.GONE
                }
            } else if (titleTextView != null) {
                // With only a title view, it shows the title, or the description when the title is
                // null. For example, title null and description "Buy" shows "Buy". The view is
                // hidden only when both are null or empty.
                titleTextView.visibility =
                    if (title.isNullOrEmpty() && descriptionText.isNullOrEmpty()) View.GONE else View.VISIBLE
                titleTextView.text = title ?: descriptionText
            } else if (descriptionTextView != null) {
                // With only a description view, it takes the title first and the description as a
                // fallback, still gated by showDesBar.
                if ((!TextUtils.isEmpty(title) || !TextUtils.isEmpty(descriptionText)) && showDesBar) {
                    descriptionTextView.text = title ?: descriptionText

                    nativePrepareInfo.setDescView(descriptionTextView)
                    clickViewList.add(descriptionTextView)
                    descriptionTextView.visibility = View.VISIBLE
                } else {
                    descriptionTextView.visibility = View.GONE
                }
            }

            //Icon view
            adIconView?.let {
                it.removeAllViews()
                // An SDK-supplied icon view takes precedence over an icon URL. The container is
                // cleared first so repeated binds do not stack icons.
                val adIconPreView = nativeAdMaterial.getAdIconView()
                val iconImageUrl = nativeAdMaterial.getIconImageUrl()
                if (adIconPreView != null) {
                    it.addView(adIconPreView)
                    nativePrepareInfo.setIconView(adIconPreView)
                    clickViewList.add(adIconPreView)
                    it.visibility = View.VISIBLE
                } else if (!TextUtils.isEmpty(iconImageUrl)) {
                    var adIconImageView = ATNativeImageView(it.context)
                    it.addView(adIconImageView)
                    adIconImageView.setImage(iconImageUrl)

                    nativePrepareInfo.setIconView(adIconImageView)
                    clickViewList.add(adIconImageView)
                    it.visibility = View.VISIBLE
                } else {
                    // INVISIBLE keeps the icon's space in the layout. It also makes the
                    // priorityShowAdIcon check below fall through to the main image.
                    it.visibility = View.INVISIBLE
                }
            }

            // The material's own logo view replaces the container's children. Without one, the
            // container keeps whatever the layout declares.
            val customAdLogoView2 = nativeAdMaterial.getAdLogoView()
            if (customAdLogoView2 != null && customAdLogoView != null) {
                customAdLogoView.visibility = View.VISIBLE
                customAdLogoView.removeAllViews()
                customAdLogoView.addView(customAdLogoView2)
            }

            //set ad logo view
            adChoice?.let {
                val adLogoIconUrl = nativeAdMaterial.getAdChoiceIconUrl()
                val adLogoBitmap = nativeAdMaterial.getAdLogo()
                // A logo URL is loaded and registered with the SDK as the ad logo view. A bitmap
                // logo is only displayed, not registered.
                if (!TextUtils.isEmpty(adLogoIconUrl)) {
                    it.setImage(adLogoIconUrl)

                    nativePrepareInfo.setAdLogoView(it)
                    it.visibility = View.VISIBLE
                } else if (adLogoBitmap != null) {
                    it.setImageBitmap(adLogoBitmap)
                    it.visibility = View.VISIBLE
                } else {
                    it.setImageBitmap(null)
                    it.visibility = View.GONE
                }
            }


            //cta view
            actionTxtView?.let {
                val callToActionText = nativeAdMaterial.getCallToActionText()
                // An empty call-to-action hides the button and keeps it out of the click list.
                // actionTxtView stays assigned either way, and the creative click list below reads
                // it.
                if (!TextUtils.isEmpty(callToActionText)) {
                    it.text = callToActionText

                    nativePrepareInfo.setCtaView(it)
                    clickViewList.add(it)
                    it.visibility = View.VISIBLE
                } else {
                    it.visibility = View.GONE
                }
            }

            if (null != mainImageArea) {
                // 只显示icon
                if (priorityShowAdIcon && adIconView?.visibility == View.VISIBLE) {
                    mainImageArea.visibility = View.GONE
                } else {
                    var mediaView = nativeAdMaterial.getAdMediaView(mainImageArea)
                    var width = getAdWidth()
                    var height = getAdHeight()
                    // 宽度 为0
                    if (width == 0) {
                        width =
                            mainImageArea.context.resources.displayMetrics.widthPixels - getHorizontalPadding()
                    }
                    var layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                    )
                    layoutParams.gravity = Gravity.CENTER
                    mainImageArea.removeAllViews()
                    if (mediaView != null) {
                        // A view that still has a parent cannot be added to another ViewGroup, so
                        // it is detached first.
                        if (mediaView.parent != null) {
                            (mediaView.parent as ViewGroup).removeView(mediaView)
                        }
                        calculateAspectParams(
                            nativeAdMaterial.getMainImageWidth(),
                            nativeAdMaterial.getMainImageHeight(),
                            width,
                            height,
                            layoutParams
                        )
                        // The area's own height is set to the computed height so it wraps the
                        // media; the URL image path below does not set it.
                        mainImageArea.layoutParams.height = layoutParams.height
                        mediaView.layoutParams = layoutParams
                        mainImageArea.addView(mediaView, layoutParams)
                        clickViewList.add(mediaView)
                        mainImageArea.visibility = View.VISIBLE
                    } else if (!TextUtils.isEmpty(nativeAdMaterial.getMainImageUrl())) {
                        var imageView = ATNativeImageView(mainImageArea.context)
                        calculateAspectParams(
                            nativeAdMaterial.getMainImageWidth(),
                            nativeAdMaterial.getMainImageHeight(),
                            width,
                            height,
                            layoutParams
                        )
                        imageView.setImage(nativeAdMaterial.getMainImageUrl())
                        imageView.layoutParams = layoutParams
                        mainImageArea.addView(imageView, layoutParams)
                        nativePrepareInfo.setMainImageView(imageView)
                        clickViewList.add(imageView)
                        mainImageArea.visibility = View.VISIBLE
                    } else {
                        mainImageArea.removeAllViews()
                        mainImageArea.visibility = View.GONE
                    }
                }
            }

            // Ad source label
            adFromTextView?.let {
                val adFrom = nativeAdMaterial.getAdFrom()
                if (!TextUtils.isEmpty(adFrom)) {
                    it.text = adFrom
                    it.visibility = View.VISIBLE
                } else {
                    it.visibility = View.GONE
                }

                // Registered with the SDK even when it is hidden because the source label is
                // empty.
                nativePrepareInfo.setAdFromView(it)
            }

            nativePrepareInfo.setCloseView(closeView)
            nativePrepareInfo.setClickViewList(clickViewList)

            // This check passes because the lazy initializer builds an ATNativePrepareExInfo. Only
            // the call-to-action view, when the layout has one, becomes a creative click view.
            if (nativePrepareInfo is ATNativePrepareExInfo) {
                var createClickViewList = ArrayList<View>().apply {
                    actionTxtView?.let { add(it) }
                }

                //creative clickable views
                (nativePrepareInfo as ATNativePrepareExInfo)
                    .setCreativeClickViewList(createClickViewList)
            }


        }
    }

    /**
     * Writes width and height into layoutParams so the image keeps its own aspect ratio against
     * the width x height target. For a landscape target: a landscape image whose ratio exceeds the
     * target's fits the width if it is wider than 16:9, otherwise the height; a landscape image
     * with a smaller or equal ratio fits the width; a portrait image fits the height. For example,
     * target 105x60 and image 1000x500 (ratio 2) give 105x52. For a portrait target, a landscape
     * image fits the width and a portrait image fits the height when its ratio exceeds the
     * target's, otherwise the width.
     */
    private fun calculateAspectParams(
        mainImageWidth: Int, mainImageHeight: Int, width: Int, height: Int,
        layoutParams: FrameLayout.LayoutParams
    ) {
        // The image sizes are used only when both are positive; otherwise the target box alone
        // decides.
        if (mainImageWidth > 0 && mainImageHeight > 0) {
            val ratio = mainImageWidth * 1.0 / mainImageHeight
            val oriRatio = width * 1.0 / height
            if (width >= height) {
                if (mainImageWidth >= mainImageHeight) {
                    if (ratio > oriRatio) {
                        if (ratio > 16 / 9.0) {
                            layoutParams
                                .width = width
                            layoutParams
                                .height = (width * mainImageHeight * 1.0f / mainImageWidth).toInt()
                        } else {
                            layoutParams
                                .width = (mainImageWidth * height * 1.0f / mainImageHeight).toInt()
                            layoutParams
                                .height = height
                        }
                    } else {
                        layoutParams
                            .width = width
                        layoutParams
                            .height = (width * mainImageHeight * 1.0f / mainImageWidth).toInt()
                    }
                } else {
                    // A portrait image in a landscape target is fitted to the target height; for
                    // example, 400x800 into 105x60 gives 30x60.
                    layoutParams
                        .width = (mainImageWidth * height * 1.0f / mainImageHeight).toInt()
                    layoutParams
                        .height = height
                }
            } else {
                if (mainImageWidth >= mainImageHeight) {
                    layoutParams
                        .width = width
                    layoutParams
                        .height = (width * mainImageHeight * 1.0f / mainImageWidth).toInt()
                } else {
                    if (ratio > oriRatio) {
                        layoutParams
                            .width = (mainImageWidth * height * 1.0f / mainImageHeight).toInt()
                        layoutParams
                            .height = height
                    } else {
                        // For example, target 315x558 (ratio 0.5645) and image 720x1280 (ratio
                        // 0.5625) land here and give 315x560.
                        layoutParams
                            .width = width
                        layoutParams
                            .height = (width * mainImageHeight * 1.0f / mainImageWidth).toInt()
                    }
                }
            }
        } else {
            layoutParams.width = width
            // Without image sizes, the target box is used as is, or a 16:9 box when height is 0 or
            // less; for example, width 1008 gives height 567.
            layoutParams.height = if (height > 0) height else (width * 9 * 1.0f / 16).toInt()
        }
    }
}
