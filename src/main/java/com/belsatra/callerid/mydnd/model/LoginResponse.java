/*
 * Gson model of the login reply. Every value arrives as a string, including blockId, while
 * Contacts keeps blockid as an int, so the value needs parsing before it is stored there.
 */
package com.belsatra.callerid.mydnd.model;

/**
 * Reply of loginToUser and setNewNickName: {"responseCode": "00" known user / "01" new user,
 * "responseData1": the nickname, "responseData2": [{"id", "dndName", "dndNumber", "note", "blockId"}]}.
 */
public class LoginResponse {
    private String responseCode;
    private String responseData1;
    /**
     * Null, not an empty list, when the key is absent from the JSON, so check it before iterating.
     */
    private java.util.List<ResponseData2> responseData2;

    public String getResponseCode() {
        return responseCode;
    }

    public String getResponseData1() {
        return responseData1;
    }

    public java.util.List<ResponseData2> getResponseData2() {
        return responseData2;
    }

    public static class ResponseData2 {
        private String id;
        private String dndName;
        private String dndNumber;
        private String note;
        private String blockId;

        public String getId() {
            return id;
        }

        public String getDndName() {
            return dndName;
        }

        public String getDndNumber() {
            return dndNumber;
        }

        public String getNote() {
            return note;
        }

        public String getBlockId() {
            return blockId;
        }
    }
}
