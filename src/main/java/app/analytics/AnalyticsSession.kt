package app.analytics

import android.content.Context

/** The app and device an event is logged from. */
class AnalyticsSession(val context: Context, val deviceInfo: DeviceInfo2)
