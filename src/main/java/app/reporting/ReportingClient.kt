package app.reporting

import android.content.Context

/** The SDK's reporting service of an app. */
class ReportingClient(val context: Context)
