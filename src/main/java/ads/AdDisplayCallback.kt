package ads

/**
 * The owner of a full-screen ad that its listener reports to.
 */
interface AdDisplayCallback
