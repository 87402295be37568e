/*
 * Serves two unrelated roles chosen by the constructor. Built from a RemoteConfigDatabase_Impl, it
 * sets mode 0 and implements RemoteConfigDao by passing RoomCallable objects to
 * CoroutinesRoom.execute against the database held in source. Built from a Context, it sets mode
 * 13 and assembles a row of wheel pickers: source holds the WheelController list, cache the
 * LinearLayout (horizontal by default) that receives each WheelView, config the Context and target
 * the outer WheelPickerView. Because the fields are untyped, calling a member of the other role
 * fails with ClassCastException at its first cast.
 */
package app.db

import android.content.Context
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.Typeface
import android.os.Handler
import android.view.GestureDetector
import android.widget.LinearLayout
import androidx.room.CoroutinesRoom
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import com.dorvador.sdk.mediation.remote_config.db.RemoteConfig
import com.dorvador.sdk.mediation.remote_config.db.RemoteConfigDatabase_Impl
import dao.RemoteConfigDao
import picker.WheelController
import picker.WheelTask
import picker.WheelTouchListener
import picker.WheelView
import wheel.WheelPickerView

/**
 * Multi-purpose holder; the meaning of [source], [target], [cache] and [config] depends on [mode].
 */
class ServiceHelper : RemoteConfigDao {
    @JvmField
    var mode: Int = 0
    @JvmField
    var target: Any? = null
    @JvmField
    var cache: Any? = null
    @JvmField
    var source: Any? = null
    @JvmField
    var config: Any? = null

    constructor(database: RemoteConfigDatabase_Impl) {
        this.mode = 0
        this.cache = GsonHolder(0)
        this.source = database
        this.target = MultiEntityInsertAdapter(this, database, 1)
        this.config = RoomSqlStatement(database, 1)
    }

    constructor(context: Context) {
        this.mode = 13
        this.source = ArrayList<WheelController?>()
        this.config = context
        val container = WheelPickerView(context, null)
        val backgroundPaint = Paint()
        container.backgroundPaint = backgroundPaint
        backgroundPaint.setAntiAlias(true)
        val style = Paint.Style.FILL
        backgroundPaint.setStyle(style)
        val borderPaint = Paint()
        container.borderPaint = borderPaint
        borderPaint.setAntiAlias(true)
        borderPaint.setStyle(style)
        borderPaint.setColor(Color.parseColor("#FF333333"))
        this.target = container
        container.setLayoutParams(LinearLayout.LayoutParams(-1, -1))
        container.setPadding(10, 10, 10, 10)
        val layout = LinearLayout(context, null)
        this.cache = layout
        // This replaces the match-parent params set above with wrap-content, so the container
        // sizes itself to its pickers.
        container.setLayoutParams(LinearLayout.LayoutParams(-2, -2))
        // Gravity value 1 centers the children horizontally.
        container.setGravity(1)
        container.addView(layout)
    }

    /**
     * Adds a wheel picker showing [selectText], scrolled to the item at [selected].
     * @param selectText the items to show
     * @param selected   the index of the initially selected item
     * @param total      the picker height in dp; a third of it is the item height
     * @param typeface   the text style used for the items, if not null
     */
    fun showPicker(selectText: Array<String>, selected: Int, total: Int, typeface: Typeface?) {
        val controller = WheelController()
        val unit = 1f
        controller.maxSpeed = 50.0f / unit
        controller.minSpeed = 5.0f / unit
        controller.speed = 0.0f
        controller.scrollTask = WheelTask(controller, 0)
        controller.settleTask = WheelTask(controller, 1)
        // Only the Context constructor stores a Context here; in mode 0 config is a
        // RoomSqlStatement and this cast throws.
        val context = config as Context
        val wheel = WheelView(context, null)
        wheel.scrollOffset = 0
        // Worked example with total 150 at density 2: def is 50, h is 300 px and itemHeight is 100
        // px, so the wheel shows three rows.
        val def = total / 3
        val scale = wheel.resources.displayMetrics.density
        val indent = (50 * scale).toInt()
        wheel.itemWidth = (90 * scale).toInt()
        wheel.items = selectText
        val h = (total * scale).toInt()
        wheel.viewHeight = h
        val itemHeight = (def * scale).toInt()
        wheel.itemHeight = itemHeight
        wheel.itemSpacing = itemHeight
        // Continuing the example: center 150, halfItem 50 and fadeHeight t 100, which is the band
        // above and below the centered row.
        val center = h / 2
        wheel.centerY = center
        val halfItem = itemHeight / 2
        wheel.halfItemHeight = halfItem
        val t = center - halfItem
        wheel.fadeHeight = t
        // In the example, startOffset is -(150 - 25) = -125 and topOffset is -50.
        wheel.startOffset = -(center - itemHeight / 4)
        wheel.topOffset = -itemHeight / 2
        wheel.textPadding = (scale * 12.0f).toInt()
        // With 5 items and itemHeight 100, maxOffset is 4 * 100 + 50 = 450.
        wheel.maxOffset = (selectText.size - 1) * itemHeight + halfItem

        val blackPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        wheel.blackPaint = blackPaint
        blackPaint.setStyle(Paint.Style.FILL)
        blackPaint.setColor(Color.BLACK)
        val whitePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        wheel.whitePaint = whitePaint
        whitePaint.setStyle(Paint.Style.FILL)
        whitePaint.setColor(Color.WHITE)
        // The top fade runs from opaque black at y 0 to transparent at y t. The bottom fade below
        // reverses these stops.
        val fadeGradient1 = LinearGradient(0f, 0f, 0f, t.toFloat(), intArrayOf(Color.parseColor("#FF000000"), Color.parseColor("#00FFFFFF")), null, Shader.TileMode.MIRROR)
        val fadePaint1 = Paint(Paint.ANTI_ALIAS_FLAG)
        wheel.topFadePaint = fadePaint1
        fadePaint1.setStyle(Paint.Style.FILL)
        fadePaint1.shader = fadeGradient1
        val fadeGradient2 = LinearGradient(0f, 0f, 0f, t.toFloat(), intArrayOf(Color.parseColor("#00FFFFFF"), Color.parseColor("#FF000000")), null, Shader.TileMode.MIRROR)
        val fadePaint2 = Paint(Paint.ANTI_ALIAS_FLAG)
        wheel.bottomFadePaint = fadePaint2
        fadePaint2.setStyle(Paint.Style.FILL)
        fadePaint2.shader = fadeGradient2
        val selectionPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        wheel.selectionPaint = selectionPaint
        selectionPaint.setStyle(Paint.Style.FILL)
        selectionPaint.setColor(Color.parseColor("#22A5D8FF"))
        val selectionLightPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        wheel.selectionLightPaint = selectionLightPaint
        selectionLightPaint.setStyle(Paint.Style.FILL)
        selectionLightPaint.setColor(Color.parseColor("#22BCE2FF"))
        val selectionBorderPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        wheel.selectionBorderPaint = selectionBorderPaint
        selectionBorderPaint.setStyle(Paint.Style.FILL)
        selectionBorderPaint.setColor(Color.parseColor("#CCB0B7C2"))
        val shadePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        wheel.shadePaint = shadePaint
        shadePaint.setStyle(Paint.Style.FILL)
        // Unlike the fades, this shade spans the full height h, with a translucent middle stop
        // between two opaque ends.
        shadePaint.shader = LinearGradient(0f, 0f, 0f, h.toFloat(), intArrayOf(Color.parseColor("#FF000000"), Color.parseColor("#33000000"), Color.parseColor("#FF000000")), null, Shader.TileMode.MIRROR)
        val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        wheel.textPaint = textPaint
        textPaint.setStyle(Paint.Style.FILL)
        // indent is 50 dp in pixels; the selected row's text is drawn 5 px larger and has a 1 px
        // white shadow offset downward.
        textPaint.setTextSize(indent.toFloat())
        textPaint.setColor(Color.DKGRAY)
        textPaint.setTextAlign(Paint.Align.LEFT)
        val selectedPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        wheel.selectedTextPaint = selectedPaint
        selectedPaint.setStyle(Paint.Style.FILL)
        selectedPaint.setTextSize((indent + 5).toFloat())
        selectedPaint.setColor(Color.BLACK)
        selectedPaint.setTextAlign(Paint.Align.LEFT)
        selectedPaint.setShadowLayer(1f, 0f, 1f, Color.WHITE)
        if (typeface != null) {
            textPaint.setTypeface(typeface)
            selectedPaint.setTypeface(typeface)
        }
        controller.wheel = wheel
        wheel.setBackgroundColor(Color.WHITE)
        controller.gestureDetector = GestureDetector(context, controller)
        // The no-argument Handler binds to the calling thread's Looper, so showPicker must run on
        // a thread that has one, normally the main thread.
        controller.handler = Handler()
        wheel.setOnTouchListener(WheelTouchListener(controller))
        // The start position is the index times the row height; selected 3 with itemHeight 100
        // gives offset 300.
        wheel.setOffset(selected * itemHeight)

        (source as ArrayList<WheelController?>).add(controller)
        (cache as LinearLayout).addView(wheel)
    }


    fun getSelectedIndex( column: Int): Int {
        val choicesList = (source as java.util.ArrayList<WheelController?>)
        val controller = choicesList[column]
        // Integer division picks the row: scrollOffset 250 with itemHeight 100 gives index 2. A
        // null entry yields 0, and a column outside the list throws IndexOutOfBoundsException.
        val index = if (controller != null) controller.wheel.scrollOffset / controller.wheel.itemHeight else 0
        return index
    }

    // Mode 0: the remote-config DAO of RemoteConfigDatabase.

    override suspend fun insert(remoteConfig: RemoteConfig) {
        // true runs the callable inside a transaction; like the other DAO methods, this only works
        // on a helper built with the database constructor.
        CoroutinesRoom.execute(source as RoomDatabase, true, RoomCallable(2, this, remoteConfig))
    }

    override suspend fun deleteOldConfigAndInsert(sdkVersion: String) {
        // This also runs in a transaction, so the work the callable does commits or rolls back as
        // one unit.
        CoroutinesRoom.execute(source as RoomDatabase, true, RoomCallable(3, this, sdkVersion))
    }

    override suspend fun getRemoteConfig(sdkVersion: String): RemoteConfig? {
        // The query has one argument, bound at 1-based index 1. The read below passes false, so it
        // runs without a transaction.
        val query = RoomSQLiteQuery.acquire("SELECT * FROM remote_config WHERE sdkVersion = ?", 1)
        query.bindString(1, sdkVersion)
        return CoroutinesRoom.execute(source as RoomDatabase, false, RoomCallable(4, this, query)) as RemoteConfig?
    }
}
