package com.ellenia.direto.extensions

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.support.v4.view.ViewCompat
import android.support.v4.widget.CompoundButtonCompat
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import com.ellenia.direto.utils.ColorUtil

/**
 * Tints a button's background with the colour, keeping its text readable on it.
 */
fun View.applyColor(color: Int) {
    ViewCompat.setBackgroundTintList(this, ColorStateList.valueOf(color))
    // Only TextViews, buttons included, get a new text colour. The current colour is passed so
    // that textColorOn can fall back to it.
    if (this is TextView) setTextColor(ColorUtil.textColorOn(color, currentTextColor))
}

fun View.setBackgroundCompat(drawable: Drawable) {
    // ViewCompat picks the platform call that the running API level supports.
    ViewCompat.setBackground(this, drawable)
}

fun View.setElevationCompat(elevation: Float) {
    // Below API 21 there is no elevation, so this does nothing there.
    ViewCompat.setElevation(this, elevation)
}

/**
 * Puts the drawable before the text.
 */
fun TextView.setDrawable(drawable: Drawable?) {
    setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
}

/**
 * Tints the check mark of a radio button or checkbox.
 */
fun CompoundButton.setButtonTint(color: Int) {
    CompoundButtonCompat.setButtonTintList(this, ColorStateList.valueOf(color))
}

/**
 * Tints the check mark with a colour given as text; no colour leaves it as it is.
 */
fun CompoundButton.setTint(color: String?) {
    val parsed = ColorUtil.parseColor(color)
    // A parse result of 0 means no colour, so the existing tint is left as it is.
    if (parsed != 0) setButtonTint(parsed)
}
