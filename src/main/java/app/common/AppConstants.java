package app.common;

import android.content.Context;

import app.util.AppPrefs;

public class AppConstants {

    /**
     * 탭바를 숨기는 게이트 페이지 경로
     */
    public static final String[] GATE_URLS = {"/common/loginMobileGateNew.do"};

    /**
     * 하단 탭 경로 (홈, 마이스토리, 배송조회, 장바구니, 최근 본 책 순서)
     */
    public static final String[] TAB_PATHS = {
            "/front/main.do",
            "/mystory/subMain/subMainForm.do",
            "/mystory/ordrInfo/ordrDlvrList.do",
            "/order/findSpbkBookList.do",
            "/mystory/myBook/recentBooklist.do"
    };

    /**
     * 푸시 설정 변경 시 WebView를 다시 맞추라는 브로드캐스트
     */
    public static final String ACTION_PUSH_SETTING_CHANGED = "kr.co.talvania.app.PUSH_SETTING_CHANGED";

    public static final String SYNC_ACTION = ACTION_PUSH_SETTING_CHANGED;

    /**
     * 사이트가 User-Agent로 앱임을 알아보는 표식과 푸시 토큰, 푸시 수신 여부
     */
    public static String getUserAgentSuffix(Context context) {
        AppPrefs prefs = AppPrefs.getInstance(context);
        return " TalvaniaApp(android;token=" + prefs.getToken() + ";pushyn=" + (prefs.isPushEnabled() ? "Y" : "N") + ")";
    }
}
