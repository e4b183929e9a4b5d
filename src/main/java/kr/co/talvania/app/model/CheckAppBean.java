package kr.co.talvania.app.model;

/**
 * checkApp.do 응답: code "00"이면 사용 가능
 */
public class CheckAppBean {
    public String code;
}
