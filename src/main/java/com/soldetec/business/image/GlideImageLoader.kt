/*
 * Loads images into ImageViews through Glide. Both public loaders first resolve a RequestManager
 * from the caller, then turn the source into a RequestBuilder based on its runtime type. They then
 * add size, placeholder, error, transformation and cache options before calling into(imageView).
 * loadWithScale combines a scale mode, an optional circle crop and a custom transformation.
 * loadImageWithCallback applies center crop or center inside to both static bitmaps and WebP
 * frames, and when loopCount is above zero it attaches WebpLoadListener to cap WebP looping. The
 * only shared state is crossFadeFactory, which is built once.
 */
package com.soldetec.business.image

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.TextUtils
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import com.soldetec.business.R
import com.soldetec.business.WebpDrawableCallback
import java.io.File

object GlideImageLoader {

    /**
     * Built once and reused by every loadWithScale call that keeps crossFade true.
     */
    private val crossFadeFactory: DrawableTransitionOptions =
        DrawableTransitionOptions.with(DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build())

    private fun getDiskCacheStrategy(path: String?): DiskCacheStrategy {
        // The check is a literal, case-sensitive suffix match, so "a.webp" gets DATA (only the
        // fetched bytes are cached on disk) while "a.webp?v=1" or "A.GIF" falls through to ALL.
        return if (path != null && (path.endsWith(".gif") || path.endsWith(".webp"))) {
            DiskCacheStrategy.DATA
        } else {
            DiskCacheStrategy.ALL
        }
    }

    /**
     * 加载图片
     * @param context 上下文
     * @param imageView 展示的View
     * @param source 加载的图片资源(File/String/Bitmap/Drawable/ByteArray/Uri)
     * @param width：图片宽度
     * @param height：图片高度
     * @param placeholderResId：占位图
     * @param errorResId：加载失败图
     * @param transformation：图片变换效果
     * @param circle：是否圆形
     * @param scaleType：图片缩放类型
     * @param listener: 监听加载回调事件
     * @param crossFade: 是否显示Glide默认动画
     */

    fun <F, T> loadWithScale(
        context: F,
        imageView: ImageView?,
        source: T?,
        width: Int = -1,
        height: Int = -1,
        placeholderResId: Int = -1,
        errorResId: Int = 0,
        transformation: Transformation<Bitmap>? = null,
        circle: Boolean = false,
        scaleType: GlideScaleType = GlideScaleType.CenterCrop,
        listener: RequestListener<Drawable>? = null,
        crossFade: Boolean = true
    ) {
        // Both null cases return before any request, so the view keeps whatever it showed and no
        // placeholder is set.
        if (imageView == null) return
        if (source == null) return

        // A null here means the Activity is destroyed or finishing, or the Fragment is detached,
        // so no request is started against a dead lifecycle.
        val requestManager: RequestManager = when (val result = getRequestManager(context)) {
            null -> return
            else -> result
        }

        // Source types that buildRequest does not recognise give null, and the load is skipped
        // silently.
        val formatBuilder: RequestBuilder<Drawable> = when (val result = requestManager.buildRequest(source)) {
            null -> return
            else -> result
        }

        // 图片大小
        if (width > 0 && height > 0) formatBuilder.override(width, height)

        // 占位图
        when (placeholderResId) {
            -1 -> {
                // Only the default -1 picks a built-in placeholder, with a round one when circle
                // is set; any other value, 0 included, goes straight to placeholder().
                if (circle) {
                    formatBuilder.placeholder(R.drawable.ic_image_circle_placeholder)
                } else {
                    formatBuilder.placeholder(R.drawable.ic_image_placeholder)
                }
            }
            else -> formatBuilder.placeholder(placeholderResId)
        }

        // 加载错误
        if (errorResId > 0) formatBuilder.error(errorResId)

        // 转换效果
        val transformations = arrayListOf<Transformation<Bitmap>>()
        // MultiTransformation applies the list in order: scale first, then CircleCrop, then the
        // custom one. For example, CenterCrop plus circle crops to the target size before
        // rounding.
        val builtInTransformations: Transformation<Bitmap>? = when (scaleType) {
            GlideScaleType.CenterCrop -> CenterCrop()
            GlideScaleType.CenterInside -> CenterInside()
            GlideScaleType.FitCenter -> FitCenter()
            GlideScaleType.NONE -> null
        }
        builtInTransformations?.let { transformations.add(it) }

        // 圆形图片
        if (circle) transformations.add(CircleCrop())

        // 自定义转换效果
        transformation?.let { transformations.add(it) }
        // The cross-fade is attached only inside this branch, so with scaleType NONE, circle false
        // and no custom transformation, crossFade has no effect.
        if (transformations.isNotEmpty()) {
            formatBuilder.transform(MultiTransformation(transformations)).let { requestBuilder ->
                if (crossFade) requestBuilder.transition(crossFadeFactory)
            }
        }

        // 加载状态回调
        listener?.let { formatBuilder.listener(it) }

        // Starting the request into the view replaces any earlier Glide request on that same view.
        formatBuilder.into(imageView)
    }

    /**
     * 根据传入的参数类型获取对应RequestManager对象
     */
    private fun getRequestManager(o: Any?): RequestManager? {
        // Lifecycle checks come first, so a dead owner maps to null before Glide.with is reached.
        val obj: Any? = when {
            o is Activity && (o.isDestroyed || o.isFinishing) -> null
            o is Fragment && o.isDetached() -> null
            else -> o
        }
        // Callers must pass a Fragment or a Context; any other type fails the cast to Context.
        return when (obj) {
            null -> null
            is Fragment -> Glide.with(obj)
            else -> Glide.with(obj as Context)
        }
    }

    /**
     * 根据传入的资源构造请求
     * @param source 加载的图片资源
     */
    private fun RequestManager.buildRequest(source: Any?): RequestBuilder<Drawable>? {
        // Only String and Int get extra options. A String gets its disk strategy from its
        // extension, and an Int is loaded as a resource id with disk caching turned off. The other
        // listed types use Glide defaults.
        return when (source) {
            is String -> {
                val diskCacheStrategy: DiskCacheStrategy = getDiskCacheStrategy(source)
                val result: RequestBuilder<Drawable> = this.load(source).diskCacheStrategy(diskCacheStrategy)
                // dontAnimate is applied to every String source, whether it is a local path or a
                // URL.
                result.dontAnimate()
            }
            is File -> {
                this.load(source)
            }
            is Int -> {
                this.load(source).diskCacheStrategy(DiskCacheStrategy.NONE)
            }
            is Bitmap -> {
                this.load(source)
            }
            is Drawable -> {
                this.load(source)
            }
            is ByteArray -> {
                this.load(source)
            }
            is Uri -> {
                this.load(source)
            }
            else -> {
                null
            }
        }
    }

    /**
     * 加载图片
     * @param context 上下文
     * @param imageView 展示的View
     * @param source 加载的图片资源(File/String/Bitmap/Drawable/ByteArray/Uri)
     * @param width：图片宽度
     * @param height：图片高度
     * @param placeholderResId：占位图
     * @param errorResId：加载失败图
     * @param loopCount：WebP动画循环次数，大于0时生效
     * @param centerCrop：是否居中裁剪，否则居中显示
     */
    fun loadImage(
        context: Context,
        imageView: ImageView?,
        source: Any?,
        width: Int = -1,
        height: Int = -1,
        placeholderResId: Int = 0,
        errorResId: Int = 0,
        loopCount: Int = 0,
        centerCrop: Boolean = false
    ) {
        // Delegates with a null callback and memoryCache left false, so network and loop-once
        // images skip the memory cache.
        loadImageWithCallback(
            context,
            imageView,
            source,
            width,
            height,
            placeholderResId,
            errorResId,
            loopCount,
            centerCrop,
            null
        )
    }

    /**
     * 加载图片
     * @param context 上下文
     * @param imageView 展示的View
     * @param source 加载的图片资源(File/String/Bitmap/Drawable/ByteArray/Uri)
     * @param width：图片宽度
     * @param height：图片高度
     * @param placeholderResId：占位图
     * @param errorResId：加载失败图
     * @param loopCount：WebP动画循环次数，大于0时生效
     * @param centerCrop：是否居中裁剪，否则居中显示
     * @param callback: 回调
     * @param memoryCache: 是否内存缓存
     */
    fun loadImageWithCallback(
        context: Context,
        imageView: ImageView?,
        source: Any?,
        width: Int = -1,
        height: Int = -1,
        placeholderResId: Int = 0,
        errorResId: Int = 0,
        loopCount: Int = 0,
        centerCrop: Boolean = false,
        callback: WebpDrawableCallback? = null,
        memoryCache: Boolean = false
    ) {
        // imageView为空不执行
        if (imageView == null) return

        // 转换效果
        val transformation: Transformation<Bitmap> = when (centerCrop) {
            // The transformation is applied optionally, which skips resource types with no
            // matching transformation. It is also wrapped in WebpDrawableTransformation so that
            // animated WebP frames are scaled the same way.
            true -> CenterCrop()
            else -> CenterInside()
        }

        val requestManager: RequestManager = when (val result = getRequestManager(context)) {
            null -> return
            else -> result
        }

        val formatBuilder: RequestBuilder<Drawable> = when (val result = requestManager.buildRequest(source)) {
            null -> return
            else -> result
        }

        // The "http" prefix covers https too; non-String sources always count as local.
        val isNet = when (source) {
            is String -> source.startsWith("http")
            else -> false
        }

        // 网络图片或循环次数为1时跳过内存缓存
        val isStatic = !memoryCache && (isNet || loopCount == 1)

        formatBuilder.error(errorResId)
            .optionalTransform(transformation)
            .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(transformation))
            .skipMemoryCache(isStatic)
            .diskCacheStrategy(if (isNet) DiskCacheStrategy.DATA else DiskCacheStrategy.NONE)
            .let {
                // 加载大小
                if (width > 0 && height > 0) it.override(width, height) else it
            }
            .let {
                // 展示图
                if (placeholderResId != 0) it.placeholder(placeholderResId) else it
            }
            .let {
                // 加载错误
                if (errorResId != 0) it.error(errorResId) else it
            }
            .also {
                // Only a positive loopCount attaches the listener; zero or negative values load
                // with Glide's default looping and fire no callback.
                when (loopCount > 0) {
                    true -> {
                        // WepP长动图限制动画循环长度
                        it.listener(WebpLoadListener(callback, loopCount))
                            .into(imageView)
                    }
                    else -> it.into(imageView)
                }
            }
    }

    /**
     * True for a non-empty http or https address, the only kind loaded from the network.
     */
    fun isValidImageUrl(url: String?): Boolean {
        // The !! is reached only after isEmpty has ruled out null.
        return !TextUtils.isEmpty(url) && (url!!.startsWith("http://") || url.startsWith("https://"))
    }

    /**
     * 判断图片地址是否为WebP格式
     */
    fun isWebpUrl(componentName: String?): Boolean {
        return when {
            TextUtils.isEmpty(componentName) -> false
            // The match is case-sensitive and on the literal end, so ".WEBP" or a trailing query
            // string returns false.
            componentName!!.endsWith(".webp") -> true
            else -> false
        }
    }

    /**
     * Holds the caller's callback and the loop limit for one request. Both listener methods return
     * false, so Glide still handles the target normally.
     */
    class WebpLoadListener(
        private val callback: WebpDrawableCallback?,
        private val loopCount: Int
    ) :
        RequestListener<Drawable> {

        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>,
            isFirstResource: Boolean
        ): Boolean {
            // Returning false lets Glide go on to show the error drawable, if one was set.
            callback?.onLoadFailed()
            return false
        }

        override fun onResourceReady(
            resource: Drawable,
            model: Any,
            target: Target<Drawable>?,
            dataSource: DataSource,
            isFirstResource: Boolean
        ): Boolean {
            resource.let {
                // A non-WebP result, such as a static bitmap drawable, fails the cast and reports
                // onLoadFailed, yet Glide still displays it because false is returned below.
                val webpDrawable: WebpDrawable? = try {
                    resource as WebpDrawable
                } catch (e: Exception) {
                    callback?.onLoadFailed()
                    null
                }
                webpDrawable?.let {
                    callback?.onLoadStart()
                    // The loop count is set before the drawable starts, so onAnimationEnd fires
                    // after that many loops; with loopCount 3 the image plays three times and then
                    // reports success.
                    it.setLoopCount(loopCount)
                    it.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
                        override fun onAnimationEnd(drawable: Drawable?) {
                            super.onAnimationEnd(drawable)
                            // Unregistering inside the callback makes onLoadSuccess fire once per
                            // drawable, even if the animation is restarted later.
                            it.unregisterAnimationCallback(this)
                            callback?.onLoadSuccess(it)
                        }
                    })
                }
            }
            // False lets Glide put the drawable into the view and start it, which is what triggers
            // the loop counting registered above.
            return false
        }
    }
}
