// Stand-in for the card scanner's camera screen (a camera and text recognition, which can't run
// here). It opens with the "card_scan_options" extra of its intent; the host's part returns its
// result as the screen would, RESULT_OK with a "scan_result" extra or RESULT_CANCELED.
package com.nateshmbhat.credit_card_scanner;

import android.app.Activity;

public class CardScannerCameraActivity extends Activity {
}
