/*
 * Gson model of the block-count reply. A key missing from the JSON leaves blockCount at 0 and name
 * at null.
 */
package com.belsatra.callerid.mydnd.model;

/**
 * Reply of BlockCountsData: {"responseData": {"blockCount": int, "name": String}}.
 */
public class BlockCount {
    private ResponseData responseData;

    public ResponseData getResponseData() {
        return responseData;
    }

    public static class ResponseData {
        private int blockCount;
        private String name;

        public int getBlockCount() {
            return blockCount;
        }

        public String getName() {
            return name;
        }
    }
}
