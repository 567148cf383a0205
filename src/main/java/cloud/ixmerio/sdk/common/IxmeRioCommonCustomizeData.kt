/*
 * Groups the SDK's customization options; a new instance starts with default dialog styling.
 */
package cloud.ixmerio.sdk.common

data class IxmeRioCommonCustomizeData(
    @JvmField var dialogData: IxmeRioCommonCustomizeDialogData = IxmeRioCommonCustomizeDialogData()
)
