package com.soldetec.business.ktx

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import com.soldetec.lib.common.util.StringUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.SupervisorJob
import org.json.JSONObject

// App-level CoroutineScope backed by a SupervisorJob
val appScope: CoroutineScope = CoroutineScope(SupervisorJob())

/**
 * Returns the appropriate scope for [context]:
 * - If the context is a [ComponentActivity], returns its [lifecycleScope].
 * - Otherwise, returns a new [MainScope].
 */
fun getLifecycleScopeOrDefault(context: Context): CoroutineScope {
    return if (context is ComponentActivity) {
        context.lifecycleScope
    } else {
        // This new MainScope is not tied to any lifecycle; the caller must cancel it.
        MainScope()
    }
}

/**
 * Parses this string as a JSON object.
 */
fun String.parseJsonOrEmpty(): JSONObject {
    return try {
        JSONObject(this)
    } catch (e: Exception) {
        JSONObject()
    }
}

fun String?.parseIntOrDefault(default: Int): Int = StringUtils.toInt(this, default)
