/*
 * Callback that, when an operation completes, asks the application to enqueue a one-time
 * connection worker; on failure it does nothing.
 */
package zalvovo.xmpp.core;

import zalvovo.xmpp.application.ScrambleApplication;

class EnqueueWorkerCallBack implements ISimpleCallBack {

    final XmppConnection xmppConnection;

    EnqueueWorkerCallBack(XmppConnection xmppConnection) {
        this.xmppConnection = xmppConnection;
    }

    @Override
    public void onComplete() {
        ScrambleApplication.getInstance().enqueueOnetimeConnectionWorker();
    }

    @Override
    public void onFailed() {
    }
}
