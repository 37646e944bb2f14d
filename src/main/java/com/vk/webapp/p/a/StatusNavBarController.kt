package com.vk.webapp.p.a

import android.graphics.Rect
import android.view.View
import androidx.annotation.UiThread
import androidx.fragment.app.Fragment
import com.vk.webapp.q.a.StatusNavBarConfig

/**
 * Base controller whose hooks do nothing; subclasses supply the window work. It keeps topInset in
 * step with every view registered through addFixedView.
 */
open class StatusNavBarController(protected val fragment: Fragment) {

    /**
     * Current top offset, in pixels, that fixed views are shifted by; only updateTopInset changes
     * it.
     */
    protected var topInset: Int = 0
        private set

    protected var config: StatusNavBarConfig? = null

    var listener: StatusBarListener? = null

    /**
     * Позиция фиксированных элементов формируется в момент выставления нужных margin.
     * Запоминаем все такие вьюхи и корректируем их позицию когда поменялся status bar
     */
    private val fixedViews = mutableListOf<View>()

    interface StatusBarListener {

        fun applyConfig(config: StatusNavBarConfig)
    }

    open fun computeInsets(rect: Rect): Rect {
        return rect
    }

    /**
     * Returns early on an equal value, so fixed views are never shifted twice for the same inset.
     */
    protected fun updateTopInset(inset: Int) {
        val oldInset = topInset
        if (inset == oldInset) {
            return
        }

        topInset = inset
        // The old inset is passed so each view can remove the previous shift before the new one is
        // added.
        fixedViews.forEach { updateFixedView(it, oldInset) }
    }

    /**
     * Добавляет вью в список вью с фиксированной позицией
     * Позиция таких вью зависит от размеров информационных бар,
     * и их padding и margin задаются вручную с учетом тех же размеров
     */
    fun addFixedView(view: View) {
        // The list keeps strong references and has no removal, so registered views stay here for
        // the controller's lifetime. Adding the same view twice means it is shifted twice on each
        // inset change.
        fixedViews.add(view)
        // Called with the default topChanged of 0, because a new view carries no earlier shift.
        updateFixedView(view)
    }

    /**
     * Выставление размеров для фиксированного вью
     * @param view - фиксированная вью
     * @param topChanged - предыдущий верхний отступ
     */
    protected open fun updateFixedView(view: View, topChanged: Int = 0) = Unit

    @UiThread
    open fun applyConfig(config: StatusNavBarConfig) = Unit

    /**
     * Метод меняет стиль статус бара и его иконок и является некоторой абстракцией
     * Данный метод следует использовать только в том случае, когда нужно поменять стиль иконок статус бара
     * и не требуется менять способ формирования верхнего контента (через fitsSystemWindow или через view)
     * Изменение конфигурации
     * @param style стиль статус бара
     */
    @UiThread
    open fun setStyle(style: String?) = Unit

    protected open fun applyStatusStyle(isLight: Boolean) = Unit

    @UiThread
    protected open fun updateStyle(style: String?) {
        // Only the exact string "light" selects the light style; null or any other value falls
        // back to dark.
        if (style == kStyleLight) {
            applyLightStyle()
        } else {
            applyDarkStyle()
        }
    }

    @UiThread
    private fun applyDarkStyle() {
        applyStatusStyle(isLight = false)
    }

    @UiThread
    private fun applyLightStyle() {
        applyStatusStyle(isLight = true)
    }

    @UiThread
    open fun refresh() = Unit

    companion object {
        private const val kStyleLight = "light"
    }
}
