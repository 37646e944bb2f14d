package com.vk.webapp.p.a

import android.annotation.TargetApi
import android.graphics.Rect
import android.os.Build
import android.view.View
import android.view.ViewGroup
import androidx.annotation.UiThread
import androidx.fragment.app.Fragment
import com.vk.webapp.q.a.StatusNavBarConfig

/**
 * Если не работаем с window оверлеем, то сдвигаем контент на размер статус бара
 */
@TargetApi(Build.VERSION_CODES.M)
open class StatusNavBarControllerApi23(fragment: Fragment) : StatusNavBarController(fragment) {
    /**
     * Если вью фрагмента не выставлен fitsSystemWindows, запоминаем верхний inset
     */
    override fun computeInsets(rect: Rect): Rect {
        // With no fragment view, this counts as fitting system windows, so the inset is reset to
        // 0.
        val viewFitsSystemWindows = fragment.getView()?.getFitsSystemWindows() ?: true
        if (!viewFitsSystemWindows) {
            // The content is not padded by the system, so the status bar height must be taken on
            // by fixed views.
            updateTopInset(rect.top)
        } else {
            updateTopInset(0)
        }

        return rect
    }

    override fun updateFixedView(view: View, topChanged: Int) {
        view.layoutParams?.let {
            if (it is ViewGroup.MarginLayoutParams) {
                // Removes the old shift before adding the new one. For example, margin 16 with
                // topChanged 24 and topInset 48 gives 16 - 24 + 48 = 40.
                it.topMargin -= topChanged
                it.topMargin += topInset
                // Assigning the params back makes the view apply the new margin.
                view.layoutParams = it
            }
        }
    }

    /**
     * Устанавливаем цвет статус бара
     * @param config конфигурация отображения
     */
    @UiThread
    override fun applyConfig(config: StatusNavBarConfig) {
        this.config = config
        applyStatusColor(config.statusColor)
        // Style and navigation colour are deferred to the view's message queue. If there is no
        // view, they are skipped, but the status colour and the listener still apply.
        fragment.view?.post {
            updateStyle(config.style)
            config.navColor?.let { applyNavColor(it) }
        }
        // The listener runs right away, before the posted style change has run.
        listener?.applyConfig(config)
    }

    /**
     * Выставление цвета status bar
     * Если цвет задан, то вью фрагмента выставляется fitsSystemWindows = true
     * Если цвет не выставлен, то мы сбрасываем эти действия
     * При изменении fitsSystemWindows вызывается requestLayout
     */
    protected open fun applyStatusColor(color: Int?) {
        // Captured so requestLayout is called only when the flag actually changes.
        val oldFitsSystemWindows: Boolean? = fragment.view?.fitsSystemWindows

        if (color != null) {
            fragment.view?.fitsSystemWindows = true
            StatusNavBarUtils.setStatusBarColor(fragment.activity, color)
            // With fitsSystemWindows on, the system pads the content, so fixed views drop their
            // manual shift.
            updateTopInset(0)
        } else {
            fragment.view?.fitsSystemWindows = false
            StatusNavBarUtils.setStatusBarColor(fragment.activity, 0)
        }

        val newFitsSystemWindows: Boolean? = fragment.view?.fitsSystemWindows
        if (oldFitsSystemWindows != newFitsSystemWindows) {
            fragment.view?.requestLayout()
        }
    }

    /**
     * Метод меняет стиль статус бара и его иконок
     * Данный метод следует использовать только в том случае,
     * когда нужно поменять стиль иконок статус бара и не требуется
     * менять способ формирования верхнего контента (через fitsSystemWindow или через view)
     * Изменение конфигурации
     * @param style стиль статус бара
     */
    @UiThread
    override fun setStyle(style: String?) {
        val newConfig: StatusNavBarConfig
        if (config == null) {
            // With no config yet, the window's current status colour is kept, and the navigation
            // colour stays unset.
            newConfig = StatusNavBarConfig(StatusNavBarUtils.getStatusBarColor(fragment.activity), style, null)
        } else {
            newConfig = StatusNavBarConfig(config!!.statusColor, style, config!!.navColor)
        }

        config = newConfig
        fragment.view?.post {
            updateStyle(style)
        }
        listener?.applyConfig(newConfig)
    }

    /**
     * Изменение цвета иконок статус бара
     * @param isLight true - если цвет иконок в статус баре светлый
     */
    override fun applyStatusStyle(isLight: Boolean) {
        fragment.activity?.window?.let {
            // Negated: a light style means dark icons, so the light-status-bar flag is set for a
            // non-light style.
            StatusNavBarUtils.setLightStatusIcons(it.decorView, !isLight)
        }
    }

    /**
     * Изменение цвета nav bar
     * @param navColor цвет nav bar
     */
    protected open fun applyNavColor(navColor: Int) {
        fragment.activity?.let {
            StatusNavBarUtils.setNavBarColor(it, navColor)
            StatusNavBarUtils.refreshWindow(it)
        }
    }

    override fun refresh() {
        // Reapplies the last config in full; does nothing before the first applyConfig or
        // setStyle.
        config?.let { applyConfig(it) }
    }
}
