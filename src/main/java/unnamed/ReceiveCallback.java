/*
 * Declares the notification FileReceiver sends when a file is finished, skipped or refused.
 */
package unnamed;

import miroza.switchmobile.filetransfer.datasmartswitch.connections.Celeb_ReceivingActivityActual;

public interface ReceiveCallback {
    void onFileReady(Celeb_ReceivingActivityActual receiver, final ApkInfo info);
}
