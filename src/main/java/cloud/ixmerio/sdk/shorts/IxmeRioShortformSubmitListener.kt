package cloud.ixmerio.sdk.shorts

/** A list view loads its shorts with its filters. */
interface IxmeRioShortformSubmitListener {
    fun submit()
}
