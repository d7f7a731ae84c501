/*
 * A holder for one public string constant; it has no behaviour.
 */
package the.softcodes.whatsdeletepro.FirebaseNoti.service;

/**
 * Only its log tag is used, by NotificationService.
 */
public class DeleteTokenService {
    public static final String TAG = "DeleteTokenService";
}
