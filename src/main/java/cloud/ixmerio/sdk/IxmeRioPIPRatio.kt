/*
 * Lists five fixed aspect ratios for PIP, from 1X1 to 9X16.
 */
package cloud.ixmerio.sdk

enum class IxmeRioPIPRatio {
    RATIO_1X1,
    RATIO_1X2,
    RATIO_2X3,
    RATIO_3X4,
    RATIO_9X16,
}
