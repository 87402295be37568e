package app.analytics

/** How one batch upload went. */
sealed class SendResult

/** The server accepted the batch. */
object DataResponse : SendResult()

/** The batch was not accepted, or never reached the server. */
class SendFailure : SendResult()
