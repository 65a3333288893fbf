/*
 * Named integer result codes that JsonConvert compares against the code field of a parsed Code
 * response. SUCCESS (200), together with a literal 0 checked in JsonConvert, lets the response
 * through. Each ERROR constant makes JsonConvert throw an IllegalStateException carrying only the
 * server's message. Any other code is thrown too, but it is logged first and the code itself goes
 * into the message, so a code added here changes only logging and the text the caller sees.
 */
package com.calrezo.baselibrary.http;

/**
 * 网络请求状态码
 *
 */
public class HmHttpConstant {

    public static final int SUCCESS = 200; //成功

    /**
     * The ERROR values run consecutively from 434626 to 434662, and each constant's value equals
     * its name suffix.
     */
    public static final int ERROR_434626=434626;
    public static final int ERROR_434627=434627;
    public static final int ERROR_434628=434628;
    public static final int ERROR_434629=434629;
    public static final int ERROR_434630=434630;
    public static final int ERROR_434631=434631;
    public static final int ERROR_434632=434632;
    public static final int ERROR_434633=434633;
    public static final int ERROR_434634=434634;
    public static final int ERROR_434635=434635;
    public static final int ERROR_434636=434636;
    public static final int ERROR_434637=434637;
    public static final int ERROR_434638=434638;
    public static final int ERROR_434639=434639;
    public static final int ERROR_434640=434640;
    public static final int ERROR_434641=434641;
    public static final int ERROR_434642=434642;
    public static final int ERROR_434643=434643;
    public static final int ERROR_434644=434644;
    public static final int ERROR_434645=434645;
    public static final int ERROR_434646=434646;
    public static final int ERROR_434647=434647;
    public static final int ERROR_434648=434648;
    public static final int ERROR_434649=434649;
    public static final int ERROR_434650=434650;
    public static final int ERROR_434651=434651;
    public static final int ERROR_434652=434652;
    public static final int ERROR_434653=434653;
    public static final int ERROR_434654=434654;
    public static final int ERROR_434655=434655;
    public static final int ERROR_434656=434656;
    public static final int ERROR_434657=434657;
    public static final int ERROR_434658=434658;
    public static final int ERROR_434659=434659;
    public static final int ERROR_434660=434660;
    public static final int ERROR_434661=434661;
    public static final int ERROR_434662=434662;



}
