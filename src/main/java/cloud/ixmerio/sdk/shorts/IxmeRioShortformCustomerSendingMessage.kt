package cloud.ixmerio.sdk.shorts

/**
 *
 * 위젯 조작을 위해 숏폼 뷰 화면에 전달할 메세지 enum 형입니다.
 *
 */
enum class IxmeRioShortformCustomerSendingMessage {

    /**
     *
     * IxmeRio Player Element 가 보여질 때 전달하는 메세지입니다.
     *
     */
    ON_CHANGED_SHORTFORM_DETAIL_PLAYER_SHOWN,

    /**
     *
     * 고객사 로그인 정보 변경을 숏폼에 알릴때 사용되는 메세지입니다.
     *
     */
    ON_CHANGED_USER_AUTH_SDK,

    /**
     *
     * 숏폼 프리뷰 보여주기를 위해 사용되는 메세지입니다.
     *
     */
    REQUEST_SHORTFORM_PREVIEW,

    /**
     *
     * 숏폼 프리뷰가 보여졌을 때 사용되는 메세지입니다.
     *
     */
    ON_SHORTFORM_PREVIEW_SHOWN,

    /**
     *
     * 숏폼 프리뷰가 숨겨졌을 때 사용되는 메세지입니다.
     *
     */
    ON_SHORTFORM_PREVIEW_HIDDEN,

    /**
     *
     * 숏폼 프리뷰 닫기 터치시 사용되는 메세지입니다.
     *
     */
    ON_CLICK_SHORTFORM_PREVIEW_CLOSE,

    /**
     *
     * 숏폼 프리뷰 터치시 사용되는 메세지입니다.
     *
     */
    ON_CLICK_SHORTFORM_PREVIEW,
}
