@file:JvmName("LauncherExtKt")

package app.actions

import android.view.View

// Extension forms of the LauncherUtilsKt helpers, for the Kotlin callers that use them with a receiver
// (Kotlin cannot call a Java static as an extension). Each hands on to LauncherUtilsKt.

fun String.localize(vararg args: Any?): String = LauncherUtilsKt.localize(this, *args)

fun String.tr(vararg args: Any?): String = LauncherUtilsKt.localize(this, *args)

fun View.dp(dp: Int): Int = LauncherUtilsKt.viewDpToPixels(this, dp)

fun View.dp(dp: Float): Float = LauncherUtilsKt.viewDpToPx(this, dp)

fun View.dpF(dp: Float): Float = LauncherUtilsKt.viewDpToPx(this, dp)

fun View.viewDpToPixels(dp: Int): Int = LauncherUtilsKt.viewDpToPixels(this, dp)

fun View.viewDpToPx(dp: Float): Float = LauncherUtilsKt.viewDpToPx(this, dp)

fun Int.coerceInt(min: Int, max: Int): Int = LauncherUtilsKt.coerceInt(this, min, max)

fun Float.coerceFloat(min: Float, max: Float): Float = LauncherUtilsKt.coerceFloat(this, min, max)

fun Float.maxFloat(other: Float): Float = LauncherUtilsKt.maxFloat(this, other)
