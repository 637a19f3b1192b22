/*
 * Contract for filling a caller-supplied list with blocked contacts.
 */
package com.belsatra.callerid.mydnd;

import com.belsatra.callerid.mydnd.model.Contacts;

import java.util.ArrayList;

public interface EventBus {

    void getData(ArrayList<Contacts> blockcontact);
}
