/*
 * Tests whether an Android view meets some condition, answering true or false.
 */
package platform;

import android.view.View;

public interface ViewMatcher {
    boolean matches(View view);
}
