/*
 * Describes one promo slide by five resource ids and an icon flag, and builds its view from a
 * fixed layout. It writes itself to a Serializer so it can be rebuilt through CREATOR and the
 * Serializer constructor. createView fills the title, text and image, and wires the optional
 * button to navigator.close(). It adds the inflated root to the container itself, so callers use
 * the returned view without adding it again. Adding it twice would fail, because a view can have
 * only one parent. The lifecycle hooks do nothing here, and the class is open so subclasses can
 * override them.
 */
package com.vk.promo

import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.vk.core.extensions.setCompoundDrawable
import com.vk.core.serialize.Serializer
import com.vk.core.ui.Font

open class PromoDefaultSlideViewController(
    @StringRes private val titleRes: Int,
    @StringRes private val textRes: Int,
    @StringRes private val buttonTextRes: Int,
    @DrawableRes private val imageRes: Int,
    @DrawableRes private val buttonBackgroundRes: Int,
    private val showIcon: Boolean
) : PromoViewController {

    /**
     * Reads fields in the same order serializeTo writes them: four ints, a fifth int, then the
     * boolean. Changing either side alone misaligns every later field.
     */
    constructor(s: Serializer) : this(s.readInt(), s.readInt(), s.readInt(), s.readInt(), s.readInt(), s.readBoolean())

    override fun createView(inflater: LayoutInflater, container: ViewGroup, navigator: PromoNavigator): View {
        // attachToRoot is false because the root is added to the container explicitly near the end
        // of this method.
        val rootView = inflater.inflate(R.layout.promo_item_features, container, false)

        rootView.findViewById<TextView>(R.id.title).apply {
            setText(titleRes)
            isFocusable = true
            typeface = Font.titleTypeface()
        }

        rootView.findViewById<TextView>(R.id.text).apply {
            setText(textRes)
            isFocusable = true
        }

        rootView.findViewById<ImageView>(R.id.image).apply {
            setImageResource(imageRes)
        }

        // The ?. lets the slide use a layout that has no button view; in that case nothing on the
        // slide is wired to close.
        rootView.findViewById<View>(R.id.button)?.apply {
            setBackgroundResource(buttonBackgroundRes)
            setOnClickListener {
                // The slide's button closes the promo, in the screen or the dialog.
                navigator.close()
            }
        }

        rootView.findViewById<TextView>(R.id.button_text)?.apply {
            // The chevron is loaded only when showIcon is true; otherwise null is passed as the
            // compound drawable.
            val icon: Drawable? = if (showIcon) ContextCompat.getDrawable(container.context, R.drawable.ic_chevron_24) else null
            setCompoundDrawable(icon)
            setText(buttonTextRes)
        }

        // Hosts such as PromoAdapter, PromoDialog and PromoFragment only use the returned view and
        // never add it, because it is added here.
        container.addView(rootView)

        return rootView
    }


    override fun onDestroyView() {

    }

    override fun onConfigurationChanged(configuration: Configuration) {

    }

    /**
     * The field order written here is titleRes, textRes, buttonTextRes, imageRes,
     * buttonBackgroundRes, then showIcon.
     */
    override fun serializeTo(s: Serializer) {
        s.writeInt(titleRes)
        s.writeInt(textRes)
        s.writeInt(buttonTextRes)
        s.writeInt(imageRes)
        s.writeInt(buttonBackgroundRes)
        s.writeBoolean(showIcon)
    }

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<PromoDefaultSlideViewController>() {
            override fun createFromSerializer(s: Serializer): PromoDefaultSlideViewController {
                return PromoDefaultSlideViewController(s)
            }

            override fun newArray(size: Int): Array<PromoDefaultSlideViewController?> {
                return arrayOfNulls(size)
            }
        }
    }
}
