/*
 * Callback receiving a ScrambleContact once a contact has been identified.
 */
package zalvovo.xmpp.interfaces;

import zalvovo.xmpp.database.entities.ScrambleContact;

public interface ContactHolder {

    void onContactIdentified(ScrambleContact contact);

}
