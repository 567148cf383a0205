package cloud.ixmerio.sdk.shorts

/**
 * [IxmeRioShortformPlayerSendingMessage] 쇼츠 VOD 플레이어가 내부적으로 사용하는 메시지 명령어(Command) 모음입니다.
 *
 * 이 명령어들은 주로 **플레이어 < ⬌ > 네이티브(Native) 앱** 간의 통신에 사용됩니다.
 */
enum class IxmeRioShortformPlayerSendingMessage {
    /**
     * Entries follow their prefixes: ON_ entries report a change or event, SET_ entries apply a
     * view or layout setting, and SEND_ entries pass a value such as input text or the client
     * version.
     */
    ON_VIDEO_DURATION_CHANGED,        // 쇼츠 VOD 미디어의 전체 길이가 변경됨.
    ON_VIDEO_TIME_UPDATED,            // 쇼츠 VOD 미디어의 현재 재생 시간이 업데이트 됨.
    ON_VIDEO_MUTED,                   // 음소거 상태 변경 알림
    ON_VIDEO_PAUSED,                  // 일시 정지 상태 변경 알림
    ON_VIDEO_LOOPED,                  // 루프 상태 변경 알림
    ON_COMMENT_NATIVE_INPUT_SHOWN,    // 웹 쇼츠 VOD의 comment input 이 열림
    ON_CHANGED_SESSION_INFO,          // 쇼츠 VOD 세션 정보 변경됨.
    ON_SHORTFORM_DETAIL_PAGE_ACTIVE,  // 쇼츠 VOD 상세 페이지 활성화됨.
    ON_SHORTFORM_DETAIL_PAGE_INACTIVE,// 쇼츠 VOD 상세 페이지 비활성화됨.
    SEND_SHORTFORM_COMMENT_INPUT_VALUE, // 사용자 입력 텍스트 동기화
    SET_SHORTS_SINGLE_DETAIL_VIEW,    // 단일 상세 뷰 스타일 지정
    SET_COMMENT_LIST_MARGIN_BOTTOM,   // 댓글 목록 하단 여백 설정
    SET_COMMENT_INPUT_HEIGHT,         // 댓글 입력창 높이 설정
    ON_CLICK_SYSTEM_BACK_BUTTON,      // 쇼츠 VOD 화면에서 백버튼 클릭됨
    SEND_CLIENT_VERSION,              // 네이티브 client 버전 전송
    ON_CHANGED_SAFE_AREA,             // 화면의 safe area 변경됨
    SET_CUSTOM_SHORTFORM,             // 커스텀 쇼츠 데이터 setting
}
