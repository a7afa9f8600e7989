// Stand-in for DCloud uni-MP's SDK init config (mini-program host runtime not available here): the
// builder's values are only stored.
package io.dcloud.feature.sdk

/**
 * The builder starts with capsule on, background off and all three menu font fields null unless
 * set, and build only copies them.
 */
class DCSDKInitConfig private constructor(
    val capsule: Boolean,
    val enableBackground: Boolean,
    val menuDefFontSize: String?,
    val menuDefFontColor: String?,
    val menuDefFontWeight: String?,
) {
    class Builder {
        private var capsule = true
        private var enableBackground = false
        private var fontSize: String? = null
        private var fontColor: String? = null
        private var fontWeight: String? = null

        fun setCapsule(capsule: Boolean) = apply { this.capsule = capsule }
        fun setEnableBackground(enable: Boolean) = apply { enableBackground = enable }
        fun setMenuDefFontSize(size: String) = apply { fontSize = size }
        fun setMenuDefFontColor(color: String) = apply { fontColor = color }
        fun setMenuDefFontWeight(weight: String) = apply { fontWeight = weight }
        fun build() = DCSDKInitConfig(capsule, enableBackground, fontSize, fontColor, fontWeight)
    }
}
