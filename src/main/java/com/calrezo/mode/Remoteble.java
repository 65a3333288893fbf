package com.calrezo.mode;

/**
 * Reply shapes of the server.
 */
public class Remoteble {

    /**
     * A reply without data: {"code":..,"msg":..}, filled by Gson.
     */
    public static class SimpleResponse {
        public int code;
        public String msg;

        /**
         * Same code and msg as a Code; data stays null, as Void has no value.
         */
        public Code<Void> toLzyResponse() {
            Code<Void> response = new Code<>();
            response.code = code;
            response.msg = msg;
            return response;
        }
    }
}
