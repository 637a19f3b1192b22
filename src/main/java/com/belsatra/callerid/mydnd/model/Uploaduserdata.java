package com.belsatra.callerid.mydnd.model;

/**
 * Reply of UpdateDndList and DeleteDataMyDndGlobal; callers only check that the call succeeded.
 */
public class Uploaduserdata {
}
