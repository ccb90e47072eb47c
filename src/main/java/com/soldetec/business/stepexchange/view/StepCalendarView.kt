/*
 * Wires a chart, a date scale and three figure texts into one vertical column and keeps them in
 * step. The scale's thumb drives the chart's indicator, and the chart reports its indicator, bar
 * positions and scroll state back to the scale. A pick on the scale selects the day whose
 * distance, calories and time are shown. The presenter's answer fills days in one go, and
 * selectedIndex, an index into that list, stays -1 until a non-empty answer arrives.
 */
package com.soldetec.business.stepexchange.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.soldetec.business.userrecord.stepchart.bean.DateInfo
import com.soldetec.business.userrecord.stepchart.bean.PositionBean
import com.soldetec.business.userrecord.stepchart.bean.SpanBean
import com.soldetec.business.userrecord.stepchart.bean.StepChartBean
import com.soldetec.business.userrecord.stepchart.model.DateFormatUtil
import com.soldetec.business.userrecord.stepchart.presenter.StepChartPresenter
import com.soldetec.business.userrecord.stepchart.view.DateRangeView
import com.soldetec.business.userrecord.stepchart.view.StepChartView
import com.soldetec.business.util.DensityUtils
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The step record calendar: the daily step bars (StepChartView, newest day at the right) over a
 * date scale with a thumb (DateRangeView), and the figures of the selected day. It loads the
 * record (StepChartPresenter) when created; the selected day goes to the day-select callback.
 */
class StepCalendarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs), StepChartPresenter.Listener, StepChartView.Callback2 {

    private val chartView = StepChartView(context, null)
    private val dateRangeView = DateRangeView(context)
    private val distanceText = figureText()
    private val calorieText = figureText()
    private val timeText = figureText()
    private val emptyText = TextView(context)
    private val presenter = StepChartPresenter(this)
    private var days: List<StepChartBean> = emptyList()
    private var selectedIndex = -1
    private var daySelectCallback: ((StepChartBean) -> Unit)? = null

    init {
        orientation = VERTICAL
        chartView.init()
        chartView.setStepDataCallBack(this)
        addView(chartView, LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(220)))
        addView(dateRangeView, LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(80)))
        val figures = LinearLayout(context)
        figures.orientation = HORIZONTAL
        figures.addView(distanceText, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        figures.addView(calorieText, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        figures.addView(timeText, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(figures, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        emptyText.gravity = Gravity.CENTER
        emptyText.setTextColor(Color.parseColor("#999999"))
        emptyText.visibility = GONE
        addView(emptyText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))

        // A scale position is an index into days, since the labels are built in the same order; a
        // drag also moves the chart's indicator, isMove passing through unchanged.
        dateRangeView.setSelectListener { position -> selectDay(position) }
        dateRangeView.setScrollListener { x, isMove -> chartView.setIndicator(x, isMove) }
        // This stays the last step of init: onSuccess writes days and the views, which all exist
        // by now even if the answer arrives at once.
        presenter.loadStepChart()
    }

    /**
     * The current selection is replayed at once, so a callback set after the load still gets the
     * day on screen; before a successful load selectedIndex is -1 and nothing is called.
     */
    fun setOnDaySelectCallback(callback: (StepChartBean) -> Unit) {
        daySelectCallback = callback
        if (selectedIndex in days.indices) {
            callback(days[selectedIndex])
        }
    }

    /** The loaded days, newest first (index 0 is today). */
    fun getDays(): List<StepChartBean> = days

    /**
     * Null before a successful load, and after an empty record.
     */
    fun getSelectedDay(): StepChartBean? = days.getOrNull(selectedIndex)

    private fun figureText(): TextView {
        val text = TextView(context)
        text.gravity = Gravity.CENTER
        text.setTextColor(Color.parseColor("#333333"))
        text.setPadding(0, DensityUtils.dpToPx(12), 0, DensityUtils.dpToPx(12))
        return text
    }

    /**
     * Sorting compares the date text in descending order; yyyy-MM-dd text orders like the dates it
     * holds, and a null date counts as "", so such days end up last.
     */
    override fun onSuccess(stepChartBeans: List<StepChartBean>) {
        // The record comes oldest first; the chart lays its bars out from the newest, at the right.
        days = stepChartBeans.sortedByDescending { it.date ?: "" }
        // An empty record is shown as a failure with an empty message, which onFailure turns into
        // its default text; days is already empty, so selectDay and getSelectedDay find nothing.
        if (days.isEmpty()) {
            onFailure("")
            return
        }
        emptyText.visibility = GONE
        dateRangeView.setDateInfos(days.map { day -> DateInfo().apply { label = dayLabel(day.date) } })
        // The first argument is capped at 7: with 3 days it is 3, with 30 it is 7.
        chartView.setData(days, SpanBean(minOf(7, days.size), 0))
        // Index 0 is the newest day after the sort; this fills the figures and calls the callback.
        selectDay(0)
    }

    override fun onFailure(error: String) {
        emptyText.text = if (error.isEmpty()) "暂无步数记录" else error
        emptyText.visibility = VISIBLE
    }

    private fun selectDay(position: Int) {
        // A position outside days is ignored and the earlier selection stays.
        val day = days.getOrNull(position) ?: return
        selectedIndex = position
        // A null figure is shown as "0" with its unit.
        distanceText.text = "${day.distance ?: "0"}公里"
        calorieText.text = "${day.calories ?: "0"}千卡"
        timeText.text = "${day.steptime ?: "0"}分钟"
        daySelectCallback?.invoke(day)
    }

    /**
     * Text that parses as yyyy-MM-dd is re-formatted with the pattern MM/dd; text that fails to
     * parse, or parses to null, is shown as it came.
     */
    private fun dayLabel(date: String?): String {
        if (date.isNullOrEmpty()) {
            return ""
        }
        return try {
            val parsed = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date)
            if (parsed == null) date else DateFormatUtil.format2(parsed, "MM/dd")
        } catch (e: Exception) {
            date
        }
    }

    override fun onIndicatorChanged(x: Float) {
        dateRangeView.setSelectedX(x)
    }

    override fun onPositionsChanged(positions: List<PositionBean>) {
        dateRangeView.setPositions(positions)
    }

    override fun onVisibleRangeChanged(start: Int, end: Int) {
    }

    override fun onDataAppended(count: Int, index: Int) {
        // The whole record arrives in one answer: nothing more to load.
        chartView.appendData(null, true)
    }

    /**
     * The scale accepts touches only while the chart reports it is not scrolling.
     */
    override fun onScrollStateChanged(isIdle: Boolean) {
        dateRangeView.setTouchAble(isIdle)
    }
}
