package workout

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.AndroidViewModel

/**
 * The workout settings of the main screen (sets, work and rest seconds) and the selected mode
 * (1 timer, 2 stopwatch, 3 workout), kept in their own preferences file.
 */
class WorkoutViewModel(application: Application) : AndroidViewModel(application) {
    @JvmField
    val prefs: SharedPreferences = application.getSharedPreferences("workout", Context.MODE_PRIVATE)

    fun sets(): Int = prefs.getInt("key_sets", 8)

    fun workSeconds(): Int = prefs.getInt("key_work", 20)

    fun restSeconds(): Int = prefs.getInt("key_rest", 10)

    fun selectedMode(): Int = prefs.getInt("key_mode", 2)

    fun setSelectedMode(mode: Int) {
        prefs.edit().putInt("key_mode", mode).apply()
    }
}
