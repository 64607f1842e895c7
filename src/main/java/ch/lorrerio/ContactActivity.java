/*
 * An activity that adds nothing to Activity.
 */
package ch.lorrerio;

import android.app.Activity;

public class ContactActivity extends Activity {     
}
