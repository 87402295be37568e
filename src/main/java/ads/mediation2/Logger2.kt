package ads.mediation2

import android.util.Log

/**
 * Where the SDK keeps its configuration (ROOM, the only store), and its debug log.
 */
enum class Logger2 {
    ROOM;

    companion object {
        fun log(message: String) {
            Log.d("DorvaDor", message)
        }
    }
}
