package com.pelletra.idgenerator;

import com.melsaro.topaz.admincenter.api.idgenerator.IDGenApi;

/**
 * Hands out numeric ids as strings from blocks reserved through IDGenApi, so the remote service is
 * called only once per ID_RANGE_SIZE ids.
 */
public class TopazIDGenerator implements IDGenerator {

    // ids are handed out from a range obtained from IDGen; a new range is fetched once the current one is used up
    private long nextID;
    private long lastID;

    private int ID_RANGE_SIZE = 1000;
    private static final String FLIPPER_NAMESPACE = "FlipperNameSpace";
    private static final String FLIPPER_KEY = "FlipperKey";

    /**
     * Synchronized so that concurrent callers never get the same id or fetch a range twice. At
     * first both fields are 0, so the first call fetches a range.
     */
    public synchronized String getNext() throws IDGeneratorException {
        try {
            nextID ++;
            if (nextID > lastID){
                // getRange is taken to return the first id of a fresh block; with a start of 5000
                // this call returns 5000 and the block runs to 4999 + 1000 = 5999.
                nextID = IDGenApi.getRange(FLIPPER_NAMESPACE, FLIPPER_KEY, ID_RANGE_SIZE);
                lastID = nextID + ID_RANGE_SIZE - 1;
            }
            return String.valueOf(nextID);
        } catch (Exception e) {
            throw new IDGeneratorException(e.getMessage());
        }
    }

}
