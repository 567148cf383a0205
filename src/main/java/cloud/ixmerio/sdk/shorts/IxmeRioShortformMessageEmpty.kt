package cloud.ixmerio.sdk.shorts

/** A message without values. */
class IxmeRioShortformMessageEmpty : IxmeRioShortformBaseMessage()
