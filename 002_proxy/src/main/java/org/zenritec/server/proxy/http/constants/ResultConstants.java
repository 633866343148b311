/*
 * One-byte result codes for success and unexpected failure, plus a vague user-facing error
 * message.
 */
package org.zenritec.server.proxy.http.constants;

public interface ResultConstants {

    byte CODE_SUCCESS = 0x00;

    byte CODE_UNEXPECTED_ERROR = 0x01;

    /**
     * 系统出错，友好化，不明确的错误反馈
     */
    String MESSAGE_GLOBAL_ERROR = "The service is shy, please try again later.";
}
