package cloud.ixmerio.sdk.network.request

/** How a request's tags combine: AND (shorts with every tag) or OR (with any). */
enum class IxmeRioShortformTagSearchOperator { AND, OR }
