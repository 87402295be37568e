/*
 * Value holder for nullable device fields. It is compared, hashed and printed using only the five
 * constructor fields. platform and appType are the same constants in every instance, so leaving
 * them out of equals and hashCode changes no result.
 */
package metrics

class DeviceInfo2(
    val platformCategory: String?,
    val screenSize: String?,
    val deviceType: String?,
    val connectionType: String?,
    val platformCategoryVersion: String?,
) {
    val platform: String = "android"
    val appType: String = "app"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DeviceInfo2) return false

        if (platformCategory != other.platformCategory) return false
        if (screenSize != other.screenSize) return false
        if (deviceType != other.deviceType) return false
        if (connectionType != other.connectionType) return false
        if (platformCategoryVersion != other.platformCategoryVersion) return false

        return true
    }

    override fun hashCode(): Int {
        // Each field is folded in with the multiplier 31, in constructor order, and a null field
        // counts as 0. For example, all nulls give 0.
        var result = platformCategory?.hashCode() ?: 0
        result = 31 * result + (screenSize?.hashCode() ?: 0)
        result = 31 * result + (deviceType?.hashCode() ?: 0)
        result = 31 * result + (connectionType?.hashCode() ?: 0)
        result = 31 * result + (platformCategoryVersion?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ApsMetricsDeviceInfo(platformCategory=$platformCategory, screenSize=$screenSize, deviceType=$deviceType, connectionType=$connectionType, platformCategoryVersion=$platformCategoryVersion)"
    }
}
