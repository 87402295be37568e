package com.linkedin.audiencenetwork.core

/**
 * This defines methods that need to be implemented by all Services.
 */
interface Service {
    /**
     * Initialize the service.
     *
     * @param complete A method that is called when the initialization is complete; the success of the initialization is passed as an argument.
     */
    fun initialize(complete: (success: Boolean) -> Unit)

    /**
     * Get the initialization state of the service.
     *
     * @return True if the service is initialized, false otherwise.
     */
    fun isInitialized(): Boolean

    /**
     * Shut down the service.
     */
    fun shutdown()
}
