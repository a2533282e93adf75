// Stand-in for net.gotev:uploadservice's net.gotev.uploadservice.UploadService (3.x): only the NAMESPACE setting MyApplication assigns.
package net.gotev.uploadservice;

/** The namespace the upload library builds its intent actions from; nothing here uploads. */
public final class UploadService {

    public static String NAMESPACE = "net.gotev";

    private UploadService() {
    }
}
